package cn.alvorio.doctorwu.ui.learning

package cn.alvorio.doctorwu.ui.result

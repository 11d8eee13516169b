package cn.alvorio.doctorwu.ui.contact

package cn.alvorio.doctorwu.data

package cn.alvorio.doctorwu.repository

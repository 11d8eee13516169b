package cn.alvorio.doctorwu.util

import android.util.Base64

object Base64UtilNdf {

    fun encode(bytes: ByteArray): String = Base64.encodeToString(bytes, Base64.NO_WRAP)
}

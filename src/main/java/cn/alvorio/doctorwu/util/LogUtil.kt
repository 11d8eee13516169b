/*
 * Error-level logging under one tag; a null message is logged as the text null.
 */
package cn.alvorio.doctorwu.util

import android.util.Log

object LogUtil {
    private const val TAG = "DoctorWu"

    fun logE(msg: String?) {
        Log.e(TAG, msg ?: "null")
    }
}

/*
 * Turns raw bytes into one Base64 string through android.util.Base64.
 */
package cn.alvorio.doctorwu.util

import android.util.Base64

object Base64Utils {

    // 不换行，整段作为表单字段上传
    fun encode(bytes: ByteArray): String = Base64.encodeToString(bytes, Base64.NO_WRAP)
}

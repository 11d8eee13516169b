/*
 * Reports whether the active network is connected; with no active network, activeNetworkInfo is
 * null, so the answer is false.
 */
package cn.alvorio.doctorwu.util

import android.content.Context
import android.net.ConnectivityManager
import cn.alvorio.doctorwu.WuApplication

object NetworkUtil {

    @Suppress("DEPRECATION")
    fun isConnected(): Boolean {
        val cm = WuApplication.CONTEXT.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return cm.activeNetworkInfo?.isConnected == true
    }
}

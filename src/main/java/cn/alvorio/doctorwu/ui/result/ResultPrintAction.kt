/*
 * Print click action that, only when the print type is 2, appends a signature, token, time,
 * channel, user id and a transformed record id to the stored print URL and opens it with an
 * ACTION_VIEW intent; other types do nothing.
 */
package cn.alvorio.doctorwu.ui.result

import android.content.Intent
import android.net.Uri

import androidx.compose.runtime.MutableState

import cn.alvorio.doctorwu.MainActivity
import cn.alvorio.doctorwu.common.AppUserUtil
import cn.alvorio.doctorwu.util.SafeUtils

class ResultPrintAction(
    private val recordId: Int,
    private val printTypeState: MutableState<Int>,
    private val printUrlState: MutableState<String>
) : () -> Unit {
    override operator fun invoke() {
        val printType = printTypeState.value
        if (printType == 2) { //跳转
            // Seconds since the epoch; the same value feeds getSign and the time parameter.
            val time = System.currentTimeMillis() / 1000
            val printUrl = printUrlState.value
            val sign = SafeUtils.getSign(time)
            val token = AppUserUtil.usertoken
            val channel = SafeUtils.channel
            val user = AppUserUtil.defaultUser
            val appUserId: Int = user?.app_user_id ?: 0
            // For example, recordId 5 becomes 5 * 2 + 8888 = 8898.
            val recId = recordId * 2 + 8888
            val finalPrintUrl =
                "${printUrl}?sign=$sign&token=$token&time=$time&channel=$channel&app_user_id=$appUserId&recordID=$recId"
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(finalPrintUrl))
            MainActivity.activityContext.startActivity(intent)
        }
    }
}

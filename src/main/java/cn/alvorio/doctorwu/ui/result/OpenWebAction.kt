/*
 * Opens the record's result page in the in-app web activity, using the reference text as its
 * title.
 */
package cn.alvorio.doctorwu.ui.result

import android.content.Intent
import cn.alvorio.doctorwu.MainActivity
import cn.alvorio.doctorwu.WebActivity
import cn.alvorio.doctorwu.common.AppUserUtil

class OpenWebAction(private val viewModel: ResultDetailViewModel, private val reference: String) : () -> Unit{
    override fun invoke() {
        val intent = Intent()

        intent.setClass(MainActivity.activityContext, WebActivity::class.java)
        // The page address travels in the intent action, with the user token and current record id
        // as query parameters.
        intent.action = "https://app.example/yaoqing/app/record/result?token=${AppUserUtil.usertoken}&record_id=${viewModel.recordId.value}"
        intent.putExtra("title", reference)
        MainActivity.activityContext.startActivity(intent)
    }
}

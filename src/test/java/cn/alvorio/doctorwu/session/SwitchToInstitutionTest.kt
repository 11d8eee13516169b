package cn.alvorio.doctorwu.session

import android.webkit.WebView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import cn.alvorio.doctorwu.Driver
import cn.alvorio.doctorwu.Driver.text
import cn.alvorio.doctorwu.MainActivity
import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.TestServer
import cn.alvorio.doctorwu.WebActivity
import cn.alvorio.doctorwu.api.ApiCall
import cn.alvorio.doctorwu.common.AppUserUtil
import cn.alvorio.doctorwu.ui.components.WebViewJsInterface
import okhttp3.FormBody
import okhttp3.Request
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** After the setting page switches the account to an institution, the session bootstrap loads the institution info. */
@RunWith(AndroidJUnit4::class)
class SwitchToInstitutionTest {
    init { TestServer.pointAppAtIt() }

    @get:Rule val rule = createEmptyComposeRule()

    @Test fun switchToInstitutionLoadsInstitutionInfo() {
        val mobile = "13800000008"
        Driver.registerAccount(mobile, "secret123")
        Driver.start(rule).use { scenario ->
            Driver.login(rule, mobile, "secret123")
            rule.onNodeWithText(text(R.string.mine)).performClick()
            rule.waitForIdle()
            rule.onNodeWithText(text(R.string.setting)).performClick()
            var main: MainActivity? = null
            scenario.onActivity { main = it }
            val web = Robolectric.buildActivity(WebActivity::class.java, shadowOf(main!!).nextStartedActivity).setup().get()
            val page = shadowOf(web.findViewById<WebView>(R.id.webView)).getJavascriptInterface("Android") as WebViewJsInterface

            // the page switches the account on the server with the app's session, then hands the answer to the app
            val answer = ApiCall.okHttp.newCall(Request.Builder().url(TestServer.url + "v4/family/switchaccount")
                .post(FormBody.Builder().add("switch_mechanism", "1").build()).build()).execute().body!!.string()
            val data = JSONObject(answer).getJSONObject("data").put("mechanism", 1)
            page.receiveData(JSONObject().put("command", "switchaccounttype").put("parameter", data).toString())

            Driver.await(rule) { AppUserUtil.appInfo.app_type == 2 && !AppUserUtil.switchAccountState.value }
            assertTrue(AppUserUtil.isInstitutionalUser)
            assertEquals(mobile, AppUserUtil.appInfo.user_mobile)
            assertEquals("2", AppUserUtil.self!!.user_from_appid)
            assertEquals(data.getJSONObject("self").getString("user_usertoken"), AppUserUtil.usertoken)
        }
    }
}

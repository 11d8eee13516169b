package cn.alvorio.doctorwu.login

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
import cn.alvorio.doctorwu.common.AppUserUtil
import cn.alvorio.doctorwu.ui.components.WebViewJsInterface
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Log out: profile > setting opens the setting web page, whose "logout" command (WebViewJsInterface)
 * ends the session and closes the page; home then shows the logged-out state.
 */
@RunWith(AndroidJUnit4::class)
class LogoutTest {
    init { TestServer.pointAppAtIt() }

    @get:Rule val rule = createEmptyComposeRule()

    @Test fun settingPageLogoutEndsSession() {
        val mobile = "13800000007"
        Driver.registerAccount(mobile, "secret123")
        Driver.start(rule).use { scenario ->
            Driver.login(rule, mobile, "secret123")
            rule.onNodeWithText(text(R.string.mine)).performClick()
            rule.waitForIdle()
            rule.onNodeWithText(text(R.string.setting)).performClick()
            var main: MainActivity? = null
            scenario.onActivity { main = it }
            val intent = shadowOf(main!!).nextStartedActivity
            assertTrue(intent.action!!, intent.action!!.startsWith("https://web.app.example/setting?"))

            val web = Robolectric.buildActivity(WebActivity::class.java, intent).setup().get()
            val page = shadowOf(web.findViewById<WebView>(R.id.webView)).getJavascriptInterface("Android") as WebViewJsInterface
            page.receiveData("""{"command":"logout","parameter":{}}""")
            Driver.idle(rule)
            assertTrue(web.isFinishing)
            assertFalse(AppUserUtil.isLogged)
            assertEquals("", AppUserUtil.usertoken)
            rule.onNodeWithText(text(R.string.home)).performClick()
            rule.waitForIdle()
            rule.onNodeWithText(text(R.string.unLogin)).assertExists()
        }
    }
}

/*
 * Logs out through the setting web page. WebSteps logs an account in, opens the profile and taps
 * the setting item, which starts an activity whose action is the setting page URL. WebSteps.open
 * launches that activity from the intent, and command sends it "logout". The test then checks that
 * the activity finishes, its WebView's cache was cleared, and AppUserUtil holds no session. Home
 * finally shows the unLogin entry again.
 */
package cn.alvorio.doctorwu.login

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import cn.alvorio.doctorwu.Driver
import cn.alvorio.doctorwu.Driver.text
import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.TestServer
import cn.alvorio.doctorwu.common.AppUserUtil
import cn.alvorio.doctorwu.web.WebSteps
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/**
 * Log out: profile > setting opens the setting web page, whose "logout" command (WebViewJsInterface)
 * ends the session, clears the page's cache and closes it; home then shows the logged-out state.
 */
@RunWith(AndroidJUnit4::class)
class LogoutTest {
    init { TestServer.pointAppAtIt() }

    @get:Rule val rule = createEmptyComposeRule()

    @Test fun settingPageLogoutEndsSession() {
        WebSteps.loggedIn(rule, "13800000007").use {
            WebSteps.profile(rule)
            val intent = WebSteps.tap(rule, text(R.string.setting))
            // The action is also the failure message, so a wrong URL is shown in full.
            assertTrue(intent.action!!, intent.action!!.startsWith("https://web.app.example/setting?"))

            val web = WebSteps.open(intent)
            WebSteps.command(web, "logout")
            Driver.idle(rule)
            assertTrue(web.isFinishing)
            assertTrue(WebSteps.webView(web).wasClearCacheCalled())
            assertFalse(AppUserUtil.isLogged)
            // After logout the token is the empty string, not null.
            assertEquals("", AppUserUtil.usertoken)
            assertNull(AppUserUtil.self)
            rule.onNodeWithText(text(R.string.home)).performClick()
            rule.waitForIdle()
            rule.onNodeWithText(text(R.string.unLogin)).assertExists()
        }
    }
}

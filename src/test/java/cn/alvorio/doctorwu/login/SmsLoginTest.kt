/*
 * Logs in by SMS code for an account registered beforehand. The test requests a code, reads it
 * from the test server's record and waits for the sent toast. It submits a different code and
 * accepts the agreement, which must be refused with the server's toast and leave AppUserUtil
 * logged out. The real code, typed in its place, then logs in. The agreement is accepted only
 * once, so the second login click goes straight to the server.
 */
package cn.alvorio.doctorwu.login

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import cn.alvorio.doctorwu.Driver
import cn.alvorio.doctorwu.Driver.text
import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.TestServer
import cn.alvorio.doctorwu.common.AppUserUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowToast

/** Login by SMS code: the code is asked for on the page, a wrong one is refused with the server's message. */
@RunWith(AndroidJUnit4::class)
class SmsLoginTest {
    init { TestServer.pointAppAtIt() }

    @get:Rule val rule = createEmptyComposeRule()

    @Test fun wrongCodeShowsServerMessageThenSentCodeLogsIn() {
        val mobile = "13800000002"
        Driver.registerAccount(mobile, "secret123")
        Driver.start(rule).use {
            rule.onNodeWithText(text(R.string.unLogin)).performClick()
            rule.waitForIdle()
            Driver.field(rule, 0).performTextInput(mobile)
            rule.onNodeWithText(text(R.string.get) + text(R.string.code)).performClick()
            Driver.await(rule) { TestServer.server.smsCode(mobile) != null }
            // Read after the await so the value is the code the server sent for this request.
            val code = TestServer.server.smsCode(mobile)!!
            Driver.await(rule) { ShadowToast.getTextOfLatestToast() == "验证码已发送" }

            // Always differs from the sent code: "4321" when the sent code is "1234", otherwise
            // "1234".
            val wrong = if (code == "1234") "4321" else "1234"
            Driver.field(rule, 1).performTextInput(wrong)
            rule.onNodeWithText(text(R.string.login)).performClick()
            rule.onNodeWithText(text(R.string.IAgreeLogin)).performClick()
            Driver.await(rule) { ShadowToast.getTextOfLatestToast() == "验证码错误" }
            assertFalse(AppUserUtil.isLogged)

            // performTextInput appends, so the wrong code is cleared first.
            Driver.field(rule, 1).performTextClearance()
            Driver.field(rule, 1).performTextInput(code)
            rule.onNodeWithText(text(R.string.login)).performClick()
            Driver.await(rule) { AppUserUtil.isLoginState.value }
            assertEquals(mobile, AppUserUtil.mobile)
        }
    }
}

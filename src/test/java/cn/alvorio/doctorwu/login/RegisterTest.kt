/*
 * Walks RegisterPage twice from the login screen: first the register entry, then the
 * forgotten-password entry. Each form is filled by submit, which reads the SMS code from the test
 * server's record for the mobile. The test ends by logging in with the second password. Before
 * that, a code request with an invalid mobile must show only the server's message. submit returns
 * only when the code is used up and the login page is back, so each step starts from the login
 * page.
 */
package cn.alvorio.doctorwu.login

import androidx.compose.ui.test.junit4.ComposeTestRule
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
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowToast

/** Register (register?type=1) and reset the password (register?type=0) on RegisterPage, then log in with the new password. */
@RunWith(AndroidJUnit4::class)
class RegisterTest {
    init { TestServer.pointAppAtIt() }

    @get:Rule val rule = createEmptyComposeRule()

    /** On RegisterPage: asks for the code, types it and the passwords, submits with [button], accepts the agreement. */
    private fun submit(rule: ComposeTestRule, mobile: String, password: String, button: Int) {
        // Fields are addressed by index in page order: mobile, code, password, confirmation.
        Driver.field(rule, 0).performTextInput(mobile)
        rule.onNodeWithText(text(R.string.get) + text(R.string.code)).performClick()
        // smsCode is non-null only once the server has sent a code for this mobile, so this waits
        // for the request to arrive.
        Driver.await(rule) { TestServer.server.smsCode(mobile) != null }
        Driver.field(rule, 1).performTextInput(TestServer.server.smsCode(mobile)!!)
        Driver.field(rule, 2).performTextInput(password)
        Driver.field(rule, 3).performTextInput(password)
        rule.onNodeWithText(text(button)).performClick()
        // The agreement prompt appears after the button; accepting it is what sends the request.
        rule.onNodeWithText(text(R.string.IAgreeLogin)).performClick()
        // done when the stand-in used the code and the page went back to login
        Driver.await(rule) { TestServer.server.smsCode(mobile) == null && runCatching {
            rule.onNodeWithText(text(R.string.unRegNumAutoCrt)).assertExists() }.isSuccess }
    }

    @Test fun registersResetsPasswordAndLogsInWithIt() {
        val mobile = "13800000003"
        Driver.start(rule).use {
            rule.onNodeWithText(text(R.string.unLogin)).performClick()
            rule.waitForIdle()
            rule.onNodeWithText(text(R.string.register_agency)).performClick()
            rule.waitForIdle()
            // an e-mail as the mobile: the stand-in refuses it, and only its message is shown; the countdown then ends
            Driver.field(rule, 0).performTextInput("user@mail.example")
            rule.onNodeWithText(text(R.string.get) + text(R.string.code)).performClick()
            Driver.await(rule) { ShadowToast.getTextOfLatestToast() == "手机号格式不正确" }
            // Waits out the countdown so the code button works again when submit presses it.
            Driver.idle(rule, 121)
            Driver.field(rule, 0).performTextClearance()
            // Clears the refused value so submit types the real mobile into an empty field.
            submit(rule, mobile, "first123", R.string.register)

            rule.onNodeWithText(text(R.string.register_person)).performClick()
            rule.waitForIdle()
            // The forget-password title shows the second entry opened the reset form.
            rule.onNodeWithText(text(R.string.forget) + text(R.string.password)).assertExists()
            submit(rule, mobile, "second456", R.string.ok)

            // Only the second password is tried, so a successful login proves the reset replaced
            // the first.
            Driver.fillLogin(rule, mobile, "second456")
            Driver.await(rule) { AppUserUtil.isLoginState.value }
            assertEquals(mobile, AppUserUtil.mobile)
        }
    }
}

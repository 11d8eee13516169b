/*
 * Logs in by password on the login page for an account registered on the test server beforehand. A
 * wrong password must show only the server's toast and leave AppUserUtil logged out. The right
 * password is then typed into the same form. Success is judged by AppUserUtil: the login flag, the
 * stored mobile, the token equal to self's, and the default family member name, which home also
 * shows.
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

/** Login by password on the real LoginPage: the agreement step, the server's refusal, then the login. */
@RunWith(AndroidJUnit4::class)
class LoginTest {
    init { TestServer.pointAppAtIt() }

    @get:Rule val rule = createEmptyComposeRule()

    @Test fun wrongPasswordShowsServerMessageThenRightPasswordLogsIn() {
        val mobile = "13800000001"
        Driver.registerAccount(mobile, "secret123")
        Driver.start(rule).use {
            rule.onNodeWithText(text(R.string.unLogin)).performClick()
            rule.waitForIdle()
            Driver.fillLogin(rule, mobile, "wrong999")
            // fillLogin types mobile and password and submits; the toast text comes from the
            // server's refusal.
            Driver.await(rule) { ShadowToast.getTextOfLatestToast() == "密码错误" }
            assertFalse(AppUserUtil.isLogged)

            // the agreement was accepted in the dialog: this tap logs in directly
            Driver.field(rule, 1).performTextClearance()
            Driver.field(rule, 1).performTextInput("secret123")
            rule.onNodeWithText(text(R.string.login)).performClick()
            Driver.await(rule) { AppUserUtil.isLoginState.value }
            // Extra idle lets the post-login loading finish before mobile and token are read.
            Driver.idle(rule)
            assertEquals(mobile, AppUserUtil.mobile)
            // The token kept in AppUserUtil must be the one in the self record the session loaded.
            assertEquals(AppUserUtil.self!!.user_usertoken, AppUserUtil.usertoken)
            // back on home, which names the default member the session bootstrap loaded
            Driver.await(rule) { AppUserUtil.defaultUserState.value?.family_name == mobile }
            rule.onNodeWithText(mobile).assertExists()
        }
    }
}

/*
 * Exercises changing and resetting the password, switching account type and erasing the account.
 * Most tests register and log in a fresh mobile, then open the route under test through
 * loggedInAt. Results are checked on two sides: the current navigation route, and the server's
 * verdict through loginStatus, which calls the app's login endpoint directly. Each test uses its
 * own mobile, so server-side changes in one test cannot affect another.
 */
package cn.alvorio.doctorwu.profile

import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextClearance
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import cn.alvorio.doctorwu.Driver
import cn.alvorio.doctorwu.MainActivity
import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.TestServer
import cn.alvorio.doctorwu.api.ApiCall
import cn.alvorio.doctorwu.common.AppUserUtil
import cn.alvorio.doctorwu.navController
import cn.alvorio.doctorwu.navTo
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowToast

/** Change password, switch account type and erase the account, each from its route, with an account the test registers. */
@RunWith(AndroidJUnit4::class)
class AccountSettingsTest {
    init { TestServer.pointAppAtIt() }

    @get:Rule val rule = createEmptyComposeRule()

    /**
     * Starts each test logged out, since AppUserUtil's session outlives the previous test's
     * activity.
     */
    @Before fun loggedOut() = AppUserUtil.onLogOut()

    private fun t(id: Int) = Driver.text(id)

    /** Registers and logs in [mobile], then opens [route]. */
    private fun loggedInAt(mobile: String, route: String, test: (ActivityScenario<MainActivity>) -> Unit) = Driver.start(rule).use { s ->
        Driver.registerAccount(mobile, "secret123")
        Driver.login(rule, mobile, "secret123")
        Driver.navTo(rule, s, route)
        test(s)
    }

    /**
     * Null until the NavController has a destination.
     */
    private fun route(s: ActivityScenario<MainActivity>) = Driver.navController(s).currentDestination?.route

    /** site/loginnew through the app's HttpService: 0 when the password is accepted. */
    private fun loginStatus(mobile: String, password: String) = runBlocking { ApiCall.retrofit.login(mobile, null, password, null) }.status

    /** On ChangePwd: asks for the SMS code, then types [code] (the one sent when null) and the new password twice, and confirms. */
    private fun changePassword(mobile: String, password: String, code: String? = null) {
        // Precondition: logged in on ChangePwd, where the mobile is known, so field 0 is the code.
        rule.onNodeWithText(t(R.string.get) + t(R.string.code)).performClick()
        Driver.await(rule) { TestServer.server.smsCode(mobile) != null }
        // A given code replaces the sent one so a test can submit a bad code; the request still
        // runs first, so a later retry can read the real code.
        Driver.field(rule, 0).performTextInput(code ?: TestServer.server.smsCode(mobile)!!)
        Driver.field(rule, 1).performTextInput(password)
        Driver.field(rule, 2).performTextInput(password)
        rule.onNodeWithText(t(R.string.ok)).performClick()
        Driver.idle(rule)
    }

    @Test fun changedPasswordLogsInAndTheOldOneFails() = loggedInAt("13900000901", "change_password") { s ->
        changePassword("13900000901", "newpass456")
        // A successful change navigates to home.
        Driver.await(rule) { route(s) == "home" }
        assertEquals(0, loginStatus("13900000901", "newpass456"))
        assertNotEquals(0, loginStatus("13900000901", "secret123"))
    }

    @Test fun changePasswordSendsNothingWithAShortCodeOrUnequalPasswords() = loggedInAt("13900000902", "change_password") { s ->
        changePassword("13900000902", "newpass456", code = "12")
        Driver.field(rule, 0).performTextClearance()
        // The real code is still on record because nothing was sent.
        Driver.field(rule, 0).performTextInput(TestServer.server.smsCode("13900000902")!!)
        // Field 2 is the confirmation; appending makes it "newpass456x", unequal to the password.
        Driver.field(rule, 2).performTextInput("x")
        rule.onNodeWithText(t(R.string.ok)).performClick()
        Driver.idle(rule)
        // Still on the form, and the old password still works, so neither attempt reached the
        // server.
        assertEquals("change_password", route(s))
        assertEquals(0, loginStatus("13900000902", "secret123"))
    }

    @Test fun forgottenPasswordFormResetsTheTypedMobile() = Driver.start(rule).use { s ->
        Driver.registerAccount("13900000905", "secret123")
        // Logged out, the form also asks for the mobile, so code and password fields are one index
        // later than in changePassword.
        Driver.navTo(rule, s, "change_password")
        Driver.field(rule, 0).performTextInput("13900000905")
        rule.onNodeWithText(t(R.string.get) + t(R.string.code)).performClick()
        Driver.await(rule) { TestServer.server.smsCode("13900000905") != null }
        Driver.field(rule, 1).performTextInput(TestServer.server.smsCode("13900000905")!!)
        Driver.field(rule, 2).performTextInput("newpass789")
        Driver.field(rule, 3).performTextInput("newpass789")
        rule.onNodeWithText(t(R.string.ok)).performClick()
        Driver.await(rule) { route(s) == "home" }
        assertEquals(0, loginStatus("13900000905", "newpass789"))
    }

    /** A code the server will not send (a mistyped number) shows the server's words. */
    @Test fun aRefusedCodeRequestShowsWhy() = Driver.start(rule).use { s ->
        Driver.navTo(rule, s, "change_password")
        // A letter in the number makes the server refuse to send a code.
        Driver.field(rule, 0).performTextInput("1390000090a")
        rule.onNodeWithText(t(R.string.get) + t(R.string.code)).performClick()
        Driver.await(rule) { ShadowToast.getTextOfLatestToast() == "手机号格式不正确" }
    }

    @Test fun switchesToInstitutionAndBootstrapsTheSessionAgain() = loggedInAt("13900000903", "switch_account") { s ->
        val oldToken = AppUserUtil.usertoken
        // Choosing the current type and swapping must not change anything.
        rule.onNodeWithText(t(R.string.PersonalAccount)).performClick()
        rule.onNodeWithText(t(R.string.swap)).performClick()
        Driver.idle(rule)
        assertEquals(oldToken, AppUserUtil.usertoken) // the current type: nothing is sent
        rule.onNodeWithText(t(R.string.AgencyAccount)).performClick()
        rule.onNodeWithText(t(R.string.swap)).performClick()
        // Home plus the switch flag dropping means the session was loaded again for the new type.
        Driver.await(rule) { route(s) == "home" && !AppUserUtil.switchAccountState.value }
        assertTrue(AppUserUtil.isInstitutionalUser)
        assertEquals(2, AppUserUtil.app_type)
        // A new token is issued, and the reloaded self carries it.
        assertNotEquals(oldToken, AppUserUtil.usertoken)
        assertEquals(AppUserUtil.usertoken, AppUserUtil.self?.user_usertoken)
    }

    @Test fun erasedAccountCanNoLongerLogIn() = loggedInAt("13900000904", "account_erase") { s ->
        val erase = rule.onNode(hasText(t(R.string.erase) + t(R.string.account)) and hasClickAction())
        // A tap without the agreement tick must not open the second confirmation.
        erase.performClick()
        Driver.idle(rule)
        assertTrue(rule.onAllNodesWithText(t(R.string.delete_user_tips_again)).fetchSemanticsNodes().isEmpty())
        rule.onNode(hasContentDescription("") and hasAnySibling(hasText(t(R.string.has_read_agree)))).performClick() // the agreement tick
        erase.performClick()
        Driver.idle(rule)
        // Confirms the erase in the dialog.
        rule.onNodeWithText(t(R.string.ok)).performClick()
        Driver.await(rule) { !AppUserUtil.isLogged && route(s) == "home" }
        rule.onNodeWithText(t(R.string.unLogin)).performClick()
        Driver.idle(rule)
        Driver.fillLogin(rule, "13900000904", "secret123")
        // Idles longer so the refused login has come back before the check.
        Driver.idle(rule, 2)
        assertFalse(AppUserUtil.isLogged)
        // The server also refuses the old credentials, not just the page.
        assertNotEquals(0, loginStatus("13900000904", "secret123"))
    }
}

package cn.alvorio.doctorwu

import android.content.Context
import android.os.Looper
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import cn.alvorio.doctorwu.api.ApiCall
import cn.alvorio.doctorwu.common.AppUserUtil
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Shared set-up of the tests: start the app as a returning user, create accounts on the stand-in, log in. */
object Driver {
    val context: Context get() = ApplicationProvider.getApplicationContext()

    fun text(id: Int): String = context.getString(id)

    /** Lets [seconds] of timers and posted work run on the main looper, then waits for Compose. */
    fun idle(rule: ComposeTestRule, seconds: Long = 1) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
        rule.waitForIdle()
    }

    /** Waits (up to 10 s) for an answer of the stand-in to reach the app, running the main looper meanwhile. */
    fun await(rule: ComposeTestRule, condition: () -> Boolean) {
        rule.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); condition() }
        rule.waitForIdle()
    }

    /** The [index]-th text field on the screen (0 = topmost). */
    fun field(rule: ComposeTestRule, index: Int): SemanticsNodeInteraction = rule.onAllNodes(hasSetTextAction())[index]

    /** Starts MainActivity with the first-run dialogs already accepted, lets the splash end, closes the self-check: home. */
    fun start(rule: ComposeTestRule): ActivityScenario<MainActivity> {
        AppUserUtil.privacy = true
        AppUserUtil.productinfo = true
        AppUserUtil.course = true
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        idle(rule, 4)
        rule.onNodeWithText(text(R.string.self_check) + text(R.string.info)).assertExists()
        rule.onNodeWithText(text(R.string.ok)).performClick()
        rule.waitForIdle()
        return scenario
    }

    /** Creates the account on the stand-in through the app's own HttpService: SMS code, then site/register. */
    fun registerAccount(mobile: String, password: String) = runBlocking {
        val api = ApiCall.retrofit
        check(api.getSmsCode(mobile).status == 0)
        val code = TestServer.server.smsCode(mobile)!!
        val answer = api.register(mobile, code, password, password)
        check(answer.status == 0) { "register $mobile: ${answer.message}" }
    }

    /** Opens login from home, switches to password login, types, and confirms the agreement dialog; waits for the login. */
    fun login(rule: ComposeTestRule, mobile: String, password: String) {
        rule.onNodeWithText(text(R.string.unLogin)).performClick()
        rule.waitForIdle()
        fillLogin(rule, mobile, password)
        await(rule) { AppUserUtil.isLoginState.value }
        idle(rule)
    }

    /** On the login page: password mode, account and password typed, login tapped, agreement confirmed. */
    fun fillLogin(rule: ComposeTestRule, mobile: String, password: String) {
        rule.onNodeWithText(text(R.string.password) + text(R.string.login)).performClick()
        field(rule, 0).performTextInput(mobile)
        field(rule, 1).performTextInput(password)
        rule.onNodeWithText(text(R.string.login)).performClick()
        rule.onNodeWithText(text(R.string.IAgreeLogin)).performClick()
        rule.waitForIdle()
    }
}

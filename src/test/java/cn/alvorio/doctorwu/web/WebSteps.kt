/*
 * Shared steps for the web tests, all reading Robolectric's application shadow. loggedIn creates
 * an account and waits for the login's fetches, started and tap capture the activity intent that
 * one step started, and open builds WebActivity from that intent. bridge and command reach the
 * page's JavaScript interface registered as Android: command(page, "selectphoto") hands
 * {"command":"selectphoto","parameter":{}} to receiveData.
 */
package cn.alvorio.doctorwu.web

import android.content.Intent
import android.webkit.WebView
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import cn.alvorio.doctorwu.Driver
import cn.alvorio.doctorwu.MainActivity
import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.TestServer
import cn.alvorio.doctorwu.newAccount
import cn.alvorio.doctorwu.WebActivity
import cn.alvorio.doctorwu.common.AppUserUtil
import cn.alvorio.doctorwu.ui.components.WebViewJsInterface
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWebView

/** The way to the web pages shared by the web tests: a logged-in user taps a link, the page's activity starts. */
object WebSteps {
    /**
     * A getter, so each use reads the application of the test now running.
     */
    val app get() = shadowOf(RuntimeEnvironment.getApplication())

    /** A new account, logged in from home. */
    fun loggedIn(rule: ComposeTestRule, mobile: String): ActivityScenario<MainActivity> {
        val scenario = Driver.newAccount(rule, mobile, "web12345")
        // the fetches the login starts (self, paper rights, default member, device info) have come back
        Driver.await(rule) { (AppUserUtil.defaultUser?.family_id ?: 0) > 0 && AppUserUtil.hasInitPaperRight && TestServer.server.deviceInfo(mobile) != null }
        Thread.sleep(300)
        Driver.idle(rule)
        return scenario
    }

    /** Taps the node showing [text] and returns the activity intent that the tap started. */
    fun tap(rule: ComposeTestRule, text: String): Intent = started { rule.onNodeWithText(text).performClick(); rule.waitForIdle() }

    /** The activity intent that [action] started. */
    fun started(action: () -> Unit): Intent {
        // Empties the activities started before, the login's included, so the intent returned
        // comes from the action; the loop body does nothing.
        while (app.nextStartedActivity != null) Unit
        action()
        // If the action started nothing, checkNotNull throws IllegalStateException with this
        // message.
        return checkNotNull(app.nextStartedActivity) { "nothing was started" }
    }

    /** Opens bottom navigation's profile tab. */
    fun profile(rule: ComposeTestRule) {
        rule.onNodeWithText(Driver.text(R.string.mine)).performClick()
        Driver.idle(rule)
    }

    /** Starts WebActivity as the system would for [intent]. */
    fun open(intent: Intent): WebActivity = Robolectric.buildActivity(WebActivity::class.java, intent).setup().get()

    /**
     * Its shadow records the last URL loaded and the JavaScript interfaces registered, which
     * bridge looks up by name.
     */
    fun webView(page: WebActivity): ShadowWebView = shadowOf(page.findViewById<WebView>(R.id.webView))

    /** The `Android` object the page's JavaScript talks to. */
    fun bridge(page: WebActivity) = webView(page).getJavascriptInterface("Android") as WebViewJsInterface

    /** What the page's `Android.receiveData(JSON.stringify({command, parameter}))` does. */
    fun command(page: WebActivity, command: String, parameter: JSONObject = JSONObject()) =
        bridge(page).receiveData(JSONObject().put("command", command).put("parameter", parameter).toString())
}

/*
 * The first test logs in through one launch of the app, then launches MainActivity again so its
 * splash shows the advertisement to that session, taps it and checks the WebActivity intent. The
 * second replaces the content with a NavHost holding only SplashPage. It counts how often the
 * page's end callback runs while the countdown and the advertisement request both redraw the page.
 */
package cn.alvorio.doctorwu.splash

import android.content.Intent
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import cn.alvorio.doctorwu.Driver
import cn.alvorio.doctorwu.Driver.text
import cn.alvorio.doctorwu.MainActivity
import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.TestServer
import cn.alvorio.doctorwu.WebActivity
import cn.alvorio.doctorwu.common.AppUserUtil
import cn.alvorio.doctorwu.ui.splash.SplashPage
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** The splash shows the server's advertisement (system/advertisement) to a logged-in user; a tap opens it; it ends once. */
@RunWith(AndroidJUnit4::class)
class SplashAdTest {
    init { TestServer.pointAppAtIt() }

    @get:Rule val rule = createEmptyComposeRule()

    @Test fun loggedInUserSeesAdvertisementAndOpensIt() {
        val mobile = "13800000004"
        Driver.registerAccount(mobile, "secret123")
        // The first launch is closed at once; the second launch relies on the login it left in
        // AppUserUtil.
        Driver.start(rule).use { Driver.login(rule, mobile, "secret123") }

        ActivityScenario.launch(MainActivity::class.java).use {
            Driver.await(rule) { runCatching { rule.onNodeWithContentDescription(text(R.string.unknown)).assertExists() }.isSuccess }
            rule.onNodeWithContentDescription(text(R.string.unknown)).performClick()
            // onActivity runs its block before returning, so a already holds the activity when it
            // is read.
            val intent: Intent = shadowOf(it.run { var a: MainActivity? = null; onActivity { x -> a = x }; a!! }).nextStartedActivity
            assertEquals(WebActivity::class.java.name, intent.component?.className)
            // The advertisement's address is carried as the intent's action, with the session
            // token and platform 3 appended.
            assertEquals("https://web.clinic.example/information/101?token=${AppUserUtil.usertoken}&platform=3", intent.action)
            assertEquals("读懂尿常规化验单", intent.getStringExtra("title"))
        }
    }

    /** The countdown ends the splash once, however often the page is drawn again meanwhile (as when the advertisement arrives). */
    @Test fun theCountdownEndsTheSplashOnce() {
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            var ends = 0
            // a page of its own, so that its SplashViewModel asks for the advertisement after the page is drawn
            scenario.onActivity { it.setContent { NavHost(rememberNavController(), "splash") { composable("splash") { SplashPage({ ends++ }) } } } }
            rule.waitForIdle()
            // Driver.idle lets the countdown run out, and the callback must have run exactly once.
            Driver.idle(rule, 5)
            assertEquals(1, ends)
        }
    }
}

/*
 * Checks the first-run flow without presetting AppUserUtil's first-run flags. The dialogs appear
 * one after another, the self-check requests the camera permission, and accepting the last dialog
 * sets all three flags. A second launch in the same test must then skip the first two dialogs. Its
 * start only advances the looper 4 s, unlike Driver.start, which presets the flags and closes the
 * self-check.
 */
package cn.alvorio.doctorwu

import android.Manifest
import android.os.Looper
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import cn.alvorio.doctorwu.common.AppUserUtil
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A new user walks through the four first-run dialogs to the home screen (the self-check asks for the camera); the next start skips them. */
@RunWith(AndroidJUnit4::class)
class FirstRunTest {
    /**
     * The constructor runs before the rule launches anything, so the app's base URL already points
     * at the test server when the activity starts.
     */
    init { TestServer.pointAppAtIt() }

    @get:Rule val rule = createEmptyComposeRule()

    private fun text(id: Int) = ApplicationProvider.getApplicationContext<android.content.Context>().getString(id)

    private fun start(): ActivityScenario<MainActivity> {
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        // Four seconds of looper time lets the splash finish, as in Driver.start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        rule.waitForIdle()
        return scenario
    }

    @Test fun walksTheFirstRunDialogsThenSkipsThem() {
        start().use { scenario ->
            rule.onNodeWithText(text(R.string.privacy_guide)).assertExists()
            rule.onNodeWithText(text(R.string.agree)).performClick()
            rule.onNodeWithText(text(R.string.product_info)).assertExists()
            // The product-info text loads asynchronously, so it is awaited as a substring before
            // the dialog is accepted.
            Driver.awaitText(rule, "械备20240001号", substring = true)
            rule.onNodeWithText(text(R.string.ok)).performClick()
            rule.onNodeWithText(text(R.string.self_check) + text(R.string.info)).assertExists()
            // The shadow records the last permission request; its array must be exactly the camera
            // permission and nothing else.
            scenario.onActivity { assertArrayEquals(arrayOf(Manifest.permission.CAMERA), shadowOf(it).lastRequestedPermission.requestedPermissions) }
            rule.onNodeWithText(text(R.string.ok)).performClick()
            rule.onNodeWithText(text(R.string.recommended_advice)).assertExists()
            rule.onNodeWithText(text(R.string.view_course)).performClick()
            rule.waitForIdle()
            // All three flags must be set once the last dialog is passed; the second launch below
            // relies on them.
            assertTrue(AppUserUtil.privacy && AppUserUtil.productinfo && AppUserUtil.course)
            rule.onNodeWithText(text(R.string.recommended_advice)).assertDoesNotExist()
        }
        // A new launch in the same test reads the stored flags, so neither of the first two
        // dialogs may appear.
        start().use {
            rule.onNodeWithText(text(R.string.privacy_guide)).assertDoesNotExist()
            rule.onNodeWithText(text(R.string.product_info)).assertDoesNotExist()
        }
    }
}

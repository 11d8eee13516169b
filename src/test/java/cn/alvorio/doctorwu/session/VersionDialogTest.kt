/*
 * Starts an ApiServer on a temporary copy of the default data in which version_must is 1 and
 * points ApiCall at it. It then checks that the update dialog shows both versions and that its
 * button starts a VIEW intent for the download address.
 */
package cn.alvorio.doctorwu.session

import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import cn.alvorio.doctorwu.Driver
import cn.alvorio.doctorwu.Driver.text
import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.api.ApiCall
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import stubs.server.ApiServer
import stubs.server.defaultDataFile
import java.io.File

/** A server version that must be installed opens the update dialog after the start; "update now" opens its download. */
@RunWith(AndroidJUnit4::class)
class VersionDialogTest {
    /**
     * Runs in the constructor, before the rule starts any activity, so the app's first requests
     * already reach this server.
     */
    init {
        // the stand-in's data with the current version marked as a forced update
        val data = File.createTempFile("data", ".json").apply { deleteOnExit() }
        // The replace only matches that exact spelling and spacing. If the file differs, the text
        // is written unchanged and no forced update appears.
        data.writeText(defaultDataFile().readText().replace("\"version_must\": 0", "\"version_must\": 1"))
        ApiCall.baseUrl = ApiServer(data).start()
    }

    @get:Rule val rule = createEmptyComposeRule()

    @Test fun forcedUpdateShowsDialogThatOpensDownload() {
        Driver.start(rule).use { scenario ->
            // the dialog is decided 3 s after the check starts
            Driver.await(rule) { runCatching { rule.onNodeWithText(text(R.string.upgrade)).assertExists() }.isSuccess }
            rule.onNodeWithText(text(R.string.HasNewMustVersion)).assertExists()
            rule.onNodeWithText("4.1.16 (139)", substring = true).assertExists()
            rule.onNodeWithText("4.1.16.251116 (51)", substring = true).assertExists()
            rule.onNodeWithText(text(R.string.UpdateNow)).performClick()
            scenario.onActivity {
                val intent = shadowOf(it).nextStartedActivity
                assertEquals(Intent.ACTION_VIEW, intent.action)
                assertEquals("https://www.app.example/download/doctor-wu-4.1.16.apk", intent.dataString)
            }
        }
    }
}

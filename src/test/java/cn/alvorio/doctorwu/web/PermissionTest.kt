/*
 * Robolectric tests of how the permission screen answers a grant or a refusal, reached from home's
 * scan button or from a page's selectphoto command. Each test first denies permissions on the
 * application shadow and logs in a new account through WebSteps. It then captures the intent the
 * tap or command started, and answer builds PermissionActivity from that intent, taps one row and
 * delivers the system's result by hand. The checks read back the visible rows, the latest toast,
 * whether the screen is finishing and which activities it started. The last test forces
 * Build.VERSION.SDK_INT through reflection and sets it again in a finally.
 */
package cn.alvorio.doctorwu.web

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.view.View
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import cn.alvorio.doctorwu.Driver
import cn.alvorio.doctorwu.PermissionActivity
import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.TestServer
import cn.alvorio.doctorwu.common.AppUserUtil
import cn.alvorio.doctorwu.navController
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

/** PermissionActivity (issue 4): asks the system for the permission Home or a page needs; a grant or a refusal closes it. */
@RunWith(AndroidJUnit4::class)
class PermissionTest {
    /**
     * JUnit makes a new instance for every test method, so this runs before each test, and before
     * the rule below, since init blocks and property initializers run in order.
     */
    init { TestServer.pointAppAtIt() }

    /**
     * An empty rule starts no activity; the scenario from WebSteps.loggedIn supplies it, and the
     * rule only finds nodes and waits for idle.
     */
    @get:Rule val rule = createEmptyComposeRule()

    private val app get() = WebSteps.app
    private val camera = Manifest.permission.CAMERA

    /**
     * Returns the intent the scan button's click started; the waitForIdle inside the action lets
     * the click's work run before WebSteps.started reads the started activities.
     */
    private fun tapScanFrame() = WebSteps.started {
        rule.onNodeWithContentDescription(Driver.text(R.string.scan)).performClick()
        rule.waitForIdle()
    }

    /** Starts the asked PermissionActivity, ticks [row] and answers the system's dialog with [grant]; returns the activity. */
    private fun answer(asked: Intent, row: Int, grant: Boolean, vararg expected: String): PermissionActivity {
        // Fails early if the tap led elsewhere, before the row ids below are looked up on the
        // wrong screen.
        assertEquals(PermissionActivity::class.java.name, asked.component?.className)
        // Building from the captured intent gives the activity the same target extra; setup takes
        // it through create, start and resume so its views exist.
        val screen = Robolectric.buildActivity(PermissionActivity::class.java, asked).setup().get()
        // The row's click makes the request; Robolectric only records it on the shadow, with no
        // dialog and no callback, which is why the result is sent by hand below.
        screen.requireViewById<View>(row).performClick()
        val request = shadowOf(screen).lastRequestedPermission
        // Order counts: the storage request of the second test must list images before the
        // user-selected permission.
        assertArrayEquals(expected, request.requestedPermissions)
        // The grant is stored before the result arrives, so later permission checks, such as the
        // second scan tap in the first test, see it held; a refusal leaves the earlier
        // denyPermissions in place.
        if (grant) app.grantPermissions(*expected)
        val result = if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        // The result reuses the recorded request code and has one entry per permission, all equal:
        // a refused storage request of two permissions gets DENIED, DENIED.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(expected.size) { result })
        return screen
    }

    /**
     * Consumes one intent the screen started; it must be this app's own details page, with a URI
     * of the form package:<packageName>.
     */
    private fun assertSettingsOpened(screen: PermissionActivity) {
        val settings = shadowOf(screen).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals(Uri.fromParts("package", screen.packageName, null), settings.data)
    }

    @Test fun cameraGrantedFromHomeOpensTheScan() {
        // Denied first, so the scan tap leads to the permission screen instead of straight to the
        // scan.
        app.denyPermissions(camera)
        WebSteps.loggedIn(rule, "13900000431").use { scenario ->
            val asked = tapScanFrame()
            assertEquals("camera", asked.getStringExtra("target"))
            val screen = answer(asked, R.id.permission_camera_ischeck, true, camera)
            assertEquals(View.VISIBLE, screen.requireViewById<View>(R.id.rl_camera).visibility)
            assertEquals(View.GONE, screen.requireViewById<View>(R.id.rl_storage).visibility)
            assertTrue(screen.isFinishing)
            // generateSequence keeps taking started intents until none is left, so every one the
            // screen started is checked, not only one.
            assertTrue(generateSequence { shadowOf(screen).nextStartedActivity }.none { it.action == Settings.ACTION_APPLICATION_DETAILS_SETTINGS })
            // With the grant now held, the same tap navigates to scan_timer instead of starting
            // the permission screen.
            rule.onNodeWithContentDescription(Driver.text(R.string.scan)).performClick()
            Driver.idle(rule)
            assertEquals("scan_timer", Driver.navController(scenario).currentDestination?.route)
        }
    }

    /** Refused for good (no rationale left): a toast and the app's settings page; the screen closes either way. */
    @Test fun refusalsSendTheUserToTheAppSettings() {
        // Both media permissions are denied, because the storage row here asks for the two
        // together, as the expected request below shows.
        app.denyPermissions(camera, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
        WebSteps.loggedIn(rule, "13900000432").use { scenario ->
            val cameraScreen = answer(tapScanFrame(), R.id.permission_camera_ischeck, false, camera)
            assertEquals(Driver.text(R.string.camera_unavailable2), ShadowToast.getTextOfLatestToast())
            assertSettingsOpened(cameraScreen)
            assertTrue(cameraScreen.isFinishing)
            // A refused camera leaves the app on home, not on the scan.
            assertEquals("home", Driver.navController(scenario).currentDestination?.route)

            // Tapping the default member's family name starts WebActivity, which open builds so
            // its JavaScript bridge can be called.
            val page = WebSteps.open(WebSteps.tap(rule, AppUserUtil.defaultUser!!.family_name!!))
            WebSteps.command(page, "selectphoto")
            val asked = shadowOf(page).nextStartedActivity
            assertEquals("storage", asked.getStringExtra("target"))
            val storageScreen = answer(asked, R.id.permission_storage_ischeck, false,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
            assertEquals(View.GONE, storageScreen.requireViewById<View>(R.id.rl_camera).visibility)
            assertEquals(Driver.text(R.string.storage_unavailable), ShadowToast.getTextOfLatestToast())
            assertSettingsOpened(storageScreen)
            assertTrue(storageScreen.isFinishing)
        }
    }

    /**
     * Below Android 14 one permission is asked at a time, and only its own rationale decides: storage refused once
     * (it may still be asked) leaves the settings alone; the camera row, on a screen showing both rows, speaks of the camera.
     */
    @Test fun onlyTheAskedPermissionDecidesTheSettings() {
        // Only camera and images are denied; at this SDK level the user-selected permission is not
        // part of the request.
        app.denyPermissions(camera, Manifest.permission.READ_MEDIA_IMAGES)
        // Images may still be asked, so their refusal is not final; the camera has no rationale
        // set, so its refusal is.
        shadowOf(Driver.context.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_IMAGES, true)
        // SDK_INT is static final, changed through reflection so the activity takes its Android 13
        // path for the rest of this test.
        ReflectionHelpers.setStaticField(android.os.Build.VERSION::class.java, "SDK_INT", 33)
        try {
            // One intent with target both serves both screens below; each answer builds a new
            // activity from it.
            val both = Intent(Driver.context, PermissionActivity::class.java).putExtra("target", "both")
            val storage = answer(both, R.id.permission_storage_ischeck, false, Manifest.permission.READ_MEDIA_IMAGES)
            // Taking every started intent shows the refusal opened no settings page, yet the
            // screen still closes.
            assertTrue(generateSequence { shadowOf(storage).nextStartedActivity }.none { it.action == Settings.ACTION_APPLICATION_DETAILS_SETTINGS })
            assertTrue(storage.isFinishing)
            // The same both screen, now on the camera row: only the camera's own rationale
            // decides, though images were refused just before.
            val cameraScreen = answer(both, R.id.permission_camera_ischeck, false, camera)
            assertEquals(Driver.text(R.string.camera_unavailable2), ShadowToast.getTextOfLatestToast())
            assertTrue(generateSequence { shadowOf(cameraScreen).nextStartedActivity }.any { it.action == Settings.ACTION_APPLICATION_DETAILS_SETTINGS })
        } finally {
            // The static value outlives the test, so the finally sets it even when an assertion
            // above fails.
            ReflectionHelpers.setStaticField(android.os.Build.VERSION::class.java, "SDK_INT", 35)
        }
    }
}

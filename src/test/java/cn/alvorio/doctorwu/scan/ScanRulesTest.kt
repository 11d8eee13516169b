/*
 * Tests two scan preconditions without a full scan: AppUserUtil.hasPaperRight against hand-set
 * rights, and the scan page's camera-permission flow. The first needs no server and sets the
 * global AppUserUtil fields directly. The second points the app at the test server itself, since
 * only it needs an account. It then walks request, refusal and settings through the intents the
 * activity shadow records.
 */
package cn.alvorio.doctorwu.scan

import android.Manifest
import android.content.pm.PackageManager
import android.provider.Settings
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import cn.alvorio.doctorwu.Driver
import cn.alvorio.doctorwu.MainActivity
import cn.alvorio.doctorwu.TestServer
import cn.alvorio.doctorwu.common.AppUserUtil
import cn.alvorio.doctorwu.data.PaperRightBean
import cn.alvorio.doctorwu.navTo
import cn.alvorio.doctorwu.newAccount
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** The rules the scan rests on that the scan tests reach only in part. */
@RunWith(AndroidJUnit4::class)
class ScanRulesTest {
    @get:Rule val rule = createEmptyComposeRule()

    /** Before the rights are loaded every kind passes; then each colour code reads its own count, others are refused. */
    @Test fun paperRightReadsTheCountOfItsColourOnceLoaded() {
        AppUserUtil.hasInitPaperRight = false
        // With hasInitPaperRight false every colour code passes, whatever paperRight holds.
        assertEquals(listOf(true, true, true), listOf(0, 2, 14).map(AppUserUtil::hasPaperRight))
        AppUserUtil.hasInitPaperRight = true
        // The bean is built positionally, so the order of PaperRightBean's parameters decides
        // which colour code each count lands on.
        AppUserUtil.paperRight = PaperRightBean(1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 0, null)
        // 2 = 14 pads (type_14), 14 = 2 pads (type_2_red_14); 1 (green 14, null count), 5 (blue 14), 0 and 20 are not
        assertEquals(mapOf(2 to true, 14 to true, 1 to false, 5 to false, 3 to false, 0 to false, 20 to false),
            listOf(2, 14, 1, 5, 3, 0, 20).associateWith(AppUserUtil::hasPaperRight))
    }

    /** Without the camera the scan page asks for it, and sends the user to the app's settings only once it is refused. */
    @Test fun theScanPageOpensTheSettingsOnlyAfterARefusal() {
        TestServer.pointAppAtIt()
        // allowed at the start (so the self-check asks nothing), taken back in the phone's settings since
        ScanSteps.app.grantPermissions(Manifest.permission.CAMERA)
        Driver.newAccount(rule, "13700005104").use { scenario ->
            ScanSteps.app.denyPermissions(Manifest.permission.CAMERA)
            lateinit var main: MainActivity
            scenario.onActivity { main = it }
            // Drains every intent started since the last call, in order, so each assertion sees
            // only what the step just before it started.
            fun started() = generateSequence { shadowOf(main).nextStartedActivity }.map { it.action }.toList()
            Driver.navTo(rule, scenario, "scan")
            // The recorded request keeps the requestCode the answer has to be routed back with.
            val request = shadowOf(main).lastRequestedPermission
            assertArrayEquals(arrayOf(Manifest.permission.CAMERA), request.requestedPermissions)
            // The first drain must hold only the permission request, with no settings page opened
            // before the user answers.
            assertEquals(listOf(PackageManager.ACTION_REQUEST_PERMISSIONS), started())
            // Delivers the refusal by hand, as the user's answer on the system dialog would.
            main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
            Driver.idle(rule)
            assertEquals(listOf(Settings.ACTION_APPLICATION_DETAILS_SETTINGS), started())
        }
    }
}

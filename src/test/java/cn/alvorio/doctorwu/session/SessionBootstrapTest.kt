/*
 * Registers an account with a strip right on the test server, starts the app and checks two loads
 * in turn. The first is what arrives before any login: the customer-service config and the cloud
 * version. The second is what a UI login brings: self, paper rights, family list, default member
 * and the device report sent to the server. Each phase waits with Driver.await because these loads
 * finish asynchronously and in no fixed order.
 */
package cn.alvorio.doctorwu.session

import android.os.Build
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import cn.alvorio.doctorwu.Driver
import cn.alvorio.doctorwu.MainActivity
import cn.alvorio.doctorwu.TestServer
import cn.alvorio.doctorwu.common.AppUserUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** What WuScaffold/MainActivityModel load at start and right after a login. */
@RunWith(AndroidJUnit4::class)
class SessionBootstrapTest {
    init { TestServer.pointAppAtIt() }

    @get:Rule val rule = createEmptyComposeRule()

    @Test fun loginLoadsSelfRightsFamilyAndReportsDevice() {
        val mobile = "13800000005"
        Driver.registerAccount(mobile, "secret123")
        // The right is granted before the app starts, so the rights loaded after login already
        // include it; type 2 is what hasPaperRight(2) checks below.
        TestServer.server.grantPaperRight(mobile, 2, 3)
        Driver.start(rule).use {
            // at start: setting config (kefu) and the version check
            Driver.await(rule) { AppUserUtil.kefu.wdfurl.isNotEmpty() && MainActivity.cloudVersionNumber != 0 }
            assertEquals("https://work.weixin.example/kf/wdf", AppUserUtil.kefu.wdfurl)
            assertEquals(139, MainActivity.cloudVersionNumber)
            assertEquals("4.1.16", MainActivity.version_xsapp_number)

            Driver.login(rule, mobile, "secret123")
            // All three conditions are awaited together because each comes from its own request;
            // asserting after only one could see the others still empty.
            Driver.await(rule) { AppUserUtil.hasInitPaperRight && AppUserUtil.familyLst.isNotEmpty() && TestServer.server.deviceInfo(mobile) != null }
            val self = AppUserUtil.self!!
            assertEquals(mobile, self.user_mobile)
            // paper rights: strip type 2 granted, type 1 not
            assertTrue(AppUserUtil.hasPaperRight(2))
            assertFalse(AppUserUtil.hasPaperRight(1))
            // the family list holds the user's own member, which becomes the default
            assertEquals(listOf(self.family_id), AppUserUtil.familyLst.map { it.family_id })
            assertEquals(self.family_id, AppUserUtil.defaultUser?.family_id)
            assertEquals(self.family_id, AppUserUtil.selfMember.family_id)
            val device = TestServer.server.deviceInfo(mobile)!!
            assertEquals("android", device["system"])
            assertEquals(Build.MODEL, device["mobile_model"])
            assertEquals(Build.VERSION.RELEASE, device["system_version"])
            assertEquals(MainActivity.app_version, device["app_version"])
        }
    }
}

package cn.alvorio.doctorwu.login

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import cn.alvorio.doctorwu.Driver
import cn.alvorio.doctorwu.TestServer
import cn.alvorio.doctorwu.common.AppUserUtil
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** Login on the real LoginPage against the stand-in. */
@RunWith(AndroidJUnit4::class)
class LoginTest {
    init { TestServer.pointAppAtIt() }

    @get:Rule val rule = createEmptyComposeRule()

    @Test fun logsInByPassword() {
        Driver.registerAccount("13800000001", "secret123")
        Driver.start(rule).use {
            Driver.login(rule, "13800000001", "secret123")
            assertEquals("13800000001", AppUserUtil.mobile)
        }
    }
}

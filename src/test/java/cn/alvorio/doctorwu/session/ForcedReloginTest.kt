/*
 * Checks both refusal codes that end a session. First a second ApiServer registers and logs in an
 * account, leaving the app with a token the main server never issued. After switching back, the
 * same mobile is registered on the main server, and opening the parent route must land on login.
 * Then the user logs in again, the account is erased on the server, and the same route must log
 * out again. assertSentToLogin waits for a login-page string and checks the logged flag and the
 * emptied token.
 */
package cn.alvorio.doctorwu.session

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import cn.alvorio.doctorwu.Driver
import cn.alvorio.doctorwu.Driver.text
import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.TestServer
import cn.alvorio.doctorwu.api.ApiCall
import cn.alvorio.doctorwu.api.HttpResult
import cn.alvorio.doctorwu.awaitText
import cn.alvorio.doctorwu.common.AppUserUtil
import cn.alvorio.doctorwu.navTo
import cn.alvorio.doctorwu.repository.HttpRepositoryImpl
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import stubs.server.ApiServer

/** A page that finds the session refused (status 6 or 14) ends it and sends the user to login. */
@RunWith(AndroidJUnit4::class)
class ForcedReloginTest {
    init { TestServer.pointAppAtIt() }

    @get:Rule val rule = createEmptyComposeRule()

    private fun assertSentToLogin() {
        Driver.awaitText(rule, text(R.string.unRegNumAutoCrt))
        assertFalse(AppUserUtil.isLogged)
        // The token must be cleared, not only the logged flag, so no later request goes out with
        // the refused session.
        assertEquals("", AppUserUtil.usertoken)
    }

    @Test fun unknownOrEndedTokenSendsUserToLogin() {
        // 6: the session the app kept is one the server does not know (issued by another server run)
        val other = ApiServer()
        // ApiCall.baseUrl is global, so every retrofit call goes to the other server until
        // pointAppAtIt resets it.
        ApiCall.baseUrl = other.start()
        runBlocking {
            ApiCall.retrofit.getSmsCode("13800000009")
            ApiCall.retrofit.register("13800000009", other.smsCode("13800000009")!!, "secret123", "secret123")
            // onLogin stores this session in AppUserUtil as a real login would, so the app starts
            // logged in with a token only the other server knows.
            AppUserUtil.onLogin((HttpRepositoryImpl(ApiCall.retrofit).login("13800000009", null, "secret123", null).first() as HttpResult.Success).result)
        }
        // The other server is stopped before the app starts, so it can answer nothing later.
        other.stop()
        TestServer.pointAppAtIt()
        // The same mobile also exists on the main server, so the later login there succeeds.
        Driver.registerAccount("13800000009", "secret123")
        Driver.start(rule).use { scenario ->
            Driver.navTo(rule, scenario, "parent")
            assertSentToLogin()

            // 14: logged in again, then the account is erased on another phone
            Driver.fillLogin(rule, "13800000009", "secret123")
            Driver.await(rule) { AppUserUtil.isLoginState.value }
            // The home page settles before the erase, so the refusal comes from the next route and
            // not from a load already in flight.
            Driver.idle(rule)
            // Sent with the current token, so the session the app holds now belongs to an erased
            // account.
            runBlocking { ApiCall.retrofit.eraseAccount() }
            Driver.navTo(rule, scenario, "parent")
            assertSentToLogin()
        }
    }
}

/*
 * Logs an account in through the UI after its only family member was deleted on the server, and
 * checks that the session bootstrap then ends the session. The setup talks to the server directly:
 * it logs in, deletes the member and logs out locally. It then limits the app's OkHttp dispatcher
 * to one request at a time before the activity starts, so the bootstrap's answers arrive in the
 * order it sent them.
 */
package cn.alvorio.doctorwu.session

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import cn.alvorio.doctorwu.Driver
import cn.alvorio.doctorwu.Driver.text
import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.TestServer
import cn.alvorio.doctorwu.api.ApiCall
import cn.alvorio.doctorwu.api.HttpResult
import cn.alvorio.doctorwu.common.AppUserUtil
import cn.alvorio.doctorwu.repository.HttpRepositoryImpl
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** A personal user whose family list is empty is logged out by the session bootstrap after login. */
@RunWith(AndroidJUnit4::class)
class NoFamilyLogoutTest {
    init { TestServer.pointAppAtIt() }

    @get:Rule val rule = createEmptyComposeRule()

    @Test fun personalUserWithoutFamilyIsLoggedOut() {
        val mobile = "13800000006"
        Driver.registerAccount(mobile, "secret123")
        // on another phone the user deletes the only member, the own one
        runBlocking {
            // The first value of the repository's login flow is cast to Success. An error answer
            // makes the cast throw and fails the test here, before anything is deleted.
            val bean = (HttpResultOf(HttpRepositoryImpl(ApiCall.retrofit).login(mobile, null, "secret123", null).first())).result
            AppUserUtil.onLogin(bean)
            assertEquals(0, ApiCall.retrofit.delUser(bean.self.family_id.toString()).status)
            // The local logout makes the app start logged out, so the bootstrap runs only after
            // the UI login below.
            AppUserUtil.onLogOut()
        }
        // the app's requests answered one at a time in the order it sends them, so getSelf's answer (which sets the
        // login again) comes before the family list's, as the bootstrap expects
        val handler = java.lang.reflect.Proxy.getInvocationHandler(ApiCall.retrofit)
        // The proxy's handler keeps the Retrofit that created it in its this$0 field. Reading that
        // field reaches the OkHttpClient behind every service call.
        val retrofit = handler.javaClass.getDeclaredField("this$0").apply { isAccessible = true }.get(handler) as retrofit2.Retrofit
        (retrofit.callFactory() as okhttp3.OkHttpClient).dispatcher.maxRequests = 1
        Driver.start(rule).use {
            rule.onNodeWithText(text(R.string.unLogin)).performClick()
            rule.waitForIdle()
            Driver.fillLogin(rule, mobile, "secret123")
            // the login succeeds (the page closes), then the empty family list ends the session
            Driver.await(rule) { AppUserUtil.familyLst.isEmpty() && !AppUserUtil.isLoginState.value &&
                rule.onAllNodesWithText(text(R.string.useRegNumLogin)).fetchSemanticsNodes().isEmpty() }
            // After the wait the session must be fully ended: the logged flag is off and the token
            // is cleared.
            assertFalse(AppUserUtil.isLogged)
            assertEquals("", AppUserUtil.usertoken)
            rule.onNodeWithText(text(R.string.unLogin)).assertExists()
        }
    }

    /**
     * The cast checks only the Success class at runtime. T is erased, so a wrong result type would
     * only fail later, where the result is used.
     */
    @Suppress("FunctionName", "UNCHECKED_CAST")
    private fun <T> HttpResultOf(r: HttpResult<T>) = r as HttpResult.Success<T>
}

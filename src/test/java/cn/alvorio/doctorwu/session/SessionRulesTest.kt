/*
 * Checks the request layer without any UI, and each test starts from a logout through loginAs,
 * which repeats the login screen's steps. The first test changes the account and the token between
 * repository calls to see which failure statuses set loginNeeded. The second sends raw requests
 * through a copy of the app's OkHttp client that records each request as it goes out, then reads
 * the fields the app added to it.
 */
package cn.alvorio.doctorwu.session

import androidx.test.ext.junit.runners.AndroidJUnit4
import cn.alvorio.doctorwu.Driver
import cn.alvorio.doctorwu.TestServer
import cn.alvorio.doctorwu.api.ApiCall
import cn.alvorio.doctorwu.api.HttpResult
import cn.alvorio.doctorwu.common.AppUserUtil
import cn.alvorio.doctorwu.repository.HttpRepositoryImpl
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Request
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** The rules under every request: signing by FixQueriesInterceptor, the web pages' user parameters, and BaseRepository's status 6/14 handling. */
@RunWith(AndroidJUnit4::class)
class SessionRulesTest {
    init { TestServer.pointAppAtIt() }

    /**
     * Built on ApiCall.retrofit, so it goes through the app's own interceptors and uses the token
     * kept in AppUserUtil.
     */
    private val repo = HttpRepositoryImpl(ApiCall.retrofit)

    /** Logs [mobile] in as LoginViewModel does: the repository's login, then AppUserUtil.onLogin. */
    private fun loginAs(mobile: String, password: String) = runBlocking {
        // Clears whatever session an earlier test left in the shared AppUserUtil before a fresh
        // account is registered.
        AppUserUtil.onLogOut()
        Driver.registerAccount(mobile, password)
        val r = repo.login(mobile, null, password, null).first()
        AppUserUtil.onLogin((r as HttpResult.Success).result)
    }

    @Test fun statusSixAndFourteenAskForLoginOtherFailuresDoNot() = runBlocking {
        loginAs("13800000011", "secret123")
        // A first successful call shows the session works, so the errors below come from the
        // changes made between calls.
        assertTrue(repo.getSelfInfo(AppUserUtil.getUserId().toString()).first() is HttpResult.Success)

        // another failure status: the server's message, no login asked
        val wrong = repo.login("13800000011", null, "nope9999", null).first() as HttpResult.Error
        assertEquals("密码错误" to false, wrong.exception.message to wrong.loginNeeded)

        // 14: the account was erased elsewhere, this token ended (single bean and list answers)
        runBlocking { ApiCall.retrofit.eraseAccount() }
        val self14 = repo.getSelfInfo(AppUserUtil.getUserId().toString()).first() as HttpResult.Error
        assertEquals("账号已注销" to true, self14.exception.message to self14.loginNeeded)
        val list14 = repo.getFamilyMembers(1).first() as HttpResult.Error
        assertEquals("账号已注销" to true, list14.exception.message to list14.loginNeeded)

        // 6: a token the server does not know
        AppUserUtil.usertoken = "0000"
        // Status 6 also sets loginNeeded, and the error carries the server's own message.
        val self6 = repo.getSelfInfo(AppUserUtil.getUserId().toString()).first() as HttpResult.Error
        assertEquals("登录已失效，请重新登录" to true, self6.exception.message to self6.loginNeeded)
        val list6 = repo.getFamilyMembers(1).first() as HttpResult.Error
        assertTrue(list6.loginNeeded)
    }

    @Test fun requestsCarrySignTimeChannelPlatformAndEncodedUser() {
        loginAs("13800000012", "secret123")
        // logged in again after a logout, with no default member chosen yet: the pages get the user's own family
        assertTrue(AppUserUtil.getUrlRequestParams().contains("&family_id=${AppUserUtil.self!!.family_id}&"))
        val sent = ArrayList<Request>()
        // newBuilder keeps the app's interceptors, and a network interceptor runs after them, so
        // each recorded request already holds the fields they added.
        val client = ApiCall.okHttp.newBuilder().addNetworkInterceptor { sent += it.request(); it.proceed(it.request()) }.build()
        fun call(r: Request) = JSONObject(client.newCall(r).execute().body!!.string())
        // HttpUrl.Builder is mutable: addPathSegments below changes base itself, which is why the
        // later requests set the whole path with encodedPath.
        val base = HttpUrl.Builder().scheme("http").host("127.0.0.1").port(java.net.URI(TestServer.url).port)

        // GET: the fields go to the query, userid encoded as id * 2 + 8888
        val get = call(Request.Builder().url(base.addPathSegments("v4/setting/checkpermission").build()).build())
        assertEquals(0, get.getInt("status"))
        val url = sent.last().url
        assertEquals("3", url.queryParameter("platform"))
        assertEquals("android", url.queryParameter("channel"))
        assertEquals(stubs.server.sign(url.queryParameter("time")!!, "android"), url.queryParameter("sign"))
        // For example, a user id of 5 is sent as 5 * 2 + 8888 = 8898.
        assertEquals("${AppUserUtil.userid * 2 + 8888}", url.queryParameter("userid"))
        assertEquals(AppUserUtil.usertoken, url.queryParameter("usertoken"))

        // form POST: the same fields appended to the body
        val post = call(Request.Builder().url(base.encodedPath("/v4/family/getfamily").build())
            .post(FormBody.Builder().add("page", "1").build()).build())
        assertEquals(0, post.getInt("status"))
        val body = okio.Buffer().also { sent.last().body!!.writeTo(it) }.readUtf8()
        // The form's own field comes first and the added fields follow it in a fixed order,
        // starting with platform, mechanism and time.
        assertTrue(body, body.startsWith("page=1&platform=3&mechanism=0&time="))
        assertTrue(body, body.contains("&usertoken=${AppUserUtil.usertoken}&userid=${AppUserUtil.userid * 2 + 8888}"))

        // a multipart POST goes as it is: nothing is written into its parts
        val parts = MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("pic", "a.png", byteArrayOf(1, 2, 3).toRequestBody()).build()
        call(Request.Builder().url(base.encodedPath("/v4/result/pic").build()).post(parts).build())
        // An equal content length shows that no part was added to the multipart body.
        assertEquals(parts.contentLength(), sent.last().body!!.contentLength())

        // another user's id with this token is refused; with no user nothing of the user is sent
        val own = AppUserUtil.userid
        AppUserUtil.userid = own + 1
        // This refusal has the same status 6 that an unknown token gets.
        assertEquals(6, call(Request.Builder().url(base.encodedPath("/v4/setting/checkpermission").build()).build()).getInt("status"))
        AppUserUtil.onLogOut()
        call(Request.Builder().url(base.encodedPath("/v4/setting/config").build()).build())
        assertNull(sent.last().url.queryParameter("userid"))
        assertNull(sent.last().url.queryParameter("usertoken"))
        // Even with no user, the request is still signed.
        assertFalse(sent.last().url.queryParameter("sign").isNullOrEmpty())
    }
}

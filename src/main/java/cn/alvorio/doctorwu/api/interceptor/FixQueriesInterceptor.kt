/*
 * The interceptor adds the shared fields on every request, reading user state from AppUserUtil and
 * signing values from SafeUtils at call time. For form POSTs, bodyToString reads the existing body
 * and newFormFields builds the same fields as '&'-prefixed text, so the two can be concatenated.
 * GET sends platform as the literal "3", while the form version reads Global.platform. Both paths
 * include usertoken only when it is longer than one character, and userid only when it is
 * non-zero.
 */
package cn.alvorio.doctorwu.api.interceptor

import cn.alvorio.doctorwu.common.AppUserUtil
import cn.alvorio.doctorwu.common.Global
import cn.alvorio.doctorwu.util.LogUtil
import cn.alvorio.doctorwu.util.SafeUtils
import javax.inject.Inject
import okhttp3.Interceptor
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okio.Buffer

/**
 * 为请求附加公共参数（平台、时间、签名等）
 */
class FixQueriesInterceptor @Inject constructor() : Interceptor {
    /**
     * GET gets the common fields as query parameters. A POST with a url-encoded form body gets
     * them appended to its body. Other methods pass through unchanged.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        val method = request.method
        if ("GET" == method) {
            // 添加新的参数
            val time = System.currentTimeMillis() / 1000
            val builder = request.url.newBuilder()
                    .addQueryParameter("platform", "3")
                    .addQueryParameter("mechanism", if (AppUserUtil.isInstitutionalUser) "1" else "0")
                    .addQueryParameter("time", time.toString())
                    .addQueryParameter("channel", SafeUtils.channel)
                    .addQueryParameter("sign", SafeUtils.getSign(time))
            // An empty or one-character token is omitted entirely.
            if (AppUserUtil.usertoken.length > 1) {
                builder.addQueryParameter("usertoken", AppUserUtil.usertoken)
            }
            // A user id of 0 counts as no logged-in user.
            if (AppUserUtil.getUserId() != 0) {
                builder.addQueryParameter("userid", AppUserUtil.getUserId().toString())
            }
            // 新的请求
            request = request.newBuilder().url(builder.build()).build()
        } else if ("POST" == method) {
            //兼容post.提交json的类型
            val requestBody = request.body
            // This is null when either the body or its content type is null, and that case falls
            // into the else branch.
            val subtype = requestBody?.contentType()?.subtype
            // JSON, multipart and binary bodies and bodies without a content type are sent unchanged.
            if ("x-www-form-urlencoded" == subtype) {
                // 添加新的参数
                request = request.newBuilder().post((requestBody.bodyToString() + newFormFields()).toRequestBody(requestBody.contentType()))
                        .build()
            }else{
                // This log line fires for every non-form POST, including multipart bodies.
                LogUtil.logE("post json data")
            }
        }
        // The request is either the rebuilt one or, for methods other than GET and POST, the
        // original.
        return chain.proceed(request)
    }
}

fun newFormFields(): String {
    val time = System.currentTimeMillis() / 1000
    // The text starts with '&' so it can be appended straight onto an existing body. For example,
    // "a=1" becomes "a=1&platform=…&mechanism=…&time=…". Values are appended as they are.
    var newContent = StringBuilder()
            .append("&")
            .append("platform=").append(Global.platform)
            .append("&")
            .append("mechanism=").append(if (AppUserUtil.isInstitutionalUser) "1" else "0")
            .append("&")
            .append("time=").append(time)
            .append("&")
            .append("channel=").append(SafeUtils.channel)
            .append("&")
            .append("sign=").append(SafeUtils.getSign(time)).toString()
    //存在usertoken的时候 将他的usertoken加入进来
    if (AppUserUtil.usertoken.length > 1) {
        newContent = StringBuilder(newContent)
                .append("&")
                .append("usertoken=").append(AppUserUtil.usertoken).toString()
    }
    if (AppUserUtil.getUserId() != 0) {
        newContent = StringBuilder(newContent)
                .append("&")
                .append("userid=").append(AppUserUtil.getUserId()).toString()
    }
    return newContent
}

fun RequestBody?.bodyToString(): String {
    // A missing body reads as an empty string.
    if (this == null) return ""

    val buffer = Buffer()
    // writeTo serialises the whole body into the buffer, and readUtf8 then drains it as text.
    writeTo(buffer)
    return buffer.readUtf8()
}

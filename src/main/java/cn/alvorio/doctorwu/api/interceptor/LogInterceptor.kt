/*
 * OkHttp interceptor that writes each request's method and url through LogUtil.logE. Once the rest
 * of the chain returns, it also writes the status code, the elapsed milliseconds and the body.
 */
package cn.alvorio.doctorwu.api.interceptor

import cn.alvorio.doctorwu.util.LogUtil
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 打印请求地址、耗时和返回内容
 */
class LogInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val start = System.currentTimeMillis()
        LogUtil.logE("--> ${request.method} ${request.url}")
        val response = chain.proceed(request)
        // peekBody copies at most 1 MiB without consuming the body, so the caller can still read
        // the full response. A longer body is logged cut off at that size.
        val body = response.peekBody(1024 * 1024).string()
        LogUtil.logE("<-- ${response.code} ${request.url} (${System.currentTimeMillis() - start}ms) $body")
        return response
    }
}

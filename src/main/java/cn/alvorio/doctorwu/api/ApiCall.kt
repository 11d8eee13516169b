/*
 * Lazily builds and caches the Retrofit HttpService used for API calls. The service sits on an
 * OkHttp client with fixed timeouts, two interceptors, and a custom SSL socket factory and
 * hostname verifier. The retrofit getter reads baseUrl and okHttp only when the cache is empty.
 * Assigning baseUrl empties the cache, so the next access rebuilds against the new host.
 */
package cn.alvorio.doctorwu.api

import cn.alvorio.doctorwu.api.interceptor.FixQueriesInterceptor
import cn.alvorio.doctorwu.api.interceptor.LogInterceptor
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager
import okhttp3.OkHttpClient
import okhttp3.internal.platform.Platform
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiCall {

    /**
     * Milliseconds, so 30000 gives 30 seconds each for connect, read and write.
     */
    private const val DEFAULT_TIMEOUT = 30000  //超时时间

    private var SERVICE: HttpService? = null

    /** Read when the service is built: -Ddoctorwu.baseUrl, else ApiName.BASE_URL. Setting it rebuilds the service. */
    var baseUrl: String = System.getProperty("doctorwu.baseUrl") ?: ApiName.BASE_URL
        set(value) { field = value; SERVICE = null }

    val retrofit: HttpService
        get() {
            // Built once and reused until baseUrl is reassigned; the client from okHttp is
            // captured at this point and not refreshed afterwards.
            if (SERVICE == null) {
                SERVICE = Retrofit.Builder()
                    .client(okHttp)
                    .addConverterFactory(GsonConverterFactory.create())
                    .baseUrl(baseUrl)
                    .build()
                    .create(HttpService::class.java)
            }
            return SERVICE!!
        }

    val okHttp: OkHttpClient
        get() {
            val factory: SSLSocketFactory = SSLSocketClient.getSSLSocketFactory()
            // Fails fast with IllegalStateException, naming the platform and the factory class,
            // when no trust manager can be obtained for the factory.
            val trustManager: X509TrustManager =
                SSLTrustManager.getTrustManager(factory) ?: throw IllegalStateException(
                    "Unable to extract the trust manager on "
                            + Platform.get() + ", sslSocketFactory is " + factory.javaClass
                )
            val builder = OkHttpClient.Builder()
            builder.connectTimeout(DEFAULT_TIMEOUT.toLong(), TimeUnit.MILLISECONDS)
            builder.readTimeout(DEFAULT_TIMEOUT.toLong(), TimeUnit.MILLISECONDS)
            builder.writeTimeout(DEFAULT_TIMEOUT.toLong(), TimeUnit.MILLISECONDS)
            // Interceptors run in the order added, so FixQueriesInterceptor handles each request
            // before LogInterceptor sees it.
            builder.addInterceptor(FixQueriesInterceptor())
            builder.addInterceptor(LogInterceptor())
            builder.sslSocketFactory(factory, trustManager)
            builder.hostnameVerifier(SSLSocketClient.getHostnameVerifier())
            return builder.build()
        }
}

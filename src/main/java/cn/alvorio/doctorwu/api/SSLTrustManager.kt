/*
 * Holds the single X509TrustManager that SSLSocketClient builds its factory with. It can map that
 * factory back to this manager, so code holding the factory can get the matching manager as well.
 */
package cn.alvorio.doctorwu.api

import java.security.cert.X509Certificate
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager

object SSLTrustManager {

    val trustAllManager: X509TrustManager = object : X509TrustManager {
        override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) {}

        override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) {}

        override fun getAcceptedIssuers(): Array<X509Certificate> = arrayOf()
    }

    /**
     * 返回构建 factory 时用的 TrustManager；不是 SSLSocketClient 建的 factory 时返回 null
     */
    fun getTrustManager(factory: SSLSocketFactory): X509TrustManager? =
        if (factory === SSLSocketClient.getSSLSocketFactory()) trustAllManager else null
}

/*
 * Supplies one TLS socket factory and a host-name verifier whose check returns true for every host
 * and session. The factory is initialised with SSLTrustManager.trustAllManager and a SecureRandom.
 */
package cn.alvorio.doctorwu.api

import java.security.SecureRandom
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory

/**
 * 信任所有证书和主机名的 SSL 配置
 */
object SSLSocketClient {

    /**
     * Built lazily and only once, so every caller gets the same instance;
     * SSLTrustManager.getTrustManager depends on that identity.
     */
    private val sslSocketFactory: SSLSocketFactory by lazy {
        val sslContext = SSLContext.getInstance("TLS")
        sslContext.init(null, arrayOf(SSLTrustManager.trustAllManager), SecureRandom())
        sslContext.socketFactory
    }

    fun getSSLSocketFactory(): SSLSocketFactory = sslSocketFactory

    fun getHostnameVerifier(): HostnameVerifier = HostnameVerifier { _, _ -> true }
}

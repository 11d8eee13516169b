/*
 * Holds one ApiServer per test JVM, started lazily on first use of url, and makes ApiCall send the
 * app's requests to it.
 */
package cn.alvorio.doctorwu

import cn.alvorio.doctorwu.api.ApiCall
import stubs.server.ApiServer

/** Starts the API stand-in once per test JVM and points the app's base-URL setting at it. */
object TestServer {
    val server = ApiServer()
    val url: String by lazy { server.start() }

    fun pointAppAtIt() {
        ApiCall.baseUrl = url
    }
}

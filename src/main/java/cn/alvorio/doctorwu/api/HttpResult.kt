/*
 * Carries a finished request's outcome: Success holds the decoded value and an optional message,
 * and Error holds the exception and whether the user must log in again.
 */
package cn.alvorio.doctorwu.api

sealed class HttpResult<out T> {
    data class Success<out T>(val result: T, val message: String = "") : HttpResult<T>()
    data class Error(val exception: Exception, val loginNeeded: Boolean = false) :
        HttpResult<Nothing>()

    /**
     * A request still in flight. The repository's flows emit only finished results (Success or
     * Error), so none is Loading today; a marker rather than a subclass keeps every when over
     * Success/Error exhaustive.
     */
    interface Loading
}

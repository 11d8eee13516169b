package cn.alvorio.doctorwu.api

sealed class HttpResult<out T> {
    data class Success<out T>(val result: T, val message: String = "") : HttpResult<T>()
    data class Error(val exception: Exception, val loginNeeded: Boolean = false) :
        HttpResult<Nothing>()
}

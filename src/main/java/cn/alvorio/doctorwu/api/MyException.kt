/*
 * Exception that carries a required message and a login flag, false by default.
 */
package cn.alvorio.doctorwu.api

data class MyException(override val message: String, val loginNeeded: Boolean = false) :
    Exception(message)

/*
 * Email check: a local part, an @, then a domain ending in two or more letters.
 */
package cn.alvorio.doctorwu.util

object AccountValidatorUtil {
    private val EMAIL = Regex("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$")

    fun isEmail(email: String): Boolean = EMAIL.matches(email)
}

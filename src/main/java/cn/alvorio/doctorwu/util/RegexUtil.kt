/*
 * Checks simple string formats without any locale handling.
 */
package cn.alvorio.doctorwu.util

object RegexUtil {

    fun isPhoneNumber(phone: String): Boolean {
        if (phone.length != 11) return false
        // Eleven characters: a 1, then a digit from 3 to 9, then nine digits.
        val regex = Regex(pattern = "[1][3456789]\\d{9}")
        return regex.matches(phone)
    }

    /**
     * 判断是否是字母
     */
    fun isLetter(fstrData: String): Boolean {
        // Only the first character is tested, and it must be an ASCII letter.
        val uniChar = fstrData[0]
        return uniChar in 'a'..'z' || uniChar in 'A'..'Z'
    }
}

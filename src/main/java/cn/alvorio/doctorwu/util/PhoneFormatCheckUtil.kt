/*
 * Input checks for phone numbers and for digit-only strings.
 */
package cn.alvorio.doctorwu.util

object PhoneFormatCheckUtil {

    // 中国大陆手机号
    fun isChinaPhoneLegal(str: String): Boolean = RegexUtil.isPhoneNumber(str)

    /**
     * Only ASCII 0–9 count, so an empty string or "12a" gives false.
     */
    fun isNumeric(str: String): Boolean = str.isNotEmpty() && str.all { it in '0'..'9' }
}

/*
 * Formats and parses dates with a fresh SimpleDateFormat in the default locale on each call, and
 * converts between a yyyy-MM-dd birthday and an age in whole years.
 */
package cn.alvorio.doctorwu.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateUtil {
    private const val BIRTH_PATTERN = "yyyy-MM-dd"

    fun getCurrentTime(pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(Date())

    /**
     * 毫秒时间戳转 yyyy/MM/dd
     */
    fun getDate_y_M_d(millis: Long): String? = SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(Date(millis))

    /**
     * 服务器返回的时间戳（秒）按 pattern 格式化
     */
    fun formatTime(seconds: Long, pattern: String): String? =
        SimpleDateFormat(pattern, Locale.getDefault()).format(Date(seconds * 1000))

    fun stringToDate(s: String?, pattern: String): Date? = try {
        // A null string is parsed as empty, which throws and so gives null. Parsing is lenient, so
        // a month of 13 rolls over into January of the following year.
        SimpleDateFormat(pattern, Locale.getDefault()).parse(s ?: "")
    } catch (e: Exception) {
        null
    }

    /**
     * 由生日 yyyy-MM-dd 算周岁，无法解析时返回 ""
     */
    fun getAge(birth: String): String {
        val date = stringToDate(birth, BIRTH_PATTERN) ?: return ""
        val born = Calendar.getInstance().apply { time = date }
        val now = Calendar.getInstance()
        var age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR)
        val month = now.get(Calendar.MONTH) - born.get(Calendar.MONTH)
        // One year is taken off if the birthday has not come yet this year. For someone born on
        // the 20th of this month 24 years ago, checking on the 19th gives 24 − 1 = 23.
        if (month < 0 || (month == 0 && now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH))) age--
        return if (age < 0) "" else age.toString()
    }

    /**
     * 由年龄推出生日（今天往前推 age 年），age 不是数字时返回 ""
     */
    fun getBirth(age: String): String {
        val years = age.toIntOrNull() ?: return ""
        val cal = Calendar.getInstance().apply { add(Calendar.YEAR, -years) }
        return SimpleDateFormat(BIRTH_PATTERN, Locale.getDefault()).format(cal.time)
    }
}

/*
 * Splits each cookie string on ';', drops its trailing empty pieces, and collects every remaining
 * piece into one HashSet, so duplicates disappear. It then joins the set with ';' and strips the
 * final separator. Pieces are not trimmed, so "a=1" and " a=1" stay distinct.
 */
package cn.alvorio.doctorwu.api.interceptor

/**
 * 将cookie按;拆分去重后重新用;拼接
 */
fun encodeCookie(cookies: List<String>): String {
    val sb = StringBuilder()
    val set = HashSet<String>()
    cookies
            .map { cookie ->
                val split = cookie.split(";".toRegex()).toTypedArray()
                if (split.isEmpty() || split.isEmpty() || split.size == 0) {
                    return@map arrayOf<String>()
                }
                // Only trailing empties are cut; interior ones stay. For example, "a=1; b=2;"
                // splits to ["a=1", " b=2", ""], last is 1, and take(2) keeps ["a=1", " b=2"].
                val last = split.indexOfLast { s: String -> s.isNotEmpty() }
                if (split.size > 0 && last >= 0) {
                    return@map split.take(last + 1).toTypedArray()
                } else {
                    return@map arrayOf<String>()
                }
            }
            .map { cookies ->
                cookies.filter { !set.contains(it) }
            }
            .forEach { encodeCookies ->
                encodeCookies.forEach {
                    set.add(it)
                }
            }

    // HashSet iteration order is unspecified, so the output order need not match the input order.
    for (cookie in set) {
        sb.append(cookie).append(";")
    }
    val last = sb.lastIndexOf(";")
    // This drops only a ';' that sits in the final position.
    if (sb.length - 1 == last) {
        sb.deleteCharAt(last)
    }
    return sb.toString()
}

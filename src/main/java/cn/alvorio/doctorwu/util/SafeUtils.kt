/*
 * Builds a lowercase hex signature from a timestamp and hashes a digit-substituted string, both
 * with MD5. Both methods return an empty string when hashing fails. getSign reads the mutable
 * channel, so channel must be set before signing.
 */
package cn.alvorio.doctorwu.util

import java.security.MessageDigest

object SafeUtils {
    private const val PREFIX = "alvorio"
    var channel = "android"

    fun getSign(time: Long): String {
        return try {
            val digest = MessageDigest.getInstance("MD5")
            // Hex characters 12 to 29 of the prefix digest (18) plus characters 12 to 25 of the
            // channel digest (14) make 32.
            val source = convertToHex(digest.digest((PREFIX + time).toByteArray())).substring(12, 30)
            val target = try {
                convertToHex(digest.digest((channel + time).toByteArray())).substring(12, 26)
            } catch (_: Exception) {
                ""
            }
            source + target
        } catch (_: Exception) {
            ""
        }
    }

    private fun convertToHex(data: ByteArray): String {
        val buf = StringBuilder()
        for (aData in data) {
            // Each byte gives two digits, high half first: byte 0xA7 yields 'a' and then '7'.
            var halfByte = aData.toInt() ushr 4 and 0x0F
            var twoHalves = 0
            do {
                buf.append(if (halfByte in 0..9) ('0' + halfByte) else ('a' + (halfByte - 10)))
                halfByte = aData.toInt() and 0x0F
            } while (twoHalves++ < 1)
        }
        return buf.toString()
    }

    fun getMessage(number: String?): String {
        // Reverses the input and swaps each digit for a letter before hashing, so the result is
        // always 32 hex characters.
        val numberTo = StringBuffer(number).reverse().toString().replace("3", "A").replace("7", "B").replace("2", "C")
            .replace("0", "D").replace("6", "E").replace("1", "F").replace("9", "G")
            .replace("8", "H").replace("4", "I").replace("5", "J")
        return try {
            val digest = MessageDigest.getInstance("MD5")
            convertToHex(digest.digest(numberTo.toByteArray()))
        } catch (_: Exception) {
            ""
        }
    }
}

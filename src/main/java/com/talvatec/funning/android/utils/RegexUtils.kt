package com.talvatec.funning.android.utils

import java.util.Calendar

/**
 * 身份证号校验
 */
object RegexUtils {

    private val ID_CARD = Regex("^[1-9]\\d{16}[0-9Xx]$")
    private val WEIGHTS = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)
    private const val CHECK_CODES = "10X98765432"

    /**
     * 18-digit PRC resident ID: a real birth date (yyyyMMdd at index 6, not in the future) and the
     * ISO 7064 MOD 11-2 check character at the end (lower-case x accepted).
     */
    fun checkIdCard(idCard: String): Boolean {
        if (!ID_CARD.matches(idCard)) return false
        val year = idCard.substring(6, 10).toInt()
        val month = idCard.substring(10, 12).toInt()
        val day = idCard.substring(12, 14).toInt()
        val birth = Calendar.getInstance()
        birth.isLenient = false
        birth.clear()
        try {
            birth.set(year, month - 1, day)
            birth.timeInMillis
        } catch (e: IllegalArgumentException) {
            return false
        }
        if (year < 1900 || birth.after(Calendar.getInstance())) return false
        var sum = 0
        for (i in 0 until 17) {
            sum += (idCard[i] - '0') * WEIGHTS[i]
        }
        return CHECK_CODES[sum % 11] == idCard[17].uppercaseChar()
    }
}

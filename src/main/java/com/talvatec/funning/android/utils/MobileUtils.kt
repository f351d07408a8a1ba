package com.talvatec.funning.android.utils

/**
 * 手机号校验
 */
object MobileUtils {

    /** Mainland mobile: 11 digits, starting 13 to 19. */
    private val MOBILE = Regex("^1[3-9]\\d{9}$")

    fun isMobile(number: String): Boolean {
        return MOBILE.matches(number)
    }
}

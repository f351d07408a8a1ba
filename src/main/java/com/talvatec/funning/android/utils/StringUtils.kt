/*
 * Lenient number parsing that returns zero instead of throwing, so an input of "0" and an
 * unparsable input such as "1.5" for strToInt give the same result.
 */
package com.talvatec.funning.android.utils

object StringUtils {

    fun strToInt(string:String): Int {
        var resultInt = 0
        try {
            resultInt = Integer.parseInt(string)
        }catch (e : NumberFormatException){ }
        return resultInt
    }


    fun strToDouble(string:String): Double {
        var resultDouble = 0.0
        try {
            resultDouble = java.lang.Double.parseDouble(string)
        }catch (e : NumberFormatException){ }
        return resultDouble

    }
}

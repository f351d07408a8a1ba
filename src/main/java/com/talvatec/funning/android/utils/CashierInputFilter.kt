package com.talvatec.funning.android.utils

import android.text.InputFilter
import android.text.Spanned

/**
 * 金额输入过滤: digits with at most one dot and two decimals, no leading zeros ("05") and no
 * leading dot. An edit that would break this is dropped whole; deletions always pass.
 */
class CashierInputFilter : InputFilter {

    private val amount = Regex("^((0|[1-9]\\d*)(\\.\\d{0,2})?)?$")

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        if (start == end) return null
        val result = StringBuilder(dest).replace(dstart, dend, source.subSequence(start, end).toString())
        return if (amount.matches(result)) null else ""
    }
}

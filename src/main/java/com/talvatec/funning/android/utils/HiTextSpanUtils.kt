/*
 * Colours each non-overlapping occurrence of a keyword with a ForegroundColorSpan, using a colour
 * int that the caller supplies already resolved.
 */
package com.talvatec.funning.android.utils

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan

object HiTextSpanUtils {

    /**
     * 设置特定颜色的文本
     */
    fun getHighLightText(textColor: Int, text: String, keyword: String): CharSequence {
        val spannableStringBuilder = SpannableStringBuilder(text)
        // An empty keyword would match at index 0 without ever shrinking the remaining text, so
        // the loop would never end; the unstyled text is returned instead.
        if (keyword.isEmpty()) return spannableStringBuilder
        var start: Int
        var textStr = text
        // end is where the remaining slice textStr starts inside the original text. For example,
        // with text abab and keyword ab, the first span is 0..2 and end becomes 2. The slice ab
        // then gives the span 2..4, the slice becomes empty and the loop stops.
        var end = 0
        do {
            start = textStr.indexOf(keyword)
            if (start >= 0) {
                // 匹配结束位置（相对于剩余文本）
                val matchEnd = start + keyword.length
                val foregroundColorSpan = ForegroundColorSpan(textColor)
                spannableStringBuilder.setSpan(
                    foregroundColorSpan,
                    start + end,
                    end + matchEnd,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                end += matchEnd
                textStr = textStr.substring(matchEnd)
            }
        } while (start >= 0 && textStr.isNotEmpty())
        return spannableStringBuilder
    }

}

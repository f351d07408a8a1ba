/*
 * Colours each non-overlapping occurrence of a key text, taking the colour as a resource id and
 * resolving it through UITools.
 */
package com.talvatec.funning.android.utils

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import androidx.annotation.ColorRes

object TextSpanUtils {

    /**
     * 设置特定颜色的文本
     *
     * @param allText 全部的文字
     * @param keyText 高亮的文字
     * @param keyTextColor 高亮文字的颜色
     */
    fun coverTpSpanText(allText:String,keyText:String,@ColorRes keyTextColor:Int): CharSequence {
        val ssb = SpannableStringBuilder(allText)
        // An empty key would match at index 0 forever without consuming text, so the plain text is
        // returned.
        if (keyText.isEmpty()) return ssb
        var start : Int
        var textStr = allText
        var end = 0
        do {
            start = textStr.indexOf(keyText)
            if (start >=0) {
                // 匹配结束位置（相对于剩余文本）
                val matchEnd = start + keyText.length
                // The resource is resolved again on every match; each span needs its own
                // ForegroundColorSpan object.
                val foregroundColorSpan = ForegroundColorSpan(UITools.getColor(keyTextColor))
                ssb.setSpan(foregroundColorSpan, start+end, end+matchEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                // Matches never overlap: for aaa with key aa, the span covers 0..2 and the
                // remaining slice a has no further match.
                end += matchEnd
                textStr = textStr.substring(matchEnd)
            }
        }while (start >= 0 && textStr.isNotEmpty())
        return ssb
    }
}

/*
 * Counts down a given number of seconds on a text view, ticking each second. While running, the
 * view is disabled and shows the remaining seconds in a grey colour. On finish it is re-enabled
 * with the get-verification-code text and accent colour.
 */
package com.talvatec.funning.android.utils

import android.os.CountDownTimer

import androidx.appcompat.widget.AppCompatTextView

import com.talvatec.funning.android.R

/**
 * @Description ：倒计时
 */
class HiCountdownTimer(
    private val textView: AppCompatTextView,
    second: Long
) :
    CountDownTimer(second * 1000, 1000) {
    override fun onTick(millisUntilFinished: Long) {
        // Integer division truncates, so 59,998 ms left shows "59s".
        val i = (millisUntilFinished / 1000).toInt()
        // Keeps the view disabled on every tick so it cannot be tapped again until onFinish
        // re-enables it.
        textView.isEnabled = false
        textView.text = "${i}s"
        textView.setTextColor(
            UITools.getColor(R.color.text_color_DDDDDD)
        )
    }

    override fun onFinish() {
        textView.isEnabled = true
        textView.text = UITools.getString(R.string.get_verification_code)
        textView.setTextColor(
            UITools.getColor(R.color.text_color_accent)
        )
    }
}

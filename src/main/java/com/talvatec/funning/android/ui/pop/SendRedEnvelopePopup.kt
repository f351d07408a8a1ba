/*
 * Shows a bottom sheet with three actions: cancel, the rules web page, or the red envelope
 * records. Every action closes the sheet, after starting its target where it has one.
 */
package com.talvatec.funning.android.ui.pop

import android.content.Context
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.HiBasePopup
import com.talvatec.funning.android.ui.activity.comm.WebActivity
import com.talvatec.funning.android.ui.activity.wallet.bills.RedEnvelopeBillsActivity

/**
 * 发红包弹出框
 */
class SendRedEnvelopePopup(context: Context) : HiBasePopup(context) {

    override fun setLayoutResId(): Int {
        return R.layout.pop_send_red_envelope
    }

    init {
        // Anchors the sheet to the bottom of the screen.
        popupGravity = Gravity.BOTTOM

        contentView.findViewById<AppCompatTextView>(R.id.tvCancel)
                .setOnClickListener{
                    dismiss()
                }
        contentView.findViewById<AppCompatTextView>(R.id.tvRules)
                .setOnClickListener {
                    // The rules link is a fixed address opened through WebActivity.openWebUrl.
                    WebActivity.openWebUrl(context,
                            "http://static.app.example/agree/111914175242.html")
                    dismiss()
                }
        contentView.findViewById<AppCompatTextView>(R.id.tvRedEnvelopeRecords)
                .setOnClickListener {
                    jumpTo(RedEnvelopeBillsActivity::class.java)
                    dismiss()
                }
    }
}

/*
 * Shows the agreement text with two tappable ranges that each open a web page in WebActivity, plus
 * agree and cancel buttons. The init block sizes the dialog to 78% of the screen width and turns
 * off outside-touch and back dismissal, so only the buttons close it. Callers pass both click
 * listeners through the chaining setters before the dialog is shown. Each button runs its listener
 * and then dismisses.
 */
package com.talvatec.funning.android.ui.dialog

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseDialogFragment
import com.talvatec.funning.android.ui.activity.comm.WebActivity
import com.talvatec.funning.android.utils.UITools
import kotlinx.android.synthetic.main.dialog_splash_agreement.*

class SplashAgreementDialog : BaseDialogFragment() {

    private lateinit var mBtnNext: QMUIRoundButton
    private lateinit var mBtnCancel: QMUIRoundButton

    // These are lateinit with no default, so clicking a button whose listener was never set throws
    // UninitializedPropertyAccessException.
    private lateinit var mAgreeListener: View.OnClickListener
    private lateinit var mCancelListener: View.OnClickListener

    init {
        this.setWidth(UITools.getScreenWidth() * 0.78)
        this.setOutSideDismiss(false)
        this.setCancelDismiss(false)
    }

    fun setAgreeListener(listener: View.OnClickListener): SplashAgreementDialog{
        this.mAgreeListener = listener
        return this
    }

    fun setCancelListener(listener: View.OnClickListener): SplashAgreementDialog {
        this.mCancelListener = listener
        return this
    }

    override fun initView(rootView: View) {
        mBtnNext = rootView.findViewById(R.id.btnConfirm)
        mBtnNext.setOnClickListener {
            // The caller's listener runs before dismiss, while the dialog is still attached.
            mAgreeListener.onClick(it)
            dismiss()
        }
        mBtnCancel = rootView.findViewById(R.id.btnCancel)
        mBtnCancel.setOnClickListener {
            mCancelListener.onClick(it)
            dismiss()
        }

        val strContent = UITools.getString(R.string.zh_agreement_text)
        val spannableString = SpannableString(strContent)
        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        tvText.movementMethod = LinkMovementMethod.getInstance()
        var clickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebActivity.openWebUrl(myContext , "http://static.agreements.example/agree/111914164575.html")
            }
        }
        // Offsets are character indexes into zh_agreement_text with the end excluded: characters
        // 85 to 90 and 92 to 97 form the two links. Changing the string means moving these numbers
        // here and in the colour spans below.
        spannableString.setSpan(clickableSpan,85,91,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebActivity.openWebUrl(myContext , "http://static.agreements.example/agree/111914160420.html")
            }
        }
        spannableString.setSpan(clickableSpan,92,98,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // Each range needs its own span instance, since setting the same span object again would
        // move it rather than add a second one.
        var foregroundColorSpan = ForegroundColorSpan(UITools.getColor(R.color.colorAccent))
        spannableString.setSpan(foregroundColorSpan,85,91,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        foregroundColorSpan = ForegroundColorSpan(UITools.getColor(R.color.colorAccent))
        spannableString.setSpan(foregroundColorSpan,92,98,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvText.text = spannableString

        //去掉点击控件后的背景
        tvText.highlightColor = Color.TRANSPARENT

    }

    override fun setLayoutResId(): Int {
        return R.layout.dialog_splash_agreement
    }
}

/*
 * Bottom sheet that collects a payment password with a custom keyboard and hands the finished
 * entry to an OnInputPayPwdListener. Key input flows from KeyboardView into PasswordInputView,
 * whose inputFinished callback reports the password and then closes the popup.
 */
package com.talvatec.funning.android.ui.pop

import android.content.Context
import android.view.Gravity
import androidx.appcompat.widget.AppCompatImageView
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.HiBasePopup
import com.talvatec.funning.android.listener.OnInputPayPwdListener
import com.talvatec.funning.android.ui.widget.keybord.KeyboardView
import com.talvatec.funning.android.ui.widget.keybord.PasswordInputView

class VerifyPayPwdPopup(context: Context) : HiBasePopup(context) {

    private lateinit var mIvClose: AppCompatImageView
    private lateinit var mPasswordInputView: PasswordInputView
    private lateinit var mKeyboardView: KeyboardView

    /**
     * Must be set through setOnInputPayPwdListener before the password is completed, because
     * reading a lateinit field throws until it is assigned.
     */
    private lateinit var mListener: OnInputPayPwdListener

    init {
        // Touches outside do not close it; only the close icon or a completed password does.
        setOutSideDismiss(false)
        popupGravity = Gravity.BOTTOM
        mIvClose = contentView.findViewById(R.id.ivClose)
        mPasswordInputView = contentView.findViewById(R.id.etPasswordInput)
        mKeyboardView = contentView.findViewById(R.id.keyboard)

        mIvClose.setOnClickListener { dismiss() }
        mKeyboardView.setOnInputListener {
            mPasswordInputView.setText(it)
            mPasswordInputView.setComparePassword("")
        }
        // Tapping the field shows the keyboard again.
        mPasswordInputView.setOnClickListener { mKeyboardView.show() }
        mPasswordInputView.setComparePassword(object :PasswordInputView.onPasswordListener{
            override fun inputFinished(inputPsd: String) {
                mListener?.onInput(inputPsd)
                dismiss()
            }

            // Comparison results are not used here; only inputFinished acts.
            override fun onEqual(psd: String?) {
            }

            override fun onDifference(oldPsd: String?, newPsd: String?) {
            }
        })
    }

    fun setOnInputPayPwdListener(listener: OnInputPayPwdListener) : VerifyPayPwdPopup {
        this.mListener = listener
        return this
    }

    override fun setLayoutResId(): Int {
        return R.layout.pop_verify_payment_pwd
    }
}

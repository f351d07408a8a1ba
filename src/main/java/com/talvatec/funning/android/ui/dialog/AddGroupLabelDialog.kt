/*
 * Asks for a new group label. The initializer sets the dialog's size, initView wires the cancel
 * and OK buttons, and on OK any non-empty text goes to the listener registered through
 * setOnInputListener before the dialog closes.
 */
package com.talvatec.funning.android.ui.dialog

import android.text.TextUtils
import android.view.View
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseDialogFragment
import com.talvatec.funning.android.listener.OnInputListener
import com.talvatec.funning.android.ui.widget.ClearEditText
import com.talvatec.funning.android.utils.TipsToast
import com.talvatec.funning.android.utils.UITools

/**
* 新增分组标签弹窗
*/
class AddGroupLabelDialog : BaseDialogFragment() {

    private lateinit var mEtLabel: ClearEditText
    private var mListener: OnInputListener? = null

    init {
        // Width is 86% of the screen width, so 1080 px gives about 929 px. Outside taps are set
        // not to dismiss it, so only the buttons close it.
        setWidth(UITools.getScreenWidth() * 0.86)
        setOutSideDismiss(false)
    }

    /**
     * Returns this so registration can be chained before showing. With no listener set, OK only
     * closes the dialog.
     */
    fun setOnInputListener(listener: OnInputListener): AddGroupLabelDialog {
        mListener = listener
        return this
    }

    override fun setLayoutResId(): Int {
        return R.layout.dialog_add_group_label
    }

    override fun initView(rootView: View) {
        mEtLabel = rootView.findViewById(R.id.etName)
        rootView.findViewById<QMUIRoundButton>(R.id.btnCancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })

        rootView.findViewById<QMUIRoundButton>(R.id.btnOk).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Empty input shows a warning and keeps the dialog open so the user can try again.
                if (TextUtils.isEmpty(mEtLabel.strText)) {
                    TipsToast.showWarning(myContext, getString(R.string.input_new_label))
                    return
                }

                mListener?.onInput(mEtLabel.strText)

                dismiss()
            }
        })
    }

}

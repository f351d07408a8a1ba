/*
 * Shows a centered confirmation popup listing the receivers a message will go to, with a
 * message-type label and send and cancel buttons. The setters return the popup so calls can be
 * chained. setSessionInfo appends receivers to mData, picks a title by the resulting count and,
 * for more than one receiver, swaps the single-column list for a five-column grid. The send
 * listener gets that same mData list and the popup is then dismissed, so setSessionInfo is
 * expected to run before a send is tapped.
 */
package com.talvatec.funning.android.ui.activity.forward.pop

import android.content.Context
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.HiBasePopup
import com.talvatec.funning.android.beans.forward.ForwardReceiverBean
import com.talvatec.funning.android.ui.activity.forward.adapter.ForwardReceiverAdapter
import com.talvatec.funning.android.ui.widget.decoration.GridItemDecoration
import com.talvatec.funning.android.utils.UITools

class MsgSendHintPopup(context: Context) : HiBasePopup(context) {

    /**
     * Backs the adapter and is the list handed to the send listener; it is only ever appended to,
     * so repeated setSessionInfo calls accumulate receivers.
     */
    private val mData = ArrayList<ForwardReceiverBean>()

    private var mAdapter: ForwardReceiverAdapter = ForwardReceiverAdapter()

    private val mTvTitle: AppCompatTextView = contentView.findViewById(R.id.tvTitle)
    private val mRvUserList: RecyclerView = contentView.findViewById(R.id.rvUserList)
    private val mBtnMsgType: QMUIRoundButton = contentView.findViewById(R.id.btnMsgType)
    private val mBtnSend: QMUIRoundButton = contentView.findViewById(R.id.btnSend)

    init {
        // The popup is 80% of the screen width, e.g. 1080 px becomes 864 px after truncation to
        // Int.
        setWidth((UITools.getScreenWidth() * 0.8).toInt())
        setPopupGravity(Gravity.CENTER)
        setBackPressEnable(true)
        // Back press closes the popup but outside taps do not, so the cancel and send buttons are
        // the on-screen ways out.
        setOutSideDismiss(false)

        contentView.findViewById<QMUIRoundButton>(R.id.btnCancel).setOnClickListener { dismiss() }

        initRvList()
    }

    private fun initRvList() {
        // Single-column list by default; setSessionInfo replaces it with a grid when there are
        // several receivers.
        mRvUserList.layoutManager = LinearLayoutManager(context)
        mRvUserList.adapter = mAdapter
    }

    fun setSessionInfo(sessionList: List<ForwardReceiverBean>?): MsgSendHintPopup {
        if (sessionList != null) {
            mData.addAll(sessionList)
            // The count includes receivers added by earlier calls, not just this batch.
            if (mData.size == 1) {
                mTvTitle.setText(R.string.send_to)
            } else {
                mTvTitle.setText(R.string.fen_bie_send_to)

                val divider = GridItemDecoration.Builder(context)
                    .setHorizontalSpan(R.dimen.dp_15)
                    .setVerticalSpan(R.dimen.dp_8)
                    .setColorResource(R.color.fragment_bg)
                    .setShowLastLine(false)
                    .build()
                mRvUserList.addItemDecoration(divider)

                // Five receivers per row, e.g. seven receivers fill two rows, five and then two.
                mRvUserList.layoutManager = GridLayoutManager(context, 5)
            }
            // With a null list this is skipped and the adapter keeps no data.
            mAdapter.setNewInstance(mData)
        }

        return this
    }

    fun setMsgType(msgType: String): MsgSendHintPopup {
        mBtnMsgType.text = msgType
        return this
    }

    fun setOnMessageSendHintListener(listener: OnMessageSendHintListener): MsgSendHintPopup {
        mBtnSend.setOnClickListener {
            // Passes mData itself, which is empty if setSessionInfo was never called or only got
            // null.
            listener.onSend(mData)
            dismiss()
        }
        return this
    }

    interface OnMessageSendHintListener {
        fun onSend(sessionList: List<ForwardReceiverBean>?)
    }

    override fun setLayoutResId(): Int {
        return R.layout.pop_message_send_hint
    }

}

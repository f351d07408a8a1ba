/*
 * Lists payment messages from the NIM instant-messaging SDK in a RecyclerView, using the
 * model-view-presenter base class. initView clears the unread count for one fixed P2P session and
 * attaches the adapter. initData asks the presenter to load messages, and the presenter reports
 * back through onLoadPayMessage, which fills the list. initView must run before the result
 * arrives, because mAdapter stays null until then and the update would be skipped.
 */
package com.talvatec.funning.android.ui.activity.message

import androidx.recyclerview.widget.RecyclerView
import com.netease.nimlib.sdk.NIMSDK
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseMvpActivity
import com.talvatec.funning.android.ui.activity.message.adapter.PaymentAssistantAdapter
import com.talvatec.funning.android.ui.activity.message.mvp.contract.PaymentAssistantAtContract
import com.talvatec.funning.android.ui.activity.message.mvp.model.PaymentAssistantAtModel
import com.talvatec.funning.android.ui.activity.message.mvp.presenter.PaymentAssistantAtPresenter

class PaymentAssistantActivity :
    BaseMvpActivity<PaymentAssistantAtModel, PaymentAssistantAtContract.View, PaymentAssistantAtPresenter>(),
    PaymentAssistantAtContract.View {

    override fun setLayoutResId(): Int {
        return R.layout.activity_payment_assistant
    }

    override fun createPresenter(): PaymentAssistantAtPresenter {
        return PaymentAssistantAtPresenter(this, PaymentAssistantAtModel(), this)
    }

    override fun initToolBar() {
        setPageTitle(R.string.payment_assistant)
    }

    /**
     * Nothing ever clears this list, so each onLoadPayMessage call adds to the messages already
     * shown.
     */
    private val mData = arrayListOf<IMMessage>()
    private var mAdapter: PaymentAssistantAdapter? = null

    override fun initView() {
        //设置已读
        NIMSDK.getMsgService().clearUnreadCount("1001099", SessionTypeEnum.P2P)
        mAdapter = PaymentAssistantAdapter()
        mAdapter?.run {
            findViewById<RecyclerView>(R.id.rvList).adapter = this
        }
    }

    override fun initData() {
        mPresenter.loadPayMessage()
    }

    /**
     * The new batch is appended to mData, and the adapter is given the whole list and redrawn.
     */
    override fun onLoadPayMessage(messageList: List<IMMessage>) {
        mData.addAll(messageList)
        mAdapter?.run {
            setNewInstance(mData)
            notifyDataSetChanged()
        }
        // Load-more is enabled only when this batch holds more than 20 messages: a batch of 20
        // turns it off, and a batch of 21 turns it on.
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableLoadMore(messageList.size > 20)
    }
}

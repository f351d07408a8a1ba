/*
 * Loads the recent contacts through the presenter at start and again on each
 * RefreshSessionListEvent, then sorts them in loadRecentContactListSuccess before handing them to
 * SessionAdapter. The order is computed here: pinned status is read per contact from the IM SDK's
 * message service, and time settles ties. A RefreshSessionInfoEvent only rebinds the rows already
 * held. The more popup's clear and ignore-unread actions each call the presenter and then reload
 * the list.
 */
package com.talvatec.funning.android.ui.fragment

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.netease.nimlib.sdk.NIMSDK
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseMvpFragment
import com.talvatec.funning.android.eventbus.msg.RefreshSessionInfoEvent
import com.talvatec.funning.android.eventbus.msg.RefreshSessionListEvent
import com.talvatec.funning.android.eventbus.msg.UpdateMsgUnReadCountEvent
import com.talvatec.funning.android.ui.activity.chat.ChattingActivity
import com.talvatec.funning.android.ui.activity.message.NoticeMessageActivity
import com.talvatec.funning.android.ui.activity.message.PaymentAssistantActivity
import com.talvatec.funning.android.ui.fragment.adapter.SessionAdapter
import com.talvatec.funning.android.ui.fragment.mvp.contract.SessionContract
import com.talvatec.funning.android.ui.fragment.mvp.model.SessionModel
import com.talvatec.funning.android.ui.fragment.mvp.presenter.SessionPresenter
import com.talvatec.funning.android.ui.pop.SessionMorePopup
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 消息：the recent sessions, pinned (置顶) ones first, then newest first; the notice and payment-assistant accounts open their own screens.
 */
class SessionFragment : BaseMvpFragment<SessionModel, SessionContract.View, SessionPresenter>(),
    SessionContract.View {

    /**
     * Built together with the fragment, so it already exists when initView attaches it to the
     * list.
     */
    private val mAdapter = SessionAdapter()

    override fun createPresenter() = SessionPresenter(requireContext(), SessionModel(), this)

    override fun setLayoutResId() = R.layout.fragment_session

    override fun useEventBus() = true

    override fun initView(view: View) {
        val rvList = view.findViewById<RecyclerView>(R.id.rvList)
        rvList.layoutManager = LinearLayoutManager(getMyContext())
        rvList.adapter = mAdapter
    }

    override fun initListener() {
        // The position indexes the sorted data, so the tapped row and the looked-up contact agree.
        mAdapter.setOnItemClickListener { _, _, position ->
            val contact = mAdapter.data[position]
            // Ids equal to the adapter's notice or payment-assistant account open their own
            // screens; any other id opens a chat using that contact's own session type.
            when (contact.contactId) {
                SessionAdapter.NOTICE_ACCOUNT -> jumpTo(NoticeMessageActivity::class.java)
                SessionAdapter.PAYMENT_ACCOUNT -> jumpTo(PaymentAssistantActivity::class.java)
                else -> ChattingActivity.startChat(getMyContext(), contact.contactId, contact.sessionType)
            }
        }
        requireView().findViewById<View>(R.id.ivMore).setOnClickListener {
            SessionMorePopup(getMyContext())
                .setOnClearListener {
                    // After clearing, the list is reloaded and an UpdateMsgUnReadCountEvent is
                    // posted; the ignore-unread action reloads but posts no event.
                    mPresenter.clearAllMessage(); mPresenter.loadRecentContactList()
                    EventBus.getDefault().post(UpdateMsgUnReadCountEvent())
                }
                .setOnIgnoreUnreadListener { mPresenter.ignoreAllUnreadMessage(); mPresenter.loadRecentContactList() }
                .showPopupWindow(it)
        }
    }

    override fun initData() {
        mPresenter.loadRecentContactList()
    }

    override fun loadRecentContactListSuccess(list: List<RecentContact>) {
        val msgService = NIMSDK.getMsgService()
        // Sorting a Boolean in descending order puts true (pinned) before false, and within each
        // group a larger time comes first. For example, unpinned at t=300, pinned at t=100 and
        // pinned at t=200 sort to pinned 200, pinned 100, unpinned 300.
        mAdapter.setList(list.sortedWith(compareByDescending<RecentContact> {
            msgService.isStickTopSession(it.contactId, it.sessionType)
        }.thenByDescending { it.time }))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshSessionListEvent(event: RefreshSessionListEvent) {
        mPresenter.loadRecentContactList()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshSessionInfoEvent(event: RefreshSessionInfoEvent) {
        // Rebinds the visible rows from the data already held; nothing is reloaded or re-sorted.
        mAdapter.notifyDataSetChanged()
    }
}

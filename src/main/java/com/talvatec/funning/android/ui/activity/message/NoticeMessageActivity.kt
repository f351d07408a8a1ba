package com.talvatec.funning.android.ui.activity.message

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.netease.nimlib.sdk.NIMSDK
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseMvpActivity
import com.talvatec.funning.android.ui.activity.message.mvp.contract.NoticeMessageAdapter
import com.talvatec.funning.android.ui.activity.message.mvp.contract.NoticeMessageAtContract
import com.talvatec.funning.android.ui.activity.message.mvp.model.NoticeMessageAtModel
import com.talvatec.funning.android.ui.activity.message.mvp.presenter.NoticeMessageAtPresenter
import com.talvatec.funning.android.utils.ChatTimeUtils

class NoticeMessageActivity : BaseMvpActivity<NoticeMessageAtModel, NoticeMessageAtContract.View, NoticeMessageAtPresenter>(), NoticeMessageAtContract.View {

    override fun setLayoutResId(): Int {
        return R.layout.activity_notice_message
    }

    override fun createPresenter(): NoticeMessageAtPresenter {
        return NoticeMessageAtPresenter(this, NoticeMessageAtModel(), this)
    }

    override fun initToolBar() {
        setPageTitle(R.string.notice_message)
    }
    private  var mData = arrayListOf<IMMessage>()
    private lateinit var mAdapter: NoticeMessageAdapter
    override fun initView() {
        // Opening the screen marks this session read. The same id is used for the history anchor
        // in initData.
        NIMSDK.getMsgService().clearUnreadCount("1001012", SessionTypeEnum.P2P)
        findViewById<RecyclerView>(R.id.rvList).run {
            layoutManager = LinearLayoutManager(this@NoticeMessageActivity)
            mAdapter = NoticeMessageAdapter()
            adapter = mAdapter
        }
    }

    override fun initListener() {
        //禁用下拉刷新
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(false)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener{
            // The last shown message anchors the next, older page.
            mPresenter.loadNoticeMessage(mAdapter.getItem(mAdapter.itemCount - 1), true)
        }
    }

    override fun initData() {
        // An empty message stamped with the current time anchors the first page, so loading starts
        // from now.
        val msg = MessageBuilder.createEmptyMessage("1001012", SessionTypeEnum.P2P, ChatTimeUtils.getCurMillisecond())
        mPresenter.loadNoticeMessage(msg, false)
    }

    override fun onLoadNoticeMessage(messageList: List<IMMessage>, isLoadMore: Boolean) {
        // Each page is appended to the same list and the adapter gets the whole list again.
        mData.addAll(messageList)
        mAdapter.setNewInstance(mData)
        mAdapter.notifyDataSetChanged()
        if (isLoadMore) {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
        }
        // A page of fewer than 20 messages is taken as the last, so load-more turns off.
        if (messageList.size < 20) {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
        }

    }
}

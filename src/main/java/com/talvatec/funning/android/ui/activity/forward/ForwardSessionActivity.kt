/*
 * Lists recent conversations so the user can pick one as a forward target. initData asks the
 * presenter for the sessions, which arrive through onLoadSessionList and fill the adapter. Tapping
 * a row builds one ForwardReceiverBean from the row and passes it to ForwardHelper, with this
 * activity as the listener. When onForward is called back, the page finishes. The create-chat
 * entry opens the friend list instead.
 */
package com.talvatec.funning.android.ui.activity.forward

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.listener.OnItemClickListener
import com.makeramen.roundedimageview.RoundedImageView
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseMvpActivity
import com.talvatec.funning.android.beans.forward.ForwardReceiverBean
import com.talvatec.funning.android.helper.ForwardHelper
import com.talvatec.funning.android.listener.OnForwardMsgListener
import com.talvatec.funning.android.ui.activity.forward.adapter.ForwardSessionAdapter
import com.talvatec.funning.android.ui.activity.forward.mvp.contract.ForwardSessionAtContract
import com.talvatec.funning.android.ui.activity.forward.mvp.model.ForwardSessionAtModel
import com.talvatec.funning.android.ui.activity.forward.mvp.presenter.ForwardSessionAtPresenter
import com.talvatec.funning.android.utils.HLog

/**
 * 转发 - 选择会话列表
 */
class ForwardSessionActivity :
    BaseMvpActivity<ForwardSessionAtModel, ForwardSessionAtContract.View, ForwardSessionAtPresenter>(),
    ForwardSessionAtContract.View, OnForwardMsgListener {

    /**
     * This receiver list is reused and cleared on every tap, so each forward carries exactly one
     * target.
     */
    private val mSessionData = mutableListOf<ForwardReceiverBean>()

    /**
     * It is assigned only in initRvList, so onLoadSessionList must not run before initView, or it
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mAdapter: ForwardSessionAdapter

    override fun createPresenter(): ForwardSessionAtPresenter =
        ForwardSessionAtPresenter(this, ForwardSessionAtModel(), this)

    override fun setLayoutResId(): Int = R.layout.activity_forward_session_list

    /**
     * 1. ToolBar
     * */
    override fun initToolBar() {
        setPageTitle(R.string.select)
    }

    /**
     * 2. View
     * */
    override fun initView() {
        initRvList()
    }

    /**
     * 2.1 init RecyclerView
     */
    private fun initRvList() {
        findViewById<RecyclerView>(R.id.rvList).run {
            layoutManager = LinearLayoutManager(this@ForwardSessionActivity)
            mAdapter = ForwardSessionAdapter()
            adapter = mAdapter
            mAdapter.setOnItemClickListener(OnItemClickListener { _, view, position ->
                mSessionData.clear()
                val item = mAdapter.getItem(position)
                val nameTV = view.findViewById<AppCompatTextView>(R.id.tv_nickname)
                val avatarIV = view.findViewById<RoundedImageView>(R.id.iv_avatar)
                // The session type and contact id come from the adapter item, while the display
                // name and avatar are read from view tags set when the row was bound.
                val info = ForwardReceiverBean(item.sessionType, item.contactId)
                // 名字
                nameTV.tag?.run {
                    info.name = toString()
                }
                // 头像
                avatarIV.tag?.run {
                    info.avatarUrl = toString()
                }
                HLog.i("转发  ------   info")
                mSessionData.add(info)
                // The listener is registered before forwardToSession, so the callback to onForward
                // can reach this page and close it.
                ForwardHelper
                    .INSTANCE
                    .setOnForwardMsgListener(this@ForwardSessionActivity)
                    .forwardToSession(this@ForwardSessionActivity, mSessionData)
            })
        }
    }

    override fun initListener() {

        // This opens the friend list, not the group list.
        findViewById<AppCompatTextView>(R.id.tvCreateChat).setOnClickListener {
            // 跳转到 好友列表
            jumpTo(ForwardFriendsActivity::class.java)
        }

    }

    /**
     * 3. Data
     * */
    override fun initData() {
        // 获取 会话列表
        mPresenter.loadSessionList()
    }

    /**
     * 3.1 更新 会话列表
     * @param sessionList 会话列表
     * */
    override fun onLoadSessionList(sessionList: MutableList<RecentContact>) {
        // The positions passed to the click handler index into the list given here.
        mAdapter.setNewInstance(sessionList)
    }

    /**
     * 转发消息回调
     */
    override fun onForward() {
        // 结束
        finishActivity()
    }
}

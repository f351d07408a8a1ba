/*
 * Runs a local search of one kind, chosen by the int "type" in the launch bundle: 1 for contacts,
 * 2 for group chats, 3 for chat records. Each edit of the search box clears the list and passes
 * the typed key to the presenter. Results come back through onSearchContact, onSearchGroup or
 * onSearchChatRecords. Each turns its hits into SearchLocalInfoBean rows, appends them to the
 * shared mData and hands the whole list to the adapter. The hint and the preset text both depend
 * on the values read in initBundle.
 */
package com.talvatec.funning.android.ui.activity.search.local

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.entity.node.BaseNode
import com.gyf.immersionbar.ImmersionBar
import com.netease.nimlib.sdk.NIMSDK
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.team.model.Team
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseMvpActivity
import com.talvatec.funning.android.beans.search.SearchLocalInfoBean
import com.talvatec.funning.android.db.manager.DbFriendManager
import com.talvatec.funning.android.db.model.DbFriendInfo
import com.talvatec.funning.android.db.model.DbGroupInfo
import com.talvatec.funning.android.ui.activity.search.adapter.SearchLocalAdapter
import com.talvatec.funning.android.ui.activity.search.mvp.contract.SearchTypeAtContract
import com.talvatec.funning.android.ui.activity.search.mvp.model.SearchTypeAtModel
import com.talvatec.funning.android.ui.activity.search.mvp.presenter.SearchTypeAtPresenter
import com.talvatec.funning.android.utils.HLog
import com.talvatec.funning.android.utils.HiAllUtils
import kotlinx.android.synthetic.main.activity_search_type.*

/**
 * 本地按类型搜索页面（联系人、群聊、聊天记录）
 */
class SearchTypeActivity : BaseMvpActivity<SearchTypeAtModel, SearchTypeAtContract.View, SearchTypeAtPresenter>(), SearchTypeAtContract.View {

    // Zero means no type was given, and initBundle closes the page in that case; 1, 2 and 3 select
    // the contact, group and chat-record searches.
    private var mSearchType = 0
    // Holds the latest typed key; every result callback copies it into each row it builds.
    private var mSearchKey = ""
    // Shared by all three result callbacks, which only append to it; it is emptied only in
    // onTextChanged.
    private val mData = ArrayList<BaseNode>()
    private var mAdapter: SearchLocalAdapter? = null

    override fun createPresenter(): SearchTypeAtPresenter {
        return SearchTypeAtPresenter(this, SearchTypeAtModel(), this)
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarView(R.id.view_status_bar)
                .statusBarColor(R.color.toolbar_bg)
                .statusBarDarkFont(false)
                .keyboardEnable(true)
                .init()
    }

    override fun useToolbar(): Boolean {
        return false
    }

    override fun setLayoutResId(): Int {
        return R.layout.activity_search_type
    }

    override fun initBundle(bundle: Bundle) {
        // When "type" is absent, the current value 0 is kept as the default, so the check below
        // catches it.
        mSearchType = bundle.getInt("type", mSearchType)
        mSearchKey = bundle.getString("key", mSearchKey)
        // Only 0 is rejected here; an unknown value such as 4 passes, leaving an empty hint and a
        // search box that never queries.
        if (mSearchType == 0) {
            showBundleError()
            finishActivity()
        }
    }

    override fun initView() {
        val layoutManager = LinearLayoutManager(this)
        rvList.layoutManager = layoutManager
        mAdapter = SearchLocalAdapter()
        if (mAdapter != null) rvList.adapter = mAdapter
        //显示对应搜索类型
        val hint = when (mSearchType) {
            1 ->  getString(R.string.contact)
            2 ->  getString(R.string.group_chat)
            3 ->  getString(R.string.chat_records)
            else -> ""
        }
        // Any type outside 1 to 3 falls to the else branch and gets an empty hint.
        etSearch.hint = hint
    }

    override fun initListener() {
        tvCancel.setOnClickListener {
            finishActivity()
        }
        //局部搜索框
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Every result callback appends to mData, so it is emptied on each keystroke;
                // without this, rows from earlier keys would pile up. It is shown cleared at once,
                // as a key with no match gets no callback.
                mData.clear()
                mAdapter?.setList(mData)
                // Empty or null text only resets the key and sends no query, so the list stays
                // cleared.
                if (TextUtils.isEmpty(s)) {
                    mSearchKey = ""
                }else{
                    mSearchKey = s.toString()
                    // There is no branch for other types, so they send nothing.
                    when (mSearchType) {
                        1 -> {
                            mPresenter.searchContactByKey(s.toString())
                        }
                        2 -> {
                            mPresenter.searchGroupByKey(s.toString())
                        }
                        3 -> {
                            mPresenter.searchChatRecordsKey(s.toString())
                        }
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
    }

    override fun initData() {
        // setText triggers onTextChanged, which runs the first search with the key passed in;
        // without a key the box just takes focus.
        if (mSearchKey.isNotEmpty()) {
            etSearch.setText(mSearchKey)
        } else {
            etSearch.requestFocus()
        }

    }

    /**
     * 本地模糊搜索好友
     *
     * @param contactList
     */
    override fun onSearchContact(contactList: List<DbFriendInfo>) {
        // Each friend becomes one row of type 1 and P2P session, keyed by its userId.
        contactList.forEach {
            val localInfoBean = SearchLocalInfoBean()
            localInfoBean.searchType = 1
            localInfoBean.searchKey = mSearchKey
            localInfoBean.avatarUrl = it.avatar
                // For remarks "Boss" and nickname "Tom", the name is "Boss" and the nickname is
                // "Tom"; with empty remarks the name is "Tom" and the nickname is left unset.
                if (!TextUtils.isEmpty(it.remarks)) {
                    localInfoBean.name = it.remarks
                    localInfoBean.nickname = it.nickname
                } else {
                    localInfoBean.name = it.nickname
                }
            localInfoBean.sessionType = SessionTypeEnum.P2P
            localInfoBean.curId = it.userId
            mData.add(localInfoBean)
        }
        // The whole of mData is handed over, so only rows added since the last keystroke are
        // shown.
        mAdapter?.setList(mData)
    }

    /**
     * 本地模糊搜索群聊
     *
     * @param groupList
     */
    override fun onSearchGroup(groupList: List<DbGroupInfo>) {
        // Each group becomes one row of type 2, using its groupId as the session id.
        groupList.forEach {
            val localInfoBean = SearchLocalInfoBean()
            localInfoBean.searchType = 2
            localInfoBean.searchKey = mSearchKey
            localInfoBean.avatarUrl = it.groupIcon
            localInfoBean.name = it.groupName
            localInfoBean.curId = it.groupId
            //群聊会话
            localInfoBean.sessionType = SessionTypeEnum.Team

            mData.add(localInfoBean)
        }
        mAdapter?.setList(mData)
    }

    /**
     * 本地聊天记录搜索
     *
     * @param messageList
     */
    override fun onSearchChatRecords(messageList: MutableList<IMMessage>) {
        // Groups the matched messages by sessionId, so each conversation yields at most one row.
        val messageMap = hashMapOf<String, MutableList<IMMessage>>()
        messageList.forEach {
            // Messages that are not text, or that have empty content, are dropped before grouping.
            if (it.msgType == MsgTypeEnum.text && !TextUtils.isEmpty(it.content)) { //目前只过滤文本信息的字符
                if (messageMap.containsKey(it.sessionId)) { //map原始中存在根据会话id分组的消息
                    val sessionIdMessageList = messageMap[it.sessionId]
                    sessionIdMessageList?.apply {
                        this.add(it)
                        messageMap[it.sessionId] = this
                    }
                } else {
                    val sessionIdMessageList = mutableListOf<IMMessage>() //新建会话分组
                    sessionIdMessageList.add(it)
                    messageMap[it.sessionId] = sessionIdMessageList
                }

            }
        }
        // For example, three hits in session A and one in session B give two rows, with
        // searchCount 3 and 1; HashMap order does not follow message order.
        messageMap.forEach {
            if (it.value.isNotEmpty()) {
                val localInfoBean = SearchLocalInfoBean()
                // All messages in a group share a sessionId, so the first one supplies the session
                // type and id for the row.
                val imMessage = it.value[0]
                localInfoBean.sessionType = imMessage.sessionType
                localInfoBean.searchKey = mSearchKey
                localInfoBean.searchType = 3
                localInfoBean.searchCount = it.value.size
                localInfoBean.curId = imMessage.sessionId
                //根据session id获取用户名称，搜索出的消息用户名称
                when (imMessage.sessionType) {
                    SessionTypeEnum.Team -> {
                        // A null result (no team for this id) means the session is skipped and
                        // adds no row.
                        val team: Team? = NIMSDK.getTeamService().queryTeamBlock(imMessage.sessionId)
                        team?.apply {
                            localInfoBean.avatarUrl = icon
                            localInfoBean.name = name
                            mData.add(localInfoBean)
                        }
                    }
                    else -> { //私聊
                        // Every session that is not Team is looked up as a friend; if no friend
                        // record is returned, the session is dropped.
                        DbFriendManager.getInstance().queryFriendInfoBlock(imMessage.sessionId)?.apply {
                            localInfoBean.avatarUrl = avatar
                            localInfoBean.name = HiAllUtils.getFriendName(this)
                            mData.add(localInfoBean)
                        }
                    }
                }

            }
        }
        mAdapter?.setList(mData)
        // Logs the number of sessions grouped, which can exceed the rows added when lookups return
        // nothing.
        HLog.d("消息搜索  获取到的消息map： ${messageMap.size}")
    }


}

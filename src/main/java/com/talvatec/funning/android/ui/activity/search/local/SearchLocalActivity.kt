/*
 * Filters locally stored contacts, groups and text chat records by the key typed into the search
 * box. Each category is shown as a tag node holding at most SEARCH_COUNT rows, plus a "more" node
 * when further matches exist. Each keystroke clears mData and asks the presenter for one category
 * or all three, chosen by mSearchType from the bundle. Results come back through the onSearch*
 * view callbacks, which build beans that carry mSearchKey and push the whole list to the adapter.
 * When the list is empty, the adapter shows a view whose three entries open SearchTypeActivity
 * with type 1, 2 or 3.
 */
package com.talvatec.funning.android.ui.activity.search.local

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.entity.node.BaseNode
import com.gyf.immersionbar.ImmersionBar
import com.netease.nimlib.sdk.NIMSDK
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseMvpActivity
import com.talvatec.funning.android.beans.search.SearchLocalInfoBean
import com.talvatec.funning.android.beans.search.SearchLocalMoreBean
import com.talvatec.funning.android.beans.search.SearchLocalTagBean
import com.talvatec.funning.android.db.manager.DbFriendManager
import com.talvatec.funning.android.db.model.DbFriendInfo
import com.talvatec.funning.android.db.model.DbGroupInfo
import com.talvatec.funning.android.ui.activity.search.adapter.SearchLocalAdapter
import com.talvatec.funning.android.ui.activity.search.mvp.contract.SearchLocalAtContract
import com.talvatec.funning.android.ui.activity.search.mvp.model.SearchLocalAtModel
import com.talvatec.funning.android.ui.activity.search.mvp.presenter.SearchLocalAtPresenter
import com.talvatec.funning.android.utils.HLog
import com.talvatec.funning.android.utils.HiAllUtils
import kotlinx.android.synthetic.main.activity_search_local.*

/**
 *
 * 功能描述：本地数据进行搜索 过滤的activity
 *
 */
class SearchLocalActivity : BaseMvpActivity<SearchLocalAtModel, SearchLocalAtContract.View, SearchLocalAtPresenter>(), SearchLocalAtContract.View {

    companion object {
        /**
         * Contact and group queries ask for SEARCH_COUNT + 1 rows, so getting back 3 shows there
         * is at least one more than the 2 displayed, and that is what triggers the more node.
         */
        const val SEARCH_COUNT = 2              //搜索每种数据的最大条数
    }

    private var mAdapter: SearchLocalAdapter? = null
    // 0 by default, which falls into the else branch and searches all three categories; 1 is
    // contacts, 2 is groups and 3 is chat records.
    private var mSearchType = 0
    // Root nodes shared by all three callbacks; it is cleared on every text change and each
    // callback appends one tag node to it.
    private val mData = ArrayList<BaseNode>()
    // Copied into every result bean and more node built by the callbacks, so it must be set before
    // the presenter is called.
    private var mSearchKey = ""
    // One bundle is reused by all three empty-view entries; each click overwrites "type" before
    // jumping.
    private var mBundle: Bundle = Bundle()

    override fun createPresenter(): SearchLocalAtPresenter {
        return SearchLocalAtPresenter(this, SearchLocalAtModel(), this)
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarView(R.id.statusBarView)
                .statusBarColor(R.color.toolbar_bg)
                .statusBarDarkFont(false)
                .keyboardEnable(true)
                .init()
    }

    override fun initData() {

    }

    override fun initBundle(bundle: Bundle) {
        // Keeps the current value (0 unless already set) when the extra is absent.
        mSearchType = bundle.getInt("type", mSearchType)
    }

    override fun setLayoutResId(): Int {
        return R.layout.activity_search_local
    }

    override fun useToolbar(): Boolean {
        return false
    }

    private fun emptyView(): View {
        // Inflated without a parent; each entry below writes its category number into mBundle and
        // opens SearchTypeActivity.
        val view = LayoutInflater.from(this).inflate(R.layout.empty_search_local, null)
        view.findViewById<AppCompatTextView>(R.id.tvContact).setOnClickListener {
            mBundle.putInt("type", 1)
            jumpTo(SearchTypeActivity::class.java, mBundle)
        }
        view.findViewById<AppCompatTextView>(R.id.tvGroupChat).setOnClickListener {
            mBundle.putInt("type", 2)
            jumpTo(SearchTypeActivity::class.java, mBundle)
        }
        view.findViewById<AppCompatTextView>(R.id.tvChatRecords).setOnClickListener {
            mBundle.putInt("type", 3)
            jumpTo(SearchTypeActivity::class.java, mBundle)
        }
        return view
    }

    override fun initView() {
        rvList.layoutManager = LinearLayoutManager(this)
        mAdapter = SearchLocalAdapter()
        if (mAdapter != null) {
            rvList.adapter = mAdapter
            // The empty view appears whenever the adapter list is empty, including right after
            // each keystroke clears it.
            mAdapter!!.removeEmptyView()
            mAdapter!!.setEmptyView(emptyView())
        }
    }

    override fun initListener() {
        tvCancel.setOnClickListener {
            finishActivity()
        }

        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
                // Each keystroke starts a new result set, shown cleared at once, as a key with no
                // match gets no callback. Every onSearch* callback appends its own category tag to
                // mData and pushes the whole list, so sections appear in the order the callbacks arrive.
                mData.clear()
                if (mAdapter != null) {
                    mAdapter!!.setList(mData)
                }
                if (!TextUtils.isEmpty(sequence)) {
                    mSearchKey = sequence.toString()
                    when (mSearchType) {
                        1 -> {
                            // Contacts only, limited to SEARCH_COUNT + 1 results.
                            mPresenter.searchContactByKey(sequence.toString(), SEARCH_COUNT + 1)
                        }
                        2 -> {
                            mPresenter.searchGroupByKey(sequence.toString(), SEARCH_COUNT + 1)
                        }
                        3 -> {
                            // No limit is passed for chat records; trimming happens in
                            // onSearchChatRecords after grouping.
                            mPresenter.searchChatRecordsKey(sequence.toString())
                        }
                        else -> {
                            mPresenter.searchContactByKey(sequence.toString(), SEARCH_COUNT + 1)
                            mPresenter.searchGroupByKey(sequence.toString(), SEARCH_COUNT + 1)
                            mPresenter.searchChatRecordsKey(sequence.toString())
                        }
                    }
                } else {
                    mSearchKey = ""
                    if (mAdapter != null) {
                        // mData was already cleared above; this only sets a fresh empty list so
                        // the empty view shows.
                        mAdapter!!.setList(ArrayList())
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })

    }

    // Keeps the first SEARCH_COUNT contacts; with 3 matches, 2 rows are built and a more node of
    // type 1 is attached.
    override fun onSearchContact(contactList: List<DbFriendInfo>) {
        val dbList: MutableList<DbFriendInfo> = ArrayList()
        if (contactList.size > SEARCH_COUNT) {
            dbList.addAll(contactList.subList(0, SEARCH_COUNT))
        } else {
            dbList.addAll(contactList)
        }
        val searchList: MutableList<SearchLocalInfoBean> = ArrayList()
        for (info in dbList) {
            val bean = SearchLocalInfoBean().apply {
                searchType = 1
                searchKey = mSearchKey
                avatarUrl = info.avatar
                // A contact with remarks shows the remarks as name and the nickname as a second
                // value; without remarks the nickname becomes the name and nickname stays unset.
                if (!TextUtils.isEmpty(info.remarks)) {
                    name = info.remarks
                    nickname = info.nickname
                } else {
                    name = info.nickname
                }
                sessionType = SessionTypeEnum.P2P
                // The user id and P2P session type identify the session this row refers to.
                curId = info.userId
            }
            searchList.add(bean)
        }
        val searchTag = SearchLocalTagBean(getString(R.string.contact), searchList)
        if (contactList.size > SEARCH_COUNT) {
            val moreNode = SearchLocalMoreBean(getString(R.string.more_contact), 1, mSearchKey)
            searchTag.moreNode = moreNode
        }
        // Added even when no contact matched, which gives a section with no rows.
        mData.add(searchTag)
        if (mAdapter != null) {
            mAdapter!!.setList(mData)
        }
    }

    // Same trimming as onSearchContact, with type 2 and SessionTypeEnum.Team, using the group
    // icon, name and id.
    override fun onSearchGroup(groupList: List<DbGroupInfo>) {
        val dbList: MutableList<DbGroupInfo> = ArrayList()
        if (groupList.size > SEARCH_COUNT) {
            dbList.addAll(groupList.subList(0, SEARCH_COUNT))
        } else {
            dbList.addAll(groupList)
        }
        val searchList: MutableList<SearchLocalInfoBean> = ArrayList()
        for (info in dbList) {
            val bean = SearchLocalInfoBean().apply {
                searchType = 2
                searchKey = mSearchKey
                avatarUrl = info.groupIcon
                name = info.groupName
                curId = info.groupId
                sessionType = SessionTypeEnum.Team
            }
            searchList.add(bean)
        }
        val searchTag = SearchLocalTagBean(getString(R.string.group_chat), searchList)
        if (groupList.size > SEARCH_COUNT) {
            val moreNode = SearchLocalMoreBean(getString(R.string.more_group), 2, mSearchKey)
            searchTag.moreNode = moreNode
        }
        mData.add(searchTag)
        if (mAdapter != null) {
            mAdapter!!.setList(mData)
        }
    }

    // Only text messages with non-empty content are kept, grouped by sessionId, so each session
    // yields one row whose searchCount is the number of its matching messages.
    override fun onSearchChatRecords(messageList: MutableList<IMMessage>) {
        val mapMsg = HashMap<String, MutableList<IMMessage>?>()
        for (message in messageList) {
            if (message.msgType == MsgTypeEnum.text && !TextUtils.isEmpty(message.content)) {
                if (mapMsg!!.containsKey(message.sessionId)) {
                    // The list found here is updated in place and then put back under the same
                    // key.
                    val hasMsgList = mapMsg[message.sessionId]
                    if (hasMsgList != null) {
                        hasMsgList.add(message)
                        mapMsg[message.sessionId] = hasMsgList
                    }
                } else {
                    val newList: MutableList<IMMessage>? = ArrayList()
                    newList!!.add(message)
                    mapMsg[message.sessionId] = newList
                }
                HLog.i("消息搜索  消息内容：会话ID：${message.sessionId}   类型：${message.sessionType}" +
                        "    消息Text: ${message.content}")
            }
        }


        val searchList: MutableList<SearchLocalInfoBean> = ArrayList()
        // Stops collecting after SEARCH_COUNT + 2 = 4 beans; sessions are visited in HashMap
        // order, not in message order.
        for (msg in mapMsg!!) {
            if (!msg.value.isNullOrEmpty() && searchList.size < SEARCH_COUNT + 2) {
                val bean = SearchLocalInfoBean()
                // The first grouped message supplies the session type and id for the whole row.
                val msgFriend = msg.value!![0]
                bean.sessionType = msgFriend.sessionType
                bean.searchKey = mSearchKey
                bean.searchType = 3
                bean.searchCount = msg.value!!.size
                bean.curId = msgFriend.sessionId
                if (msgFriend.sessionType == SessionTypeEnum.Team) {
                    // A team session is added only if the team lookup returns a team; any other
                    // session type is looked up as a friend, and a null result skips the session,
                    // so skipped sessions do not count toward the cap.
                    val team = NIMSDK.getTeamService().queryTeamBlock(msgFriend.sessionId)
                    if (team != null) {
                        bean.avatarUrl = team.icon
                        bean.name = team.name
                        searchList.add(bean)
                    }
                } else {
                    val friendInfo = DbFriendManager.getInstance().queryFriendInfoBlock(msgFriend.sessionId)
                    if (friendInfo != null) {
                        bean.avatarUrl = friendInfo.avatar
                        bean.name = HiAllUtils.getFriendName(friendInfo)
                        searchList.add(bean)
                    }
                }
            }
        }
        val dbList: MutableList<SearchLocalInfoBean> = java.util.ArrayList()
        var isMoreChatRecord = false
        // If more than SEARCH_COUNT sessions were kept, for example 4, only the first 2 are shown
        // and a more node of type 3 is added; with exactly 2, no more node is added.
        if (searchList.size > SEARCH_COUNT) {
            isMoreChatRecord = true
            dbList.addAll(searchList.subList(0, SEARCH_COUNT))
        } else {
            dbList.addAll(searchList)
        }
        val searchTag = SearchLocalTagBean(getString(R.string.chat_records), dbList)
        if (isMoreChatRecord) {
            val moreNode = SearchLocalMoreBean(getString(R.string.more_chat_records), 3, mSearchKey)
            searchTag.moreNode = moreNode
        }
        mData.add(searchTag)
        if (mAdapter != null) {
            mAdapter!!.setList(mData)
        }
        // Logs the number of distinct sessions with matching text, counted before the display cap.
        HLog.d("消息搜索  获取到的消息map： ${mapMsg.size}")
    }


}

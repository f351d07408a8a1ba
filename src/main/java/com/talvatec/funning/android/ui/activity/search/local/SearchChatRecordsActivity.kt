/*
 * Searches the stored messages of one conversation and lists the matches. The SearchLocalInfoBean
 * read from the bundle is shared state: it supplies the session id, session type, title and
 * avatar, and its searchKey follows the search box. Each text change clears the results and asks
 * the presenter for new ones. The presenter answers through onSearchChatRecords, which turns each
 * IMMessage into a bean and hands the list to the adapter. Tapping a row opens the chat at that
 * message.
 */
package com.talvatec.funning.android.ui.activity.search.local

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gyf.immersionbar.ImmersionBar
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseMvpActivity
import com.talvatec.funning.android.beans.search.SearchLocalInfoBean
import com.talvatec.funning.android.eventbus.msg.CloseChattingActivityEvent
import com.talvatec.funning.android.ui.activity.chat.ChattingActivity
import com.talvatec.funning.android.ui.activity.search.adapter.SearchChatRecordsAdapter
import com.talvatec.funning.android.ui.activity.search.mvp.contract.SearchChatRecordsAtContract
import com.talvatec.funning.android.ui.activity.search.mvp.model.SearchChatRecordsAtModel
import com.talvatec.funning.android.ui.activity.search.mvp.presenter.SearchChatRecordsAtPresenter
import com.talvatec.funning.android.ui.widget.ClearEditText
import com.talvatec.funning.android.utils.HLog
import org.greenrobot.eventbus.EventBus

class SearchChatRecordsActivity :
    BaseMvpActivity<SearchChatRecordsAtModel, SearchChatRecordsAtContract.View, SearchChatRecordsAtPresenter>(),
    SearchChatRecordsAtContract.View {

    /**
     * Set only by initBundle. initListener and initData read it, so a missing or wrong bundle
     * makes their lateinit access throw. sessionType is force-unwrapped before each search, so it
     * must be non-null.
     */
    private lateinit var mSearchInfo: SearchLocalInfoBean
    /**
     * Collects the rows for the adapter. The text watcher clears it and onSearchChatRecords
     * appends to it.
     */
    private val mData = ArrayList<SearchLocalInfoBean>()
    private var mAdapter: SearchChatRecordsAdapter? = null

    override fun createPresenter(): SearchChatRecordsAtPresenter =
        SearchChatRecordsAtPresenter(this, SearchChatRecordsAtModel(), this)

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarView(R.id.top_view)
            .statusBarColor(R.color.toolbar_bg)
            .statusBarDarkFont(false)
            .keyboardEnable(true)
            .init()
    }

    override fun initBundle(bundle: Bundle) {
        // The type is checked before the cast. Any other value goes to showBundleError and
        // mSearchInfo stays unset.
        if (bundle.getSerializable("content") != null && bundle.getSerializable("content") is SearchLocalInfoBean) {
            mSearchInfo = bundle.getSerializable("content") as SearchLocalInfoBean
        } else {
            showBundleError()
        }
    }

    override fun initView() {
        findViewById<RecyclerView>(R.id.rvList).layoutManager = LinearLayoutManager(this)
        mAdapter = SearchChatRecordsAdapter()
        mAdapter?.run {
            findViewById<RecyclerView>(R.id.rvList).adapter = this
            //条目点击事件
            setOnItemClickListener { _, _, position ->
                val item = getItem(position)
                HLog.d("搜索聊天记录------   $item")
                // A row opens a chat only when it has a session id, a message uuid and a session
                // type. A CloseChattingActivityEvent for that session id is posted first.
                if (item.curId.isNotEmpty() && item.messageUuid.isNotEmpty() && item.sessionType != null) {
                    EventBus.getDefault().post(CloseChattingActivityEvent(item.curId))
                    //进入聊天室
                    ChattingActivity.startChat(
                        this@SearchChatRecordsActivity,
                        item.curId,
                        item.sessionType!!,
                        item.messageUuid
                    )
                }
            }
        }
    }

    override fun initListener() {
        findViewById<AppCompatTextView>(R.id.tvCancel).setOnClickListener {
            finishActivity()
        }
        //赋值
        if (!TextUtils.isEmpty(mSearchInfo.searchKey)) {
            // The key is filled in before the watcher is added on the next line, so this text does
            // not start a search. initData runs the first search.
            findViewById<ClearEditText>(R.id.etSearch).setText(mSearchInfo.searchKey)
        }
        findViewById<ClearEditText>(R.id.etSearch).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
                // Each change empties the old rows, so a new result replaces the list instead of
                // adding to it.
                mData.clear()
                if (!TextUtils.isEmpty(sequence)) {
                    mSearchInfo.searchKey = sequence.toString()
                    //根据条件进行搜索
                    mPresenter.searchChatRecords(mSearchInfo.curId, mSearchInfo.sessionType!!, mSearchInfo.searchKey)
                } else {
                    // Empty text clears the key and shows an empty list without calling the
                    // presenter.
                    mSearchInfo.searchKey = ""
                    mAdapter?.run {
                        setList(ArrayList())
                    }
                }
            }

            override fun afterTextChanged(p0: Editable?) {}
        })
    }

    override fun initData() {
        findViewById<AppCompatTextView>(R.id.tvSearchType).text = mSearchInfo.name

        HLog.i("搜索聊天记录 搜索信息：$mSearchInfo")
        // The first search uses the key from the bundle, which may be empty.
        mPresenter.searchChatRecords(mSearchInfo.curId, mSearchInfo.sessionType!!, mSearchInfo.searchKey)
    }

    override fun setLayoutResId(): Int = R.layout.activity_search_chat_recoreds

    override fun onSearchChatRecords(mutableList: MutableList<IMMessage>) {
        HLog.i("搜索 消息 数量 ${mutableList.size}")
        // With two matching messages, two beans are built with searchType 3. Each uses the
        // message's session id, uuid and time, and puts the message content in nickname. The name
        // and avatar are copied from mSearchInfo.
        for (imMessage in mutableList) {
            val searchLocalInfoBean = SearchLocalInfoBean()
            searchLocalInfoBean.sessionType = imMessage.sessionType
            searchLocalInfoBean.searchKey = mSearchInfo.searchKey
            searchLocalInfoBean.searchType = 3
            searchLocalInfoBean.messageUuid = imMessage.uuid
            searchLocalInfoBean.curId = imMessage.sessionId
            searchLocalInfoBean.msgCreateTime = imMessage.time
            mSearchInfo.let {
                searchLocalInfoBean.name = it.name
                searchLocalInfoBean.nickname = imMessage.content
                searchLocalInfoBean.avatarUrl = it.avatarUrl
                mData.add(searchLocalInfoBean)
            }
        }
        mAdapter?.run {
            // The adapter receives the same mData list that later text changes clear.
            setList(mData)
        }
    }

    override fun useToolbar(): Boolean = false
}

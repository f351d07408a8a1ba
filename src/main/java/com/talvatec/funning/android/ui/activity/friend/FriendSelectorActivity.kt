/*
 * Shows the user's friends in a letter-indexed list and lets them pick friends in a way set by the
 * "type" value. Type 1 collects several friends and, on confirm, opens CreateGroupActivity with
 * their ids. Type 2 returns the tapped friend as a BusinessCardAttachment result. Type 3 collects
 * friends but ignores taps on users already in the given group. The presenter answers initData
 * through onQueryFriendList, onSearchFriend and onGetQueryGroupMemberList, and each refills the
 * shared mFriends list in place before refreshing the adapter, index bar and header decoration.
 */
package com.talvatec.funning.android.ui.activity.friend

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseMvpActivity
import com.talvatec.funning.android.db.model.DbFriendInfo
import com.talvatec.funning.android.db.model.DbGroupMemberInfo
import com.talvatec.funning.android.nim.msg.attachment.BusinessCardAttachment
import com.talvatec.funning.android.ui.activity.friend.adapter.FriendSelectorAdapter
import com.talvatec.funning.android.ui.activity.friend.mvp.contract.FriendSelectorContract
import com.talvatec.funning.android.ui.activity.friend.mvp.model.FriendSelectorModel
import com.talvatec.funning.android.ui.activity.friend.mvp.presenter.FriendSelectorPresenter
import com.talvatec.funning.android.ui.activity.group.create.CreateGroupActivity
import com.talvatec.funning.android.ui.widget.ClearEditText
import com.talvatec.funning.android.ui.widget.indexBar.HiLinearLayoutManager
import com.talvatec.funning.android.ui.widget.indexBar.IndexBar
import com.talvatec.funning.android.ui.widget.indexBar.suspension.SuspensionDecoration
import com.talvatec.funning.android.utils.Lists
import com.talvatec.funning.android.utils.UITools

/**
 *   好友筛选
 */
class FriendSelectorActivity : BaseMvpActivity<FriendSelectorModel, FriendSelectorContract.View, FriendSelectorPresenter>(), FriendSelectorContract.View {
    /**
     * Only 1, 2 and 3 are handled; for any other value the list still shows, but taps do nothing.
     */
    private var mType = 0 // 1:新建群聊时选择联系人
    /**
     * Assigned only in type 1, from the toolbar menu view; otherwise it stays null and every
     * mTvOk?. call is skipped.
     */
    private var mTvOk: AppCompatTextView? = null
    /**
     * Unfiltered friend list, filled in onQueryFriendList and copied back into mFriends when the
     * search box is emptied.
     */
    private val mInitData: ArrayList<DbFriendInfo> = ArrayList()
    /**
     * The one list instance shared by the adapter, the index bar and the decoration, so it is
     * cleared and refilled, never reassigned.
     */
    private val mFriends: ArrayList<DbFriendInfo> = ArrayList()
    /**
     * Selected friends in tap order; taps toggle membership through contains, so matching follows
     * DbFriendInfo equality.
     */
    private val mSelectData: ArrayList<DbFriendInfo> = ArrayList()
    private lateinit var mDecoration: SuspensionDecoration
    private lateinit var mAdapter: FriendSelectorAdapter
    private var mGroupClassificationId = ""
    private var mGroupId: String = ""

    override fun createPresenter() = FriendSelectorPresenter(this, FriendSelectorModel(), this)

    override fun initBundle(bundle: Bundle) {
        // getInt gives 0 when the key is absent, which falls into no branch and leaves the mode
        // unhandled.
        mType = bundle.getInt("type")
        when (mType) {
            1 -> {
                mGroupClassificationId = bundle.getString("group_classification_id", "")
            }
            3 -> {
                // The current value "" is the default, so a missing id leaves it empty and
                // initData skips the member query.
                mGroupId = bundle.getString("group_id", mGroupId)
            }
        }
    }

    override fun initToolBar() {
        setPageTitle(R.string.selector_friend)
        if (mType == 1) {
            getTvToolbarMenu()?.let {
                mTvOk = it
                // Disabled until the first friend is selected; the click handler enables it.
                it.isEnabled = false
                it.setBackgroundResource(R.drawable.selector_btn_accent)
                it.setText(R.string.confirm)
                it.setTextColor(UITools.getColor(R.color.text_color_DDDDDD))
            }
        }
    }

    override fun initView() {
        initFriendRv()
    }

    private fun initFriendRv() {
        // 实例化
        val layoutManager = HiLinearLayoutManager(myContext)
        // 字母索引条
        findViewById<IndexBar>(R.id.indexBar).apply {
            setPressedShowTextView(this@FriendSelectorActivity.findViewById<TextView>(R.id.tvLetter)) // 设置放大显示的TextView
            setNeedRealIndex(false) // 是否需要真实索引
            setLayoutManager(layoutManager) // 设置RecyclerView的LayoutManager
        }
        // 悬浮标签
        mDecoration = SuspensionDecoration(myContext, mFriends).apply {
            titleHeight = UITools.dip2Px(30)
            setTitleFontSize(UITools.dip2Px(18))
            colorTitleFont = UITools.getColor(R.color.text_color_888888)
            colorTitleBg = UITools.getColor(R.color.color_888888_20)
        }
        // optType passes the mode to the adapter so it can render rows for that mode.
        mAdapter = FriendSelectorAdapter(mFriends).also { adapter ->
            adapter.optType = mType
        }
        // 数据列表
        findViewById<RecyclerView>(R.id.rvFriendList).apply {
            this.layoutManager = layoutManager
            addItemDecoration(mDecoration)
            adapter = mAdapter
        }
        // 监听
        mAdapter.setOnItemClickListener { _, _, position ->
            val item = mAdapter.data[position]
            when (mType) {
                1 -> {
                    // Example: tapping two friends makes the button show select_ok_size_x with 2
                    // and enables it; tapping both again empties the set, restores "confirm" and
                    // disables it.
                    if (mSelectData.contains(item)) {
                        mSelectData.remove(item)
                    } else {
                        mSelectData.add(item)
                    }
                    mTvOk?.let { textView ->
                        if (mSelectData.size > 0) {
                            textView.text = getString(R.string.select_ok_size_x, mSelectData.size)
                        } else {
                            textView.setText(R.string.confirm)
                        }
                        textView.isEnabled = mSelectData.size > 0
                    }
                    // Passes the whole selection and the tapped position so the adapter can update
                    // that row's state.
                    mAdapter.setSelectData(mSelectData, position)
                }
                2 -> {
                    // A single tap ends the screen, putting the card under the "content" extra as
                    // a Serializable.
                    val attachment = BusinessCardAttachment().apply {
                        userId = item.userId
                        idCode = item.code
                        nickname = item.nickname
                        avatarUrl = item.avatar
                    }
                    val intent = Intent()
                    val bundle = Bundle()
                    bundle.putSerializable("content", attachment)
                    intent.putExtras(bundle)
                    setResult(RESULT_OK, intent)
                    finishActivity()
                }
                3->{
                    val ids = mAdapter.memberIdList
                    // Existing group members cannot be toggled; memberIdList only holds them after
                    // onGetQueryGroupMemberList has run, so earlier taps are accepted.
                    if(ids.contains(item.userId)) return@setOnItemClickListener
                    if (mSelectData.contains(item)) mSelectData.remove(item)
                    else mSelectData.add(item)

                    mTvOk?.let {
                        if (mSelectData.size > 0){
                            it.text = getString(R.string.select_ok_size_x, mSelectData.size)
                        }else{
                            it.setText(R.string.confirm)
                        }
                        it.isEnabled = mSelectData.size > 0
                    }
                    mAdapter.setSelectData(mSelectData, position)
                }
            }
        }
    }

    override fun initListener() {
        findViewById<ClearEditText>(R.id.etSearch).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Non-empty text is filtered by the presenter, and the result comes back through
                // onSearchFriend; empty text restores mInitData here without calling the
                // presenter.
                if (!TextUtils.isEmpty(s.toString())) {
                    mPresenter.searchFriendByKey(s.toString())
                } else {
                    mFriends.clear()
                    mFriends.addAll(mInitData)
                    mAdapter.notifyDataSetChanged()
                    // The index bar and decoration are given the same list again after each change
                    // so their letters and headers match the rows.
                    findViewById<IndexBar>(R.id.indexBar).setSourceDatas(mFriends).invalidate()
                    mDecoration.setDatas(mFriends)
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        // Only type 1 acts on confirm; since mTvOk is null in the other modes, no listener is
        // attached there.
        mTvOk?.setOnClickListener {
            val bundle = Bundle()
            if (mType == 1) { // 创建群聊
                // The selected ids are joined into one string by Lists.listToStr, in selection
                // order.
                bundle.putString("user_ids", getSelectUserIds())
                bundle.putString("group_classification_id", mGroupClassificationId)
                jumpTo(CreateGroupActivity::class.java, bundle)
                // Closes this screen once CreateGroupActivity has been started.
                finishActivity()
            }
        }
    }

    override fun initData() {
        mPresenter.queryFriendList()
        // Members are queried only in type 3 with a known group id, and memberIdList stays as the
        // adapter set it until then.
        if (mType == 3 && mGroupId.isNotEmpty()) {
            mPresenter.onQueryGroupMemberList(mGroupId)
        }
    }

    override fun onQueryFriendList(list: List<DbFriendInfo>) {
        mFriends.clear()
        mFriends.addAll(list)
        // mInitData is appended to, not cleared first, and keeps this first full result as the
        // search-reset source.
        mInitData.addAll(mFriends)
        mAdapter.notifyDataSetChanged()
        findViewById<IndexBar>(R.id.indexBar).setSourceDatas(mFriends).invalidate()
        mDecoration.setDatas(mFriends)
    }

    /**
     * Search results replace the shown rows but leave mInitData and mSelectData unchanged.
     */
    override fun onSearchFriend(list: List<DbFriendInfo>) {
        mFriends.clear()
        mFriends.addAll(list)
        mAdapter.notifyDataSetChanged()
        findViewById<IndexBar>(R.id.indexBar).setSourceDatas(mFriends).invalidate()
        mDecoration.setDatas(mFriends)
    }

    private fun getSelectUserIds(): String {
        val list = arrayListOf<String>()
        mSelectData.forEach {
            list.add(it.userId)
        }
        return Lists.listToStr(list)
    }

    /**
     * Only the user ids are kept, because the type 3 tap check compares ids.
     */
    override fun onGetQueryGroupMemberList(list: MutableList<DbGroupMemberInfo>) {
        val tempList = arrayListOf<String>()
        list.forEach {
            tempList.add(it.userId)
        }
        mAdapter.memberIdList = tempList
    }

    override fun setLayoutResId() = R.layout.activity_friend_selector

    companion object {
        /**
         * Only "type" is packed, inside a nested Bundle under "bundle"; no group or classification
         * id is passed, so type 1 sends an empty classification id and type 3 skips the member
         * query.
         */
        fun selectorFriend(context: Context, type: Int) {
            context.startActivity(Intent(context, FriendSelectorActivity::class.java).apply {
                putExtra("bundle", Bundle().apply {
                    putInt("type", type)
                })
            })
        }
    }
}

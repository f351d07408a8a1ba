/*
 * Shows a group's members in a letter-indexed list with sticky headers, plus a second list for
 * search results, and either opens a member's details or collects a selection, depending on the
 * "type" extra. initBundle reads the group id and mode, initToolBar picks a settings icon or a
 * confirm button, and initView and initListener wire both lists and the search box. The presenter
 * answers through onQueryMemberList, onSearchMemberList and onQueryGroupManagerCount. Both lists
 * write into the same mSelectData, which the confirm button turns into the activity result.
 */
package com.talvatec.funning.android.ui.activity.group.member

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager

import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseMvpActivity
import com.talvatec.funning.android.beans.group.member.SelectorMemberInfo
import com.talvatec.funning.android.db.model.DbGroupMemberInfo
import com.talvatec.funning.android.eventbus.group.member.UpdateMemberListEvent
import com.talvatec.funning.android.ui.activity.group.member.adapter.GroupMemberListAdapter
import com.talvatec.funning.android.ui.activity.group.member.mvp.contract.GroupMemberListContract
import com.talvatec.funning.android.ui.activity.group.member.mvp.model.GroupMemberListModel
import com.talvatec.funning.android.ui.activity.group.member.mvp.presenter.GroupMemberListPresenter
import com.talvatec.funning.android.ui.pop.GroupMemberListPopup
import com.talvatec.funning.android.ui.widget.indexBar.HiLinearLayoutManager
import com.talvatec.funning.android.ui.widget.indexBar.suspension.SuspensionDecoration
import com.talvatec.funning.android.utils.UITools

import kotlinx.android.synthetic.main.activity_group_member_list.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/*
 * 群聊成员列表
 */
class GroupMemberListActivity : BaseMvpActivity<GroupMemberListModel, GroupMemberListContract.View, GroupMemberListPresenter>(),
    GroupMemberListContract.View {

    // 群聊成员
    private val mAdapter: GroupMemberListAdapter = GroupMemberListAdapter()
    // 搜索群聊成员
    private val mSearchAdapter: GroupMemberListAdapter = GroupMemberListAdapter()
    // item 悬停头布局
    private lateinit var mDecoration: SuspensionDecoration
    /**
     * Shared by rvMemberList and indexBar, so a letter picked on the index bar scrolls the same
     * list.
     */
    private lateinit var mLinearLayoutManager: HiLinearLayoutManager
    // 已选群成员
    private val mSelectData = ArrayList<DbGroupMemberInfo>()
    // 群聊 id
    private var mGroupId: String = ""
    // 我的群权限
    private var mMySelfRoles = 1
    // 群成员选择类型 ： 1-单选群成员 2-群聊加载聊天信息 3-群聊 @群成员
    private var mSelectorType = 0
    // 最大选择人数
    private var mMaxCount = 0
    // 群设置
    private var mIvSetting: AppCompatImageView? = null
    /**
     * The confirm text button; it is set only when mSelectorType is non-zero, and mIvSetting only
     * when it is zero, so initListener wires at most one of them.
     */
    private var mTvOk: AppCompatTextView? = null

    override fun createPresenter(): GroupMemberListPresenter = GroupMemberListPresenter(this, GroupMemberListModel(), this)

    /**
     * A missing or empty group id shows an error and finishes the page; the return keeps the other
     * extras unread.
     */
    override fun initBundle(bundle: Bundle) {
        mGroupId = bundle.getString("group_id", mGroupId)
        if (TextUtils.isEmpty(mGroupId)) {
            showBundleError()
            finishActivity()
            return
        }
        // Missing int extras read as 0, so a caller that sends no "type" gets browse mode, and a
        // "max_count" of 0 means no limit in toggleAtMember.
        mMySelfRoles = bundle.getInt("roles")
        mSelectorType = bundle.getInt("type")
        mMaxCount = bundle.getInt("max_count")
    }

    override fun initToolBar() {
        setPageTitle(R.string.group_chat_member)
        // This reads mSelectorType, so initBundle must run first; otherwise every page would get
        // the browse-mode settings icon.
        if (mSelectorType == 0) {
            mIvSetting = ivToolbarMenu
            mIvSetting?.apply {
                setImageResource(R.mipmap.ic_group_moment_setting)
                val padding = UITools.dip2Px(14)
                setPadding(padding, padding, padding, padding)
            }
        } else {
            mTvOk = tvToolbarMenu
        }
    }

    override fun setLayoutResId(): Int = R.layout.activity_group_member_list

    override fun initView() {
        initMemberListRv()
        initSearchMemberListRv()
    }

    /* 初始化成员列表 */
    private fun initMemberListRv() {
        // The adapter gets the same mode, which it can use to draw its selection state.
        mAdapter.selectorType = mSelectorType

        // 设置悬停 item
        mDecoration = SuspensionDecoration(myContext, ArrayList())
        mDecoration.apply {
            setTitleHeight(UITools.dip2Px(28))
            setTitleFontSize(UITools.dip2Px(18))
            setColorTitleBg(UITools.getColor(R.color.color_888888_20))
        }

        rvMemberList.addItemDecoration(mDecoration)
        mLinearLayoutManager = HiLinearLayoutManager(this)
        indexBar.apply {
            setPressedShowTextView(tvLetter)
            // Index bar settings: it drives mLinearLayoutManager directly, and tvLetter shows the
            // pressed letter.
            setNeedRealIndex(false)
            setLayoutManager(mLinearLayoutManager) // 设置RecyclerView的LayoutManager
        }
        rvMemberList.apply {
            layoutManager = mLinearLayoutManager
            adapter = mAdapter
        }
        // In mode 1 the list is cleared before the add, so at most one member is ever selected.
        // The whole list is redrawn so the previously checked row clears too. Mode 2 toggles with
        // no limit and redraws only the tapped row. Mode 0 opens the member's details.
        mAdapter.setOnItemClickListener { _, _, position ->
            val info = mAdapter.getItem(position)
            when(mSelectorType){
                1 -> {
                    // 单选
                    mSelectData.clear()
                    mSelectData.add(info)
                    mAdapter.setSelectData(mSelectData)
                    mAdapter.notifyDataSetChanged()
                }
                2 -> {
                    // 多选 - 群里加载消息
                    if (mSelectData.contains(info)) {
                        mSelectData.remove(info)
                    } else {
                        mSelectData.add(info)
                    }
                    mAdapter.setSelectData(mSelectData)
                    mAdapter.notifyItemChanged(position)
                }
                // 多选 - @群成员
                3 -> toggleAtMember(info, mAdapter, position)
                else -> {
                    val bundle = Bundle()
                    bundle.putString("group_id", mGroupId)
                    bundle.putString("user_id", info.userId)
                    jumpTo(GroupMemberDetailsActivity::class.java, bundle)
                }
            }
        }
    }

    /**
     * Toggles [info] in the @-selection; a new pick beyond mMaxCount is refused with a tip. The
     * member list and the search list share it.
     */
    private fun toggleAtMember(info: DbGroupMemberInfo, adapter: GroupMemberListAdapter, position: Int) {
        // The limit blocks only new picks. With mMaxCount 3 and three members picked, tapping a
        // fourth member shows the tip, but tapping one of the three still removes it. With
        // mMaxCount 0 the check is skipped entirely.
        if (!mSelectData.contains(info) && mMaxCount > 0 && mSelectData.size >= mMaxCount) {
            val tipMessage = getString(R.string.select_group_member_max_count_x, mMaxCount)
            showTipToastWarning(tipMessage)
            return
        }
        if (mSelectData.contains(info)) {
            mSelectData.remove(info)
        } else {
            mSelectData.add(info)
        }
        // Only the adapter that was tapped is told about the change.
        adapter.setSelectData(mSelectData)
        adapter.notifyItemChanged(position)
    }

    /* 初始化搜索列表 */
    private fun initSearchMemberListRv() {
        // The search list uses a plain LinearLayoutManager, with no index bar and no sticky
        // headers.
        mSearchAdapter.selectorType = mSelectorType
        rvSearchList.apply {
            layoutManager = LinearLayoutManager(this@GroupMemberListActivity)
            adapter = mSearchAdapter
        }
        // Follows the same per-mode rules as the member list, but refreshes only mSearchAdapter.
        // The shared mSelectData still carries the pick back to the main list's data.
        mSearchAdapter.setOnItemClickListener { _, _, position ->
            val info = mSearchAdapter.getItem(position)
            when(mSelectorType){
                1 -> {
                    // 单选
                    mSelectData.clear()
                    mSelectData.add(info)
                    mSearchAdapter.setSelectData(mSelectData)
                    mSearchAdapter.notifyDataSetChanged()
                }
                2 -> {
                    // 多选 - 群里加载消息
                    if (mSelectData.contains(info)) {
                        mSelectData.remove(info)
                    } else {
                        mSelectData.add(info)
                    }
                    mSearchAdapter.setSelectData(mSelectData)
                    mSearchAdapter.notifyItemChanged(position)
                }
                // 多选 - @群成员
                3 -> toggleAtMember(info, mSearchAdapter, position)
                else -> {
                    val bundle = Bundle()
                    bundle.putString("group_id", mGroupId)
                    bundle.putString("user_id", info.userId)
                    jumpTo(GroupMemberDetailsActivity::class.java, bundle)
                }
            }
        }
    }

    override fun initListener() {
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Non-empty text starts a search whose query matches the mode, so the results are
            // limited the same way the main list was loaded. Results arrive in onSearchMemberList,
            // which swaps the lists. Clearing the text swaps back without a query.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (!TextUtils.isEmpty(s.toString())) {
                    when(mSelectorType){
                        1 -> {
                            // 单选
                            mPresenter.searchMemberListByRolesKey(mGroupId, 1, s.toString())
                        }
                        2 -> {
                            // 多选 - 群里加载消息
                            mPresenter.searchMemberListNoOwner(mGroupId, s.toString())
                        }
                        else -> {
                            mPresenter.searchMemberListByKey(mGroupId, s.toString())
                        }
                    }
                } else {
                    rvSearchList.visibility = View.GONE
                    flMembers.visibility = View.VISIBLE
                }
            }
        })

        // The button starts with a grey text colour, and nothing here changes it as members are
        // picked.
        mTvOk?.apply {
            setTextColor(UITools.getColor(R.color.text_color_DDDDDD))
            setText(R.string.confirm)
            setOnClickListener {
                // An empty selection is refused with a tip, so the joins below always have at
                // least one id.
                if (mSelectData.size == 0) {
                    showTipToastWarning(getString(R.string.please_select_group_member))
                    return@setOnClickListener
                }
                when(mSelectorType){
                    1, 2 -> {
                        val intent = Intent()
                        // Each id is prefixed with a comma, and the first character is dropped:
                        // picks "a" and "b" build ",a,b", which becomes "a,b". A single pick is
                        // put in directly.
                        if (mSelectData.size > 1) {
                            val builder = StringBuilder()
                            for (user in mSelectData) {
                                builder.append(",").append(user.userId)
                            }
                            intent.putExtra("user_id", builder.substring(1, builder.length))
                        } else {
                            intent.putExtra("user_id", mSelectData[0].userId)
                        }
                        setResult(Activity.RESULT_OK, intent)
                        finishActivity()
                    }
                    // Mode 3 returns the picked ids and avatars as SelectorMemberInfo entries
                    // under "content". It also returns the same comma-joined ids under "ids".
                    3 -> {
                        // 多选 - @群成员
                        val selectMemberInfoList = ArrayList<SelectorMemberInfo>()
                        val builder = StringBuilder()
                        for (user in mSelectData) {
                            builder.append(",").append(user.userId)
                            selectMemberInfoList.add(SelectorMemberInfo(user.userId, user.avatar))
                        }
                        val intent = Intent()
                        intent.putExtra("content", selectMemberInfoList)
                        intent.putExtra("ids", builder.substring(1))
                        setResult(Activity.RESULT_OK, intent)
                        finishActivity()
                    }
                }
            }
        }

        // Only reachable in browse mode, since mIvSetting is set only when mSelectorType is 0.
        mIvSetting?.setOnClickListener {
            // 群设置
            val popup = GroupMemberListPopup(this@GroupMemberListActivity)
            // The delete entry is shown only when the role extra equals 8.
            popup.showDeleteView(mMySelfRoles == 8)
            popup.setOnGroupMemberSettingListener(object : GroupMemberListPopup.OnGroupMemberSettingListener {
                override fun onInviteFriend() {

                }

                override fun onDelete() {
                }
            })
            popup.showPopupWindow()
        }
    }

    /**
     * Modes 1 and 2 load limited member lists. Every other mode, including 3, loads all members
     * and also asks for the manager count.
     */
    override fun initData() {
        when(mSelectorType){
            1 -> {
                // only normal
                mPresenter.queryNormalMemberList(mGroupId)
            }
            2 -> {
                // no include owner
                mPresenter.queryMemberListNoOwner(mGroupId)
            }
            else -> {
                mPresenter.queryMemberList(mGroupId)
                mPresenter.queryGroupManager(mGroupId)
            }
        }
    }

    /**
     * tvAdminCount appears only once this callback arrives, which happens only after the
     * queryGroupManager call in initData.
     */
    override fun onQueryGroupManagerCount(count: Long) {
        tvAdminCount.visibility = View.VISIBLE
        tvAdminCount.text = getString(R.string.group_manager_count_x, count)
    }

    /**
     * The same list feeds the adapter, the sticky-header decoration and the index bar. invalidate
     * redraws the index bar with the new letters.
     */
    override fun onQueryMemberList(memberList: MutableList<DbGroupMemberInfo>) {
        mAdapter.setNewInstance(memberList)
        mDecoration.setDatas(memberList)
        indexBar.setSourceDatas(memberList) // 设置数据
            .invalidate()
    }

    /**
     * Results replace the search adapter's data. flMembers is hidden so that only the matches are
     * shown.
     */
    override fun onSearchMemberList(memberList: MutableList<DbGroupMemberInfo>) {
        rvSearchList.visibility = View.VISIBLE
        flMembers.visibility = View.GONE
        mSearchAdapter.setNewInstance(memberList)
    }

    // 接收刷新成员数据通知
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateMemberInfoEvent(event: UpdateMemberListEvent) {
        // Any member update reloads the list with the query that matches the selection type.
        when(mSelectorType){
            // These are the same queries initData runs, but the manager count is not requested
            // again, so tvAdminCount keeps its earlier value.
            1 -> mPresenter.queryNormalMemberList(mGroupId)
            2 -> mPresenter.queryMemberListNoOwner(mGroupId)
            else -> mPresenter.queryMemberList(mGroupId)
        }
    }

    /**
     * Opts this page into event bus delivery, which onUpdateMemberInfoEvent depends on to receive
     * member updates.
     */
    override fun useEventBus(): Boolean = true
}

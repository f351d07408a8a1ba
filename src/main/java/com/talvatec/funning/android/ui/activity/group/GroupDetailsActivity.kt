/*
 * Shows one group's details and adapts the controls to the viewer's role. initBundle must supply a
 * non-empty group id first. initData then makes two presenter requests, answered by
 * onQueryGroupInfoSuccess and onGetGroupInfoSuccess; both store mGroupInfo, the role and the owner
 * flag, then redraw the header through setGroupInfo. Only the second callback also loads the
 * member preview, whose size depends on the owner flag and which gets marker tiles appended. Click
 * handlers pass the group id onward in the shared mBundle, and EventBus events from other screens
 * trigger partial refreshes.
 */
package com.talvatec.funning.android.ui.activity.group

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.gyf.immersionbar.ImmersionBar
import com.makeramen.roundedimageview.RoundedImageView
import com.netease.nimlib.sdk.NIMSDK
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.suke.widget.SwitchButton
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseMvpActivity
import com.talvatec.funning.android.beans.comm.QrCodeInfoBean
import com.talvatec.funning.android.beans.search.SearchLocalInfoBean
import com.talvatec.funning.android.db.model.DbGroupInfo
import com.talvatec.funning.android.db.model.DbGroupMemberInfo
import com.talvatec.funning.android.eventbus.group.UpdateGroupNoticeEvent
import com.talvatec.funning.android.eventbus.group.UpdateGroupProfileEvent
import com.talvatec.funning.android.eventbus.group.member.UpdateMemberListEvent
import com.talvatec.funning.android.eventbus.msg.ClearChatMsgEvent
import com.talvatec.funning.android.glide.HiGlide
import com.talvatec.funning.android.share.ShareLinkInfo
import com.talvatec.funning.android.ui.activity.comm.qrcode.QrCodeActivity
import com.talvatec.funning.android.ui.activity.friend.FriendSelectorActivity
import com.talvatec.funning.android.ui.activity.group.member.GroupMemberDetailsActivity
import com.talvatec.funning.android.ui.activity.group.member.GroupMemberListActivity
import com.talvatec.funning.android.ui.activity.group.member.adapter.GroupMemberGridAdapter
import com.talvatec.funning.android.ui.activity.group.moment.GroupMomentActivity
import com.talvatec.funning.android.ui.activity.group.mvp.contract.GroupDetailsContract
import com.talvatec.funning.android.ui.activity.group.mvp.model.GroupDetailsModel
import com.talvatec.funning.android.ui.activity.group.mvp.presenter.GroupDetailsPresenter
import com.talvatec.funning.android.ui.activity.group.setting.GroupNoticeActivity
import com.talvatec.funning.android.ui.activity.search.local.SearchChatRecordsActivity
import com.talvatec.funning.android.ui.pop.HiPromptPopup
import com.talvatec.funning.android.ui.pop.SharePopup
import com.talvatec.funning.android.utils.HLog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GroupDetailsActivity :
    BaseMvpActivity<GroupDetailsModel, GroupDetailsContract.View, GroupDetailsPresenter>(),
    GroupDetailsContract.View {

    /**
     * Set only in the two group-info callbacks, true when groupRoles is 8. It decides the member
     * preview size and whether a remove tile is appended. It starts false, so a member-list event
     * that arrives before any group info requests 4 members.
     */
    private var isGroupOwner: Boolean = false
    /**
     * Stays null until a presenter callback delivers data. Until then the QR code, share,
     * chat-record search and leave/disband taps do nothing.
     */
    private var mGroupInfo: DbGroupInfo? = null
    /**
     * Role passed to GroupNoticeActivity. It is 1 until group info arrives and then mirrors
     * groupRoles.
     */
    private var mCurrentRoles = 1

    /**
     * Shared extras bundle that holds group_id for several jumps. Keys that handlers add (type,
     * roles, is_group_notice) stay in it. For example, after the announcement tap, a later jump to
     * GroupMomentActivity also carries is_group_notice=true.
     */
    private val mBundle = Bundle()

    @JvmField
    var mGroupId = ""

    // 群成员列表
    private var mMemberAdapter = GroupMemberGridAdapter()
    /**
     * Builds the presenter that initData and the refresh handlers call. Its results come back
     * through the on...Success callbacks below.
     */
    override fun createPresenter() = GroupDetailsPresenter(this, GroupDetailsModel(), this)

    override fun initImmersionBar() {
        ImmersionBar.with(this).statusBarColor(R.color.fragment_bg)
            .statusBarView(findViewById(R.id.statusBarView)).statusBarDarkFont(false).init()
    }

    override fun initBundle(bundle: Bundle) {
        // The current value is the fallback, so a missing key leaves the id empty and ends in the
        // warning and finish.
        mGroupId = bundle.getString("group_id", mGroupId)
        if (TextUtils.isEmpty(mGroupId)) {
            showToastWarning(getString(R.string.bundle_data_error))
            finishActivity()
            // Returning here keeps an empty id out of mBundle.
            return
        }
        // The only place group_id enters mBundle, so every jump that reuses mBundle depends on
        // this line.
        mBundle.putString("group_id", mGroupId)
    }

    override fun useToolbar() = false

    override fun initToolBar() {
        findViewById<AppCompatImageView>(R.id.ivPageBack).setOnClickListener {
            finishActivity()
        }
    }

    override fun initView() {
        initMemberListRv()
    }

    private fun initMemberListRv() {
        val recyclerView = findViewById<RecyclerView>(R.id.rvMembers)
        recyclerView.setAdapter(mMemberAdapter)
        // Tiles whose roles is 1001 or 1002 are the markers appended in
        // onQueryGroupMembersSuccess, not real members. 1001 opens the friend selector with type 3
        // added to the shared bundle; 1002 shows a toast; any other role opens that member's
        // details.
        mMemberAdapter.setOnItemClickListener { adapter, view, position ->
            val item = mMemberAdapter.getItem(position)
            when (item.roles) {
                1001 -> {
                    mBundle.putInt("type", 3)
                    jumpTo(FriendSelectorActivity::class.java, mBundle)
                }
                1002 -> showToastSuccess("删除群成员")
                else -> {
                    // A fresh bundle here carries only the group and user ids, not the keys
                    // accumulated in mBundle.
                    val bundle = Bundle()
                    bundle.putString("group_id", mGroupId)
                    bundle.putString("user_id", item.userId)
                    jumpTo(GroupMemberDetailsActivity::class.java, bundle)
                }
            }
        }
    }

    override fun initListener() {
        findViewById<AppCompatImageView>(R.id.ivQrCode).setOnClickListener {
            // Builds the QR payload from the loaded group's icon, name, code and QR URL.
            mGroupInfo?.let {
                // 生成群二维码
                val bean = QrCodeInfoBean(
                    it.groupIcon,
                    it.groupName,
                    it.groupCode,
                    it.qrCodeUrl,
                    1
                )
                QrCodeActivity.openQrCode(myContext, bean)
            }
        }
        findViewById<AppCompatImageView>(R.id.ivShare).setOnClickListener {
            // The group icon becomes the link image, and the title and description come from
            // string resources.
            val groupInfo = mGroupInfo ?: return@setOnClickListener
            val shareTitle = getString(R.string.share_group_details_title)
            val shareDesc = getString(R.string.share_group_details_desc)
            val shapeLink =
                ShareLinkInfo(shareTitle, shareDesc, "https://www.baidu.com/", groupInfo.groupIcon)
            SharePopup(this).setUMShareListener(umShareCallback)
                .shapeLink(shapeLink)
                .showPopupWindow()
        }
        // 群员信息
        findViewById<LinearLayout>(R.id.llGroupInfo).setOnClickListener {
            jumpTo(GroupBusinessCardsActivity::class.java, mBundle)
        }
        // 查看全部群员
        findViewById<RelativeLayout>(R.id.rlViewGroupMember).setOnClickListener {
            // The role is copied in only when group info exists; otherwise the list screen gets
            // whatever roles value mBundle last held, or none.
            mGroupInfo?.let { mBundle.putInt("roles", it.groupRoles) }
            jumpTo(GroupMemberListActivity::class.java, mBundle)
        }
        // 群课堂
        findViewById<LinearLayout>(R.id.rlGroupClassroom).setOnClickListener {
            showToastSuccess("群课堂")
        }
        // 群动态   GroupMomentActivity
        findViewById<LinearLayout>(R.id.rlGroupMoment).setOnClickListener {
            jumpTo(GroupMomentActivity::class.java, mBundle)
        }
        // 欢迎语
        findViewById<LinearLayout>(R.id.rlWelcomeMsg).setOnClickListener {
            // The welcome message and announcement rows open the same GroupNoticeActivity, and
            // is_group_notice selects which one: false here, true below. Edits come back through
            // UpdateGroupNoticeEvent.
            mBundle.putInt("roles", mCurrentRoles)
            mBundle.putBoolean("is_group_notice", false)
            jumpTo(GroupNoticeActivity::class.java, mBundle)
        }
        // 群公告
        findViewById<LinearLayout>(R.id.rlAnnouncement).setOnClickListener {
            mBundle.putInt("roles", mCurrentRoles)
            mBundle.putBoolean("is_group_notice", true)
            jumpTo(GroupNoticeActivity::class.java, mBundle)
        }
        // 群管理
        findViewById<LinearLayout>(R.id.rlGroupManager).setOnClickListener {
            jumpTo(GroupManagerActivity::class.java, mBundle)
        }
        // 我的群昵称
        findViewById<LinearLayout>(R.id.rlMyGroupNickname).setOnClickListener {
            showToastSuccess("我的群昵称")
        }
        // 免打扰
        val switchNotDisturb = findViewById<SwitchButton>(R.id.switchNotDisturb)
        switchNotDisturb.setOnClickListener {
            showToastSuccess("消息免打扰")
            HLog.d("免打扰 开关切换状态：   " + findViewById<SwitchButton>(R.id.switchNotDisturb).isClickable)
        }
        switchNotDisturb.setOnCheckedChangeListener { view, isChecked ->
            HLog.d("免打扰 当前状态：   $isChecked")
        }

        // 置顶聊天
        findViewById<SwitchButton>(R.id.switchTop).setOnClickListener {
            showToastSuccess("聊天置顶")
        }
        // 查找群聊天记录
        findViewById<AppCompatTextView>(R.id.tvFindChatRecords).setOnClickListener {
            // Scopes a local chat search to this group: empty key, searchType 3, the group id as
            // current id and the Team session type.
            val queryInfo = SearchLocalInfoBean()
            queryInfo.searchKey = ""
            queryInfo.searchType = 3
            queryInfo.curId = mGroupId
            // 群聊
            queryInfo.sessionType = SessionTypeEnum.Team
            // The search screen opens only once group info has loaded, because the name and avatar
            // come from it. The bean is passed as Serializable under "content".
            mGroupInfo?.let {
                queryInfo.name = it.groupName
                queryInfo.avatarUrl = it.groupIcon
                val bundle = Bundle()
                bundle.putSerializable("content", queryInfo)
                jumpTo(SearchChatRecordsActivity::class.java, bundle)
            }
        }
        // 清空聊天记录
        findViewById<AppCompatTextView>(R.id.tvDeleteChatRecords).setOnClickListener {
            HiPromptPopup(this.myContext)
                .setMessage(getString(R.string.clear_group_chat_records_hint))
                .setPostListener(
                    getString(R.string.clear_empty),
                    R.color.red_C30F25,
                    object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // Clears this team session's history through the NIM message service.
                            // It then shows a toast and posts ClearChatMsgEvent with the group id
                            // to EventBus subscribers.
                            NIMSDK.getMsgService()
                                .clearChattingHistory(mGroupId, SessionTypeEnum.Team, false)
                            showTipToastSuccess(getString(R.string.clear_success))
                            EventBus.getDefault().post(ClearChatMsgEvent(mGroupId))
                        }
                    }).showPopupWindow()
        }
        // 退群/解散按钮
        findViewById<AppCompatButton>(R.id.btnNext).setOnClickListener {
            mGroupInfo?.let {
                // Only roles other than 8 get the confirmation popup; for role 8 the tap does
                // nothing here.
                if (it.groupRoles != 8) {
                    // 退群组
                    HiPromptPopup(this)
                        .setTitle(getString(R.string.tips_prompt))
                        .setMessage(getString(R.string.quit_group_hint))
                        .setPostListener(
                            getString(R.string.confirm),
                            R.color.red_color,
                            object : View.OnClickListener {
                                override fun onClick(p0: View?) {
                                }
                            }).showPopupWindow()
                }
            }
        }
    }

    /**
     * Two requests with the same id; each result arrives in its own callback, and whichever
     * arrives last sets mGroupInfo and the role.
     */
    override fun initData() = with(getMPresenter()) {
        queryGroupInfo(mGroupId)
        getGroupInfo(mGroupId)
    }

    private fun setGroupInfo() {
        // Does nothing before group info loads. Role-based visibility is applied before the text
        // fields.
        mGroupInfo?.let { group ->
            setRolesShowView(group.groupRoles)
            HiGlide.getInstance()
                .displayGroupIcon(findViewById<RoundedImageView>(R.id.ivGroupAvatar), group.groupIcon)
            findViewById<AppCompatTextView>(R.id.tvGroupName).text = group.groupName
            findViewById<AppCompatTextView>(R.id.tvGroupDesc).text = group.groupDesc
            findViewById<AppCompatTextView>(R.id.tvGroupMemberNumber).text =
                getString(R.string.view_group_member_count_x, group.memberCount)

            // An empty welcome text or notice leaves the layout's existing text in place rather
            // than blanking it.
            if (!TextUtils.isEmpty(group.welcomeText)) {
                findViewById<AppCompatTextView>(R.id.tvWelcomeText).text = group.welcomeText
            }
            if (!TextUtils.isEmpty(group.groupNotice)) {
                findViewById<AppCompatTextView>(R.id.tvAnnouncement).text = group.groupNotice
            }
        }
    }

    /**
     * 根据用户权限展示 群功能布局
     */
    private fun setRolesShowView(roles: Int) {
        // Any role not listed, e.g. 5, leaves every visibility as the layout set it. Role 0 only
        // hides the button and leaves the manager row unchanged. Role 1 hides the manager row; 2,
        // 3 and 8 show it. Role 8 labels the button "disband" and the others "quit".
        when (roles) {
            0 -> findViewById<AppCompatButton>(R.id.btnNext).visibility =
                View.GONE
            2, 3 -> {
                findViewById<LinearLayout>(R.id.rlGroupManager).visibility = View.VISIBLE
                findViewById<View>(R.id.lineGroupManager).visibility = View.VISIBLE
                findViewById<AppCompatButton>(R.id.btnNext).visibility = View.VISIBLE
                findViewById<AppCompatButton>(R.id.btnNext).setText(R.string.quit_group)
            }
            1 -> {
                findViewById<LinearLayout>(R.id.rlGroupManager).visibility = View.GONE
                findViewById<View>(R.id.lineGroupManager).visibility = View.GONE
                findViewById<AppCompatButton>(R.id.btnNext).visibility = View.VISIBLE
                findViewById<AppCompatButton>(R.id.btnNext).setText(R.string.quit_group)
            }
            8 -> {
                findViewById<LinearLayout>(R.id.rlGroupManager).visibility = View.VISIBLE
                findViewById<View>(R.id.lineGroupManager).visibility = View.VISIBLE
                findViewById<AppCompatButton>(R.id.btnNext).visibility = View.VISIBLE
                findViewById<AppCompatButton>(R.id.btnNext).setText(R.string.disband_group)
            }
        }
    }

    //--------------------------- 数据查询结果回调 ----------------------------------

    override fun onQueryGroupInfoSuccess(dbGroupInfo: DbGroupInfo) {
        // Redraws only the header. Unlike onGetGroupInfoSuccess it does not reload the member
        // grid, so a profile update event leaves the members as they were.
        mGroupInfo = dbGroupInfo
        mCurrentRoles = dbGroupInfo.groupRoles
        isGroupOwner = dbGroupInfo.groupRoles == 8
        setGroupInfo()
    }

    override fun onGetGroupInfoSuccess(dbGroupInfo: DbGroupInfo) {
        mGroupInfo = dbGroupInfo
        mCurrentRoles = dbGroupInfo.groupRoles
        isGroupOwner = dbGroupInfo.groupRoles == 8
        // The owner requests one member fewer to leave room for the extra remove tile. Owner: 3
        // returned + add + remove = 5 tiles; non-owner: 4 + add = 5 tiles.
        val memberSize = if (isGroupOwner) 3
        else 4
        getMPresenter().queryMemberList(mGroupId, memberSize)
        setGroupInfo()
    }

    override fun onQueryGroupMembersSuccess(memberList: MutableList<DbGroupMemberInfo>) {
        // Mutates the list it receives. The marker entries have only roles set, which the click
        // listener branches on.
        val addMember = DbGroupMemberInfo()
        addMember.roles = 1001
        memberList.add(addMember)
        // Counts after the add tile. For example, an owner with 1 member returned has 2 entries,
        // which is under 5, so the remove tile is added and 3 tiles show.
        if (isGroupOwner && memberList.size < 5) {
            val addKey = DbGroupMemberInfo()
            addKey.roles = 1002
            memberList.add(addKey)
        }
        // Replaces the adapter's data with this list, markers included.
        mMemberAdapter.setNewInstance(memberList)
    }

    //--------------------------- EventBus ---------------------------------------

    override fun useEventBus() = true

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateGroupNoticeEvent(event: UpdateGroupNoticeEvent) {
        // isNotice routes the text to the announcement view, otherwise to the welcome text. Empty
        // text is ignored, so clearing one elsewhere does not blank it here.
        if (event.isNotice) {
            if (!TextUtils.isEmpty(event.text)) {
                findViewById<AppCompatTextView>(R.id.tvAnnouncement).text = event.text
            }
        } else {
            if (!TextUtils.isEmpty(event.text)) {
                findViewById<AppCompatTextView>(R.id.tvWelcomeText).text = event.text
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateGroupProfileEvent(event: UpdateGroupProfileEvent) {
        // Re-runs only queryGroupInfo, so the header refreshes but the member grid does not.
        getMPresenter().queryGroupInfo(mGroupId)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateMemberInfoEvent(event: UpdateMemberListEvent) {
        // Uses the owner flag from the last group info, so the size matches onGetGroupInfoSuccess;
        // before any info arrives it requests 4.
        val memberSize = if (isGroupOwner) 3
        else 4
        getMPresenter().queryMemberList(mGroupId, memberSize)
    }

    /**
     * Layout that must contain every view id looked up above.
     */
    override fun setLayoutResId() = R.layout.activity_group_details
}

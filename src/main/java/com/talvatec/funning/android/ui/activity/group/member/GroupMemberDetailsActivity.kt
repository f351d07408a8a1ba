/*
 * Shows one group member's profile, picked by the group and user ids in the launching bundle.
 * initBundle stores the ids and works out whether the member is the current user, and the toolbar,
 * view and listener setup read those values. initData asks the presenter for the member record.
 * The presenter then calls onQueryGroupMemberInfo, onQueryFriendInfo and onQueryGroupInfo, which
 * fill the avatar, names, address and buttons and share the isFriend flag. EventBus handlers keep
 * the screen current: remark changes are saved and then re-queried, and a blacklist event closes
 * the screen.
 */
package com.talvatec.funning.android.ui.activity.group.member

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseMvpActivity
import com.talvatec.funning.android.db.manager.DBGroupMemberManager
import com.talvatec.funning.android.db.manager.DbFriendManager
import com.talvatec.funning.android.db.model.DbFriendInfo
import com.talvatec.funning.android.db.model.DbGroupInfo
import com.talvatec.funning.android.db.model.DbGroupMemberInfo
import com.talvatec.funning.android.eventbus.friend.FriendAddBlacklistEvent
import com.talvatec.funning.android.eventbus.group.member.UpdateMemberInfoEvent
import com.talvatec.funning.android.eventbus.group.member.UpdateMemberListEvent
import com.talvatec.funning.android.eventbus.msg.RefreshSessionListEvent
import com.talvatec.funning.android.eventbus.user.SettingRemarksEvent
import com.talvatec.funning.android.glide.HiGlide
import com.talvatec.funning.android.manager.SpUserManager
import com.talvatec.funning.android.ui.activity.chat.ChattingActivity
import com.talvatec.funning.android.ui.activity.friend.add.ApplyAddFriendActivity
import com.talvatec.funning.android.ui.activity.group.member.mvp.contract.GroupMemberDetailsContract
import com.talvatec.funning.android.ui.activity.group.member.mvp.model.GroupMemberDetailsModel
import com.talvatec.funning.android.ui.activity.group.member.mvp.presenter.GroupMemberDetailsPresenter
import com.talvatec.funning.android.ui.activity.user.profile.ChangeNameActivity
import com.talvatec.funning.android.utils.GroupAttrsUtils
import com.talvatec.funning.android.utils.HiAllUtils
import com.talvatec.funning.android.utils.UITools

import kotlinx.android.synthetic.main.activity_group_mmeber_details.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 群成员详情
 *
 */
@Suppress("RECEIVER_NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
class GroupMemberDetailsActivity :
        BaseMvpActivity<GroupMemberDetailsModel, GroupMemberDetailsContract.View, GroupMemberDetailsPresenter>(),
        GroupMemberDetailsContract.View {
    companion object {
        const val TAG = "群成员详情  ： "
    }

    /**
     * Set only by onQueryFriendInfo; onQueryGroupInfo reads it so that a friend never gets the
     * add-friend button back.
     */
    private var isFriend = false
    /**
     * True when the viewed member is the logged-in user; this hides the remark button and the
     * toolbar menu.
     */
    private var isMySelf = false
    private var mGroupInfo: DbGroupInfo? = null
    /**
     * Latest member record, null until the first query returns; the remark and add-friend buttons
     * depend on it.
     */
    private var mGroupMemberInfo: DbGroupMemberInfo? = null
    /**
     * The empty defaults are also the getString fallbacks, so a missing key leaves the value empty
     * and initBundle closes the screen.
     */
    private var mGroupId = ""
    private var mUserId = ""

    override fun createPresenter(): GroupMemberDetailsPresenter {
        return GroupMemberDetailsPresenter(this,
                GroupMemberDetailsModel(), this)
    }

    override fun initBundle(bundle: Bundle) {
        mGroupId = bundle.getString("group_id", mGroupId)
        mUserId = bundle.getString("user_id", mUserId)
        // Without both ids no query can run, so the screen shows an error and finishes, skipping
        // the rest of the setup.
        if (TextUtils.isEmpty(mGroupId) || TextUtils.isEmpty(mUserId)) {
            showBundleError()
            finishActivity()
            return
        }
        isMySelf = TextUtils.equals(mUserId, SpUserManager.getInstance().userId)
    }

    override fun initToolBar() {
        // The settings menu is offered only for other members and passes the same group and user
        // ids on.
        if (!isMySelf) {
            ivToolbarMenu?.run {
                setImageResource(R.drawable.ic_more)
                setColorFilter(UITools.getColor(R.color.back_color))

                setOnClickListener {
                    val bundle = Bundle()
                    bundle.putString("group_id", mGroupId)
                    bundle.putString("user_id", mUserId)
                    jumpTo(GroupMemberSettingActivity::class.java, bundle = bundle)
                }
            }
        }
    }

    override fun initView() {
        if (isMySelf) {
            btnRemark.visibility = View.GONE
        }
    }

    override fun initListener() {
        btnRemark.setOnClickListener {
            // Prefills the editor with the current remark, or with an empty string when no record
            // has loaded or the remark is blank.
            ChangeNameActivity.changeName(this@GroupMemberDetailsActivity,
                    2,
                    mUserId,
                    if (mGroupMemberInfo != null && !TextUtils.isEmpty(mGroupMemberInfo?.remarks)) {
                        mGroupMemberInfo?.remarks!!
                    } else {
                        ""
                    })
        }
        // Does nothing until a member record has loaded, because the user id comes from that
        // record.
        btnAddFriend.setOnClickListener {
            mGroupMemberInfo?.run {
                val bundle = Bundle()
                bundle.putString("user_id", userId)
                bundle.putInt("add_type", 3)
                jumpTo(ApplyAddFriendActivity::class.java, bundle = bundle)
            }
        }

        // Opens a one-to-one chat whose session id is the member's user id.
        btnSendMsg.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("session_id", mUserId)
            bundle.putSerializable("session_type", SessionTypeEnum.P2P)
            jumpTo(ChattingActivity::class.java, bundle = bundle)
        }
    }

    override fun initData() {
        mPresenter.queryGroupMemberInfo(mGroupId, mUserId)
    }

    /**
     * With an empty remark, the title shows the nickname and the nickname line is hidden. With
     * remark "A" and nickname "B", the title is "A" and the nickname line shows "B" through the
     * nickname_x format.
     */
    override fun onQueryGroupMemberInfo(dbGroupMemberInfo: DbGroupMemberInfo) {
        mGroupMemberInfo = dbGroupMemberInfo
        HiGlide.getInstance().displayAvatar(ivAvatar, dbGroupMemberInfo.avatar)
        if (TextUtils.isEmpty(dbGroupMemberInfo.remarks)) {
            tvRemarks.text = dbGroupMemberInfo.nickname
            // The hidden nickname line is still filled, so later code only has to toggle its
            // visibility.
            tvNickname.visibility = View.GONE
            tvNickname.text = getString(R.string.nickname_x, dbGroupMemberInfo.nickname)
        } else {
            tvRemarks.text = dbGroupMemberInfo.remarks
            tvNickname.visibility = View.VISIBLE
            tvNickname.text = getString(R.string.nickname_x, dbGroupMemberInfo.nickname)
        }
        if (!TextUtils.isEmpty(dbGroupMemberInfo.address)) {
            tvAddress.text = getString(R.string.address_x,
                    HiAllUtils.getAddress(dbGroupMemberInfo.address))
        } else {
            tvAddress.visibility = View.GONE
        }
    }

    override fun onQueryFriendInfo(dbFriendInfo: DbFriendInfo) {
        // Friend data overrides the buttons whatever order the callbacks arrive in. If group info
        // came first and showed add-friend, this hides it again.
        isFriend = true
        btnAddFriend.visibility = View.GONE
        btnSendMsg.visibility = View.VISIBLE
        tvCode.text = getString(R.string.code_x, dbFriendInfo.code)
        rlSource.visibility = View.VISIBLE
        lineSource.visibility = View.VISIBLE
        tvSource.text = HiAllUtils.getSourceStr(dbFriendInfo.sourceType)
    }

    override fun onQueryGroupInfo(dbGroupInfo: DbGroupInfo) {
        // Add-friend shows only for another member who is not already a friend, and only when the
        // group's attribute permits adding friends.
        if (!isMySelf) {
            if (!isFriend && GroupAttrsUtils.isAddFriend(dbGroupInfo.isAddFriend)) {
                btnAddFriend.visibility = View.VISIBLE
                btnSendMsg.visibility = View.GONE
            }
        }
    }

    override fun setLayoutResId(): Int {
        return R.layout.activity_group_mmeber_details
    }

    override fun useEventBus(): Boolean {
        return true
    }

    /**
     * updateGroupMemberRemark posts this event after saving, so the screen reloads the stored
     * record.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateMemberInfoEvent(event: UpdateMemberInfoEvent) {
        mPresenter.queryGroupMemberInfo(mGroupId, mUserId)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSettingRemarksEvent(event: SettingRemarksEvent) {
        // The session list is refreshed because it may show this member's remark.
        EventBus.getDefault().post(RefreshSessionListEvent())
        updateGroupMemberRemark(event.remarks)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFriendAddBlacklistEvent(event: FriendAddBlacklistEvent) {
        // Closes the screen after the member is blacklisted.
        finishActivity()
    }

    /**
     * 更新群 成员备注
     */
    private fun updateGroupMemberRemark(remarks: String) {
        // The friend table is updated even when no member record has loaded; the member table is
        // updated only when one has.
        DbFriendManager.getInstance()
                .updateFriendRemark(mUserId, remarks)
        mGroupMemberInfo?.run {
            this.remarks = remarks
            DBGroupMemberManager.INSTANCE.updateGroupMemberInfo(this)
                    .subscribe({
                        // These steps run only after the member row saves, so the listeners see
                        // the new remark, and all of the user's member rows get it.
                        EventBus.getDefault().post(UpdateMemberInfoEvent())
                        EventBus.getDefault().post(UpdateMemberListEvent())
                        DBGroupMemberManager.INSTANCE.updateAllGroupMemberRemark(mUserId, remarks)
                    }, {
                        // On failure the trace is only printed; the friend-table change stays and
                        // the screen is not refreshed.
                        it.printStackTrace()
                    })
        }
    }
}

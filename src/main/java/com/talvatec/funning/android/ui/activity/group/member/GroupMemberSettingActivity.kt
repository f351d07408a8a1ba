/*
 * Member-settings screen for one member of one group, driven by a group id and a user id from the
 * launch bundle. initData asks the presenter for the caller's own role and the member's record.
 * onGetMemberInfo then turns on the action rows that fit both roles and the member's mute state.
 * Clicks go to the presenter or open other screens, and presenter callbacks update the local
 * database through DBGroupMemberManager and DbFriendManager, then post EventBus events so other
 * screens reload. mGroupMemberInfo is shared state, and every group-member write waits until
 * onGetMemberInfo has filled it.
 */
package com.talvatec.funning.android.ui.activity.group.member

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView

import com.netease.nimlib.sdk.team.model.TeamMember
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseMvpActivity
import com.talvatec.funning.android.db.manager.DBGroupMemberManager
import com.talvatec.funning.android.db.manager.DbFriendManager
import com.talvatec.funning.android.db.model.DbFriendInfo
import com.talvatec.funning.android.db.model.DbGroupMemberInfo
import com.talvatec.funning.android.eventbus.friend.FriendAddBlacklistEvent
import com.talvatec.funning.android.eventbus.group.member.UpdateMemberInfoEvent
import com.talvatec.funning.android.eventbus.group.member.UpdateMemberListEvent
import com.talvatec.funning.android.eventbus.msg.RefreshSessionListEvent
import com.talvatec.funning.android.eventbus.user.SettingRemarksEvent
import com.talvatec.funning.android.ui.activity.comm.ReportActivity
import com.talvatec.funning.android.ui.activity.group.member.mvp.contract.GroupMemberSettingContract
import com.talvatec.funning.android.ui.activity.group.member.mvp.model.GroupMemberSettingModel
import com.talvatec.funning.android.ui.activity.group.member.mvp.presenter.GroupMemberSettingPresenter
import com.talvatec.funning.android.ui.activity.user.profile.ChangeNameActivity
import com.talvatec.funning.android.ui.pop.HiPromptPopup
import com.talvatec.funning.android.utils.HLog

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.functions.Action1

/**
 * <pre>
 *     desc   : 群成员聊天设置
 * </pre>
 */
class GroupMemberSettingActivity :
    BaseMvpActivity<GroupMemberSettingModel, GroupMemberSettingContract.View, GroupMemberSettingPresenter>(),
    GroupMemberSettingContract.View {

    companion object {
        const val TAG = "群成员详情  ： "
    }

    /**
     * Both ids start empty and keep that value when the bundle lacks the key, because the current
     * value is the getString default; initBundle treats empty as an error.
     */
    private var mGroupId: String = ""
    private var mUserId: String = ""

    /**
     * Null until onGetMemberInfo runs; the role, remark and group-blacklist writes all check it
     * first, so before that callback they change nothing in the group-member table.
     */
    private var mGroupMemberInfo: DbGroupMemberInfo? = null

    override fun createPresenter(): GroupMemberSettingPresenter {
        return GroupMemberSettingPresenter(this, GroupMemberSettingModel(), this)
    }

    override fun setLayoutResId(): Int {
        return R.layout.activity_group_member_setting
    }

    /**
     * If either id is missing or empty, an error is shown and the screen is asked to close.
     */
    override fun initBundle(bundle: Bundle) {
        mGroupId = bundle.getString("group_id", mGroupId)
        mUserId = bundle.getString("user_id", mUserId)

        if (TextUtils.isEmpty(mGroupId) || TextUtils.isEmpty(mUserId)) {
            showBundleError()
            finishActivity()
        }
    }

    override fun useEventBus(): Boolean {
        return true
    }

    override fun initToolBar() {
        setPageTitle(R.string.setting)
    }

    /**
     * The three role listeners pass the target role to the presenter: 3 to set senior admin, 2 to
     * set admin and 1 to remove admin, as labelled above each one. The result comes back through
     * onSetAdmin.
     */
    override fun initListener() {
        /**设置备注*/
        findViewById<AppCompatTextView>(R.id.tvSetupRemarks).setOnClickListener {
            // The current remark is prefilled, or an empty string if member info has not loaded
            // yet.
            ChangeNameActivity.changeName(this, 2, mUserId, mGroupMemberInfo?.remarks ?: "")
        }

        /**设为高级管理员*/
        findViewById<LinearLayout>(R.id.llSetupSeniorAdmin).setOnClickListener {
            mPresenter.setAdmin(3, mGroupId, mUserId)
        }

        /**设为管理员*/
        findViewById<AppCompatTextView>(R.id.tvSetupAdmin).setOnClickListener {
            mPresenter.setAdmin(2, mGroupId, mUserId)
        }

        /**解除管理员*/
        findViewById<AppCompatTextView>(R.id.tvCancelAdmin).setOnClickListener {
            mPresenter.setAdmin(1, mGroupId, mUserId)
        }

        /**加入群黑名单*/
        findViewById<AppCompatTextView>(R.id.tvAddGroupBlacklist).setOnClickListener {
            // Both blacklist actions ask for confirmation first; only the confirm button reaches
            // the presenter.
            HiPromptPopup(myContext)
                .setTitle(getString(R.string.add_blacklist))
                .setMessage(getString(R.string.add_group_blacklist_hint))
                .setPostListener(getString(R.string.confirm), View.OnClickListener {
                    mPresenter.addGroupBlacklist(mGroupId, mUserId)
                }).showPopupWindow()
        }

        /**加入好友黑名单*/
        findViewById<AppCompatTextView>(R.id.tvAddBlacklist).setOnClickListener {
            HiPromptPopup(myContext)
                .setTitle(getString(R.string.add_blacklist))
                .setMessage(getString(R.string.add_blacklist_hint))
                .setPostListener(getString(R.string.confirm), View.OnClickListener {
                    mPresenter.addToBlacklist(mUserId)
                }).showPopupWindow()
        }

        /**禁言*/
        findViewById<AppCompatTextView>(R.id.tvMute).setOnClickListener {
            showToastSuccess("禁言")
        }

        /**取消禁言*/
        findViewById<AppCompatTextView>(R.id.tvCancelMute).setOnClickListener {
            showToastSuccess("取消禁言")
        }

        /**举报*/
        findViewById<AppCompatTextView>(R.id.tvReport).setOnClickListener {
            ReportActivity.report(this, 1, mUserId)
        }
    }

    override fun initData() {
        // The presenter answers through onGetMemberInfo, which decides which rows become visible.
        mPresenter.queryMySelfGroupInfo(mGroupId, mUserId)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSettingRemarksEvent(event: SettingRemarksEvent) {
        // The session list refresh is posted first, then the new remark is stored locally.
        EventBus.getDefault().post(RefreshSessionListEvent())
        updateGroupMemberRemark(event.remarks)
    }

    /**
     * This method only switches rows to VISIBLE and never hides any. teamMember.isMute chooses
     * between the mute and cancel-mute rows, and a null teamMember shows neither. A caller role
     * outside 2, 3 and 8 shows nothing.
     */
    override fun onGetMemberInfo(
        mySelfRoles: Int,
        userInfo: DbGroupMemberInfo,
        teamMember: TeamMember?
    ) {
        HLog.i("群成员聊天设置    我的角色：$mySelfRoles     群成员信息:${userInfo}")

        // Cached so later remark, role and blacklist updates have a record to write back.
        mGroupMemberInfo = userInfo

        // With caller role 2 or 3, rows appear only when the member's role is 1. Example: caller
        // 3, member 1, not muted shows the blacklist and mute rows. Caller 3 with member 2 shows
        // nothing.
        when (mySelfRoles) {
            2, 3 -> {
                if (userInfo.roles == 1) {
                    findViewById<AppCompatTextView>(R.id.tvAddBlacklist).visibility = View.VISIBLE
                    findViewById<View>(R.id.lineAddBlacklist).visibility = View.VISIBLE
                    if (teamMember != null) {
                        if (teamMember.isMute) {
                            findViewById<AppCompatTextView>(R.id.tvCancelMute).visibility = View.VISIBLE
                            findViewById<View>(R.id.lineCancelMute).visibility = View.VISIBLE
                        } else {
                            findViewById<AppCompatTextView>(R.id.tvMute).visibility = View.VISIBLE
                            findViewById<View>(R.id.lineMute).visibility = View.VISIBLE
                        }
                    }
                }
            }
            // Role 8 gets the blacklist and mute rows for any member, plus admin rows chosen by
            // the member's role. Example: member role 1 and muted shows blacklist, cancel mute,
            // set senior admin and set admin.
            8 -> {
                findViewById<AppCompatTextView>(R.id.tvAddBlacklist).visibility = View.VISIBLE
                findViewById<View>(R.id.lineAddBlacklist).visibility = View.VISIBLE
                if (teamMember != null) {
                    if (teamMember.isMute) {
                        findViewById<AppCompatTextView>(R.id.tvCancelMute).visibility = View.VISIBLE
                        findViewById<View>(R.id.lineCancelMute).visibility = View.VISIBLE
                    } else {
                        findViewById<AppCompatTextView>(R.id.tvMute).visibility = View.VISIBLE
                        findViewById<View>(R.id.lineMute).visibility = View.VISIBLE
                    }
                }
                if (userInfo.roles == 3 || userInfo.roles == 2) {
                    findViewById<AppCompatTextView>(R.id.tvCancelAdmin).visibility = View.VISIBLE
                    findViewById<View>(R.id.lineCancelAdmin).visibility = View.VISIBLE
                } else if (userInfo.roles == 1) {
                    findViewById<LinearLayout>(R.id.llSetupSeniorAdmin).visibility = View.VISIBLE
                    findViewById<View>(R.id.lineSeniorAdmin).visibility = View.VISIBLE
                    findViewById<AppCompatTextView>(R.id.tvSetupAdmin).visibility = View.VISIBLE
                    findViewById<View>(R.id.lineAdmin).visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Here roles is the value reported as set. For 1 (admin removed), the cancel row hides and
     * both set rows return. Any other value shows only the cancel row. The database write starts
     * before the rows are toggled.
     */
    override fun onSetAdmin(roles: Int) {
        showToastSuccess(R.string.setting_success)
        updateGroupMemberRole(roles)
        if (roles == 1) {
            findViewById<AppCompatTextView>(R.id.tvCancelAdmin).visibility = View.GONE
            findViewById<View>(R.id.lineCancelAdmin).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llSetupSeniorAdmin).visibility = View.VISIBLE
            findViewById<View>(R.id.lineSeniorAdmin).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.tvSetupAdmin).visibility = View.VISIBLE
            findViewById<View>(R.id.lineAdmin).visibility = View.VISIBLE
        } else {
            findViewById<AppCompatTextView>(R.id.tvCancelAdmin).visibility = View.VISIBLE
            findViewById<View>(R.id.lineCancelAdmin).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llSetupSeniorAdmin).visibility = View.GONE
            findViewById<View>(R.id.lineSeniorAdmin).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.tvSetupAdmin).visibility = View.GONE
            findViewById<View>(R.id.lineAdmin).visibility = View.GONE
        }
    }

    /**更新成员角色*/
    private fun updateGroupMemberRole(roles: Int) {
        // The role is changed on the cached object, and that object is written back. Once the
        // write emits, two events tell the member detail and member list screens to reload.
        if (mGroupMemberInfo != null) {
            mGroupMemberInfo?.setRoles(roles)
            DBGroupMemberManager.INSTANCE.updateGroupMemberInfo(mGroupMemberInfo!!)
                .subscribe { //更新成员信息的事件
                    EventBus.getDefault().post(UpdateMemberInfoEvent())
                    //更新成员列表
                    EventBus.getDefault().post(UpdateMemberListEvent())
                }
        }
    }

    /**
     * The friend remark is written even when member info is null. The group-member record is
     * updated only when it is loaded, and errors from that write are only printed.
     */
    private fun updateGroupMemberRemark(remarks: String) {
        DbFriendManager.getInstance().updateFriendRemark(mUserId, remarks)
        if (mGroupMemberInfo != null) {
            mGroupMemberInfo?.setRemarks(remarks)

            DBGroupMemberManager.INSTANCE.updateGroupMemberInfo(mGroupMemberInfo!!)
                .subscribe(Action1 {
                    EventBus.getDefault().post(UpdateMemberInfoEvent())
                    EventBus.getDefault().post(UpdateMemberListEvent())

                    // Runs only after this group's record has been saved, applying the same remark
                    // through updateAllGroupMemberRemark for mUserId.
                    DBGroupMemberManager.INSTANCE
                        .updateAllGroupMemberRemark(mUserId, remarks)
                }, Action1 {
                    it.printStackTrace()
                })
        }
    }

    /**
     * Presenter callback for the group blacklist. It deletes the member from the local group
     * table, and only after that delete emits does it post the list and blacklist events, show
     * success and close the screen.
     */
    override fun addGroupBlacklist() {
        if (mGroupMemberInfo != null) {
            DBGroupMemberManager.INSTANCE.deleteGroupMember(mGroupMemberInfo!!)
                .subscribe(Action1 {
                    EventBus.getDefault().post(UpdateMemberListEvent())
                    EventBus.getDefault().post(FriendAddBlacklistEvent())
                    showToastSuccess(R.string.add_success)
                    finishActivity()
                }, Action1 {
                    it.printStackTrace()
                })
        }
    }

    /**
     * The success toast shows at once. The friend record is then looked up, and
     * deleteFriendAndNotice runs only when it exists; a null result ends here with no further
     * change.
     */
    override fun onAddToUserBlacklist() {
        showToastSuccess(R.string.add_success)
        DbFriendManager.getInstance().queryFriendInfo(mUserId).subscribe(Action1<DbFriendInfo?> {
            if (it != null) DbFriendManager.getInstance().deleteFriendAndNotice(it)
        })
    }
}

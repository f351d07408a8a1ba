/*
 * Group management screen: it reads the group id from the launching bundle, asks the presenter for
 * the group's info, and on reply shows the rows allowed for the returned role value and sets the
 * two switches. Most rows open another screen with one shared bundle carrying the group id.
 * Toggling a switch sends a 1 or 2 value to the presenter. On success the cached DbGroupInfo is
 * updated and saved through DbGroupManager, and on failure the switch is flipped back.
 */
package com.talvatec.funning.android.ui.activity.group

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatTextView

import com.suke.widget.SwitchButton
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseMvpActivity
import com.talvatec.funning.android.db.manager.DbGroupManager
import com.talvatec.funning.android.db.model.DbGroupInfo
import com.talvatec.funning.android.ui.activity.group.manager.GroupBlacklistActivity
import com.talvatec.funning.android.ui.activity.group.manager.GroupUpgradeActivity
import com.talvatec.funning.android.ui.activity.group.manager.admin.GroupAdminListActivity
import com.talvatec.funning.android.ui.activity.group.manager.join.JoinGroupMethodActivity
import com.talvatec.funning.android.ui.activity.group.mvp.contract.GroupManagerContract
import com.talvatec.funning.android.ui.activity.group.mvp.model.GroupManagerModel
import com.talvatec.funning.android.ui.activity.group.mvp.presenter.GroupManagerPresenter
import com.talvatec.funning.android.ui.activity.group.profile.GroupProfileActivity

/**
 * 群管理
 */
class GroupManagerActivity: BaseMvpActivity<GroupManagerModel, GroupManagerContract.View, GroupManagerPresenter>(), GroupManagerContract.View {

    /**
     * Set only by onQueryGroupInfo and null until the query returns, so a toggle that succeeds
     * before then is not written to the database.
     */
    private var mGroupInfo: DbGroupInfo? = null
    private var mGroupId = ""
    /**
     * Shared extras for every screen opened from here: group_id, plus a type flag after the
     * create-sub-group click.
     */
    private val mBundle = Bundle()

    override fun createPresenter(): GroupManagerPresenter {
        return GroupManagerPresenter(this, GroupManagerModel(), this)
    }

    override fun initBundle(bundle: Bundle) {
        // The current empty value is the default, so a missing or empty group_id shows the error
        // and ends the screen.
        mGroupId = bundle.getString("group_id", mGroupId)
        if (TextUtils.isEmpty(mGroupId)) {
            showBundleError()
            finishActivity()
            return
        }
        mBundle.putString("group_id", mGroupId)
    }

    override fun setLayoutResId(): Int {
        return R.layout.activity_group_manager
    }

    override fun initToolBar() {
        setPageTitle(R.string.group_manager)
    }

    override fun initListener() {
        // 修改资料
        findViewById<AppCompatTextView>(R.id.tvEditProfile).setOnClickListener {
            jumpTo(GroupProfileActivity::class.java, mBundle)
        }
        // 升级大群
        findViewById<AppCompatTextView>(R.id.tvUpgradeGroupNumber).setOnClickListener {
            // mBundle is reused across clicks, so the type flag left by the create-sub-group row
            // is removed here. Both rows open GroupUpgradeActivity, and only this flag tells them
            // apart.
            mBundle.remove("type")
            jumpTo(GroupUpgradeActivity::class.java, mBundle)
        }
        // 创建子群
        findViewById<AppCompatTextView>(R.id.tvCreateSubGroup).setOnClickListener {
            mBundle.putBoolean("type", true)
            jumpTo(GroupUpgradeActivity::class.java, mBundle)
        }
        // 黑名单
        findViewById<AppCompatTextView>(R.id.tvBlacklist).setOnClickListener {
            jumpTo(GroupBlacklistActivity::class.java, mBundle)
        }
        // 加群方式
        findViewById<AppCompatTextView>(R.id.tvJoinGroupWay).setOnClickListener {
            jumpTo(JoinGroupMethodActivity::class.java, mBundle)
        }
        // 建立管理员
        findViewById<AppCompatTextView>(R.id.tvSetupAdmin).setOnClickListener {
            jumpTo(GroupAdminListActivity::class.java, mBundle)
        }
        // 公开查找
        findViewById<SwitchButton>(R.id.switchPublicSearch).setOnCheckedChangeListener { _, isChecked ->
            val value = if (isChecked) 1 else 2
            // Checked sends 1 and unchecked sends 2. The key and value come back in
            // onSetGroupInfoSuccess or onSetGroupInfoError.
            mPresenter.setGroupInfo(mGroupId, "isOpen", value)
        }
        // 添加好友
        findViewById<SwitchButton>(R.id.switchAddFriend).setOnCheckedChangeListener { _, isChecked ->
            val value = if (isChecked) 1 else 2
            mPresenter.setGroupInfo(mGroupId, "isAdd", value)
        }
    }

    override fun initData() {
        mPresenter.queryGroupInfo(mGroupId)
    }

    override fun onQueryGroupInfo(dbGroupInfo: DbGroupInfo) {
        mGroupInfo = dbGroupInfo
        setRolesShowView(dbGroupInfo.groupRoles)
        // A stored 1 checks the switch; 2 or any other value leaves it unchecked, matching the
        // listeners' mapping.
        findViewById<SwitchButton>(R.id.switchPublicSearch).isChecked = dbGroupInfo.isPublic == 1
        findViewById<SwitchButton>(R.id.switchAddFriend).isChecked = dbGroupInfo.isAddFriend == 1
    }

    /**
     * 根据角色显示view
     */
    private fun setRolesShowView(roles: Int) {
        // Only role value 8 reveals the profile, upgrade, sub-group, join-method, admin, switch
        // and transfer rows with their divider lines. Any other role reveals only the blacklist
        // row. Nothing is hidden here, so other rows keep the layout's visibility.
        if (roles == 8) {
            findViewById<AppCompatTextView>(R.id.tvEditProfile).visibility = View.VISIBLE // 修改资料
            findViewById<View>(R.id.lineEditProfile).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.tvUpgradeGroupNumber).visibility = View.VISIBLE // 升级成大群
            findViewById<View>(R.id.lineUpgradeGroupNumber).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.tvCreateSubGroup).visibility = View.VISIBLE // 创建子群
            findViewById<View>(R.id.lineCreateSubGroup).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.tvJoinGroupWay).visibility = View.VISIBLE // 加群方式
            findViewById<View>(R.id.lineJoinGroupWay).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.tvSetupAdmin).visibility = View.VISIBLE // 建立管理员
            findViewById<View>(R.id.lineSetupAdmin).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rlPublicSearch).visibility = View.VISIBLE // 公开查找
            findViewById<View>(R.id.linePublicSearch).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rlAddFriend).visibility = View.VISIBLE // 添加好友
            findViewById<View>(R.id.lineAddFriend).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.tvTransferGroup).visibility = View.VISIBLE // 转让群
            findViewById<View>(R.id.lineTransferGroup).visibility = View.VISIBLE
        } else {
            findViewById<AppCompatTextView>(R.id.tvBlacklist).visibility = View.VISIBLE // 黑名单
            findViewById<View>(R.id.lineBlacklist).visibility = View.VISIBLE
        }
    }

    override fun onSetGroupInfoSuccess(key: String, value: Int) {
        // The key picks which field of the cached group takes the sent value. An unknown key
        // changes no field, but the group is still saved.
        mGroupInfo?.let { group ->
            // 保存数据库
            when(key) {
                "isOpen" -> {
                    group.setIsPublic(value)
                }
                "isAdd" -> {
                    group.setIsAddFriend(value)
                }
            }
            // Keeps the local database in step with each successful toggle.
            DbGroupManager.INSTANCE.saveGroupInfo(group)
        }
    }

    override fun onSetGroupInfoError(key: String, value: Int) {
        when(key) {
            "isOpen" -> {
                // Restores the switch to the opposite of the failed value: a failed 1 unchecks it
                // and a failed 2 checks it. Any key other than isOpen is treated as the add-friend
                // switch.
                findViewById<SwitchButton>(R.id.switchPublicSearch).isChecked = value != 1
            }
            else -> {
                findViewById<SwitchButton>(R.id.switchAddFriend).isChecked = value != 1
            }
        }
    }
}

/*
 * Shows a group's senior admins and admins in two lists, each filled by presenter queries and
 * refreshed after any role change. Tapping a member asks the presenter for role 1, while the add
 * buttons open the member picker for a result whose user_id gets role 3 or 2. Each presenter
 * confirmation arrives in onSetAdmin, which writes the new role to the local member record, posts
 * UpdateMemberListEvent and reloads one list. The isCancelSeniorAdmin flag, set at tap time, tells
 * onSetAdmin which list a role-1 change came from.
 */
package com.talvatec.funning.android.ui.activity.group.manager.admin

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseMvpActivity
import com.talvatec.funning.android.db.manager.DBGroupMemberManager
import com.talvatec.funning.android.db.model.DbGroupMemberInfo
import com.talvatec.funning.android.eventbus.group.member.UpdateMemberListEvent
import com.talvatec.funning.android.ui.activity.group.manager.adapter.GroupAdminListAdapter
import com.talvatec.funning.android.ui.activity.group.manager.mvp.contract.GroupAdminListContract
import com.talvatec.funning.android.ui.activity.group.manager.mvp.model.GroupAdminListModel
import com.talvatec.funning.android.ui.activity.group.manager.mvp.presenter.GroupAdminListPresenter
import com.talvatec.funning.android.ui.activity.group.member.GroupMemberListActivity
import org.greenrobot.eventbus.EventBus

/**
 * 群管理员列表
 *
 */
class GroupAdminListActivity : BaseMvpActivity<GroupAdminListModel, GroupAdminListContract.View, GroupAdminListPresenter>(),
    GroupAdminListContract.View {

    /**
     * Request codes passed to jumpTo; onActivityResult compares them to pick role 3 or 2 for the
     * returned member.
     */
    companion object {
        const val REQ_ADD_SENIOR_ADMIN = 10014
        const val REQ_ADD_ADMIN = 10015
    }

    /**
     * Only read when a role-1 result comes back, to decide which list to reload; the last tap
     * before the reply wins.
     */
    private var isCancelSeniorAdmin = false
    private var mGroupId = ""

    /**
     * Separate adapters so each list can be replaced on its own by its own query result.
     */
    private var mSeniorAdminAdapter = GroupAdminListAdapter()
    private var mAdminAdapter = GroupAdminListAdapter()


    override fun setLayoutResId(): Int {
        return R.layout.activity_group_admin_list
    }

    override fun createPresenter(): GroupAdminListPresenter {
        return GroupAdminListPresenter(this, GroupAdminListModel(), this)
    }

    /**
     * A missing or empty group_id leaves mGroupId empty, so the screen shows an error and closes
     * instead of querying with no group.
     */
    override fun initBundle(bundle: Bundle) {
        mGroupId = bundle.getString("group_id", mGroupId)
        if (TextUtils.isEmpty(mGroupId)) {
            showBundleError()
            finishActivity()
        }
    }

    override fun initToolBar() {
        setPageTitle(R.string.setup_admin)
    }

    override fun initView() {
        val rvSeniorAdminList = findViewById<RecyclerView>(R.id.rvSeniorAdminList)
        rvSeniorAdminList.adapter = mSeniorAdminAdapter

        // role 1: revoke admin rights
        mSeniorAdminAdapter.setOnItemClickListener { _, _, position ->
            isCancelSeniorAdmin = true
            mPresenter.setAdmin(1, mGroupId, mSeniorAdminAdapter.getItem(position).userId)
        }

        val rvAdminList = findViewById<RecyclerView>(R.id.rvAdminList)
        rvAdminList.adapter = mAdminAdapter

        // The admin list reacts only to clicks on a child view of the row, not the row itself.
        mAdminAdapter.setOnItemChildClickListener { _, _, position ->
            isCancelSeniorAdmin = false
            mPresenter.setAdmin(1, mGroupId, mAdminAdapter.getItem(position).userId)
        }
    }

    override fun initListener() {
        // Both buttons send type 1 and the group id to the picker; only the request code differs,
        // and it alone decides the role given later.
        findViewById<AppCompatButton>(R.id.btnAddSeniorAdmin).setOnClickListener {
            val bundle = Bundle()
            bundle.putInt("type", 1)
            bundle.putString("group_id", mGroupId)
            jumpTo(GroupMemberListActivity::class.java, bundle, REQ_ADD_SENIOR_ADMIN)
        }

        findViewById<AppCompatButton>(R.id.btnAddAdmin).setOnClickListener {
            val bundle = Bundle()
            bundle.putInt("type", 1)
            bundle.putString("group_id", mGroupId)
            jumpTo(GroupMemberListActivity::class.java, bundle, REQ_ADD_ADMIN)
        }
    }

    /**
     * The two queries are independent; each result lands in its own callback and adapter.
     */
    override fun initData() {
        mPresenter.querySeniorAdminList(mGroupId)
        mPresenter.queryAdminList(mGroupId)
    }

    override fun onQuerySeniorAdminList(list: List<DbGroupMemberInfo>) {
        // Copies the list into a mutable one because the adapter takes a MutableList.
        mSeniorAdminAdapter.setNewInstance(list.toMutableList())
    }

    override fun onQueryAdminList(list: List<DbGroupMemberInfo>) {
        mAdminAdapter.setNewInstance(list.toMutableList())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker or one without a user_id changes nothing.
        if (resultCode == Activity.RESULT_OK && data != null) {
            val userId = data.getStringExtra("user_id")
            if (userId != null) {
                // role 3: senior admin, role 2: admin
                if (requestCode == REQ_ADD_SENIOR_ADMIN) {
                    mPresenter.setAdmin(3, mGroupId, userId)
                } else {
                    mPresenter.setAdmin(2, mGroupId, userId)
                }
            }
        }
    }

    /**
     * Runs after the presenter has set the role remotely; syncs the local copy before refreshing
     * the UI.
     */
    override fun onSetAdmin(roles: Int, userId: String) {
        val dbGroupMemberManager = DBGroupMemberManager.INSTANCE
        dbGroupMemberManager.queryGroupMemberInfo(mGroupId, userId)?.subscribe { info ->
            hideLoading()
            if (roles == 1) {
                showToastSuccess(R.string.cancel_success)
            } else {
                showToastSuccess(R.string.add_success)
            }
            // The updated record is saved with the new role, so later local queries see it.
            info.roles = roles

            dbGroupMemberManager.updateGroupMemberInfo(info).subscribe {
                EventBus.getDefault().post(UpdateMemberListEvent())
                // Example: revoking a senior admin gives roles 1 with isCancelSeniorAdmin true, so
                // the senior list reloads; adding via REQ_ADD_ADMIN gives roles 2, so the admin
                // list reloads.
                if (roles == 3) {
                    mPresenter.querySeniorAdminList(mGroupId)
                } else if (roles == 2) {
                    mPresenter.queryAdminList(mGroupId)
                } else if (isCancelSeniorAdmin) {
                    mPresenter.querySeniorAdminList(mGroupId)
                } else {
                    mPresenter.queryAdminList(mGroupId)
                }
            }
        }
    }
}

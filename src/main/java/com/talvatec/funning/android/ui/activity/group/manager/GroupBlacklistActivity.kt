/*
 * Shows a group's blacklist and lets the user remove or add entries, sending each action through
 * the presenter and updating the list in the view callbacks. Every presenter call needs the group
 * id from the launching bundle, and an empty id ends the screen early. Tapping a row's remove
 * button records that item by position and asks the presenter to remove it; onRemoveBlackList
 * later drops the recorded item from the adapter. Adding goes through a member picker started for
 * a result: a returned user id is passed to addBlacklist, and onAddBlacklist then reloads the
 * whole list.
 */
package com.talvatec.funning.android.ui.activity.group.manager

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseMvpActivity
import com.talvatec.funning.android.beans.group.info.GroupBlacklistBean
import com.talvatec.funning.android.ui.activity.group.manager.adapter.GroupBlacklistAdapter
import com.talvatec.funning.android.ui.activity.group.manager.mvp.contract.GroupBlacklistContract
import com.talvatec.funning.android.ui.activity.group.manager.mvp.model.GroupBlacklistModel
import com.talvatec.funning.android.ui.activity.group.manager.mvp.presenter.GroupBlacklistPresenter
import com.talvatec.funning.android.ui.activity.group.member.GroupMemberListActivity
import com.talvatec.funning.android.utils.HLog
import com.talvatec.funning.android.utils.UITools

class GroupBlacklistActivity : BaseMvpActivity<GroupBlacklistModel, GroupBlacklistContract.View, GroupBlacklistPresenter>(),
    GroupBlacklistContract.View {

    companion object {
        /**
         * Request code that lets onActivityResult match the member picker's result to the
         * add-to-blacklist flow.
         */
        const val REQ_ADD_BLACKLIST = 10014
    }
    private var mGroupId:String = ""
    private val mAdapter = GroupBlacklistAdapter()
    /**
     * Items waiting for the presenter's remove callback, keyed by the adapter position at click
     * time; onRemoveBlackList takes entries out by the same position.
     */
    private val mPendingRemovals = HashMap<Int, GroupBlacklistBean>()

    override fun setLayoutResId(): Int = R.layout.activity_group_blacklist

    override fun createPresenter(): GroupBlacklistPresenter {
        return GroupBlacklistPresenter(this, GroupBlacklistModel(), this)
    }

    override fun initBundle(bundle: Bundle) {
        // Falls back to the empty default when the key is absent, so the check below also catches
        // a missing id.
        mGroupId = bundle.getString("group_id", mGroupId)
        if (TextUtils.isEmpty(mGroupId)) {
            showBundleError()
            finishActivity()
        }
    }

    override fun initToolBar() {
        setPageTitle(R.string.blacklist)
        tvToolbarMenu?.let {
            it.setTextColor(UITools.getColor(R.color.text_color_DDDDDD))
            it.setText(R.string.add)
            it.setOnClickListener {
                val bundle = Bundle()
                bundle.putInt("type", 2)
                bundle.putString("group_id", mGroupId)
                jumpTo(GroupMemberListActivity::class.java, bundle, REQ_ADD_BLACKLIST)
            }
        }
    }

    override fun initView() {
        val rvList = findViewById<RecyclerView>(R.id.rvList)
        rvList.adapter = mAdapter
        mAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                val blackListBean = mAdapter.getItem(position)
                // The item is stored here rather than read again from the adapter in the callback,
                // so the callback removes this exact object.
                mPendingRemovals[position] = blackListBean
                mPresenter?.removeBlackList(mGroupId, blackListBean.id, position)
            }
        })
    }

    override fun initData() {
        mPresenter?.getBlacklist(mGroupId, 1)
    }

    override fun onGetBlacklist(beans: List<GroupBlacklistBean>) {
        // Replaces the adapter's data with a mutable copy of the result.
        mAdapter.setNewInstance(beans.toMutableList())
    }

    override fun onRemoveBlackList(position: Int) {
        // Looks up the item that was tapped at the position captured at click time and removes it
        // from the adapter.
        val item = mPendingRemovals.remove(position) ?: return
        mAdapter.remove(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // An add starts only when the picker returns RESULT_OK with data; a cancelled picker
        // changes nothing.
        if (resultCode == RESULT_OK) {
            data?.let {
                when (requestCode) {
                    REQ_ADD_BLACKLIST -> {
                        val userId = it.getStringExtra("user_id")
                        mPresenter?.addBlacklist(mGroupId, userId)
                        HLog.i("群黑名单的   要加入的userId：  $userId")
                    }
                }
            }
        }
    }

    override fun onAddBlacklist() {
        // Fetches the whole list again rather than inserting the added user locally.
        mPresenter?.getBlacklist(mGroupId, 1)
    }
}

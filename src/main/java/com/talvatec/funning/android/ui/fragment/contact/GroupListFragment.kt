/*
 * Shows the user's groups in two expandable sections and opens a team chat when a group is tapped.
 * With lazy loading on, initData and every RefreshGroupListEvent ask the presenter for the groups.
 * onQueryGroupListSuccess then turns the flat result into a node tree for the adapter. Groups are
 * split by groupType, and sub groups are nested under the main group whose groupId equals their
 * mainId. The tree is rebuilt from scratch on each load.
 */
package com.talvatec.funning.android.ui.fragment.contact

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.entity.node.BaseNode
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseMvpFragment
import com.talvatec.funning.android.beans.group.category.GroupTagBean
import com.talvatec.funning.android.db.model.DbGroupInfo
import com.talvatec.funning.android.eventbus.group.RefreshGroupListEvent
import com.talvatec.funning.android.ui.activity.chat.ChattingActivity
import com.talvatec.funning.android.ui.fragment.contact.adapter.GroupListAdapter
import com.talvatec.funning.android.ui.fragment.contact.mvp.contract.GroupListContract
import com.talvatec.funning.android.ui.fragment.contact.mvp.model.GroupListModel
import com.talvatec.funning.android.ui.fragment.contact.mvp.presenter.GroupListPresenter
import com.talvatec.funning.android.utils.HLog

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 群列表页面
 */
class GroupListFragment : BaseMvpFragment<GroupListModel, GroupListContract.View, GroupListPresenter>(), GroupListContract.View {

    /**
     * Top-level nodes handed to the adapter; after a load it holds exactly the two GroupTagBean
     * section headers.
     */
    private val mGroupList = arrayListOf<BaseNode>()

    private lateinit var mAdapter: GroupListAdapter

    override fun setLayoutResId(): Int = R.layout.fragment_group_list

    override fun createPresenter(): GroupListPresenter {
        return GroupListPresenter(getMyContext(), GroupListModel(), this)
    }

    override fun useLazyLoad() = true

    override fun useEventBus() = true

    override fun initView(view: View) {
        requireView().findViewById<RecyclerView>(R.id.rvGroupList)
            .layoutManager = LinearLayoutManager(getMyContext())
        mAdapter = GroupListAdapter()
        mAdapter.setOnGroupListItemClickListener(object : GroupListAdapter.OnGroupItemClickListener{
            override fun onGroupClick(groupInfo: DbGroupInfo) {
                // Opens a team-type chat session keyed by the group's groupId.
                ChattingActivity.startChat(getMyContext(), groupInfo.groupId, SessionTypeEnum.Team)
            }
        })
        requireView().findViewById<RecyclerView>(R.id.rvGroupList)
            .adapter = mAdapter
    }

    override fun initData() {
        mPresenter.queryGroupList()
    }

    override fun onQueryGroupListSuccess(groupList: List<DbGroupInfo>) {
        // Rebuilding from empty keeps repeated refreshes from stacking extra sections.
        mGroupList.clear()
        val mainGroups = arrayListOf<DbGroupInfo>()
        val subGroups = arrayListOf<DbGroupInfo>()
        val normalGroups = arrayListOf<BaseNode>()
        groupList.forEach {
            HLog.i("群列表   群信息：${it.toString()}")
            // Types other than 1, 2 and 3 match no branch, so those groups are not shown.
            when(it.groupType) {
                1 -> {
                    //主群
                    mainGroups.add(it)
                }
                2 -> {
                    //副群
                    subGroups.add(it)
                }
                3 -> {
                    //普通群
                    normalGroups.add(it)
                }
            }
        }
        val mMainGroups = arrayListOf<BaseNode>()
        var nestedSubCount = 0
        mainGroups.forEach { main ->
            val mSubs = arrayListOf<BaseNode>()
            // Each sub is checked against every main, and a sub whose mainId matches no main
            // appears in neither section. For example, subs with mainId A, A and C under mains A
            // and B give A two children and B none.
            subGroups.forEach { sub ->
                if (main.groupId == sub.mainId) {
                    mSubs.add(sub)
                    nestedSubCount++
                    HLog.i("群列表数据处理   主群：${main.groupName}  副群：${sub.groupName}")
                }
            }
            // Mains without matching subs are added with no child list set here.
            if (mSubs.size > 0) {
                main.isExpanded = false     //主群 默认隐藏副群列表
                main.childList = mSubs
            }
            mMainGroups.add(main)
        }
        // The count covers main groups plus the sub groups nested under them. For example, 2 mains,
        // 3 nested subs and 4 normals show 5 and 4.
        mGroupList.add(GroupTagBean(getString(R.string.my_create_de), mMainGroups.size + nestedSubCount, mMainGroups))
        // Normal groups stay flat, so this count is just their number.
        mGroupList.add(GroupTagBean(getString(R.string.my_joined_de), normalGroups.size, normalGroups))
        mAdapter.setList(mGroupList)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshGroupListEvent(event: RefreshGroupListEvent) {
        mPresenter.queryGroupList()
    }
}

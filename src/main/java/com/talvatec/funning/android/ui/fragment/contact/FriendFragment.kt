/*
 * Shows the friend list with an alphabet index bar and floating section titles, and opens a
 * friend's profile on tap. initView builds the list once; initData and each RefreshFriendListEvent
 * then ask the presenter to load, and the presenter passes the result to loadFriendsSuccess. The
 * adapter, the title decoration and the index bar all share the one mFriends list, so it is
 * refilled in place rather than replaced.
 */
package com.talvatec.funning.android.ui.fragment.contact

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseMvpFragment
import com.talvatec.funning.android.db.model.DbFriendInfo
import com.talvatec.funning.android.eventbus.friend.RefreshFriendListEvent
import com.talvatec.funning.android.ui.activity.friend.FriendInfoActivity
import com.talvatec.funning.android.ui.fragment.contact.adapter.FriendListAdapter
import com.talvatec.funning.android.ui.fragment.contact.mvp.contract.FriendContract
import com.talvatec.funning.android.ui.fragment.contact.mvp.model.FriendModel
import com.talvatec.funning.android.ui.fragment.contact.mvp.presenter.FriendPresenter
import com.talvatec.funning.android.ui.widget.indexBar.HiLinearLayoutManager
import com.talvatec.funning.android.ui.widget.indexBar.IndexBar
import com.talvatec.funning.android.ui.widget.indexBar.suspension.SuspensionDecoration
import com.talvatec.funning.android.utils.HLog
import com.talvatec.funning.android.utils.UITools

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 联系人页面，朋友列表
 */
class FriendFragment : BaseMvpFragment<FriendModel, FriendContract.View, FriendPresenter>(),
    FriendContract.View {

    /**
     * Backing list passed by reference to the adapter and the decoration in initFriendRv, so the
     * same instance must be kept for them to see refills.
     */
    private val mFriends = arrayListOf<DbFriendInfo>()

    private lateinit var mAdapter: FriendListAdapter
    private lateinit var mDecoration: SuspensionDecoration

    override fun setLayoutResId(): Int = R.layout.fragment_friend

    override fun createPresenter(): FriendPresenter {
        return FriendPresenter(getMyContext(), FriendModel(), this)
    }

    override fun initView(view: View) {
        initFriendRv()
    }

    /**
     * 初始化联系人列表
     */
    private fun initFriendRv() {
        val layoutManager = HiLinearLayoutManager(getMyContext())
        val tvSideBarHint: TextView = requireView().findViewById(R.id.tvLetter)
        val indexBar = requireView().findViewById<IndexBar>(R.id.indexBar)
        indexBar.setPressedShowTextView(tvSideBarHint)
        indexBar.setNeedRealIndex(false)
        // The index bar gets the same layout manager that is set on the RecyclerView below, so
        // both work with the same list positions.
        indexBar.setLayoutManager(layoutManager)
        requireView().findViewById<RecyclerView>(R.id.rvContactList)
            .layoutManager = layoutManager
        // The decoration draws the floating group titles from mFriends.
        mDecoration = SuspensionDecoration(getMyContext(), mFriends)
        mDecoration.setColorTitleBg(Color.TRANSPARENT)
        mDecoration.setTitleHeight(UITools.dip2Px(28))
        mDecoration.setTitleFontSize(UITools.dip2Px(18))
        mDecoration.setColorTitleBg(UITools.getColor(R.color.fragment_bg))
        requireView().findViewById<RecyclerView>(R.id.rvContactList)
            .addItemDecoration(mDecoration)
        mAdapter = FriendListAdapter(mFriends)
        requireView().findViewById<RecyclerView>(R.id.rvContactList)
            .adapter = mAdapter
        // A tap opens the profile of the clicked row's friend, passing its userId under the key
        // user_id.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val friend = mAdapter.getItem(position)
            val bundle = Bundle()
            bundle.putString("user_id", friend.userId)
            jumpTo(FriendInfoActivity::class.java, bundle)
        }
    }

    override fun initData() {
        mPresenter.loadFriends()
    }

    /**
     *加载联系人列表成功
     */
    override fun loadFriendsSuccess(friends: List<DbFriendInfo>) {
        HLog.i("好友 列表  查询的好友数量    ${friends.size}")
        // Clearing first means an empty result leaves the list empty, and repeated loads do not
        // pile up duplicates.
        mFriends.clear()
        if (friends.isNotEmpty()) {
            mFriends.addAll(friends)
        }
        // After the in-place refill, the adapter, the index bar and the decoration are each given
        // the list again so they redraw from the new contents.
        mAdapter.setList(mFriends)
        requireView().findViewById<IndexBar>(R.id.indexBar)
            .setSourceDatas(mFriends).invalidate()
        mDecoration.setDatas(mFriends)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshFriendListEvent(event: RefreshFriendListEvent) {
        // Delivered on the main thread, and reloads through the same presenter call as initData.
        mPresenter.loadFriends()
    }

    override fun useEventBus() = true
}

/*
 * Shows the list of incoming friend requests and routes the user onward from it. The presenter is
 * built with a model and this activity as its view. initData asks it for the list, and the result
 * comes back through onGetFriendApplyListSuccess, which refills mData and hands it to the adapter.
 * Tapping a row opens the verification page with that row's data. The toolbar icon opens server
 * search and the search bar opens local search. Each of these three moves closes this page.
 * dispatchTouchEvent records where each touch begins.
 */
package com.talvatec.funning.android.ui.activity.friend.add

import android.graphics.Point
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseMvpActivity
import com.talvatec.funning.android.beans.friend.FriendApplyInfoBean
import com.talvatec.funning.android.beans.friend.FriendApplyInfoItemBean
import com.talvatec.funning.android.ui.activity.friend.adapter.FriendApplyAdapter
import com.talvatec.funning.android.ui.activity.friend.adapter.FriendApplyAdapter.OnFriendApplyItemListener
import com.talvatec.funning.android.ui.activity.friend.adapter.FriendApplyAdapter.OnFriendApplyItemLongClickListener
import com.talvatec.funning.android.ui.activity.friend.mvp.contract.FriendApplyListContract
import com.talvatec.funning.android.ui.activity.friend.mvp.model.FriendApplyListModel
import com.talvatec.funning.android.ui.activity.friend.mvp.presenter.FriendApplyListPresenter
import com.talvatec.funning.android.ui.activity.search.local.SearchLocalActivity
import com.talvatec.funning.android.ui.activity.search.server.SearchServerActivity
import com.talvatec.funning.android.ui.pop.HiPromptPopup

/**
 * @describe 朋友申请列表
 */
class FriendApplyListActivity :
    BaseMvpActivity<FriendApplyListModel, FriendApplyListContract.View, FriendApplyListPresenter>(),
    FriendApplyListContract.View {

    /**
     * Holds the raw screen position of the latest touch-down. dispatchTouchEvent replaces it with
     * a new Point on every ACTION_DOWN.
     */
    private var mPoint: Point? = null
    /**
     * The activity owns this list. Each successful load clears and refills it before giving it to
     * the adapter.
     */
    private val mData: MutableList<FriendApplyInfoBean> = mutableListOf()
    private var mAdapter = FriendApplyAdapter()

    /**
     * Passing this activity as the view is how load results reach onGetFriendApplyListSuccess.
     */
    override fun createPresenter() = FriendApplyListPresenter(
        myContext, FriendApplyListModel(), this
    )

    override fun initToolBar() {
        setPageTitle(R.string.new_friend)
        getIvToolbarMenu()?.let {
            it.setImageResource(R.mipmap.ic_contact_add)
            // Closing this page after the jump means that pressing back in search does not return
            // here.
            it.setOnClickListener {
                jumpTo(SearchServerActivity::class.java)
                finishActivity()
            }
        }
    }

    override fun setLayoutResId() = R.layout.activity_friend_apply_list

    override fun initView() {
        initFriendApplyRv()
    }

    /**
     * 朋友申请列表
     */
    private fun initFriendApplyRv() {
        // Both item listeners are set before the adapter is attached to the RecyclerView.
        mAdapter.setOnFriendApplyItemListener(object : OnFriendApplyItemListener {
            override fun onItemClick(bean: FriendApplyInfoItemBean) {
                val bundle = Bundle()
                // The whole tapped item is passed as a Serializable under the key "user_profile".
                bundle.putSerializable("user_profile", bean)
                jumpTo(AddFriendVerificationActivity::class.java, bundle)
                finishActivity()
            }

        }, object : OnFriendApplyItemLongClickListener {
            override fun onItemLongClick(view: View, position: Int, bean: FriendApplyInfoItemBean) {
                HiPromptPopup(this@FriendApplyListActivity)
                    .setMessage(getString(R.string.delete_confirm_hint))
                    .setPostListener(getString(R.string.delete), R.color.red_C30F25) {

                    }.showPopupWindow()
            }
        })
        // A LinearLayoutManager built from a context alone lays rows out vertically.
        findViewById<RecyclerView>(R.id.rvFriendApplyList).layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvFriendApplyList).adapter = mAdapter
    }

    override fun initListener() {
        findViewById<LinearLayout>(R.id.llSearch).setOnClickListener {
            // Local search also replaces this page instead of stacking on top of it.
            jumpTo(SearchLocalActivity::class.java)
            finishActivity()
        }
    }

    override fun initData() {
        // This only starts the load, and the rows appear when the presenter calls back.
        mPresenter.getFriendApplyList()
    }

    /**
     * 获取好友申请列表成功
     */
    override fun onGetFriendApplyListSuccess(list: List<FriendApplyInfoBean>) {
        // Clearing before adding means a reload replaces the old rows. For example, a load of 3
        // followed by a load of 2 leaves 2 rows, and an empty result empties the list.
        mData.clear()
        mData.addAll(list)
        mAdapter.setList(mData)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Only ACTION_DOWN updates mPoint, so moves and lifts keep the starting position. rawX and
        // rawY are screen coordinates, and toInt truncates them, so 120.7 becomes 120.
        if (ev!!.action == MotionEvent.ACTION_DOWN) {
            mPoint = Point()
            mPoint?.let {
                it.x = ev.rawX.toInt()
                it.y = ev.rawY.toInt()
            }
        }
        // Every event still goes on to the normal dispatch, so recording the point never consumes
        // a touch.
        return super.dispatchTouchEvent(ev)
    }

}

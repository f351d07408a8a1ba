/*
 * Shows the user's blacklist in a paged RecyclerView and lets each entry be removed. initData asks
 * the presenter for page 1, and each load-more gesture increments mPageIndex and requests the next
 * page. onGetBlacklistSuccess appends each non-empty page to mData. Tapping a row's remove button
 * sends its user id and position to the presenter. onRemoveBlacklistSuccess then reads that row
 * back, writes a local friend record when the entry was a friend, and drops the row from the
 * adapter.
 */
package com.talvatec.funning.android.ui.activity.user.blacklist

import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseMvpActivity
import com.talvatec.funning.android.beans.user.UserBlacklistInfoBean
import com.talvatec.funning.android.db.manager.DbFriendManager
import com.talvatec.funning.android.db.model.DbFriendInfo
import com.talvatec.funning.android.ui.activity.user.blacklist.adapter.BlacklistAdapter
import com.talvatec.funning.android.ui.activity.user.mvp.contract.BlacklistContract
import com.talvatec.funning.android.ui.activity.user.mvp.model.BlacklistModel
import com.talvatec.funning.android.ui.activity.user.mvp.presenter.BlacklistPresenter
import kotlinx.android.synthetic.main.activity_blacklist.*

class BlacklistActivity : BaseMvpActivity<BlacklistModel, BlacklistContract.View, BlacklistPresenter>(),
    BlacklistContract.View {

    // Accumulates every page loaded so far and is handed to the adapter as its whole data list.
    private val mData = ArrayList<UserBlacklistInfoBean>()
    private lateinit var mAdapter: BlacklistAdapter
    // Page last requested. It starts at 1, rises by one before every load-more request and is
    // never lowered here.
    private var mPageIndex = 1

    // The activity serves as both the context and the view of a presenter backed by a new
    // BlacklistModel.
    override fun createPresenter() = BlacklistPresenter(this, BlacklistModel(), this)

    override fun initToolBar() {
        setPageTitle(R.string.blacklist)
    }

    override fun initView() {
        initRvList()
    }

    private fun initRvList() {
        rvList.layoutManager = LinearLayoutManager(myContext)
        mAdapter = BlacklistAdapter()
        rvList.adapter = mAdapter
        mAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The row position travels with the request so onRemoveBlacklistSuccess can look
                // up the same adapter item when the reply arrives.
                mPresenter.removeBlacklist(userId = mAdapter.getItem(position).userId, position)
            }
        })
    }

    override fun initData() {
        mPresenter.getBlacklist(pageIndex = mPageIndex)
    }

    override fun initListener() {
        refreshLayout.setOnLoadMoreListener {
            mPageIndex++
            mPresenter.getBlacklist(pageIndex = mPageIndex)
        }
    }

    override fun onGetBlacklistSuccess(list: List<UserBlacklistInfoBean>) {
        if (list.isNotEmpty()) {
            mData.addAll(list)
            // Because mData holds all pages, the adapter gets the full list again after each
            // append. For example, pages of 10 and 10 rows give 20 rows.
            mAdapter.setNewInstance(mData)
            mAdapter.notifyDataSetChanged()
            refreshLayout.finishLoadMore(true)
        } else {
            // An empty page ends paging, and the footer reports that no more data exists.
            refreshLayout.finishLoadMoreWithNoMoreData()
        }
    }

    override fun onRemoveBlacklistSuccess(index: Int) {
        // The row is read before it is removed, since the friend record below is built from its
        // fields.
        val data = mAdapter.getItem(index)
        // A former friend is written back to the local friend store
        if (data.isFriend == 1) {
            val friend = DbFriendInfo()
            friend.userId = data.userId
            friend.code = data.userCode
            // Alias and address are copied only when non-empty and are otherwise left unset here.
            if (!TextUtils.isEmpty(data.nameAlias)) {
                friend.remarks = data.nameAlias
            }
            friend.nickname = data.nickName
            friend.avatar = data.avatar
            friend.gender = data.gender
            if (!TextUtils.isEmpty(data.address)) {
                friend.address = data.address
            }
            friend.verifiedType = data.isAuth
            DbFriendManager.getInstance().saveFriendAndNotice(friend)
        }
        showToastSuccess(R.string.remove_success)
        hideLoading()
        // Removal happens last so that index still pointed at this row for getItem above.
        mAdapter.remove(data)
    }


    override fun setLayoutResId() = R.layout.activity_blacklist
}

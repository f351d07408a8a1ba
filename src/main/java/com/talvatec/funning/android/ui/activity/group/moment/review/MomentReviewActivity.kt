/*
 * Shows a group's moments awaiting review in a paged, pull-to-refresh list, lets the reviewer
 * approve or refuse each one, and plays a row's video inline. Pages are requested from the
 * presenter with getMomentReviewList and come back through onGetMomentReviewList, which rebuilds
 * mData and hands it to the adapter. A verdict comes back through onReviewMoment, which drops that
 * row. One ExoVideoView is shared by every row: startPlayVideo moves it into the tapped row's
 * flVideo frame, and mCurPlayIndex records which row holds it, going back to -1 when the player
 * goes idle or is released.
 */
package com.talvatec.funning.android.ui.activity.group.moment.review

import android.content.pm.ActivityInfo
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dueeeke.videoplayer.controller.IControlComponent
import com.dueeeke.videoplayer.player.VideoView
import com.dueeeke.videoplayer.player.VideoViewManager
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseMvpActivity
import com.talvatec.funning.android.beans.group.moment.GroupMomentBean
import com.talvatec.funning.android.ui.activity.group.moment.mvp.contract.MomentReviewAtContract
import com.talvatec.funning.android.ui.activity.group.moment.mvp.model.MomentReviewAtModel
import com.talvatec.funning.android.ui.activity.group.moment.mvp.presenter.MomentReviewAtPresenter
import com.talvatec.funning.android.ui.activity.group.moment.review.adapter.MomentReviewAdapter
import com.talvatec.funning.android.ui.widget.decoration.GridItemDecoration
import com.talvatec.funning.android.ui.widget.video.ExoVideoView
import com.talvatec.funning.android.ui.widget.video.ItemPrepareView
import com.talvatec.funning.android.ui.widget.video.MyVideoController
import com.talvatec.funning.android.ui.widget.video.ProxyVideoCacheManager
import com.talvatec.funning.android.utils.UITools
import kotlinx.android.synthetic.main.activity_moment_review.*

/**
 * 功能：跑团动态审核列表
 */
class MomentReviewActivity :
    BaseMvpActivity<MomentReviewAtModel, MomentReviewAtContract.View, MomentReviewAtPresenter>(),
    MomentReviewAtContract.View {

    // Status codes sent to the presenter: 0 asks for the pending list, and 1 and 2 are the
    // verdicts sent with reviewMoment.
    companion object {
        /**待审核*/
        const val PENDING_REVIEW = 0

        /**同意*/
        const val AGREE = 1

        /**拒绝*/
        const val REFUSE = 2
    }

    private lateinit var mAdapter: MomentReviewAdapter
    // The single shared player, attached to at most one row's video frame at a time.
    private var mItemVideoView: ExoVideoView? = null
    private lateinit var mVideoController: MyVideoController
    // Last page loaded. It starts at 1, is reset to 1 on refresh and is advanced only when a
    // load-more page arrives.
    private var mPageIndex = 1
    // Backing list that gathers the pages and is handed whole to the adapter on each result.
    private val mData = arrayListOf<GroupMomentBean>()

    /**正在播放的 position*/
    private var mCurPlayIndex = -1

    /**上次播放的 position*/
    private var mLastPlayIndex = -1
    // Group whose moments are reviewed. If it stays empty, initBundle finishes the screen.
    private var mGroupId = ""


    override fun setLayoutResId(): Int {
        return R.layout.activity_moment_review
    }


    override fun createPresenter(): MomentReviewAtPresenter {
        return MomentReviewAtPresenter(this, MomentReviewAtModel(), this)
    }

    override fun initBundle(bundle: Bundle) {
        // A bundle without group_id keeps the empty default, which leads into the error path
        // below.
        mGroupId = bundle.getString("group_id", mGroupId)
        if (mGroupId.isEmpty()) {
            showBundleError()
            finishActivity()
        }
    }

    override fun initToolBar() {
        setPageTitle(R.string.review_list)
    }


    override fun onPause() {
        super.onPause()
        mItemVideoView?.pause()
    }

    override fun onDestroy() {
        mItemVideoView?.release()
        // The "list" tag matches the one the player is registered under in startPlayVideo.
        VideoViewManager.instance().remove("list")
        super.onDestroy()
    }

    override fun initView() {
        // The player and controller must exist before the list, because row clicks call
        // startPlayVideo, which uses both, and mVideoController is lateinit.
        initListItemVideo()
        initRv()
    }

    private fun initRv() {
        val dividerItemDecoration =
            GridItemDecoration.Builder(this)
            .setHorizontalSpan(R.dimen.dp_10)
            .setColorResource(R.color.fragment_bg)
            .build()
        rvList.addItemDecoration(dividerItemDecoration)
        rvList.layoutManager = LinearLayoutManager(this)
        mAdapter = MomentReviewAdapter()
        rvList.adapter = mAdapter
        mAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*,
                        *>,
                view: View,
                position: Int
            ) {
                startPlayVideo(position)
            }
        })

        // Dispatch by view id. Approve and refuse send the verdict together with the row position,
        // so onReviewMoment can remove that row. A tap on the video frame starts playback in that
        // row.
        mAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*,
                        *>,
                view: View,
                position: Int
            ) {

                val data = mAdapter.getItem(position)
                when (view.id) {
                    R.id.btnAgree -> {
                        getMPresenter().reviewMoment(mGroupId, data.id, AGREE, position)
                    }
                    R.id.btnRefuse -> {
                        getMPresenter().reviewMoment(mGroupId, data.id, REFUSE, position)
                    }
                    R.id.flVideo -> startPlayVideo(position)
                }

            }
        })
    }

    private fun initListItemVideo() {
        mItemVideoView = ExoVideoView(myContext)
        mVideoController = MyVideoController(myContext)
        mItemVideoView?.apply {
            setOnStateChangeListener(object : VideoView.SimpleOnStateChangeListener() {
                override fun onPlayStateChanged(playState: Int) {
                    // Once the player is idle, it is detached from its row and that position is
                    // kept as the last played one. mCurPlayIndex is freed so the same row can be
                    // started again.
                    if (playState == VideoView.STATE_IDLE) {
                        //播放器已释放，从列表项中移除
                        UITools.removeViewFromParent(mItemVideoView)
                        mLastPlayIndex = mCurPlayIndex
                        mCurPlayIndex = -1
                    }
                }
            })
            setCacheEnabled(true)
            mVideoController.addDefaultControlComponent("", false)
            setVideoController(mVideoController)
        }


    }

    private fun autoPlayVideo(rv: RecyclerView?) {
        if (rv == null) {
            return
        }
        for (i in 0..mAdapter.itemCount) {
            if (mAdapter.getViewByPosition(i, R.id.flVideo) != null) {
                val parentView = mAdapter.getViewByPosition(i, R.id.flVideo) as FrameLayout
                val rect = Rect()
                parentView.getLocalVisibleRect(rect)
                val height = parentView.height
                // A row counts as fully visible only when its local visible rect spans its whole
                // frame, for example top 0 and bottom 200 for a 200 px frame. The first such row
                // is played.
                if (rect.top == 0 && rect.bottom == height) {
                    startPlayVideo(i)
                    return
                }
            }

        }
    }

    private fun startPlayVideo(position: Int) {
        // Positions past the end are ignored; with 5 items, position 5 returns here.
        if (position > (mAdapter.itemCount - 1)) {
            return
        }
        // Tapping the row that is already playing does nothing, so its playback is not restarted.
        if (mCurPlayIndex == position) {
            return
        }
        // Another row is playing, so it is released first. releaseVideoView also resets
        // mCurPlayIndex to -1.
        if (mCurPlayIndex != -1) {
            releaseVideoView()
        }

        val bean = mAdapter.getItem(position)
        // The row's mediaFiles address is turned into a local proxy URL, so playback goes through
        // the caching proxy.
        val proxyUrl = ProxyVideoCacheManager
            .getProxy(this)
            .getProxyUrl(bean.mediaFiles)
        mItemVideoView?.setUrl(proxyUrl)
        val layoutManager = rvList.layoutManager
        val itemView = layoutManager?.findViewByPosition(position)
        // If the row has no view because it is scrolled away, the URL is set but nothing starts,
        // and mCurPlayIndex stays at -1.
        if (itemView != null) {
            val itemRootView = itemView.findViewById<FrameLayout>(R.id.flVideo)
            val itemPrepareView = itemView.findViewById<ItemPrepareView>(R.id.prepare_view)
            // The row's prepare view is added as a control component, so the controller drives
            // that row's cover while the video plays.
            mVideoController.addControlComponent(itemPrepareView as IControlComponent?, true)

            // A view that still has a parent cannot be added again, so the player is taken from
            // the previous row first. It is then inserted at index 0, beneath the frame's other
            // children.
            UITools.removeViewFromParent(mItemVideoView)
            itemRootView?.addView(mItemVideoView, 0)
            VideoViewManager.instance().add(mItemVideoView, "list")
            mItemVideoView?.start()
            mCurPlayIndex = position
        }
    }

    /**
     * 释放当前播放的视频
     */
    private fun releaseVideoView() {
        mItemVideoView?.let {
            it.release()
            // The player leaves full screen and the screen is forced back to portrait, so the list
            // returns to its normal layout after release.
            if (it.isFullScreen) {
                it.stopFullScreen()
            }
        }
        if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        mCurPlayIndex = -1
    }

    override fun initListener() {
        smartRefreshLayout.setOnLoadMoreListener {
            // The next page is requested and the page is advanced once it arrives. Passing true makes the result append.
            getMPresenter().getMomentReviewList(mGroupId, PENDING_REVIEW, mPageIndex + 1, true)
        }

        // Refresh reloads page 1, and the false flag makes the result replace the current list.
        smartRefreshLayout.setOnRefreshListener {
            mPageIndex = 1
            getMPresenter().getMomentReviewList(mGroupId, PENDING_REVIEW, mPageIndex, false)
        }

    }

    override fun initData() {
        //加载第一页待审核列表
        getMPresenter().getMomentReviewList(mGroupId, PENDING_REVIEW, mPageIndex, false)
    }

    override fun onGetMomentReviewList(isLoadMore: Boolean, list: List<GroupMomentBean>) {
        // A refresh result replaces everything. An empty first page also installs the empty-state
        // view.
        if (!isLoadMore) {
            mData.clear()
            if (list.isEmpty()) {
                //显示暂无动态
                defaultEmptyView(R.string.moment_review_list_empty)?.let {
                    mAdapter.setEmptyView(it)
                }
            }
            mData.addAll(list)
        } else {
            // The page counter moves only here, after a load-more page arrives. An empty page
            // marks the end, so further loading stops.
            mPageIndex++
            if (list.isEmpty()) {
                smartRefreshLayout.finishLoadMoreWithNoMoreData()
            }
            mData.addAll(list)
        }
        mAdapter.setList(mData)
    }

    override fun onGetMomentReviewListFinish() {
        // Called after each request, whether refresh or load-more. Calling both finish methods
        // stops whichever indicator is running.
        smartRefreshLayout.finishRefresh()
        smartRefreshLayout.finishLoadMore()
    }

    override fun onReviewMoment(position: Int) {
        // The reviewed row is taken out of both the adapter and the backing list. A full data
        // refresh is issued only once the backing list is empty.
        val bean = mAdapter.getItem(position)
        mAdapter.remove(bean)
        mData.removeAt(position)
        if (mData.isEmpty()) {
            mAdapter.notifyDataSetChanged()
        }
    }


}

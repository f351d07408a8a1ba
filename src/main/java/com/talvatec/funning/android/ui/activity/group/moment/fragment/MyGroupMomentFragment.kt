/*
 * Shows one group's moments in a paged, pull-to-refresh list, with a single shared video player
 * that moves between rows to play video inline. The presenter loads pages into mData, and
 * onGetGroupMoments hands that list to the adapter. Taps on a row or its child views open details,
 * send a like, share, open a red envelope or show its details, or show a menu. EventBus events
 * patch one row's like or red-envelope state, found by index and matched by moment id, or reload
 * page 1 after a publish. mCurPlayIndex tracks the playing row; scrolling to rest plays the first
 * fully visible video, and a row scrolling off or the player going idle resets it.
 */
package com.talvatec.funning.android.ui.activity.group.moment.fragment

import android.content.pm.ActivityInfo
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.dueeeke.videoplayer.player.VideoView
import com.dueeeke.videoplayer.player.VideoViewManager
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseMvpFragment
import com.talvatec.funning.android.beans.group.moment.GroupMomentBean
import com.talvatec.funning.android.beans.group.moment.MomentPriseInfoBean
import com.talvatec.funning.android.eventbus.group.moment.GroupMomentPublishEvent
import com.talvatec.funning.android.eventbus.group.moment.MomentRedReceivedEvent
import com.talvatec.funning.android.eventbus.group.moment.UpdateGroupMomentListEvent
import com.talvatec.funning.android.share.ShareLinkInfo
import com.talvatec.funning.android.ui.activity.group.moment.MomentDetailsActivity
import com.talvatec.funning.android.ui.activity.group.moment.PublishGroupMomentActivity
import com.talvatec.funning.android.ui.activity.group.moment.adapter.GroupMomentAdapter
import com.talvatec.funning.android.ui.activity.group.mvp.contract.MyGroupMomentContract
import com.talvatec.funning.android.ui.activity.group.mvp.model.MyGroupMomentModel
import com.talvatec.funning.android.ui.activity.group.mvp.presenter.MyGroupMomentPresenter
import com.talvatec.funning.android.ui.activity.redenvelope.RedEnvelopeDetailsActivity
import com.talvatec.funning.android.ui.pop.GroupMomentMorePopup
import com.talvatec.funning.android.ui.pop.OpenMomentRedEnvelopePopup
import com.talvatec.funning.android.ui.pop.SharePopup
import com.talvatec.funning.android.ui.widget.decoration.GridItemDecoration
import com.talvatec.funning.android.ui.widget.video.ExoVideoView
import com.talvatec.funning.android.ui.widget.video.ItemPrepareView
import com.talvatec.funning.android.ui.widget.video.MyVideoController
import com.talvatec.funning.android.ui.widget.video.ProxyVideoCacheManager
import com.talvatec.funning.android.utils.HLog
import com.talvatec.funning.android.utils.UITools

import java.util.ArrayList

import kotlinx.android.synthetic.main.fragment_my_group_moment.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyGroupMomentFragment() : BaseMvpFragment<MyGroupMomentModel, MyGroupMomentContract.View, MyGroupMomentPresenter>(), MyGroupMomentContract.View {

    /**
     * The group id is kept in the arguments, so a fragment the system re-creates keeps it. The
     * publish header follows setCanPublishMoment, which the host calls with the group's rules.
     */
    constructor(isShowPublishView: Boolean, groupId: String) : this() {
        arguments = Bundle().apply { putString("group_id", groupId) }
    }

    /**
     * Falls back to the default when the key is missing; requireArguments throws if the fragment
     * has no arguments bundle at all, as when only the no-arg constructor was used.
     */
    val groupId: String get() = requireArguments().getString("group_id", "")

    /**
     * Read again in initRvList, so a true value set before the adapter exists still gets the
     * publish header added once the list is built.
     */
    private var isCanPublishMoment = false
    private lateinit var mAdapter: GroupMomentAdapter

    override fun setLayoutResId(): Int {
        return R.layout.fragment_my_group_moment
    }

    override fun createPresenter(): MyGroupMomentPresenter {
        return MyGroupMomentPresenter(myContext, MyGroupMomentModel(), this)
    }

    override fun useEventBus(): Boolean {
        return true
    }

    /**
     * Only the shared player is paused; mCurPlayIndex stays set to its row.
     */
    override fun onPause() {
        super.onPause()
         mItemVideoView?.pause()
    }

    override fun onDestroy() {
         mItemVideoView?.release()
         // The tag matches the one startPlayVideo registers the player under.
         VideoViewManager.instance().remove("list")
        super.onDestroy()
    }

    /**
     * mAdapter is lateinit, so calling this with true before initView has run throws. Removing
     * headers first keeps repeated calls from stacking publish headers; passing false only records
     * the flag and leaves any existing header in place.
     */
    fun setCanPublishMoment(isCan: Boolean) {
        this.isCanPublishMoment = isCan
        if (isCan) {
            mAdapter.removeAllHeaderView()
            mAdapter.addHeaderView(headerView())
        }
    }

    override fun initView(view: View) {
        // The video setup comes first; it only needs rvList for its listeners, not the adapter.
        initListItemVideo()
        initRvList()
    }

    private fun initRvList() {
        mAdapter = GroupMomentAdapter()
        val decoration =
            GridItemDecoration.Builder(context).setHorizontalSpan(R.dimen.dp_10).setColor(UITools.getColor(R.color.fragment_bg))
                .setShowLastLine(false).build()
        rvList.addItemDecoration(decoration)
        rvList.adapter = mAdapter

        if (isCanPublishMoment) {
            mAdapter.removeAllHeaderView()
            mAdapter.addHeaderView(headerView())
        }
        // Positions given to these listeners are data positions, without the header. The position
        // is sent to the details screen along with the id, and the event handlers below check both
        // before patching a row.
        mAdapter.setOnItemClickListener { _, _, position ->
            val bean =
                mAdapter.getItem(position)
            val bundle = Bundle()
            bundle.putString("moment_id", bean.id)
            bundle.putInt("position", position)
            jumpTo(MomentDetailsActivity::class.java, bundle)
        }
        mAdapter.setOnItemChildClickListener { _, view, position ->
            val bean =
                mAdapter.getItem(position)
            when (view.id) {
                //跳转到动态详情界面
                R.id.llMomentContentRoot -> {
                    val bundle = Bundle()
                    bundle.putString("moment_id", bean.id)
                    bundle.putInt("position", position)
                    jumpTo(MomentDetailsActivity::class.java, bundle)
                }

                //开始播放视频
                R.id.fl_video_container -> {
                    startPlayVideo(position)
                }
                //点赞
                R.id.ivPraise -> {
                    // The reply comes back through onMomentPrise with the same position and moment
                    // id.
                    mPresenter.momentPrise(bean.id, position)
                }
                //转发分享
                R.id.ivForward -> {
                    val shareLinkInfo = ShareLinkInfo(
                        bean.groupName,
                        "这个群的具体分享，看剑，大沙雕",
                        "https://www.baidu.com/",
                        bean.groupAvatar
                    )
                    SharePopup(myContext).setUMShareListener(umShareCallback)
                        .shapeLink(shareLinkInfo).showPopupWindow()
                }

                //红包领取
                R.id.rluRedEnvelope -> {
                    // Only when both statuses are 0 does the open popup show; any other
                    // combination goes to the envelope's details. The popup is given the moment id
                    // and position, the same pair that onMomentRedReceivedEvent checks.
                    if (bean.redOpenStatus == 0 && bean.redStatus == 0) {
                        OpenMomentRedEnvelopePopup(myContext).setRedEnvelopeInfo(
                            bean.redId,
                            bean.pusher.nickName,
                            bean.pusher.avatar,
                            bean.content
                        ).setMomentListInfo(bean.id, position).showPopupWindow()
                    } else {
                        val bundle = Bundle()
                        bundle.putString("red_envelope_id", bean.redId)
                        jumpTo(RedEnvelopeDetailsActivity::class.java, bundle)
                    }
                }
                //更多
                R.id.ivGroupMomentMore -> {
                    HLog.i("群id：  rx=>    " + bean.groupId)
                    GroupMomentMorePopup(myContext).setInfo(bean.groupId, bean.groupAvatar)
                        .showPopupWindow()
                }
            }
        }
    }

    //头布局 发布的view
    private fun headerView(): View {
        // Inflated against rvList with attachToRoot false, so it takes the list's layout params
        // while the adapter does the attaching.
        val view =
            LayoutInflater.from(myContext).inflate(R.layout.header_my_group_moment, rvList, false)
        view.findViewById<AppCompatImageView>(R.id.ivPublish).setOnClickListener {
            val bundle = Bundle()
            // The group id comes from this fragment's arguments, not from any row.
            bundle.putString("group_id", groupId)
            jumpTo(PublishGroupMomentActivity::class.java, bundle)
        }
        return view
    }

    /**
     * =======================视频相关==================================
     */
    private var mItemVideoView: ExoVideoView? = null
    private lateinit var mVideoController: MyVideoController
    private fun initListItemVideo() {
         mItemVideoView = ExoVideoView(myContext)
         mItemVideoView?.setOnStateChangeListener(object : VideoView.SimpleOnStateChangeListener() {
            override fun onPlayStateChanged(playState: Int) {
                // On idle the player is taken out of its row, the row index moves to
                // mLastPlayIndex and the current index is cleared. A later startPlayVideo for any
                // row, even the same one, then goes ahead.
                if (playState == VideoView.STATE_IDLE) {
                    UITools.removeViewFromParent( mItemVideoView)
                    mLastPlayIndex = mCurPlayIndex
                    mCurPlayIndex = -1
                }
            }
        })
         mItemVideoView?.setCacheEnabled(true)
         mVideoController = MyVideoController(myContext)
        //添加默认的控制组件
         mVideoController.addDefaultControlComponent("", false)
         mItemVideoView?.setVideoController( mVideoController)

        // Releases the player when the row that holds it leaves the window.
        rvList.addOnChildAttachStateChangeListener(object :
            RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {

            }

            override fun onChildViewDetachedFromWindow(view: View) {
                val flPlayerContainer =
                    view.findViewById<FrameLayout>(R.id.fl_video_container) ?: return
                val v = flPlayerContainer.getChildAt(0)
                // Child 0 is checked because startPlayVideo inserts the player at index 0. A
                // player in full screen keeps playing even when its row scrolls away.
                if (v != null && v == mItemVideoView && !mItemVideoView!!.isFullScreen()) {

                    releaseVideoView()
                }
            }
        })

        rvList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Visibility is checked only once scrolling stops, not on every scroll step.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    autoPlayVideo(recyclerView)
                }
            }
        })


    }

    private fun autoPlayVideo(recyclerView: RecyclerView?) {
        if (recyclerView == null) return
        // getViewByPosition takes adapter positions that count the header, so the match is shifted
        // back by headerLayoutCount. For example, with one header, a video in adapter row 3 plays
        // data position 2. Rows that are not bound or have no video container give null and are
        // skipped.
        for (i in 0..mAdapter.itemCount) {
            if (mAdapter.getViewByPosition(i, R.id.fl_video_container) == null) {
                continue
            }
            val playerContainer =
                mAdapter.getViewByPosition(i, R.id.fl_video_container) as FrameLayout
            val rect = Rect()
            playerContainer.getLocalVisibleRect(rect)
            val videoHeight = playerContainer.height
            // A container counts as fully visible when its local visible rect runs from 0 to its
            // full height. One clipped at the top has rect.top above 0. Only the first such row
            // plays.
            if (rect.top == 0 && rect.bottom == videoHeight) {
                startPlayVideo(i - mAdapter.headerLayoutCount)
                return
            }
        }
    }

    private var mPageIndex = 1
    private val mData: ArrayList<GroupMomentBean> = ArrayList()

    //正在播放的position
    private var mCurPlayIndex = -1
    private var mLastPlayIndex = -1

    fun startPlayVideo(position: Int) {
        // Positions at or past itemCount return without touching the player.
        if (position > mAdapter.itemCount - 1) {
            return
        }

        // Tapping the row that is already playing does not restart it.
        if (mCurPlayIndex == position) return
        if (mCurPlayIndex != -1) {
            releaseVideoView()
        }
        val bean =
            mAdapter.getItem(position)
        // The media address goes through the cache proxy. The URL is set before the row's view is
        // looked up, so if that row is not laid out, the next line returns and nothing starts,
        // with mCurPlayIndex unchanged.
        val proxyUrl = ProxyVideoCacheManager.getProxy(context).getProxyUrl(bean.mediaFiles)
         mItemVideoView?.setUrl(proxyUrl)
        // Layout-manager positions count the header, so it is added back here.
        val itemView = rvList.layoutManager?.findViewByPosition(position + mAdapter.headerLayoutCount) ?: return
        val listItemVideoView: FrameLayout? =
            itemView.findViewById<FrameLayout>(R.id.fl_video_container)
        val prepareView = itemView.findViewById<ItemPrepareView>(R.id.prepare_view)
        mVideoController.addControlComponent(prepareView, true)
        UITools.removeViewFromParent( mItemVideoView)
        // Index 0 puts the player under the row's other children, such as the prepare view, and is
        // what the detach listener checks.
        listItemVideoView?.addView( mItemVideoView, 0)
        // Registered under "list", the tag that onDestroy removes.
        VideoViewManager.instance().add( mItemVideoView, "list")
         mItemVideoView?.start()
        mCurPlayIndex = position
    }

    /**
     * 释放VideoView
     */
    private fun releaseVideoView() {
         // The player is released first, then taken out of full screen if it was there.
         mItemVideoView?.let {
            it.release()
            if (it.isFullScreen()) {
                it.stopFullScreen()
            }
        }

        // Puts the host activity back in portrait in case full screen rotated it; this is skipped
        // when the fragment has no activity.
        activity?.let {
            if (it.requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                it.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }
        // Unlike the idle listener, this leaves mLastPlayIndex as it was.
        mCurPlayIndex = -1
    }


    override fun initListener() {
        refreshLayout.setOnRefreshListener {
            // A refresh restarts at page 1. Load-more raises the page before asking, so successive
            // load-mores request pages 2, 3 and on.
            mPageIndex = 1
            mPresenter.getGroupMoments(groupId, mPageIndex, false)
        }
        refreshLayout.setOnLoadMoreListener {
            mPageIndex += 1
            mPresenter.getGroupMoments(groupId, mPageIndex, true)
        }
    }

    override fun initData() {
        // The first request uses mPageIndex, which starts at 1.
        mPresenter.getGroupMoments(groupId, mPageIndex, false)
    }

    override fun onGetGroupMoments(isLoadMore: Boolean, list: MutableList<GroupMomentBean>) {
        // A refresh replaces the list, while load-more appends to it. The adapter is always handed
        // the whole of mData.
        if (!isLoadMore) {
            refreshLayout.finishRefresh()
            mData.clear()
            mData.addAll(list)
            refreshLayout.finishRefresh(true)
        } else {
            mData.addAll(list)
            // An empty page on load-more marks the list as having no more data; any other page
            // just ends the load.
            if (list.isEmpty()) refreshLayout.finishLoadMoreWithNoMoreData() else refreshLayout.finishLoadMore(true)
        }
        mAdapter.setList(mData)
    }

    override fun onMomentPrise(
        position: Int,
        momentId: String,
        momentPriseInfo: MomentPriseInfoBean
    ) {
        // The range check guards getItem. If the list was refreshed while the request ran, the row
        // at that position may be a different moment, and the id comparison then leaves it alone.
        if (position >= mAdapter.itemCount || position <= -1) {
            return
        }
        val bean = mAdapter.getItem(position)
        HLog.i("")
        if (bean.id == momentId) {
            bean.myPraise = momentPriseInfo.myPraise
            bean.praiseCount = momentPriseInfo.praiseCount
            // The same bean, now changed, is set back at its position so that row is redrawn.
            mAdapter.setData(position, bean)
        }
    }

    /**
     * 接收动态点赞更新的
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateGroupMomentListEvent(event: UpdateGroupMomentListEvent) {
        HLog.i("动态  ： ${event.toString()}")
        // Same guard as onMomentPrise: the index must be in range and the id must match before the
        // like count and state are copied.
        if (event.position >= mAdapter.itemCount || event.position <= -1) {
            return
        }
        val bean = mAdapter.getItem(event.position)
        HLog.i("")
        if (bean.id == event.momentId) {
            bean.myPraise = event.priseStatus
            bean.praiseCount = event.priseCount
            mAdapter.setData(event.position, bean)
        }
    }

    /**
     * 接收动态红包更新的
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMomentRedReceivedEvent(event: MomentRedReceivedEvent) {
        HLog.i("动态  ： ${event.toString()}")
        // The red-envelope statuses are copied the same way, which turns the next tap on that row
        // into the details branch unless both values are 0.
        if (event.index >= mAdapter.itemCount || event.index <= -1) {
            return
        }
        val bean = mAdapter.getItem(event.index)
        HLog.i("")
        if (bean.id == event.momentId) {
            bean.redStatus = event.redStatus
            bean.redOpenStatus = event.myReceivedStatus
            mAdapter.setData(event.index, bean)
        }
    }


    /**
     * 动态发布
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGroupMomentPublishEvent(event: GroupMomentPublishEvent) {
        // A publish reloads from page 1 as a refresh, so mData is replaced rather than appended
        // to.
        mPageIndex = 1
        mPresenter.getGroupMoments(groupId, mPageIndex, false)
    }
}

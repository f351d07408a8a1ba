/*
 * Shows a paged list of group moments in which one shared inline video player moves from row to
 * row. The presenter loads pages, and onGetRecommendGroupMomentList merges each page into mData
 * before handing it to the adapter. Taps on row children open video playback, the red envelope
 * popup or details, sharing, praise, the more-options popup or the details screen. When scrolling
 * stops, the first fully visible video starts playing, and a row leaving the screen releases the
 * player. Praise and envelope results, from the presenter or from EventBus events, are written
 * back into a row only if that position still holds the same moment id.
 */
package com.talvatec.funning.android.ui.fragment.home.moment

import android.content.pm.ActivityInfo
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dueeeke.videoplayer.player.VideoView
import com.dueeeke.videoplayer.player.VideoViewManager
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseMvpFragment
import com.talvatec.funning.android.beans.group.moment.GroupMomentBean
import com.talvatec.funning.android.beans.group.moment.MomentPriseInfoBean
import com.talvatec.funning.android.eventbus.group.moment.MomentRedReceivedEvent
import com.talvatec.funning.android.eventbus.group.moment.UpdateGroupMomentListEvent
import com.talvatec.funning.android.share.ShareLinkInfo
import com.talvatec.funning.android.ui.activity.group.moment.MomentDetailsActivity
import com.talvatec.funning.android.ui.activity.group.moment.adapter.GroupMomentAdapter
import com.talvatec.funning.android.ui.activity.redenvelope.RedEnvelopeDetailsActivity
import com.talvatec.funning.android.ui.fragment.mvp.contract.RecommendGroupMomentContract
import com.talvatec.funning.android.ui.fragment.mvp.model.RecommendGroupMomentModel
import com.talvatec.funning.android.ui.fragment.mvp.presenter.RecommendGroupMomentPresenter
import com.talvatec.funning.android.ui.pop.GroupMomentMorePopup
import com.talvatec.funning.android.ui.pop.OpenMomentRedEnvelopePopup
import com.talvatec.funning.android.ui.pop.SharePopup
import com.talvatec.funning.android.ui.widget.decoration.GridItemDecoration
import com.talvatec.funning.android.ui.widget.video.ExoVideoView
import com.talvatec.funning.android.ui.widget.video.ItemPrepareView
import com.talvatec.funning.android.ui.widget.video.MyVideoController
import com.talvatec.funning.android.ui.widget.video.ProxyVideoCacheManager
import com.talvatec.funning.android.utils.HLog
import com.talvatec.funning.android.utils.Lists
import com.talvatec.funning.android.utils.UITools
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RecommendGroupMomentFragment() :
    BaseMvpFragment<RecommendGroupMomentModel, RecommendGroupMomentContract.View, RecommendGroupMomentPresenter>
        (), RecommendGroupMomentContract.View {

    /**
     * The flag is kept in the arguments, so a fragment the system re-creates keeps it.
     */
    constructor(isMyJoin: Boolean) : this() {
        arguments = bundleOf("is_my_join" to isMyJoin)
    }

    /**
     * Read from the arguments on every access. A fragment made with the no-argument constructor
     * therefore needs arguments set before this is read, or requireArguments throws.
     */
    val isMyJoin: Boolean get() = requireArguments().getBoolean("is_my_join")

    /**
     * Page number sent to the presenter. It starts at 1, is reset to 1 on refresh and is
     * incremented before each load-more request.
     */
    private var mPageIndex: Int = 1

    private val mAdapter: GroupMomentAdapter = GroupMomentAdapter()

    /**
     * Holds every loaded page. The adapter is given this list after each result.
     */
    private val mData: ArrayList<GroupMomentBean> = ArrayList()


    /**
     * The single player reused for all rows. It is created in initListItemVideo and inserted into
     * the flList container of whichever row plays.
     */
    private var mItemVideoView: ExoVideoView? = null
    private lateinit var mVideoController: MyVideoController
    /**
     * Adapter position of the row that currently holds the player, or -1 for none. startPlayVideo
     * sets it, and both releaseVideoView and the idle-state listener reset it.
     */
    private var mCurPlayIndex = -1
    /**
     * Receives the previous mCurPlayIndex when playback goes idle, and is only written in this
     * class.
     */
    private var mLastPlayIndex = -1

    override fun createPresenter(): RecommendGroupMomentPresenter {
        return RecommendGroupMomentPresenter(getMyContext(), RecommendGroupMomentModel(), this)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
        mItemVideoView?.pause()
    }

    override fun initView(view: View) {
        // The player and its RecyclerView listeners are set up before the layout manager,
        // decoration and adapter are installed. Both steps look up rvList through requireView, so
        // the view must already exist.
        initListItemVideo()
        initMomentListRv()
    }

    override fun onDestroy() {
        mItemVideoView?.release()
        // Unregisters the player under the same "list" tag it was added with in startPlayVideo.
        VideoViewManager.instance().remove("list")
        super.onDestroy()
    }

    private fun initMomentListRv() {
        requireView().findViewById<RecyclerView>(R.id.rvList).apply {
            layoutManager = LinearLayoutManager(getMyContext())
        }
        // Adds a dp_10 separator between rows, colored like the fragment background, with no
        // separator after the last row.
        val decoration =
            GridItemDecoration.Builder(context).setHorizontalSpan(R.dimen.dp_10)
                .setColor(UITools.getColor(R.color.fragment_bg))
                .setShowLastLine(false).build()
        requireView().findViewById<RecyclerView>(R.id.rvList).addItemDecoration(decoration)


        requireView().findViewById<RecyclerView>(R.id.rvList).adapter = mAdapter

        mAdapter.setOnItemClickListener { ada, view, position ->
            val itemData = ada.getItem(position) as GroupMomentBean
            // The whole-row tap sends the same extras, moment id and adapter position, as the
            // comment button below.
            jumpTo(
                MomentDetailsActivity::class.java,
                bundleOf("moment_id" to itemData.id, "position" to position)
            )
        }

        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val itemData = adapter.getItem(position) as GroupMomentBean
            when (view.id) {
                //视频播放
                R.id.flList -> {
                    startPlayVideo(position)
                }
                //红包领取
                R.id.rluRedEnvelope -> {
                    // The popup is offered only when redOpenStatus and redStatus are both 0. Any
                    // other value of either field opens the envelope details screen by redId
                    // instead.
                    if (itemData.redOpenStatus == 0 && itemData.redStatus == 0) {
                        OpenMomentRedEnvelopePopup(getMyContext())
                            .setRedEnvelopeInfo(
                                itemData.redId,
                                itemData.pusher.nickName,
                                itemData.pusher.avatar,
                                itemData.content
                            )
                            .setMomentListInfo(itemData.id, position)
                            .showPopupWindow()
                    } else {
                        jumpTo(
                            RedEnvelopeDetailsActivity::class.java,
                            bundleOf("red_envelope_id" to itemData.redId)
                        )
                    }
                }
                //群动态分享
                R.id.ivForward -> {
                    val shareLinkInfo = ShareLinkInfo(
                        itemData.groupName,
                        "这个群的具体分享，看剑，大沙雕",
                        "https://www.baidu.com/",
                        itemData.groupAvatar
                    )
                    // Tags the shared link with type 1 and the moment id as its extra data.
                    shareLinkInfo.setLinkType(1)
                    shareLinkInfo.setLinkExt(itemData.id)
                    SharePopup(getMyContext())
                        .setUMShareListener(umShareCallback)
                        .shapeLink(shareLinkInfo).showPopupWindow()
                }
                //动态点赞
                R.id.ivPraise -> {
                    // The result comes back through onMomentPrise, which reapplies it only if the
                    // position still matches this moment id.
                    mPresenter.momentPrise(itemData.id, position)
                }
                R.id.ivGroupMomentMore -> {
                    HLog.i("群id：  rx=>    " + itemData.groupId)
                    GroupMomentMorePopup(getMyContext())
                        .setInfo(itemData.groupId, itemData.groupAvatar)
                        .showPopupWindow()
                }
                R.id.ivComment -> {
                    jumpTo(
                        MomentDetailsActivity::class.java,
                        bundleOf("moment_id" to itemData.id, "position" to position)
                    )
                }
            }
        }

    }


    private fun initListItemVideo() {
        // Builds the shared player once, so every row reuses this instance instead of creating its
        // own.
        ExoVideoView(getMyContext()).also {
            mItemVideoView = it
            //播放状态监听
            it.setOnStateChangeListener(object : VideoView.SimpleOnStateChangeListener() {
                override fun onPlayStateChanged(playState: Int) {
                    // On idle, the player is taken out of its row, and mCurPlayIndex is cleared so
                    // a later startPlayVideo for that same row is not skipped by its same-position
                    // check.
                    if (playState == VideoView.STATE_IDLE) {
                        UITools.removeViewFromParent(mItemVideoView)
                        mLastPlayIndex = mCurPlayIndex
                        mCurPlayIndex = -1
                    }
                }
            })

            //默认开启视频路缓存代理
            it.setCacheEnabled(true)
            //初始化控制器
            mVideoController = MyVideoController(getMyContext())
            // Installs the controller's default components with an empty string and false. The
            // per-row prepare view is added later, in startPlayVideo.
            mVideoController.addDefaultControlComponent("", false)
            //设置控制器
            it.setVideoController(mVideoController)
        }
        //监听控制器View滚出屏幕
        requireView().findViewById<RecyclerView>(R.id.rvList)
            .addOnChildAttachStateChangeListener(object :
                RecyclerView.OnChildAttachStateChangeListener {
                override fun onChildViewAttachedToWindow(view: View) {}

                override fun onChildViewDetachedFromWindow(view: View) {
                    // startPlayVideo inserts the player at index 0 of flList, so child 0
                    // identifies the row holding it. A row scrolled away releases the player
                    // unless it is fullscreen, because then the player is being shown outside the
                    // row.
                    val flContent = view.findViewById<FrameLayout>(R.id.flList)
                    if (flContent != null) {
                        val componentView = flContent.getChildAt(0)
                        if (componentView != null && componentView == mItemVideoView && !mItemVideoView!!.isFullScreen) {
                            releaseVideoView()
                        }
                    }
                }
            })
        requireView().findViewById<RecyclerView>(R.id.rvList).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Autoplay is tried only once scrolling has settled, not on every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    autoPlayVideo(recyclerView)
                }
            }
        })
    }


    /**
     * Scans adapter positions, skipping those whose flList view is not bound, and plays the first
     * whose flList is fully visible vertically. For example, a 300 px container with its top 150
     * px scrolled off gives a rect top of 150, so it is skipped, while one fully on screen gives
     * top 0 and bottom 300 and starts playing.
     */
    private fun autoPlayVideo(view: RecyclerView?) {
        view ?: return
        for (i in 0..mAdapter.itemCount) {
            if (null == mAdapter.getViewByPosition(i, R.id.flList)) {
                continue
            }
            val flContent = mAdapter.getViewByPosition(i, R.id.flList) as FrameLayout
            val rect = Rect()
            flContent.getLocalVisibleRect(rect)
            val videoItemHeight: Int = flContent.height
            if (rect.top == 0 && rect.bottom == videoItemHeight) {
                startPlayVideo(i)
                return
            }
        }
    }

    private fun startPlayVideo(position: Int) {
        // Out-of-range positions are ignored and a row already playing is not restarted. If
        // another row is playing, it is released before the new URL is set.
        if (position > mAdapter.itemCount - 1) {
            return
        }
        if (mCurPlayIndex == position) return
        if (mCurPlayIndex != -1) {
            releaseVideoView()
        }

        val videoUrl = mAdapter.getItem(position)
        // The item's mediaFiles is played through the local caching proxy URL, not directly.
        val proxyUrl = ProxyVideoCacheManager.getProxy(context).getProxyUrl(videoUrl.mediaFiles)
        mItemVideoView?.setUrl(proxyUrl)

        // If the row has no laid-out view, the method returns with the URL set but without
        // starting playback or changing mCurPlayIndex.
        val itemView: View = requireView().findViewById<RecyclerView>(R.id.rvList)
            .layoutManager?.findViewByPosition(position) ?: return

        val flContent = itemView.findViewById<FrameLayout>(R.id.flList)
        val prepareView = itemView.findViewById<ItemPrepareView>(R.id.prepare_view)
        //增加准备布局
        mVideoController.addControlComponent(prepareView, true)
        //将播放器添加至item
        UITools.removeViewFromParent(mItemVideoView)
        // The player is detached from any earlier parent first, since a view can have only one
        // parent. It goes in at index 0, which the detach listener relies on.
        flContent?.addView(mItemVideoView, 0)
        //开始播放
        VideoViewManager.instance().add(mItemVideoView, "list")
        mItemVideoView?.start()
//记录点击位置
        mCurPlayIndex = position
    }

    /**
     * Releases playback, leaves fullscreen if it is still active and forces the activity back to
     * portrait, then clears mCurPlayIndex.
     */
    private fun releaseVideoView() {
        mItemVideoView?.run {
            release()
            if (isFullScreen) {
                stopFullScreen()
            }

        }
        activity?.let {
            if (it.requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                it.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }
        mCurPlayIndex = -1
    }


    override fun initListener() {
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
            .setOnRefreshListener {
                // A refresh restarts at page 1 and passes false, so the result replaces the list
                // rather than extending it.
                mPageIndex = 1
                mPresenter.getRecommendGroupMomentList(isMyJoin, mPageIndex, false)
            }

        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
            .setOnLoadMoreListener {
                mPageIndex += 1
                mPresenter.getRecommendGroupMomentList(isMyJoin, mPageIndex, true)
            }

    }

    override fun initData() {
        // The first load passes true, so its page goes through the load-more branch: it is
        // appended to the still-empty list, and an empty first page ends loading with no more
        // data.
        mPresenter.getRecommendGroupMomentList(isMyJoin, mPageIndex, true)
    }

    override fun onGetRecommendGroupMomentList(
        isLoadMore: Boolean,
        list: List<GroupMomentBean>
    ) {
        // On refresh the list is replaced, and fewer than 20 items marks the last page. For
        // example, 12 items stops further loading, while exactly 20 leaves load-more enabled.
        if (!isLoadMore) {
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                .finishRefresh()
            mData.clear()
            mData.addAll(list)
            if (list.size < 20) {
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                    .finishLoadMoreWithNoMoreData()
            }
        } else {
            // A non-empty page is appended, and an empty page ends loading with no more data.
            if (Lists.notEmpty(list)) {
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                    .finishLoadMore(true)
                mData.addAll(list)
            } else {
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                    .finishLoadMoreWithNoMoreData()
            }
        }
        // The adapter always receives the whole accumulated list, not just the new page.
        mAdapter.setList(mData)
    }

    override fun onMomentPrise(position: Int, momentId: String, momentPriseInfo: MomentPriseInfoBean) {
        // Ignores positions outside the adapter. The id check skips the update when that row now
        // holds a different moment, for example after a refresh has replaced the list.
        if (position >= mAdapter.itemCount || position <= -1) {
            return
        }
        val itemData = mAdapter.getItem(position)
        HLog.i("")
        if (itemData.id == momentId) {
            itemData.myPraise = momentPriseInfo.myPraise
            itemData.praiseCount = momentPriseInfo.praiseCount
            mAdapter.setData(position, itemData)
        }
    }

    override fun setLayoutResId(): Int {
        return R.layout.fragment_recommend_group_moment
    }


    /**
     * 群动态点赞
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateGroupMomentListEvent(event: UpdateGroupMomentListEvent) {
        HLog.i("动态  ： " + event.toString())
        // Same guard as onMomentPrise, but the praise values come from an event posted elsewhere
        // rather than from this fragment's presenter.
        if (event.position >= mAdapter.itemCount || event.position <= -1) {
            return
        }
        val itemData = mAdapter.getItem(event.position)
        HLog.i("")
        if (itemData.id == event.momentId) {
            itemData.myPraise = event.priseStatus
            itemData.praiseCount = event.priseCount
            mAdapter.setData(event.position, itemData)
        }
    }

    /**
     * 红包领取
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMomentRedReceivedEvent(event: MomentRedReceivedEvent) {
        HLog.i("动态  ： " + event.toString())
        // Applies a received envelope's statuses to the matching row, so the next tap on its
        // envelope button is tested against the new values.
        if (event.index >= mAdapter.itemCount || event.index <= -1) {
            return
        }
        val itemData = mAdapter.getItem(event.index)
        HLog.i("")
        if (itemData.id == event.momentId) {
            itemData.redStatus = event.redStatus
            itemData.redOpenStatus = event.myReceivedStatus
            mAdapter.setData(event.index, itemData)
        }
    }

    override fun useEventBus(): Boolean {
        return true
    }

}

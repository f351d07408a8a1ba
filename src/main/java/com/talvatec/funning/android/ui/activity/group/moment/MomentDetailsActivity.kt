/*
 * Shows one group moment with its paged comments, fetched through MomentDetailsAtPresenter, and
 * lets the user like, comment, reply, delete, share and open a red envelope. initBundle needs a
 * non-empty moment_id. initData then asks the presenter for the details and page 1 of the
 * comments, and the results come back through the MomentDetailsAtContract.View callbacks.
 * onGetMomentDetails fills the header and then, by moment type, an image grid, a video player or a
 * red envelope card. Comments are held both in mCommentData and in CommentListAdapter, and the add
 * and delete callbacks update both at the same parent position.
 */
package com.talvatec.funning.android.ui.activity.group.moment

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dueeeke.videoplayer.controller.BaseVideoController
import com.gyf.immersionbar.ImmersionBar
import com.makeramen.roundedimageview.RoundedImageView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseMvpActivity
import com.talvatec.funning.android.beans.group.moment.GroupMomentBean
import com.talvatec.funning.android.beans.group.moment.MomentCommentBean
import com.talvatec.funning.android.beans.group.moment.MomentPriseInfoBean
import com.talvatec.funning.android.db.manager.DBGroupMemberManager
import com.talvatec.funning.android.eventbus.group.moment.UpdateGroupMomentListEvent
import com.talvatec.funning.android.glide.HiGlide
import com.talvatec.funning.android.manager.ImagePreviewManager
import com.talvatec.funning.android.manager.SpUserManager
import com.talvatec.funning.android.share.ShareLinkInfo
import com.talvatec.funning.android.ui.activity.group.moment.adapter.CommentListAdapter
import com.talvatec.funning.android.ui.activity.group.moment.mvp.contract.MomentDetailsAtContract
import com.talvatec.funning.android.ui.activity.group.moment.mvp.model.MomentDetailsAtModel
import com.talvatec.funning.android.ui.activity.group.moment.mvp.presenter.MomentDetailsAtPresenter
import com.talvatec.funning.android.ui.activity.redenvelope.RedEnvelopeDetailsActivity
import com.talvatec.funning.android.ui.pop.CommentInputPopup
import com.talvatec.funning.android.ui.pop.CommentMorePopup
import com.talvatec.funning.android.ui.pop.GroupMomentMorePopup
import com.talvatec.funning.android.ui.pop.SharePopup
import com.talvatec.funning.android.ui.view.LabelsView
import com.talvatec.funning.android.ui.widget.ninegridview.NineGridView
import com.talvatec.funning.android.ui.widget.ninegridview.NineGridViewAdapter
import com.talvatec.funning.android.ui.widget.video.ExoVideoView
import com.talvatec.funning.android.ui.widget.video.MyVideoController
import com.talvatec.funning.android.ui.widget.video.ProxyVideoCacheManager
import com.talvatec.funning.android.utils.HLog
import com.talvatec.funning.android.utils.UITools

import me.codeboy.android.aligntextview.AlignTextView

import org.greenrobot.eventbus.EventBus

/** 动态详情 */
class MomentDetailsActivity : BaseMvpActivity<MomentDetailsAtModel, MomentDetailsAtContract.View, MomentDetailsAtPresenter>(), MomentDetailsAtContract.View, CommentInputPopup.OnSendTextListener {

    /**
     * Each default is the field's own initial value, so a missing "moment_id" leaves "" and a
     * missing "position" leaves -1. An empty id shows the bundle error and finishes the page, so
     * nothing is requested for a moment that was never named.
     */
    override fun initBundle(bundle: Bundle) {
        mMomentId = bundle.getString("moment_id", mMomentId)
        mListIndex = bundle.getInt("position", mListIndex)
        if (mMomentId.isEmpty()) {
            showBundleError()
            finishActivity()
        }
    }

    //------------------------------------------ 工具相关 ----------------------------------------//

    /** 创建 Presenter 类 */
    override fun createPresenter(): MomentDetailsAtPresenter {
        // The activity is passed twice: once as the context and once as the contract View that
        // receives the presenter's callbacks.
        return MomentDetailsAtPresenter(this, MomentDetailsAtModel(), this)
    }

    /** 设置标题工具栏 */
    override fun initToolBar() {
        // The toolbar menu icon is reused as the share button, and initListener attaches its click
        // handler through mIvShare.
        setPageTitle(R.string.moment_details)
        mIvShare = getIvToolbarMenu()
        mIvShare?.let {
            it.setImageResource(R.mipmap.ic_group_share)
            // setPadding takes raw pixels, so 36 px shrinks the icon inside its bounds by an
            // amount that changes with screen density.
            val padding = 36
            it.setPadding(padding, padding, padding, padding)
        }
    }

    /** 页面沉浸选项配置 */
    override fun immersionBarConfig(): ImmersionBar {
        // The !! throws if the base config returns null. keyboardEnable(false) stops the immersion
        // bar from adjusting the layout for the soft keyboard.
        return super.immersionBarConfig()!!.keyboardEnable(false)
    }

    /** 页面 setContentView */
    override fun setLayoutResId(): Int {
        return R.layout.activity_moment_details
    }

    //------------------------------------------ 业务相关 ----------------------------------------//

    // -----------  成员变量  ---------- //

    /** 动态ID */
    private var mMomentId: String = ""

    /** 评论分页下标 */
    private var mCommentPageIndex: Int = 1

    /** 分享 */
    private var mIvShare: AppCompatImageView? = null

    /**
     * Stays null unless the moment is a video (type 3), so the lifecycle methods below use safe
     * calls.
     */
    private var mVideoView: ExoVideoView? = null

    /**
     * Created alongside mVideoView in setVideoShowView and attached to it as its controller.
     */
    private var mVideoController: MyVideoController? = null

    /** 动态详情 */
    private var mMomentDetails: GroupMomentBean? = null

    // 点击List列表的位置
    private var mListIndex = -1

    /** 评论输入对话框 */
    private lateinit var mCommentInput: CommentInputPopup

    /** 当前用户是否是群主 */
    private var isMyGroupOwner = false

    /** 评论Adapter */
    private var mCommentAdapter: CommentListAdapter? = null

    /** 评论数据 */
    private val mCommentData = arrayListOf<MomentCommentBean>()

    /**
     * Pauses the video when the page leaves the foreground, and onResume resumes it. Both calls do
     * nothing for moments that are not videos.
     */
    override fun onPause() {
        super.onPause()
        mVideoView?.pause()
    }

    override fun onResume() {
        super.onResume()
        mVideoView?.resume()
    }

    /**
     * The player is released before super.onDestroy so its resources are freed while the activity
     * still exists.
     */
    override fun onDestroy() {
        mVideoView?.release()
        super.onDestroy()
    }

    /** 页面静态控件初始化 */
    override fun initView() {
        // 评论输入框
        mCommentInput = CommentInputPopup(this).setOnSendTextListener(this)
        // The comment input popup is created before the list, because the list's click handlers
        // hand mOnCommentClickListener work that opens mCommentInput.
        initCommentRv()
    }

    private fun initCommentRv() {
        // 初始化 评论展示列表
        findViewById<RecyclerView>(R.id.rvCommentList).layoutManager = LinearLayoutManager(this)

        // The adapter is built before initData's first getCommentList call, so onGetCommentList
        // always has an adapter to fill.
        mCommentAdapter = CommentListAdapter()
        findViewById<RecyclerView>(R.id.rvCommentList).adapter = mCommentAdapter

        // A tap on a top-level comment opens the popup with REPLY_COMMENT and its adapter
        // position. Delete and shield are offered only when isMyGroupOwner was set by
        // setMomentBaseInfo. Until the details arrive, that flag stays false.
        mCommentAdapter?.also { adapter ->
            // Item 点击
            adapter.setOnItemClickListener { _, _, position ->
                CommentMorePopup(this@MomentDetailsActivity)
                    .setReplyType(REPLY_COMMENT)
                    .showDelete(isMyGroupOwner)
                    .showShield(isMyGroupOwner)
                    .setCommentInfo(position, COMMENT, adapter.getItem(position))
                    .setOnCommentClickListener(mOnCommentClickListener)
                    .showPopupWindow()
            }

            // 回复的Item 点击
            adapter.setOnCommentReplyClickListener(object : CommentListAdapter.OnCommentReplyClickListener {
                // A tap on a nested reply passes both the parent comment's position and the
                // reply's index in its replyList. onDeleteComment uses this pair to find the reply
                // to remove.
                override fun onCommentReplyClick(parentPosition: Int, childPosition: Int, commentInfo: MomentCommentBean) {
                    // REPLY_TO_REPLY marks this popup as coming from a reply, as opposed to
                    // REPLY_COMMENT for top-level comments.
                    CommentMorePopup(this@MomentDetailsActivity)
                        .setReplyType(REPLY_TO_REPLY)
                        .showDelete(isMyGroupOwner)
                        .showShield(isMyGroupOwner)
                        .setCommentInfo(parentPosition, childPosition, commentInfo)
                        .setOnCommentClickListener(mOnCommentClickListener)
                        .showPopupWindow()
                }
            })
        }
    }

    /**
     * 评论、回复判断类型
     */
    companion object {
        /** 评论 */
        const val COMMENT = 0

        /** 回复评论 */
        const val REPLY_COMMENT = 1

        /** 回复回复 */
        const val REPLY_TO_REPLY = 2
    }

    // -----------  初始化监听事件  ---------- //

    /** 页面静态控件注册监听事件 */
    override fun initListener() {
        // SmartRefreshLayout 加载更多监听
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            // The page index is raised before the request, so it always names the page last asked
            // for. initData asks for page 1, the first load-more asks for page 2, and so on. A
            // failed request still leaves the index raised.
            mCommentPageIndex++
            mPresenter.getCommentList(mMomentId, mCommentPageIndex)
        }

        // 分享
        mIvShare?.setOnClickListener {
            // Nothing happens until onGetMomentDetails has set mMomentDetails. The share card uses
            // fixed title, text and link values, and the group avatar as its image.
            mMomentDetails?.let {
                val shareInfo = ShareLinkInfo(
                    "来自动态详情的分享大沙雕",
                    "这个群的具体分享，看剑，大沙雕",
                    "https://www.baidu.com/",
                    it.groupAvatar
                )

                // umShareCallback is not declared in this class, so it comes from the base
                // activity.
                SharePopup(myContext)
                    .setUMShareListener(umShareCallback)
                    .shapeLink(shareInfo)
                    .showPopupWindow()
            }
        }

        // 评论
        findViewById<LinearLayout>(R.id.llComment).setOnClickListener {
            // All three comment entry points open the input with COMMENT as both position and type
            // and an empty comment id, which marks a new top-level comment.
            mCommentInput.setCommentInfo(COMMENT, COMMENT, "").setEtHint(getString(R.string.comment)).showPopupWindow()
        }

        // This does the same as the llComment handler above, from a second comment icon.
        findViewById<AppCompatImageView>(R.id.ivHiComment).setOnClickListener {
            mCommentInput.setCommentInfo(COMMENT, COMMENT, "").setEtHint(getString(R.string.comment)).showPopupWindow()
        }

        // 点赞
        findViewById<AppCompatImageView>(R.id.ivPrise).setOnClickListener {
            // Each like button only sends the request. The icons and counts change later, in
            // onMomentPrise, from the server's reply.
            mPresenter.momentPrise(mMomentId)
        }
        // This is the third comment entry point, with the same setup as llComment.
        findViewById<AppCompatImageView>(R.id.ivComment).setOnClickListener {
            mCommentInput.setCommentInfo(COMMENT, COMMENT, "").setEtHint(getString(R.string.comment)).showPopupWindow()
        }

        // This second like button sends the same request as ivPrise.
        findViewById<AppCompatImageView>(R.id.ivHiPrise).setOnClickListener {
            mPresenter.momentPrise(mMomentId)
        }

        // 更多
        findViewById<FrameLayout>(R.id.flMore).setOnClickListener {
            // The "more" popup needs the group id and avatar, so it stays closed until the details
            // have loaded.
            mMomentDetails?.let {
                GroupMomentMorePopup(myContext)
                    .setInfo(it.groupId, it.groupAvatar)
                    .showPopupWindow()
            }

        }
    }

    /** 页面 设置/请求/加载等 数据 */
    override fun initData() {
        // The details request and the first comment page are sent one after the other with nothing
        // waiting between them. So the comment list can arrive before the header and before
        // isMyGroupOwner is known.
        mPresenter.getMomentDetails(mMomentId)
        mPresenter.getCommentList(mMomentId, mCommentPageIndex)
    }

    // -----------  网络请求相关回调  ---------- //

    /**
     * 获取动态详情
     * @param momentBean      动态详情
     */
    override fun onGetMomentDetails(momentBean: GroupMomentBean) {
        // The moment is kept so that the share and "more" buttons can read the group id and avatar
        // later.
        mMomentDetails = momentBean

        // The base info runs first because it sets isMyGroupOwner, which the comment popups read.
        // Per the inline comments, type 2 is images, 3 is video and 8 is a red envelope. Any other
        // type shows only the base info.
        setMomentBaseInfo(momentBean)

        when (momentBean.type) {
            2 -> setImageView(momentBean)                  // 图片

            3 -> setVideoShowView(momentBean)              // 视频

            8 -> setRedEnvelopeShowView(momentBean)        // 红包
        }
    }

    /** 发送的评论内容回调 */
    override fun onSendText(position: Int, type: Int, commentId: String, text: String) {
        // For a new top-level comment the type is COMMENT. For a reply, it is the replyType and
        // comment id set in mOnCommentClickListener.onReply.
        HLog.i("评论   类型 $type    评论ID：  $commentId")
        // mMomentId is added here, so the input popup never needs to know which moment it belongs
        // to.
        mPresenter.addComment(position, type, mMomentId, commentId, text)
    }

    /** 动态点赞 */
    override fun onMomentPrise(momentId: String, momentPriseInfo: MomentPriseInfoBean) {
        // myPraise 1 picks the pressed icon. Both 0 and any unexpected value fall back to the
        // normal icon.
        val priseImgSrc = when (momentPriseInfo.myPraise) {
            // 未点赞
            0 -> R.mipmap.ic_moment_prise_normal

            // 已点赞
            1 -> R.mipmap.ic_moment_prise_press

            else -> R.mipmap.ic_moment_prise_normal
        }

        // 点赞
        findViewById<AppCompatImageView>(R.id.ivPrise).setImageResource(priseImgSrc)
        // Both like icons and both like counters are updated together, so the two like controls
        // always show the same state.
        findViewById<AppCompatImageView>(R.id.ivHiPrise).setImageResource(priseImgSrc)
        // The count comes from the server reply rather than being counted locally, so repeated
        // taps cannot make it drift.
        findViewById<AppCompatTextView>(R.id.tvHiPriseCount).text = momentPriseInfo.praiseCount.toString()
        findViewById<AppCompatTextView>(R.id.tvPriseCount).text = momentPriseInfo.praiseCount.toString()

        // 发送EventBus通知 动态列表更新
        EventBus.getDefault().post(
            UpdateGroupMomentListEvent(
                momentId = momentId,
                position = mListIndex,
                priseStatus = momentPriseInfo.myPraise,
                priseCount = momentPriseInfo.praiseCount
            )
        )
    }

    /** 获取评论列表 */
    override fun onGetCommentList(commentList: List<MomentCommentBean>) {
        // Each page is appended to the running list, and the whole list is handed to the adapter
        // again.
        mCommentData.addAll(commentList)

        // When at least one comment has been loaded, an empty page means the end has been reached.
        // For example, pages 1 and 2 with items and then an empty page 3 finishes with no more
        // data.
        if (mCommentData.isNotEmpty()) {
            mCommentAdapter?.setList(mCommentData)
            // SmartRefreshLayout 完成加载加载更多
            if (commentList.isEmpty()) {
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
            } else {
                // A page that has items leaves load-more on, so the user can scroll to ask for the
                // next page.
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(true)
            }

        } else {
            // When no comment is held at all, load-more is turned off and the adapter's empty view
            // is shown instead.
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
            // emptyView comes from the base activity and may return null; in that case no empty
            // view is set.
            emptyView(R.mipmap.ic_moment_comment_empty, R.string.no_user_add_comment)?.let {
                mCommentAdapter?.setEmptyView(it)
            }
        }
    }

    /**
     * 添加评论
     * @param parentPosition    评论父级
     * @param replyType         回复类型
     * @param commentInfo       评论信息
     */
    override fun onAddComment(parentPosition: Int, replyType: Int, commentInfo: MomentCommentBean) {
        // COMMENT adds a top-level comment at index 0 of both mCommentData and the adapter, so new
        // comments appear at the top. Every other reply type adds the comment as the first reply
        // of the comment at parentPosition.
        when (replyType) {
            // 评论
            COMMENT -> {
                mCommentData.add(0, commentInfo)
                mCommentAdapter?.addData(0, commentInfo)
            }

            else -> {
                mCommentAdapter?.let { adapter ->
                    adapter.getItem(parentPosition).also {
                        it.replyList.add(0, commentInfo)
                        // The changed parent is written back into mCommentData so the backing list
                        // matches the adapter item. notifyItemChanged then redraws that one row
                        // with its longer replyList.
                        mCommentData[parentPosition] = it
                        adapter.notifyItemChanged(parentPosition)
                    }
                }
            }
        }
    }

    /**
     * 删除评论
     * @param type          评论类型
     * @param parentPosition 父级 Position
     * @param childPosition 子级 Position
     */
    override fun onDeleteComment(type: Int, parentPosition: Int, childPosition: Int) {
        // The type is the replyType the delete popup was opened with. REPLY_COMMENT removes the
        // whole comment at parentPosition. REPLY_TO_REPLY removes only one reply inside it.
        when (type) {
            // 删除 评论
            REPLY_COMMENT -> {
                // The item is removed by its value taken from the adapter, then by index from
                // mCommentData. Both removals use the same parentPosition, so the two lists stay
                // at the same positions.
                mCommentAdapter?.let {
                    it.remove(it.getItem(parentPosition))
                }
                mCommentData.removeAt(parentPosition)
            }

            // 删除 回复
            REPLY_TO_REPLY -> {
                // The range check skips stale or negative child positions. For example, with 3
                // replies, a childPosition of 3 or -1 changes nothing.
                mCommentAdapter?.let { adapter ->
                    adapter.getItem(parentPosition).also {
                        // 点击的回复的位置 < 回复列表的个数
                        if (childPosition > -1 && childPosition < it.replyList.size) {
                            // The reply is found by index and then removed by value, so with
                            // duplicate equal replies the first match is the one removed.
                            val replyBean = it.replyList[childPosition]
                            it.replyList.remove(replyBean)
                            mCommentData[parentPosition] = it
                            // setData puts the changed parent back at its own position, which
                            // makes the adapter redraw that row.
                            adapter.setData(parentPosition, it)
                        }
                    }
                }
            }
        }
    }

    /**
     * 查看评论更多弹窗 回调监听
     */
    private var mOnCommentClickListener: CommentMorePopup.OnCommentClickListener = object : CommentMorePopup.OnCommentClickListener {
        // Reopens the shared input popup with the target's name as the hint. The parent position,
        // replyType and target comment id are saved so that onSendText sends them to addComment.
        override fun onReply(parentPosition: Int, childPosition: Int, replyType: Int, bean: MomentCommentBean) {
            HLog.i("评论 回复    $replyType")
            mCommentInput.setEtHint("回复${bean.userName}").setCommentInfo(parentPosition, replyType, bean.id).showPopupWindow()
        }

        // The shield action currently does nothing here.
        override fun onShield(parentPosition: Int, childPosition: Int, replyType: Int, bean: MomentCommentBean) {
            // TODO 屏蔽
        }

        // The request carries the reply type and both positions, which match what onDeleteComment
        // uses to remove the item from the list.
        override fun onDelete(parentPosition: Int, childPosition: Int, replyType: Int, bean: MomentCommentBean) {
            HLog.i("动态删除----      parentPosition: $parentPosition       childPosition: $childPosition    replyType: $replyType")
            mPresenter.deleteComment(mMomentId, bean.id, replyType, parentPosition, childPosition)
        }
    }

    //------------------------------------------ UI 展示逻辑 -------------------------------------//

    /**
     * 设置动态基本信息
     * @param momentBean    动态详情
     */
    private fun setMomentBaseInfo(momentBean: GroupMomentBean) {
        // 判断 操作执行者是否是群主
        isMyGroupOwner = DBGroupMemberManager.INSTANCE.queryGroupMemberInfoBlock(momentBean.groupId, SpUserManager.instance.userId)?.let {
            (it.roles == 8)
        } ?: false

        // 判断是否是精选动态
        if (momentBean.isRecommend == 1) {
            // 图标
            HiGlide.instance.displayGroupIcon(findViewById(R.id.ivAvatar), momentBean.groupAvatar)
            // 昵称
            findViewById<AppCompatTextView>(R.id.tvNickname).text = momentBean.groupName
            // 精选动态的发布群
            findViewById<AppCompatTextView>(R.id.tvFrom).text = getString(R.string.moment_from_group_x_de_x, momentBean.groupName, momentBean.pusher.nickName)
            // 显示精选动态的发布群
            findViewById<AppCompatTextView>(R.id.tvFrom).visibility = View.VISIBLE

        } else {
            // 图标
            HiGlide.instance.displayGroupIcon(findViewById(R.id.ivAvatar), momentBean.pusher.avatar)
            // 昵称
            findViewById<AppCompatTextView>(R.id.tvNickname).text = momentBean.pusher.nickName

            // 精选动态的发布群
            findViewById<AppCompatTextView>(R.id.tvFrom).visibility = View.GONE
        }
        // 时间
        findViewById<AppCompatTextView>(R.id.tvTime).text = momentBean.shortTime

        // 展示 动态 基本信息
        if (momentBean.content.isNotEmpty()) {
            // When content is empty, the text view is hidden instead of being left blank, so no
            // empty gap stays in the layout.
            findViewById<AlignTextView>(R.id.tvText).visibility = View.VISIBLE
            findViewById<AlignTextView>(R.id.tvText).text = momentBean.content
        } else {
            findViewById<AlignTextView>(R.id.tvText).visibility = View.GONE
        }
        // The labels string is passed as it is to LabelsView, which does any parsing itself.
        findViewById<LabelsView>(R.id.labelView).setLabelStr(momentBean.labels)

        // 展示 动态 位置信息
        if (momentBean.position.isNotEmpty()) {
            // The location line shows only when position is non-empty.
            findViewById<AppCompatTextView>(R.id.tvAddress).text = momentBean.position
            findViewById<AppCompatTextView>(R.id.tvAddress).visibility = View.VISIBLE

        } else {
            findViewById<AppCompatTextView>(R.id.tvAddress).visibility = View.GONE
        }

        // This uses the same 0/1 mapping as onMomentPrise, so the first load and later like
        // replies use the same icons.
        val priseImgSrc = when (momentBean.myPraise) {
            // 未点赞
            0 -> R.mipmap.ic_moment_prise_normal

            // 已点赞
            1 -> R.mipmap.ic_moment_prise_press

            else -> R.mipmap.ic_moment_prise_normal
        }

        // 点赞
        findViewById<AppCompatImageView>(R.id.ivPrise).setImageResource(priseImgSrc)
        // The first load fills both like icons and both counters, just like a later like reply
        // does.
        findViewById<AppCompatImageView>(R.id.ivHiPrise).setImageResource(priseImgSrc)
        findViewById<AppCompatTextView>(R.id.tvHiPriseCount).text = momentBean.praiseCount.toString()
        findViewById<AppCompatTextView>(R.id.tvPriseCount).text = momentBean.praiseCount.toString()
    }

    /**
     * 设置动态图片布局
     * @param momentBean    动态详情
     */
    private fun setImageView(momentBean: GroupMomentBean) {
        // 动态  照片
        if (momentBean.mediaFiles.isNotEmpty()) {
            // mediaFiles is a comma-separated list of image addresses. For example, "a.jpg,b.jpg"
            // gives two grid cells.
            val mediaList = momentBean.mediaFiles.split(",")
            if (mediaList.isNotEmpty()) {
                findViewById<NineGridView>(R.id.nineGridView).apply {
                    // Each cell is loaded through HiGlide. A tap opens the preview over the whole
                    // list, starting at the tapped position.
                    adapter = object : NineGridViewAdapter<String>() {
                        override fun loadingWayImg(context: Context?, imageView: RoundedImageView, t: String) {
                            HiGlide.instance.displayImage(imageView, t)
                        }

                        override fun onItemClick(context: Context, imageView: RoundedImageView, position: Int, list: MutableList<String>) {
                            ImagePreviewManager.instance.previewImageList(context, list, position)
                        }
                    }

                    // Setting the data after the adapter lets the grid build its cells with the
                    // new loader.
                    setData(mediaList)
                }
            }
        }
    }

    /**
     * 设置视频布局
     * @param momentBean    动态详情
     */
    private fun setVideoShowView(momentBean: GroupMomentBean) {
        // 展示 视频缩略图
        HiGlide.instance.displayVideoThumb(findViewById(R.id.ivVideoThumb), momentBean.cover)

        // VideoCache 代理播放
        val proxyUrl = ProxyVideoCacheManager.getProxy(this).getProxyUrl(momentBean.mediaFiles)

        // The video container stays hidden for other moment types and is shown only here.
        findViewById<FrameLayout>(R.id.flVideoContainer).visibility = View.VISIBLE

        // A new player is built on every call. removeViewFromParent makes sure it has no parent
        // before it is added to the container below.
        mVideoView = ExoVideoView(this)
        UITools.removeViewFromParent(mVideoView)
        mVideoController = MyVideoController(this)

        // The URL comes from the cache proxy rather than straight from mediaFiles, and playback
        // starts as soon as the URL is set.
        mVideoView?.apply {
            this@MomentDetailsActivity.findViewById<FrameLayout>(R.id.flVideoContainer).addView(mVideoView)
            // The default control components are added with an empty title and a false flag before
            // the controller is attached to the player.
            mVideoController?.addDefaultControlComponent("", false)
            // setVideoController expects the base controller type, so the custom controller is
            // cast to it.
            setVideoController(mVideoController as BaseVideoController)
            // 视频播放链接
            setUrl(proxyUrl)
            // 开始播放
            start()
        }
    }

    /**
     * 设置红包布局
     * @param item    动态详情
     */
    private fun setRedEnvelopeShowView(item: GroupMomentBean) {
        // The card is shown only for red envelope moments. A tap opens RedEnvelopeDetailsActivity
        // with this moment's redId.
        findViewById<LinearLayout>(R.id.llRedEnvelopeBg).visibility = View.VISIBLE

        // 点击
        findViewById<LinearLayout>(R.id.llRedEnvelopeBg).setOnClickListener {
            val bundle: Bundle = Bundle().also { it ->
                it.putString("red_envelope_id", item.redId)
            }
            jumpTo(RedEnvelopeDetailsActivity::class.java, bundle)
        }

        // 大小
        findViewById<LinearLayout>(R.id.llRedEnvelopeBg).layoutParams.also {
            // The card width is set to 72% of the screen width, rounded down. For example, 1080 px
            // × 0.72 = 777.6, so the card is 777 px wide.
            it.width = (UITools.getScreenWidth() * 0.72).toInt()
        }.also { layoutParams ->
            findViewById<LinearLayout>(R.id.llRedEnvelopeBg).layoutParams = layoutParams
        }

        // 领取状态
        // 你已领取 红包领取状态
        if (item.redOpenStatus == 1) {
            // 样式 不可领取
            findViewById<AppCompatTextView>(R.id.tvRedEnvelopeStatus).visibility = View.VISIBLE
            // redOpenStatus 1 is checked first and wins over redStatus. So an envelope the user
            // has already opened shows the "received" label, even if it has also run out or
            // expired.
            findViewById<AppCompatTextView>(R.id.tvRedEnvelopeStatus).text = getString(R.string.red_envelope_received)
            findViewById<LinearLayout>(R.id.llRedEnvelopeBg).setBackgroundResource(R.drawable.shape_moment_red_envelope_not)

        } else {
            // Per the inline comments, redStatus 1 is fully claimed and 2 is expired. Both of
            // these use the greyed-out background and a label. Any other value counts as
            // claimable.
            when (item.redStatus) {
                // 已领取完
                1 -> {
                    // 样式 不可领取
                    findViewById<LinearLayout>(R.id.llRedEnvelopeBg).setBackgroundResource(R.drawable.shape_moment_red_envelope_not)
                    findViewById<AppCompatTextView>(R.id.tvRedEnvelopeStatus).visibility = View.VISIBLE
                    findViewById<AppCompatTextView>(R.id.tvRedEnvelopeStatus).text = getString(R.string.red_envelope_finished)
                }

                // 已过期
                2 -> {
                    // 样式 不可领取
                    findViewById<LinearLayout>(R.id.llRedEnvelopeBg).setBackgroundResource(R.drawable.shape_moment_red_envelope_not)
                    findViewById<AppCompatTextView>(R.id.tvRedEnvelopeStatus).visibility = View.VISIBLE
                    findViewById<AppCompatTextView>(R.id.tvRedEnvelopeStatus).text = getString(R.string.red_envelope_expire)
                }

                // 正常状态
                else -> {
                    // 样式 可领取
                    findViewById<LinearLayout>(R.id.llRedEnvelopeBg).setBackgroundResource(R.drawable.shape_moment_red_envelope_normal)
                    // In the claimable state, the status label is hidden and only the normal
                    // background is shown.
                    findViewById<AppCompatTextView>(R.id.tvRedEnvelopeStatus).visibility = View.GONE
                }
            }
        }
    }
}

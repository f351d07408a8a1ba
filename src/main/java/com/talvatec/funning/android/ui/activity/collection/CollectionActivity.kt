/*
 * Shows the user's favourites and either opens a tapped favourite for viewing or, in forward mode,
 * sends it as an instant message to one receiver. isSendMsg and mForwardInfo are read from the
 * bundle and decide both whether the category header appears and what an item tap does. initData
 * asks the presenter for the first page, and onGetCollectionList replaces the adapter's list with
 * the result. In forward mode, image, video and file favourites are first downloaded into the temp
 * directory through RxHttp, while link and text favourites become messages directly. Each built
 * message goes through sendMessage to ForwardHelper, whose onForward callback closes the screen;
 * pending downloads live in one CompositeDisposable cleared in onDestroy.
 */
package com.talvatec.funning.android.ui.activity.collection

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseMvpActivity
import com.talvatec.funning.android.beans.collection.CollectionFileInfoBean
import com.talvatec.funning.android.beans.collection.CollectionImageInfoBean
import com.talvatec.funning.android.beans.collection.CollectionLinkInfoBean
import com.talvatec.funning.android.beans.collection.CollectionListBean
import com.talvatec.funning.android.beans.collection.CollectionTextInfoBean
import com.talvatec.funning.android.beans.collection.CollectionVideoInfoBean
import com.talvatec.funning.android.beans.collection.CollectionVoiceInfoBean
import com.talvatec.funning.android.beans.forward.ForwardReceiverBean
import com.talvatec.funning.android.helper.ForwardHelper
import com.talvatec.funning.android.listener.OnForwardMsgListener
import com.talvatec.funning.android.manager.ImagePreviewManager
import com.talvatec.funning.android.nim.msg.attachment.WebLinkAttachment
import com.talvatec.funning.android.ui.activity.collection.adapter.CollectionListAdapter
import com.talvatec.funning.android.ui.activity.collection.mvp.contract.CollectionAtContract
import com.talvatec.funning.android.ui.activity.collection.mvp.model.CollectionAtModel
import com.talvatec.funning.android.ui.activity.collection.mvp.presenter.CollectionAtPresenter
import com.talvatec.funning.android.ui.activity.comm.WebActivity
import com.talvatec.funning.android.ui.activity.comm.file.FilePreviewActivity
import com.talvatec.funning.android.ui.activity.comm.video.VideoPlayerActivity
import com.talvatec.funning.android.ui.pop.HiSinglePromptPopup
import com.talvatec.funning.android.ui.widget.decoration.GridItemDecoration
import com.talvatec.funning.android.utils.HLog
import com.talvatec.funning.android.utils.HiFileUtils
import com.talvatec.funning.android.utils.UITools
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import java.io.File
import kotlinx.android.synthetic.main.activity_collection.*
import rxhttp.RxHttp

/**
 * 收藏
 */
class CollectionActivity :
    BaseMvpActivity<CollectionAtModel, CollectionAtContract.View, CollectionAtPresenter>(),
    CollectionAtContract.View,
    View.OnClickListener, OnForwardMsgListener {
    /**
     * 是否为转发消息模式
     */
    @JvmField
    var isSendMsg = false

    /**
     * 转发信息
     */
    @JvmField
    var mForwardInfo: ForwardReceiverBean? = null
    /**
     * One Bundle is reused for every header shortcut; onClick overwrites its "type" entry before
     * each jump, so no stale value leaks between categories.
     */
    private lateinit var mBundle: Bundle
    private var mAdapter: CollectionListAdapter? = null
    /**
     * Fixed at 1, so this screen only ever requests the first page.
     */
    private val mPageIndex = 1
    /**
     * Holds every download subscription started by sendMsg so onDestroy can dispose them together.
     */
    private val mDisposables = CompositeDisposable()
    override fun setLayoutResId(): Int {
        return R.layout.activity_collection
    }

    override fun createPresenter(): CollectionAtPresenter {
        return CollectionAtPresenter(this, CollectionAtModel(), this)
    }

    /**
     * A missing "is_send_msg" reads as false, giving browse mode; "content" is only cast when
     * present, so mForwardInfo stays null otherwise.
     */
    override fun initBundle(bundle: Bundle) {
        isSendMsg = bundle.getBoolean("is_send_msg")
        if (bundle.getSerializable("content") != null) {
            mForwardInfo = bundle.getSerializable("content") as ForwardReceiverBean
        }
    }

    override fun initToolBar() {
        setPageTitle(R.string.mine_collection)
    }

    /**
     * mBundle must exist before initRv builds the header, because the header's click handler
     * writes into it.
     */
    override fun initView() {
        mBundle = Bundle()
        initRv()
    }

    private fun initRv() {
        rvList.layoutManager = LinearLayoutManager(this)
        val decoration = GridItemDecoration.Builder(this)
            .setHorizontalSpan(R.dimen.dp_12)
            .setColor(UITools.getColor(R.color.fragment_bg))
            .build()
        rvList.addItemDecoration(decoration)
        mAdapter = CollectionListAdapter()
        if (mAdapter != null) {
            val adapter = mAdapter!!
            // The category shortcuts are only offered while browsing; in forward mode the list
            // shows items alone, so isSendMsg must already be set when this runs.
            if (!isSendMsg) {
                adapter.addHeaderView(headerView)
            }
            rvList.adapter = adapter
            adapter.setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(clickedAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    val item = adapter.getItem(position) as CollectionListBean?
                    if (isSendMsg && mForwardInfo != null) {
                        sendMsg(item!!)
                    } else {
                        val collectionInfo = item!!.collectionInfo
                        if (collectionInfo != null) {
                            // Chosen by the runtime type of collectionInfo; image, video and file
                            // paths are relative and get urlPrefix prepended (prefix "p/" and path
                            // "a.jpg" give "p/a.jpg"), while a link URL is opened as stored.
                            if (collectionInfo is CollectionImageInfoBean) {
                                val imageUrl =
                                    item.urlPrefix + collectionInfo.imageUrl
                                ImagePreviewManager.getInstance()
                                    .previewImage(this@CollectionActivity, imageUrl)
                            } else if (collectionInfo is CollectionVideoInfoBean) {
                                val videoUrl =
                                    item.urlPrefix + collectionInfo.videoUrl
                                VideoPlayerActivity.openVideo(this@CollectionActivity, videoUrl)
                            } else if (collectionInfo is CollectionLinkInfoBean) {
                                WebActivity.openWebUrl(this@CollectionActivity, collectionInfo.linkUrl)
                            } else if (collectionInfo is CollectionFileInfoBean) {
                                val fileUrl =
                                    item.urlPrefix + collectionInfo.fileUrl
                                FilePreviewActivity.openFile(
                                    this@CollectionActivity,
                                    fileUrl,
                                    collectionInfo.fileName,
                                    collectionInfo.fileType
                                )
                            } else {
                                // Every other kind, such as text or voice, opens the detail screen
                                // with the whole item passed under "content"; an item whose
                                // collectionInfo is null does nothing.
                                val bundle = Bundle()
                                bundle.putSerializable("content", item)
                                jumpTo(
                                    CollectionDetailsActivity::class.java,
                                    bundle
                                )
                            }
                        }
                    }
                }
            })
        }
    }

    /**
     * 转发消息
     */
    fun sendMsg(item: CollectionListBean) {
        val urlPrefix = item.urlPrefix
        val collectionInfo = item.collectionInfo
        if (collectionInfo != null) {
            // Voice favourites are refused with a prompt; its confirm listener adds no action of
            // its own.
            if (collectionInfo is CollectionVoiceInfoBean) {
                HiSinglePromptPopup(this).setMessage(getString(R.string.collection_message_not_send))
                    .setPostListener(getString(R.string.confirm), View.OnClickListener {
                    })
                    .showPopupWindow()
            } else if (collectionInfo is CollectionImageInfoBean) {
                // The download target is named after the favourite inside the temp directory;
                // asDownload emits the saved path as s once the transfer completes.
                val file = tempFile(collectionInfo.name)
                mDisposables.add(RxHttp.get(urlPrefix + collectionInfo.imageUrl)
                    .asDownload(file.path)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ s ->
                        val file1 = File(s)
                        // The path is only used if the file is really on disk; otherwise, as on
                        // any download error, the loading indicator is hidden and nothing is sent.
                        if (file1.exists()) {
                            HLog.i("rx  收藏 图片下载 文件路径： $s")
                            // A receiver cleared while the download ran means the file is kept but
                            // no message is built.
                            if (mForwardInfo != null) {
                                val msg: IMMessage =
                                    MessageBuilder.createImageMessage(
                                        mForwardInfo!!.sessionId,
                                        mForwardInfo!!.sessionType,
                                        file1
                                    )
                                sendMessage(msg)
                            }
                        } else {
                            hideLoading()
                        }
                    }, { hideLoading() }))
            } else if (collectionInfo is CollectionVideoInfoBean) {
                val videoUrl = urlPrefix + collectionInfo.videoUrl
                val file = tempFile(collectionInfo.name)
                // Loading stays visible through the download; it is hidden in sendMessage on
                // success or by the missing-file and error branches.
                showLoading()
                mDisposables.add(RxHttp.get(videoUrl).asDownload(file.path)
                    .observeOn(AndroidSchedulers.mainThread()).subscribe({ s ->
                        val file1 = File(s!!)
                        if (file1.exists()) {
                            HLog.i("rx  视频的下载路径 文件路径： $s")
                            if (mForwardInfo != null) {
                                // Duration, width, height and name come from the stored favourite,
                                // not from reading the downloaded file.
                                val msg: IMMessage =
                                    MessageBuilder.createVideoMessage(
                                        mForwardInfo!!.sessionId,
                                        mForwardInfo!!.sessionType,
                                        file1,
                                        collectionInfo.duration,
                                        collectionInfo.width,
                                        collectionInfo.height,
                                        collectionInfo.name
                                    )
                                sendMessage(msg)
                            }
                        } else {
                            hideLoading()
                        }
                    }, { hideLoading() }))
            } else if (collectionInfo is CollectionLinkInfoBean) {
                // Links need no download: the favourite's title, description, URL, cover, type and
                // extra data are copied into a custom attachment.
                val webLinkAttachment = WebLinkAttachment()
                webLinkAttachment.title = collectionInfo.linkTitle
                webLinkAttachment.desc = collectionInfo.linkDesc
                webLinkAttachment.linkUrl = collectionInfo.linkUrl
                webLinkAttachment.imageUrl = collectionInfo.coverUrl
                webLinkAttachment.linkType = collectionInfo.linkType
                webLinkAttachment.linkExt = collectionInfo.linkExt
                if (mForwardInfo != null) {
                    val msg: IMMessage =
                        MessageBuilder.createCustomMessage(
                            mForwardInfo!!.sessionId,
                            mForwardInfo!!.sessionType,
                            webLinkAttachment
                        )
                    sendMessage(msg)
                }
            } else if (collectionInfo is CollectionFileInfoBean) {
                val fileUrl = urlPrefix + collectionInfo.fileUrl
                val file = tempFile(collectionInfo.fileName)
                // Same download-then-send flow as video, with the favourite's fileName used both
                // for the temp file and as the message's display name.
                showLoading()
                mDisposables.add(RxHttp.get(fileUrl).asDownload(file.path)
                    .observeOn(AndroidSchedulers.mainThread()).subscribe({ s ->
                        val file1 = File(s!!)
                        if (file1.exists()) {
                            HLog.i("rx  视频的下载路径 文件路径： $s")
                            // Unlike the image and video branches, the receiver fields are passed
                            // with safe calls, so a missing receiver yields null session values
                            // instead of skipping the send.
                            val msg: IMMessage = MessageBuilder.createFileMessage(
                                mForwardInfo?.sessionId,
                                mForwardInfo?.sessionType,
                                file1,
                                collectionInfo.fileName
                            )
                            sendMessage(msg)
                        } else {
                            hideLoading()
                        }
                    }, { hideLoading() }))
            } else {
                // Any other kind is a text favourite: its content is sent as a text message.
                val msg: IMMessage =
                    MessageBuilder.createTextMessage(
                        mForwardInfo?.sessionId,
                        mForwardInfo?.sessionType,
                        (collectionInfo as CollectionTextInfoBean).content
                    )
                sendMessage(msg)
            }
        }
    }

    /**
     * 临时目录下的下载文件，只取名称的最后一段
     */
    private fun tempFile(name: String?): File {
        // File(name).name keeps only the last path segment, so "../x.png" becomes "x.png" and the
        // download stays inside the temp directory; a null name is treated as empty.
        return File(HiFileUtils.getTempPath(), File(name.orEmpty()).name)
    }

    /**
     * 发送消息
     */
    fun sendMessage(msg: IMMessage?) {
        // The receiver list holds at most one entry, the receiver given in the bundle, and is
        // empty when there is none.
        val data: MutableList<ForwardReceiverBean> = java.util.ArrayList()
        if (mForwardInfo != null) {
            data.add(mForwardInfo!!)
        }
        // Hidden here, before the hand-off, so every successful branch of sendMsg clears the
        // indicator in one place.
        hideLoading()
        // Registers this activity as the forward listener before sending, so onForward can close
        // the screen afterwards.
        ForwardHelper
            .INSTANCE
            .setOnForwardMsgListener(this)
            .sendCollectionMessage(this, data, msg)
    }

    override fun onForward() {
        // Called through OnForwardMsgListener once ForwardHelper reports the forward; it closes
        // this screen.
        finishActivity()
    }

    override fun onDestroy() {
        // Disposing before super stops download callbacks from building messages or touching views
        // after the activity is gone.
        mDisposables.clear()
        super.onDestroy()
    }

    /**
     * Each read inflates and wires a fresh header; initRv reads it once, so only one copy is
     * attached.
     */
    private val headerView: View
        /**
         * 收藏分类
         */
        private get() {
            // Inflated against rvList for its layout parameters but not attached (false);
            // addHeaderView does the attaching.
            val view: View =
                LayoutInflater.from(getMyContext()).inflate(R.layout.header_collection_type, rvList, false)
            val tvImage = view.findViewById<AppCompatTextView>(R.id.tvImage)
            val tvVideo = view.findViewById<AppCompatTextView>(R.id.tvVideo)
            val tvVoice = view.findViewById<AppCompatTextView>(R.id.tvVoice)
            val tvFile = view.findViewById<AppCompatTextView>(R.id.tvFile)
            val tvChatRecords = view.findViewById<AppCompatTextView>(R.id.tvChatRecords)
            val tvLink = view.findViewById<AppCompatTextView>(R.id.tvLink)
            tvImage.setOnClickListener(this)
            tvVideo.setOnClickListener(this)
            tvVoice.setOnClickListener(this)
            tvFile.setOnClickListener(this)
            tvChatRecords.setOnClickListener(this)
            tvLink.setOnClickListener(this)
            return view
        }

    override fun onClick(v: View) {
        // Category codes put in "type": chat records 1, voice 2, image 3, video 4, file 5, link 6;
        // image and video open the media grid, the rest the category list.
        when (v.id) {
            R.id.tvChatRecords -> {
                mBundle.putInt("type", 1)
                jumpTo(CollectionCategoryActivity::class.java, mBundle)
            }
            R.id.tvFile -> {
                mBundle.putInt("type", 5)
                jumpTo(CollectionCategoryActivity::class.java, mBundle)
            }
            R.id.tvImage -> {
                mBundle.putInt("type", 3)
                jumpTo(CollectionMediaActivity::class.java, mBundle)
            }
            R.id.tvLink -> {
                mBundle.putInt("type", 6)
                jumpTo(CollectionCategoryActivity::class.java, mBundle)
            }
            R.id.tvVideo -> {
                mBundle.putInt("type", 4)
                jumpTo(CollectionMediaActivity::class.java, mBundle)
            }
            R.id.tvVoice -> {
                mBundle.putInt("type", 2)
                jumpTo(CollectionCategoryActivity::class.java, mBundle)
            }
        }
    }

    override fun initData() {
        // Loads the first page once; later pages are never requested from here.
        getMPresenter().getCollectionList(mPageIndex, 0, false)
    }

    /**
     * The whole list is replaced whatever isLoadMore says, so a load-more result would not be
     * appended.
     */
    override fun onGetCollectionList(collectionList: List<CollectionListBean>, isLoadMore: Boolean) {
        if (mAdapter != null) {
            mAdapter!!.setNewInstance(collectionList.toMutableList())
        }
    }
}

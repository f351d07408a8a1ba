/*
 * Shows a bottom sheet that shares either an image or a web link through the social share SDK, or
 * forwards a link as an in-app chat message. Callers pick the content with shapeImage or
 * shapeLink. Each sets mShareType and stores the matching info. The grid click handler then reads
 * that type to choose toShareImage or toShareLink. Until one of them gets a non-null argument,
 * mShareType stays 0 and grid clicks do nothing.
 */
package com.talvatec.funning.android.ui.pop

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.HiBasePopup
import com.talvatec.funning.android.beans.comm.ShareInfoBean
import com.talvatec.funning.android.helper.ForwardHelper
import com.talvatec.funning.android.manager.SpUserManager
import com.talvatec.funning.android.nim.msg.attachment.WebLinkAttachment
import com.talvatec.funning.android.share.ShareImageInfo
import com.talvatec.funning.android.share.ShareLinkInfo
import com.talvatec.funning.android.ui.pop.adapter.ShareListAdapter

class SharePopup(context: Context) : HiBasePopup(context) {

    /**
     * Filled once by initData in init, before the adapter is built on it; its five entries make
     * exactly one row of the five-column grid.
     */
    private val mData = arrayListOf<ShareInfoBean>()

    /**
     * 0 means nothing has been chosen yet, and only SHARE_IMAGE or SHARE_LINK make a grid click
     * share. The last shapeImage or shapeLink call with a non-null argument decides the type,
     * while both info fields keep whatever was last stored in them.
     */
    private var mShareType = 0;

    private var mShareImageInfo : ShareImageInfo? = null
    private var mShareLinkInfo  : ShareLinkInfo?  = null

    /**
     * May stay null; it is passed to setCallback as is, so share results reach a caller only if
     * setUMShareListener was called first.
     */
    private var mUMShareListener : UMShareListener? = null

    private lateinit var mRvShareList : RecyclerView
    private lateinit var mAdapter     : ShareListAdapter

    init {
        // Fills mData before the adapter below is given it.
        initData()

        popupGravity = Gravity.BOTTOM
        mRvShareList = contentView.findViewById(R.id.rvList)
        mAdapter = ShareListAdapter(mData)

        val manager = GridLayoutManager(context,5)
        mRvShareList.layoutManager = manager
        mRvShareList.adapter = mAdapter
        mAdapter.setOnItemClickListener { _, _, position ->

            val shareInfo = mAdapter.getItem(position)

            // The popup is dismissed before the share starts, and the tapped item's shareMedia
            // picks the platform.
            if(SHARE_IMAGE == mShareType) {
                if(null != mShareImageInfo) {
                    dismiss()
                    toShareImage(mShareImageInfo!!,shareInfo.shareMedia)
                }
            }else if(SHARE_LINK == mShareType) {
                if(null != mShareLinkInfo) {
                    dismiss()
                    toShareLink(mShareLinkInfo!!,shareInfo.shareMedia)
                }
            }
        }

        // The session row bypasses the grid and forwards to chat. Any type other than SHARE_IMAGE,
        // including the unset 0, takes the link branch, which acts only when link info has been
        // stored.
        contentView.findViewById<LinearLayout>(R.id.llShareSession)
            .setOnClickListener {
                if(SHARE_IMAGE == mShareType) {
                    if(null != mShareImageInfo) {
                        ImageAttachment().url
                    }
                }else {
                    mShareLinkInfo?.let { linkInfo ->
                        val attachment  = WebLinkAttachment()
                        attachment.title = linkInfo.title
                        attachment.desc = linkInfo.desc
                        attachment.imageUrl = linkInfo.imageUrl
                        attachment.linkUrl = linkInfo.linkUrl
                        attachment.linkType = linkInfo.linkType
                        attachment.linkExt  = linkInfo.linkExt

                        // The custom message uses the current user's id as its P2P session id and
                        // carries the link fields copied above; it goes to ForwardHelper before
                        // the popup closes.
                        val message = MessageBuilder
                            .createCustomMessage(
                                SpUserManager.getInstance().userId
                                ,SessionTypeEnum.P2P,attachment)
                        ForwardHelper.INSTANCE.forwardMsg(context,message)
                        dismiss()
                    }
                }
            }
    }

    private fun initData() {
        mData.add(ShareInfoBean(SHARE_MEDIA.WEIXIN,getString(R.string.we_chat_friend),R.mipmap.ic_share_wx_friend))
        mData.add(ShareInfoBean(SHARE_MEDIA.WEIXIN_CIRCLE,getString(R.string.we_chat_moment),R.mipmap.ic_share_wx_circle))
        mData.add(ShareInfoBean(SHARE_MEDIA.SINA,getString(R.string.sina),R.mipmap.ic_share_sina))
        mData.add(ShareInfoBean(SHARE_MEDIA.QQ,getString(R.string.qq_friend),R.mipmap.ic_share_qq_friend))
        mData.add(ShareInfoBean(SHARE_MEDIA.QZONE,getString(R.string.qq_zone),R.mipmap.ic_share_qq_zone))
    }

    fun setUMShareListener(listener: UMShareListener) : SharePopup {
        this.mUMShareListener = listener
        return this
    }

    /**
     * A null argument is ignored and leaves the earlier type and content in place; returns this so
     * calls chain with setUMShareListener.
     */
    fun shapeImage(imageInfo: ShareImageInfo?) : SharePopup {
        if(null != imageInfo) {
            this.mShareType = SHARE_IMAGE
            this.mShareImageInfo = imageInfo
        }
        return this
    }

    fun shapeLink(linkInfo : ShareLinkInfo?) : SharePopup {
        if(null != linkInfo) {
            this.mShareType = SHARE_LINK
            this.mShareLinkInfo = linkInfo
        }
        return this
    }

    private fun toShareImage(imageInfo : ShareImageInfo,shareMedia: SHARE_MEDIA) {
        // A bitmap, when present, wins over imageUrl; imageUrl is used only when imageBitmap is
        // null.
        val image = if(null == imageInfo.imageBitmap) {
            UMImage(context,imageInfo.imageUrl)
        }else {
            UMImage(context,imageInfo.imageBitmap)
        }

        ShareAction(context)
            .setPlatform(shareMedia)
            .withMedia(image)
            .setCallback(mUMShareListener)
            .share()
    }

    private fun toShareLink(linkInfo: ShareLinkInfo,shareMedia: SHARE_MEDIA) {
        // The link's imageUrl becomes the thumbnail, while title and desc fill the web media's
        // title and description.
        val web = UMWeb(linkInfo.linkUrl)
        val image = UMImage(context,linkInfo.imageUrl)

        web.title = linkInfo.title
        web.description =linkInfo.desc
        web.setThumb(image)

        ShareAction(context)
            .setPlatform(shareMedia)
            .withMedia(web)
            .setCallback(mUMShareListener)
            .share()
    }

    override fun setLayoutResId(): Int {
        return R.layout.pop_share
    }

    companion object {
        // 分享的图片
        const val SHARE_IMAGE = 1

        // 分享的网页
        const val SHARE_LINK  = 2
    }
}

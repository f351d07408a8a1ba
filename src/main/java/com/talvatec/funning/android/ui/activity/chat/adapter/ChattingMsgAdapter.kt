/*
 * Binds a chat conversation's IMMessage list to a RecyclerView with one row layout per message
 * kind and direction. ChatMultiItemTypeDelegate maps each message to an integer view type from its
 * type, direction, custom attachment code and extensions, and registers a layout for each type.
 * convert then switches on that same type. It always sets the send-status and time header first,
 * then calls one set*MsgView method that fills the type's views from the attachment and
 * extensions. Most of those methods start with setItemUserInfo, which fills avatar and nickname
 * from the current user, the local group-member table or the NIM user service.
 */
package com.talvatec.funning.android.ui.activity.chat.adapter

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dongtu.sdk.widget.DTImageView
import com.dongtu.store.DongtuStore
import com.dongtu.store.widget.DTStoreMessageView
import com.makeramen.roundedimageview.RoundedImageView
import com.netease.nimlib.sdk.NIMSDK
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment
import com.netease.nimlib.sdk.msg.attachment.FileAttachment
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment
import com.netease.nimlib.sdk.msg.attachment.LocationAttachment
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import com.talvatec.funning.android.R
import com.talvatec.funning.android.beans.comm.SelectUserBean
import com.talvatec.funning.android.db.manager.DBGroupMemberManager
import com.talvatec.funning.android.glide.HiGlide
import com.talvatec.funning.android.manager.SpUserManager
import com.talvatec.funning.android.nim.msg.attachment.BusinessCardAttachment
import com.talvatec.funning.android.nim.msg.attachment.ExclusiveRedEnvelopeAttachment
import com.talvatec.funning.android.nim.msg.attachment.GifImageAttachment
import com.talvatec.funning.android.nim.msg.attachment.NimCusAttachment
import com.talvatec.funning.android.nim.msg.attachment.RedEnvelopeAttachment
import com.talvatec.funning.android.nim.msg.attachment.RedEnvelopeNoticeAttachment
import com.talvatec.funning.android.nim.msg.attachment.StickerAttachment
import com.talvatec.funning.android.nim.msg.attachment.WebLinkAttachment
import com.talvatec.funning.android.utils.ChatTimeUtils
import com.talvatec.funning.android.utils.FileTypeIconsUtils
import com.talvatec.funning.android.utils.FileUtils
import com.talvatec.funning.android.utils.HLog
import com.talvatec.funning.android.utils.HiAllUtils
import com.talvatec.funning.android.utils.ImageSizeUtils
import com.talvatec.funning.android.utils.LinkMovementMethodEx
import com.talvatec.funning.android.utils.UITools
import jp.wasabeef.glide.transformations.BlurTransformation

/**
 * Rows are read from the adapter's data list, so the time header of each row depends on the
 * message just before it in that list; inserting or removing items without rebinding the following
 * row can leave its time header stale.
 */
class ChattingMsgAdapter(list: MutableList<IMMessage>) :
    BaseDelegateMultiAdapter<IMMessage, ChattingMsgAdapter.ChattingViewHolder>(list) {

    /**
     * Null until setOnTextLinkClickListener is called; text rows bound while it is null get no
     * link movement method.
     */
    private var mOnTextLinkClickListener: LinkMovementMethodEx.OnTextSpanClickListener? = null

    /**
     * The delegate must be installed before the first layout pass, because both the view type and
     * the layout inflated for each row come from it.
     */
    init {
        setMultiTypeDelegate(ChatMultiItemTypeDelegate())
    }

    /**
     * Runs for every bind, including rebinds of recycled holders, so each step must overwrite
     * whatever the previous message left in the shared views.
     */
    override fun convert(holder: ChattingViewHolder, item: IMMessage) {

        setMsgStatusView(holder, item)
        setMsgTimeView(holder, item)

        HLog.d(TAG + "   消息类型：" + item.msgType + "    布局类型： "+holder.itemViewType)

        // holder.itemViewType is the value ChatMultiItemTypeDelegate.getItemType returned for this
        // position, so each branch here must stay in step with that mapping and with the layouts
        // registered in the delegate's init.
        when (holder.itemViewType) {
            // Unknown and unsupported messages use a static layout and need nothing beyond the
            // status and time handling above.
            TYPE_WHITE_TIPS ->{

            }
            TYPE_TEXT_SEND, TYPE_TEXT_REC ->
                setTextMsgView(holder, item)


            TYPE_IMAGE_SEND, TYPE_IMAGE_REC ->
                setImageMsgView(holder, item)

            TYPE_SECOND_IMAGE_SEND, TYPE_SECOND_IMAGE_REC ->
                setSecondImageMsgView(holder, item)

            TYPE_VIDEO_SEND, TYPE_VIDEO_REC ->
                setVideoMsgView(holder, item)

            TYPE_EMOTION_SEND, TYPE_EMOTION_REC ->
                setEmotionsMsgView(holder, item)

            TYPE_GIF_EMOTION_SEND, TYPE_GIF_EMOTION_REC ->
                setGifEmotionsMsgView(holder, item)

            TYPE_LOCATION_SEND, TYPE_LOCATION_REC ->
                setLocationMsgView(holder, item)

            TYPE_AUDIO_SEND, TYPE_AUDIO_REC ->
                setAudioMsgView(holder, item)

            TYPE_FILE_SEND, TYPE_FILE_REC ->
                setFileMsgView(holder, item)

            TYPE_WEB_LINK_SEND, TYPE_WEB_LINK_REC ->
                setWebLinkMsgView(holder, item)

            TYPE_GROUP_INVITE_SEND, TYPE_GROUP_INVITE_REC ->
                setGroupInviteMsgView(holder, item)

            TYPE_TRANSFER_SEND, TYPE_TRANSFER_REC ->
                setTransferMsgView(holder, item)

            TYPE_RED_ENVELOPE_SEND, TYPE_RED_ENVELOPE_REC ->
                setRedEnvelopeMsgView(holder, item)

            TYPE_EXCLUSIVE_RED_ENVELOPE_SEND, TYPE_EXCLUSIVE_RED_ENVELOPE_REC ->
                setExclusiveRedEnvelopeMsgView(holder, item)


            TYPE_RED_ENVELOPE_NOTICE ->
                setRedEnvelopeNoticeMsgView(holder, item)

            TYPE_BUSINESS_CARD_SEND, TYPE_BUSINESS_CARD_REC ->
                setBusinessCardView(holder, item)

            else ->{}
        }

    }

    /**
     * 发出消息的发送状态设置
     */
    private fun setMsgStatusView(holder: ChattingViewHolder, message: IMMessage) {

        // Only outgoing messages on layouts that contain both the progress bar and the failure
        // icon are touched; received rows leave these views as inflated. sending shows the
        // spinner, fail shows the error icon, and every other status such as success hides both.
        if (message.direct == MsgDirectionEnum.Out && holder.mPbSendingProgress != null && holder.mIvMsgSendFailed!=null){
            when (message.status) {
                MsgStatusEnum.sending -> {
                    holder.mPbSendingProgress?.visibility = View.VISIBLE
                    holder.mIvMsgSendFailed?.visibility = View.GONE
                }
                MsgStatusEnum.fail -> {
                    holder.mPbSendingProgress?.visibility = View.GONE
                    holder.mIvMsgSendFailed?.visibility = View.VISIBLE
                }
                else -> {
                    holder.mPbSendingProgress?.visibility = View.GONE
                    holder.mIvMsgSendFailed?.visibility = View.GONE
                }
            }
        }


    }

    /**
     * Shows a time header on the first row whenever ChatTimeUtils formats a non-empty string, and
     * on later rows only when ChatTimeUtils.isShowMsgTime judges the gap to the previous message's
     * time large enough. Rows whose layout has no tvMsgTime are skipped.
     */
    private fun setMsgTimeView(holder: ChattingViewHolder, message: IMMessage) {

        val mTvMsgTime = holder.mTvMsgTime
        if (mTvMsgTime!=null){
            val position = holder.adapterPosition
            val itemTime = message.time
            // The first row has no predecessor to compare with, so only the formatted string
            // decides. An empty result hides the header.
            if (position == 0){
                if (ChatTimeUtils.formatMsgTime(itemTime).isNotEmpty()){
                    mTvMsgTime.visibility = View.VISIBLE
                    mTvMsgTime.text = ChatTimeUtils.formatMsgTime(itemTime)
                }else{
                    mTvMsgTime.visibility = View.GONE
                }
            }else if (position-1 >= 0){
                // Reads the neighbour straight from the adapter's data, so the list order is
                // assumed to be chronological, with older messages at lower positions.
                val preItemTime = data[position-1].time
                if (ChatTimeUtils.isShowMsgTime(itemTime, preItemTime) && ChatTimeUtils.formatMsgTime(itemTime).isNotEmpty()){
                    mTvMsgTime.visibility = View.VISIBLE
                    mTvMsgTime.text = ChatTimeUtils.formatMsgTime(itemTime)
                }else{
                    mTvMsgTime.visibility = View.GONE
                }
            }


        }

    }

    /**
     * Outgoing rows always show the logged-in user's avatar from SpUserManager and hide the
     * nickname. Incoming P2P rows hide the nickname and use NIM user info. Incoming team rows try
     * the local group-member table first and show a nickname.
     */
    private fun setItemUserInfo(holder: ChattingViewHolder, message: IMMessage) {

        if (message.direct == MsgDirectionEnum.Out) {
            holder.mTvNickname?.visibility = View.GONE
            holder.mIvUserAvatar?.let {
                HiGlide.getInstance().displayAvatar(it, SpUserManager.getInstance().avatarUrl)
            }

        } else {
            //接收者消息
            HLog.i("聊天 adapter 发送者信息  ：")

            // In a one-to-one chat the peer is implied, so the nickname is hidden before the
            // avatar is loaded.
            if (message.sessionType == SessionTypeEnum.P2P) {//单聊
                holder.mTvNickname?.visibility = View.GONE
                HLog.i("聊天 adapter 单聊  发送者信息  ：")
                setP2pUserInfo(holder, message)
            } else {//群聊
                HLog.i("聊天 adapter 群聊  发送者信息  ：")
                setGroupMemberInfo(holder, message)
            }
        }

    }

    private fun setP2pUserInfo(holder: ChattingViewHolder, message: IMMessage) = setNimUserInfo(holder, message)

    /**
     * Queries the local group-member table by session id and sender account. The call name
     * suggests it runs synchronously on the bind thread. A hit sets the avatar and the group
     * display name; a miss falls back to setNimUserInfo.
     */
    private fun setGroupMemberInfo(holder: ChattingViewHolder, message: IMMessage) {

        //从本地查询
        val localMemberInfo = DBGroupMemberManager.INSTANCE.queryGroupMemberInfoBlock(message.sessionId, message.fromAccount)

        // The nickname text comes from HiAllUtils.getGroupMemberName applied to the stored member
        // record, not from the NIM profile name.
        localMemberInfo?.let {
            holder.mIvUserAvatar?.let { h -> HiGlide.getInstance().displayAvatar(h, it.avatar) }
            holder.mTvNickname?.let { n ->
                n.visibility = View.VISIBLE
                n.text = HiAllUtils.getGroupMemberName(it)
            }
            HLog.i("聊天 adapter 发送者信息  群成员信息： $it")
        }?: run {
            //从网易云信获取
            setNimUserInfo(holder, message)
            HLog.i("聊天 adapter 发送者信息  群成员信息从网易云获取： }")
        }

    }


    /**
     * Uses the NIM user service's locally held profile when getUserInfo returns one, which makes
     * the row complete in the same bind. Otherwise it requests the profile asynchronously and
     * fills the row in the callback. The nickname is only shown for team sessions in both paths.
     */
    private fun setNimUserInfo(holder: ChattingViewHolder, message: IMMessage) {
        // A non-null result is applied immediately and no network request is made, so a locally
        // held but outdated profile is shown as is.
        val cloudInfo = NIMSDK.getUserService().getUserInfo(message.fromAccount)
        if (cloudInfo != null) {
            HLog.i("聊天 adapter 发送者信息  网易云本地信息：头像： ${cloudInfo.avatar}   昵称：${cloudInfo.name}")
            holder.mIvUserAvatar?.let {
                HiGlide.getInstance().displayAvatar(it, cloudInfo.avatar)
            }
            //群聊显示昵称
            if (message.sessionType == SessionTypeEnum.Team) {
                holder.mTvNickname?.let { n ->
                    n.visibility = View.VISIBLE
                    n.text = cloudInfo.name
                }
            }
        } else {
            val accounts = listOf(message.fromAccount)
            // A reused row drops the previous sender first. Only the first returned user is
            // applied. An empty or null result leaves avatar and nickname empty, and so do
            // onFailed and onException.
            holder.mIvUserAvatar?.setImageDrawable(null)
            holder.mTvNickname?.text = ""
            // The request is made per bind with a single-account list, so scrolling past the same
            // unknown sender several times issues several fetches.
            NIMSDK.getUserService().fetchUserInfo(accounts).setCallback(object : RequestCallback<List<NimUserInfo>>{
                override fun onSuccess(param: List<NimUserInfo>?) {
                    // The callback can arrive after the holder has been recycled for another
                    // message. Comparing the message now at the holder's position by uuid keeps
                    // one sender's avatar from landing on another sender's row; a detached holder
                    // (NO_POSITION) is ignored the same way.
                    val pos = holder.adapterPosition
                    if (pos == RecyclerView.NO_POSITION || data.getOrNull(pos)?.uuid != message.uuid) return
                    // A null list or an empty list only reaches the log line below and changes no
                    // views.
                    param?.let { list ->
                        if (list.isNotEmpty()) {
                            list[0].let { cloud ->
                                HLog.i("聊天 adapter 发送者信息  网易云信息： 头像：${cloud.avatar}   昵称：${cloud.name}")
                                holder.mIvUserAvatar?.let {
                                    HiGlide.getInstance().displayAvatar(it, cloud.avatar)
                                }
                                if (message.sessionType == SessionTypeEnum.Team) {
                                    holder.mTvNickname?.let { n ->
                                        n.visibility = View.VISIBLE
                                        n.text = cloud.name
                                    }
                                }
                            }
                        }
                    }

                    HLog.i("聊天 adapter 发送者信息  群成员信息从网易云获取： ${param?.size}")
                }

                // Failures and exceptions are ignored, so the row stays with the cleared avatar
                // and nickname until it is bound again.
                override fun onFailed(code: Int) {

                }

                override fun onException(exception: Throwable?) {

                }

            })
        }
    }


    /**
     * 文本消息
     */
    fun setOnTextLinkClickListener(listener: LinkMovementMethodEx.OnTextSpanClickListener) {
        // Replaces any earlier listener. Only rows bound after this call pick up the new listener,
        // so it should be set before the list is first shown or the list should be refreshed
        // afterwards.
        this.mOnTextLinkClickListener = listener
    }
    /**
     * Fills sender info and the message text. When a link listener is registered, it also installs
     * LinkMovementMethodEx so that clickable spans in the text respond.
     */
    private fun setTextMsgView(holder: ChattingViewHolder, message: IMMessage) {

        setItemUserInfo(holder, message)

        // text
        holder.mTvMsgText?.let { n ->
            if (!TextUtils.isEmpty(message.content)) {
                n.text = message.content
            }

            // A TextView with a movement method takes the long press itself. Forwarding it to the
            // bubble lets any long-press handling attached to the bubble still fire, and returning
            // true stops the text view from also acting on it.
            n.setOnLongClickListener(object : View.OnLongClickListener{
                override fun onLongClick(view: View): Boolean {
                    holder.mLlItemBubble?.performLongClick()
                    return true
                }
            })

            // link, 如果有url，需要设置该属性，否则span点击事件无效
            mOnTextLinkClickListener?.let { listener ->
                n.movementMethod = LinkMovementMethodEx(listener)
            }
        }

    }


    /**
     * 图片消息
     */
    private fun setImageMsgView(holder: ChattingViewHolder, message: IMMessage) {

        setItemUserInfo(holder, message)

        // Runs only when the layout has the picture view and an attachment exists. The attachment
        // is then cast straight to ImageAttachment, which the image view types from getItemType
        // are expected to guarantee.
        holder.mIvMsgPicture?.takeIf { message.attachment != null }?.let {
            val imageAttachment = message.attachment as ImageAttachment
            //设置图片实际大小
            val imageSize = ImageSizeUtils.getThumbnailDisplaySize(imageAttachment.width, imageAttachment.height)
            val layoutParamsImage = it.layoutParams
            layoutParamsImage.width = imageSize.width
            layoutParamsImage.height = imageSize.height
            it.layoutParams = layoutParamsImage
            // 加载图片
            val loadModel: Any = if (!TextUtils.isEmpty(imageAttachment.path)) {
                // A non-empty local path is preferred, so a freshly sent image shows from disk
                // before any upload finishes. Otherwise the server thumbnail URL is loaded.
                imageAttachment.path
            } else {
                imageAttachment.thumbUrl
            }
            // The view's layout params are first set to the size ImageSizeUtils derives from the
            // original width and height. Glide is then asked to decode at exactly that size and
            // centre-crop into it, so the bubble keeps the image's proportions as chosen by that
            // helper.
            Glide.with(it)
                .load(loadModel)
                .centerCrop()
                .override(imageSize.width, imageSize.height)
                .into(it)
        }

    }

    /**
     * 秒图消息
     */
    private fun setSecondImageMsgView(holder: ChattingViewHolder, message: IMMessage) {

        setItemUserInfo(holder, message)

        // Second images load from the same path-then-thumbnail choice as normal images but are
        // never resized here. They are always shown blurred.
        holder.mIvMsgPicture?.takeIf { message.attachment != null }?.let {
            val imageAttachment = message.attachment as ImageAttachment
            // 加载图片
            val loadModel: Any = if (!TextUtils.isEmpty(imageAttachment.path)) {
                imageAttachment.path
            } else {
                imageAttachment.thumbUrl
            }
            // BlurTransformation(25, 4) blurs with radius 25 after downsampling by 4, so the
            // preview hides the content until it is opened elsewhere.
            Glide.with(it).load(loadModel)
                .apply(RequestOptions.bitmapTransform(BlurTransformation(25, 4)))
                .into(it)
        }

        // The local extension key is_view_second equal to 1 marks the image as already viewed and
        // switches the badge to the viewed icon. A missing map, a missing key or any other value
        // shows the not-yet-viewed mark.
        holder.mIvSecondImgStatus?.let {
            val viewSecond = message.localExtension?.get("is_view_second")
            if (viewSecond!=null && viewSecond == 1){
                it.setImageResource(R.mipmap.ic_chat_second_error)
                HLog.d(TAG + "         秒图  已查看   ")
            }else{
                it.setImageResource(R.mipmap.ic_chat_second_mark)
                HLog.d(TAG + "         秒图  未查看   ")
            }
        }

    }

    /**
     * 视频消息
     */
    private fun setVideoMsgView(holder: ChattingViewHolder, message: IMMessage) {

        setItemUserInfo(holder, message)

        // Same sizing and loading path as setImageMsgView, using the VideoAttachment's width and
        // height and preferring the local file over thumbUrl for the thumbnail.
        holder.mIvVideoThumb?.takeIf { message.attachment!=null }?.let {
            val attachment = message.attachment as VideoAttachment
            //设置图片实际大小
            val imageSize = ImageSizeUtils.getThumbnailDisplaySize(attachment.width, attachment.height)
            val layoutParamsImage = it.layoutParams
            layoutParamsImage.width = imageSize.width
            layoutParamsImage.height = imageSize.height
            it.layoutParams = layoutParamsImage
            // 加载图片
            val loadModel: Any = if (!TextUtils.isEmpty(attachment.path)) {
                attachment.path
            } else {
                attachment.thumbUrl
            }
            Glide.with(it)
                .load(loadModel)
                .centerCrop()
                .override(imageSize.width, imageSize.height)
                .into(it)

        }

    }

    /**
     * 表情消息
     */
    private fun setEmotionsMsgView(holder: ChattingViewHolder, message: IMMessage) {

        setItemUserInfo(holder, message)

        // Assumes the attachment is a StickerAttachment, which getItemType only maps from custom
        // type 1. The sticker is drawn from its code at a fixed 108dp square.
        holder.mMsEmotions?.let {
            val stickerAttachment = message.attachment as StickerAttachment
            it.showSticker(stickerAttachment.code)
            it.setStickerSize(UITools.dip2Px(108).toInt())
        }
    }

    /**
     * 动态表情  gif 图片消息
     */
    private fun setGifEmotionsMsgView(holder: ChattingViewHolder, message: IMMessage) {

        setItemUserInfo(holder, message)

        // Assumes the attachment is a GifImageAttachment (custom type 2). The URL, id and reported
        // size are passed together to DongtuStore, which loads the animated image into the view.
        holder.mDtGifImage?.let {
            val gifImageAttachment = message.attachment as GifImageAttachment
            DongtuStore.loadImageInto(it, gifImageAttachment.imageUrl, gifImageAttachment.imageId, gifImageAttachment.width, gifImageAttachment.height)
        }

    }

    /**
     * 位置消息
     */
    private fun setLocationMsgView(holder: ChattingViewHolder, message: IMMessage) {

        setItemUserInfo(holder, message)

        // Cast before any view check, so this runs even on layouts without location views. The
        // location message types from getItemType are expected to always carry a
        // LocationAttachment.
        val attachment = message.attachment as LocationAttachment

        holder.mTvLocationTitle?.takeIf { !TextUtils.isEmpty(attachment.address) }?.apply {
            text = attachment.address
        }


        // The map image URL and the address line come from the message's remote extension, not the
        // attachment. Both values are cast to String as read, and empty values leave the
        // corresponding view unchanged.
        message.remoteExtension?.let { extension ->
            val imageUrl = extension["image_url"] as String
            holder.mIvLocationImg?.takeIf { !TextUtils.isEmpty(imageUrl) }?.let {
                HiGlide.getInstance().displayLocation(it, imageUrl)
            }

            val address = extension["address"] as String
            holder.mTvLocationDesc?.takeIf { !TextUtils.isEmpty(address) }?.apply { text = address }
        }

    }

    /**
     * 语音消息
     */
    private fun setAudioMsgView(holder: ChattingViewHolder, message: IMMessage) {

        setItemUserInfo(holder, message)

        // Width and duration label are only set for a real AudioAttachment; otherwise the views
        // keep their previous state.
        if (message.attachment != null && message.attachment is AudioAttachment) {
            val attachment = message.attachment as AudioAttachment
            // The attachment stores milliseconds; dividing by 1000 gives whole seconds, and clips
            // shorter than one second are raised to 1 so the label never reads 0.
            var duration = attachment.duration / 1000
            if (duration < 1){
                duration = 1
            }
            holder.mLlAudioContainer?.let {
                val screenWidth = UITools.getScreenWidth()
                // 动态改变宽度 68 + (screenWidth - 88 * 2)/60 * duration
                val itemWidth = UITools.dip2Px(68) + (screenWidth - UITools.dip2Px(176)) / 60 * duration
                // Example: at a density where 68dp is 204px and 176dp is 528px, on a 1080px screen
                // a 10 s clip gets 204 + (1080 − 528) / 60 × 10 = 204 + 92 = 296px, and a 60 s
                // clip gets 204 + 552 = 756px.
                val params = it.layoutParams
                params.width = itemWidth.toInt()
                it.layoutParams = params
            }
            holder.mTvAudioDuration?.apply {
                text = this@ChattingMsgAdapter.context.getString(R.string.audio_duration_x, duration)
            }
        }

        // Only incoming audio shows the unplayed dot. The local extension key audio_is_play equal
        // to 1 hides it; a missing map, a missing key or any other value shows it.
        if (message.direct == MsgDirectionEnum.In) {
            holder.mIvAudioPlayStatus?.let {
                val isPlay = message.localExtension?.get("audio_is_play")
                if (isPlay!=null && isPlay == 1){
                    it.visibility = View.GONE
                }else{
                    it.visibility = View.VISIBLE
                }
            }
        }
    }


    /**
     * 文件消息
     */
    private fun setFileMsgView(holder: ChattingViewHolder, message: IMMessage) {

        setItemUserInfo(holder, message)

        // Nothing below runs unless the attachment is a FileAttachment. The icon is picked from
        // the display name, and the size is formatted by FileUtils from the attachment's size.
        if (message.attachment != null && message.attachment is FileAttachment) {

            val fileAttachment = message.attachment as FileAttachment

            holder.mIvFileIcon?.let {
                // FileTypeIconsUtils.smallIcon maps the file name to a drawable, which Glide then
                // loads into the icon view.
                val iconRes = FileTypeIconsUtils.smallIcon(fileAttachment.displayName)
                Glide.with(it).load(iconRes).into(it)
            }

                holder.mTvFileName?.takeIf { it != null }?.let {
                    it.text = fileAttachment.displayName
                }

                holder.mTvFileSize?.takeIf { it != null }?.let {
                    it.text = FileUtils.formatFileSize(fileAttachment.size)
                }

        }

    }

    /**
     * 链接消息
     */
    private fun setWebLinkMsgView(holder: ChattingViewHolder, message: IMMessage) {

        setItemUserInfo(holder, message)

        // Web links reuse tvMsgText for the title, as the holder's lookup comment notes. The
        // description is set only when it is non-empty, and the preview image is loaded from
        // imageUrl through Glide.
        if (message.attachment != null && message.attachment is WebLinkAttachment) {
            val webAttachment = message.attachment as WebLinkAttachment

                holder.mTvMsgText?.takeIf { it != null }?.let {
                    it.text = webAttachment.title
                }

            // An empty description leaves the view untouched, so on a recycled row the previous
            // link's description can remain visible.
            holder.mTvDesc?.takeIf { it != null && !TextUtils.isEmpty(webAttachment.desc) }?.let {
                it.text = webAttachment.desc
            }

            holder.mIvMsgPicture?.takeIf { it != null }?.let {
                Glide.with(it).load(webAttachment.imageUrl).into(it)
            }

        }

    }

    /**
     * 群邀请消息
     */
    private fun setGroupInviteMsgView(holder: ChattingViewHolder, message: IMMessage) {

        // Group invitations show only sender info here; the rest of the row is whatever the invite
        // layout provides.
        setItemUserInfo(holder, message)

    }

    /**
     * 转账消息
     */
    private fun setTransferMsgView(holder: ChattingViewHolder, message: IMMessage) {

        // Transfers likewise show only sender info; amounts and other details are not bound by
        // this adapter.
        setItemUserInfo(holder, message)

    }

    /**
     * 红包消息
     */
    private fun setRedEnvelopeMsgView(holder: ChattingViewHolder, message: IMMessage) {

        // openStatus is true for outgoing envelopes and selects the right-side background images;
        // incoming rows use the left-side set.
        val openStatus = message.direct == MsgDirectionEnum.Out
        setItemUserInfo(holder, message)

        //红包状态  8已领取    2 过期  1抢光了
        (message.localExtension ?: emptyMap<String, Any>()).let { extension ->
            val status = extension["redEnvelope_status"]
            holder.mTvRedEnvelopeStatus?.let {
                val bgColor = if (openStatus) R.mipmap.ic_chat_re_right_open else R.mipmap.ic_chat_re_left_open
                // The status comes from the local extension key redEnvelope_status and is compared
                // with Int literals. 8, 1 and 2 show the opened background with the received,
                // finished or expired label. Any other value, including a missing key, shows the
                // normal background with the label hidden and cleared.
                when(status){
                    8 ->{
                        holder.mLlRedEnvelopeBg?.setBackgroundResource(bgColor)
                        it.visibility = View.VISIBLE
                        it.text = it.context.getString(R.string.red_envelope_received)
                    }
                    1 ->{
                        it.visibility = View.VISIBLE
                        it.text = it.context.getString(R.string.red_envelope_finished)
                        holder.mLlRedEnvelopeBg?.setBackgroundResource(bgColor)
                    }
                    2 ->{
                        it.visibility = View.VISIBLE
                        it.text = it.context.getString(R.string.red_envelope_expire)
                        holder.mLlRedEnvelopeBg?.setBackgroundResource(bgColor)

                    }
                    else ->{
                        // Clearing the text as well as hiding the label stops a recycled row from
                        // showing the previous envelope's status if the label is made visible
                        // later.
                        val colorNormal = if (openStatus) R.mipmap.ic_chat_re_right_normal else R.mipmap.ic_chat_re_left_normal
                        holder.mLlRedEnvelopeBg?.setBackgroundResource(colorNormal)
                        it.visibility = View.GONE
                        it.text = ""
                    }
                }

            }
            HLog.i("红包 状态----   $status")
        }

        // The greeting text comes from the RedEnvelopeAttachment that custom type 6 is expected to
        // carry.
        val redEnvelopeAttachment = message.attachment as RedEnvelopeAttachment
        holder.mTvRedEnvelopeDesc?.let {
            it.text = redEnvelopeAttachment.helloMsg
        }

    }

    /**
     * 独家红包消息
     */
    private fun setExclusiveRedEnvelopeMsgView(holder: ChattingViewHolder, message: IMMessage) {

        // Mirrors setRedEnvelopeMsgView for status and greeting, then also lists up to three
        // recipients from the attachment's user array JSON in a horizontal list.
        val openStatus = message.direct == MsgDirectionEnum.Out

        setItemUserInfo(holder, message)

        //红包状态  8已领取    2 过期  1抢光了
        (message.localExtension ?: emptyMap<String, Any>()).let { extension ->
            val status = extension["redEnvelope_status"]
            holder.mTvRedEnvelopeStatus?.let {
                val bgColor = if (openStatus) R.mipmap.ic_chat_re_right_open else R.mipmap.ic_chat_re_left_open
                when(status){
                    8 ->{
                        holder.mLlRedEnvelopeBg?.setBackgroundResource(bgColor)
                        it.visibility = View.VISIBLE
                        it.text = it.context.getString(R.string.red_envelope_received)
                    }
                    1 ->{
                        it.visibility = View.VISIBLE
                        it.text = it.context.getString(R.string.red_envelope_finished)
                        holder.mLlRedEnvelopeBg?.setBackgroundResource(bgColor)
                    }
                    2 ->{
                        it.visibility = View.VISIBLE
                        it.text = it.context.getString(R.string.red_envelope_expire)
                        holder.mLlRedEnvelopeBg?.setBackgroundResource(bgColor)

                    }
                    else ->{
                        val colorNormal = if (openStatus) R.mipmap.ic_chat_re_right_normal else R.mipmap.ic_chat_re_left_normal
                        holder.mLlRedEnvelopeBg?.setBackgroundResource(colorNormal)
                        it.visibility = View.GONE
                        it.text = ""
                    }
                }

            }
        }

        // The cast assumes custom type 7 always carries an ExclusiveRedEnvelopeAttachment.
        val exclusiveRedEnvelopeAttachment = message.attachment as ExclusiveRedEnvelopeAttachment
        holder.mTvRedEnvelopeDesc?.let {
            it.text = exclusiveRedEnvelopeAttachment.helloMsg
        }

        try {
            HLog.d("消息 红包 领取人数：  ${exclusiveRedEnvelopeAttachment.userArrayJson}")
            // SelectUserBean.arrayToList parses the stored JSON. Any exception from parsing or
            // from building the list is caught below, which leaves the recipient list as it was.
            var list = SelectUserBean.arrayToList(exclusiveRedEnvelopeAttachment.userArrayJson).toMutableList()
            holder.mRvUserList?.let {
                val mLayoutManager = LinearLayoutManager(it.context, RecyclerView.HORIZONTAL, false)
                it.layoutManager = mLayoutManager

                // Example: five recipients are cut to the first three. A list of three or fewer is
                // shown whole, and an empty list gives an empty row.
                if (list.size > 3){
                    list = list.subList(0, 3)
                }
                it.adapter = RedEnvelopeUserAdapter(list)
            }

        } catch (e: Exception) {
            // The exception is only printed, so a malformed user array does not stop the rest of
            // the row from showing.
            e.printStackTrace()
        }

    }

    /**
     * 红包通知消息
     */
    private fun setRedEnvelopeNoticeMsgView(holder: ChattingViewHolder, message: IMMessage) {

        // Notices are centred system lines without sender info. An empty receivedText leaves the
        // view's previous text in place.
        val redEnvelopeNoticeAttachment = message.attachment as RedEnvelopeNoticeAttachment
        HLog.i("红包 通知信息   $redEnvelopeNoticeAttachment")
        if (!TextUtils.isEmpty(redEnvelopeNoticeAttachment.receivedText)){
            holder.mTvReceivedText?.let {
                it.text = redEnvelopeNoticeAttachment.receivedText
            }
        }
    }

    /**
     * 名片消息
     */
    private fun setBusinessCardView(holder: ChattingViewHolder, message: IMMessage) {

        // The card's nickname and avatar are shown for both directions, while the id code is bound
        // only on outgoing cards.
        setItemUserInfo(holder, message)

        if (message.attachment != null && message.attachment is BusinessCardAttachment) {
            val businessCardAttachment = message.attachment as BusinessCardAttachment
            holder.mTvCardName?.takeIf { it != null }?.let {
                it.text = businessCardAttachment.nickname
            }

            // Incoming cards never set tvCardIdCode here, so that view keeps whatever the received
            // layout defines.
            if (message.direct == MsgDirectionEnum.Out){
                holder.mTvCardIdCode?.takeIf { it != null }?.let {
                    it.text = businessCardAttachment.idCode
                }
            }


            holder.mIvCardAvatar?.takeIf { it != null }?.let {
                HiGlide.getInstance().displayAvatar(it, businessCardAttachment.avatarUrl)
            }

        }

    }



    /**
     * Returns the adapter's own holder class so that convert receives a ChattingViewHolder with
     * all of its view lookups already done.
     */
    override fun createBaseViewHolder(view: View): ChattingViewHolder {
        return ChattingViewHolder(view)
    }

    /**
     * One holder class serves every layout. Each field is a findViewById result and is null when
     * the inflated layout lacks that id, which is why every binder reaches the views through safe
     * calls.
     */
    class ChattingViewHolder(itemView: View) : BaseViewHolder(itemView) {

        var mLlItemBubble: LinearLayout? = null
        var mTvMsgTime: AppCompatTextView? = null

        var mPbSendingProgress: ProgressBar? = null
        var mIvMsgSendFailed: AppCompatImageView? = null

        var mIvUserAvatar: RoundedImageView? = null
        var mTvNickname: AppCompatTextView? = null

        var mTvMsgText: AppCompatTextView? = null
        var mIvMsgPicture: RoundedImageView? = null
        var mIvSecondImgStatus: AppCompatImageView? =null
        var mIvVideoThumb: RoundedImageView? = null
        var mMsEmotions: DTStoreMessageView? = null
        var mDtGifImage: DTImageView? = null

        // location
        var mIvLocationImg: RoundedImageView? = null
        var mTvLocationTitle: AppCompatTextView? = null
        var mTvLocationDesc: AppCompatTextView? = null

        // audio
        var mLlAudioContainer: RelativeLayout? = null
        var mTvAudioDuration: AppCompatTextView? = null
        var mIvAudioPlayStatus: AppCompatImageView? = null

        // file
        var mIvFileIcon: AppCompatImageView? = null
        var mTvFileName: AppCompatTextView? = null
        var mTvFileSize: AppCompatTextView? = null

        // web link
        var mTvDesc: AppCompatTextView? = null

        //红包
        val mTvRedEnvelopeDesc: AppCompatTextView? = itemView.findViewById(R.id.tvRedEnvelopeHello)
        /**
         * These fields are looked up in their declarations rather than in init. Kotlin runs
         * declarations and init blocks in source order, so all lookups are done before the holder
         * is used.
         */
        val mTvRedEnvelopeStatus: AppCompatTextView? = itemView.findViewById(R.id.tvRedEnvelopeStatus)
        val mLlRedEnvelopeBg = itemView.findViewById<LinearLayout>(R.id.llRedEnvelopeContainer)
        val mTvReceivedText = itemView.findViewById<AppCompatTextView>(R.id.tvReceivedText)

        //独家红包
        val mRvUserList = itemView.findViewById<RecyclerView>(R.id.rvUserList)

        //名片
        val mIvCardAvatar = itemView.findViewById<RoundedImageView>(R.id.ivCardAvatar)
        val mTvCardName = itemView.findViewById<AppCompatTextView>(R.id.tvCardName)
        val mTvCardIdCode = itemView.findViewById<AppCompatTextView>(R.id.tvCardIdCode)

        /**
         * The lookups are done once per created holder, so binding never calls findViewById again.
         */
        init {

            // 基本信息
            mLlItemBubble = itemView.findViewById(R.id.llChatItemBubble)
            mTvMsgTime = itemView.findViewById(R.id.tvMsgTime)

            //发送状态
            mPbSendingProgress = itemView.findViewById(R.id.pbSendingProgress)
            mIvMsgSendFailed = itemView.findViewById(R.id.ivMsgSendFailed)

            // 头像、昵称
            mIvUserAvatar = itemView.findViewById(R.id.ivUserAvatar)
            mTvNickname = itemView.findViewById(R.id.tvNickname)

            // text | weblink title
            mTvMsgText = itemView.findViewById(R.id.tvMsgText)

            // picture
            mIvMsgPicture = itemView.findViewById(R.id.ivMsgPicture)

            //秒图提示
            mIvSecondImgStatus = itemView.findViewById(R.id.ivSecondImgStatus)

            // video
            mIvVideoThumb = itemView.findViewById(R.id.ivVideoThumb)

            // Stickers ms 表情
            mMsEmotions = itemView.findViewById(R.id.dtMessageView)

            //动态表情
            mDtGifImage = itemView.findViewById(R.id.ivDTImage)

            // location
            mIvLocationImg = itemView.findViewById(R.id.ivLocationImg)
            mTvLocationTitle = itemView.findViewById(R.id.tvLocationTitle)
            mTvLocationDesc = itemView.findViewById(R.id.tvLocationDesc)

            // audio
            mLlAudioContainer = itemView.findViewById(R.id.llAudioContainer)
            mTvAudioDuration = itemView.findViewById(R.id.tvAudioDuration)
            mIvAudioPlayStatus = itemView.findViewById(R.id.ivAudioPlayStatus)

            // file
            mIvFileIcon = itemView.findViewById(R.id.ivFileIcon)
            mTvFileName = itemView.findViewById(R.id.tvFileName)
            mTvFileSize = itemView.findViewById(R.id.tvFileSize)

            // web link desc
            mTvDesc = itemView.findViewById(R.id.tvDesc)


        }

    }
//     布局
    class ChatMultiItemTypeDelegate : BaseMultiTypeDelegate<IMMessage>(){

        /**
         * Each type constant is paired with its layout. A type returned by getItemType that is not
         * registered here would have no layout to inflate, so new types must be added in both
         * places.
         */
        init {
            addItemType(TYPE_WHITE_TIPS, R.layout.item_chatting_msg_unknown)
            addItemType(TYPE_MY_TIPS, R.layout.item_chatting_msg_tips)

            addItemType(TYPE_TEXT_SEND, R.layout.item_chatting_msg_text_send)
            addItemType(TYPE_TEXT_REC, R.layout.item_chatting_msg_text_received)

            addItemType(TYPE_IMAGE_SEND, R.layout.item_chatting_msg_image_send)
            addItemType(TYPE_IMAGE_REC, R.layout.item_chatting_msg_image_received)

            addItemType(TYPE_VIDEO_SEND, R.layout.item_chatting_msg_video_send)
            addItemType(TYPE_VIDEO_REC, R.layout.item_chatting_msg_video_received)

            addItemType(TYPE_EMOTION_SEND, R.layout.item_chatting_msg_emotions_send)
            addItemType(TYPE_EMOTION_REC, R.layout.item_chatting_msg_emotions_received)

            addItemType(TYPE_GIF_EMOTION_SEND, R.layout.item_chatting_msg_gif_emotions_send)
            addItemType(TYPE_GIF_EMOTION_REC, R.layout.item_chatting_msg_gif_emotions_received)

            addItemType(TYPE_SECOND_IMAGE_SEND, R.layout.item_chatting_msg_second_image_send)
            addItemType(TYPE_SECOND_IMAGE_REC, R.layout.item_chatting_msg_second_image_received)

            addItemType(TYPE_LOCATION_SEND, R.layout.item_chatting_msg_location_send)
            addItemType(TYPE_LOCATION_REC, R.layout.item_chatting_msg_location_received)

            addItemType(TYPE_AUDIO_SEND, R.layout.item_chatting_msg_audio_send)
            addItemType(TYPE_AUDIO_REC, R.layout.item_chatting_msg_audio_received)

            addItemType(TYPE_FILE_SEND, R.layout.item_chatting_msg_file_send)
            addItemType(TYPE_FILE_REC, R.layout.item_chatting_msg_file_received)

            addItemType(TYPE_WEB_LINK_SEND, R.layout.item_chatting_msg_weblink_send)
            addItemType(TYPE_WEB_LINK_REC, R.layout.item_chatting_msg_weblink_received)
            addItemType(TYPE_GROUP_INVITE_SEND, R.layout.item_chatting_msg_group_invite_send)
            addItemType(TYPE_GROUP_INVITE_REC, R.layout.item_chatting_msg_group_invite_received)
            addItemType(TYPE_TRANSFER_SEND, R.layout.item_chatting_msg_transfer_send)
            addItemType(TYPE_TRANSFER_REC, R.layout.item_chatting_msg_transfer_received)

            addItemType(TYPE_RED_ENVELOPE_SEND, R.layout.item_chatting_msg_redenvelope_send)
            addItemType(TYPE_RED_ENVELOPE_REC, R.layout.item_chatting_msg_redenvelope_received)

            addItemType(TYPE_EXCLUSIVE_RED_ENVELOPE_SEND, R.layout.item_chatting_msg_exclusive_redenvelope_send)
            addItemType(TYPE_EXCLUSIVE_RED_ENVELOPE_REC, R.layout.item_chatting_msg_exclusive_redenvelope_received)

            addItemType(TYPE_RED_ENVELOPE_NOTICE, R.layout.item_chatting_msg_redenvelope_notice)

            addItemType(TYPE_BUSINESS_CARD_SEND, R.layout.item_chatting_msg_business_card_send)
            addItemType(TYPE_BUSINESS_CARD_REC, R.layout.item_chatting_msg_business_card_received)
        }

        /**
         * An empty list gives TYPE_WHITE_TIPS. Otherwise the message at position decides the type:
         * its session, its msgType, its direction and, for custom messages, the attachment's
         * numeric type code.
         */
        override fun getItemType(data: List<IMMessage>, position: Int): Int {

            if (data.isEmpty()){
                return TYPE_WHITE_TIPS
            }

            val message = data[position]

            val itemMessage = when{
                // When the session id equals the logged-in user's id, every message in it maps to
                // TYPE_TEXT_SEND, whatever its type or direction.
                message.sessionId == SpUserManager.getInstance().userId -> {
                    //自己消息
                    TYPE_TEXT_SEND
                }
                else -> {
                    //发送状态
                    val isSend: Boolean = message.direct == MsgDirectionEnum.Out // true为发给对方的消息
                    // For each built-in type, direction Out picks the *_SEND layout and In picks
                    // *_REC. Types not listed, such as notifications or tips from the SDK, fall to
                    // TYPE_WHITE_TIPS.
                    when(message.msgType){
                        MsgTypeEnum.text -> if (isSend) TYPE_TEXT_SEND else TYPE_TEXT_REC

                        MsgTypeEnum.image ->{
                            // An image becomes a second image only when its remote extension has
                            // isSecond equal to 1. A null map, a missing key or any other value
                            // keeps the normal image layout.
                            if (message.remoteExtension == null || message.remoteExtension["isSecond"]!= 1){
                                if (isSend) TYPE_IMAGE_SEND else TYPE_IMAGE_REC
                            } else{
                                if (isSend) TYPE_SECOND_IMAGE_SEND else TYPE_SECOND_IMAGE_REC
                            }
                        }

                        MsgTypeEnum.video -> if (isSend) TYPE_VIDEO_SEND else TYPE_VIDEO_REC

                        MsgTypeEnum.location -> if (isSend) TYPE_LOCATION_SEND else TYPE_LOCATION_REC

                        MsgTypeEnum.audio -> if (isSend) TYPE_AUDIO_SEND else TYPE_AUDIO_REC

                        MsgTypeEnum.file -> if (isSend) TYPE_FILE_SEND else TYPE_FILE_REC

                        MsgTypeEnum.custom -> {
                            // A custom message without a NimCusAttachment returns TYPE_WHITE_TIPS
                            // from the whole function at once instead of a value for the when.
                            val attachment = if (message.attachment!=null && message.attachment is NimCusAttachment){
                                message.attachment as NimCusAttachment
                            }else{
                                return TYPE_WHITE_TIPS
                            }
                            // Codes 1 to 8 each pick a send or receive layout by direction. Code 9
                            // has a single notice layout for both directions, and any other code
                            // shows the unknown layout.
                            when (attachment.type) {
                                // 表情
                                1 ->{
                                    if (isSend) TYPE_EMOTION_SEND else TYPE_EMOTION_REC
                                }

                                // 动态表情
                                2 ->{
                                    if (isSend) TYPE_GIF_EMOTION_SEND else TYPE_GIF_EMOTION_REC
                                }

                                // 名片
                                3 ->{
                                    if (isSend) TYPE_BUSINESS_CARD_SEND else TYPE_BUSINESS_CARD_REC
                                }

                                // web link
                                4 ->{
                                    if (isSend) TYPE_WEB_LINK_SEND else TYPE_WEB_LINK_REC
                                }

                                // 群邀请
                                5 ->{
                                    if (isSend) TYPE_GROUP_INVITE_SEND else TYPE_GROUP_INVITE_REC
                                }

                                // 红包
                                6 ->{
                                    if (isSend) TYPE_RED_ENVELOPE_SEND else TYPE_RED_ENVELOPE_REC
                                }

                                // 独家红包
                                7 ->{
                                    if (isSend) TYPE_EXCLUSIVE_RED_ENVELOPE_SEND else TYPE_EXCLUSIVE_RED_ENVELOPE_REC

                                }

                                // 转账
                                8 ->{
                                    if (isSend) TYPE_TRANSFER_SEND else TYPE_TRANSFER_REC
                                }


                                //通知消息
                                9 ->{
                                    // Red-envelope notices ignore direction because
                                    // TYPE_RED_ENVELOPE_NOTICE has only one registered layout.
                                    TYPE_RED_ENVELOPE_NOTICE
                                }

                                else ->{
                                    TYPE_WHITE_TIPS
                                }
                            }
                        }
                        else ->{
                            //未知消息
                            TYPE_WHITE_TIPS
                        }

                    }
                }

            }
            return itemMessage
        }

    }

    /**
     * The type values only need to be unique and must match the keys registered in
     * ChatMultiItemTypeDelegate. Sent and received variants of one kind use adjacent numbers.
     */
    companion object{

        /**
         * Prefix for this adapter's debug log lines.
         */
        const val TAG = "消息 adapter =>  "

        // 未知消息
        private const val TYPE_WHITE_TIPS = 1

        // 自己的tips
        private const val TYPE_MY_TIPS = 2 // 自定义 tip
        // 文本
        private const val TYPE_TEXT_SEND = 3       // 发出去的文本消息
        private const val TYPE_TEXT_REC = 4        // 收到的文本消息
        // 图片
        private const val TYPE_IMAGE_SEND = 5      // 发出去的图片消息
        private const val TYPE_IMAGE_REC = 6       // 收到的图片消息

        //秒图
        private const val TYPE_SECOND_IMAGE_SEND = 7
        private const val TYPE_SECOND_IMAGE_REC = 8

        private const val TYPE_VIDEO_SEND = 9      // 发出去的视频消息
        private const val TYPE_VIDEO_REC = 10        // 收到的视频消息

        //自定义表情
        private const val  TYPE_EMOTION_SEND = 11
        private const val TYPE_EMOTION_REC = 12


        //图片动态表情
        private const val  TYPE_GIF_EMOTION_SEND = 13
        private const val TYPE_GIF_EMOTION_REC = 14

        // 定位
        private const val TYPE_LOCATION_SEND = 15
        private const val TYPE_LOCATION_REC = 16

        // 音频
        private const val TYPE_AUDIO_SEND = 17
        private const val TYPE_AUDIO_REC = 18

        // 文件
        private const val TYPE_FILE_SEND = 19
        private const val TYPE_FILE_REC = 20

        //名片
        private const val TYPE_BUSINESS_CARD_SEND = 21
        private const val TYPE_BUSINESS_CARD_REC = 22

        // web link
        private const val TYPE_WEB_LINK_SEND = 23
        private const val TYPE_WEB_LINK_REC = 24

        // 群邀请
        private const val TYPE_GROUP_INVITE_SEND = 25
        private const val TYPE_GROUP_INVITE_REC = 26

        private const val TYPE_TRANSFER_SEND = 27
        private const val TYPE_TRANSFER_REC = 28

        private const val TYPE_RED_ENVELOPE_SEND = 29
        private const val TYPE_RED_ENVELOPE_REC = 30

        private const val TYPE_EXCLUSIVE_RED_ENVELOPE_SEND = 31
        private const val TYPE_EXCLUSIVE_RED_ENVELOPE_REC = 32

        /**
         * A single value shared by both directions, matching the one notice layout registered for
         * it.
         */
        private const val TYPE_RED_ENVELOPE_NOTICE = 41

    }
}

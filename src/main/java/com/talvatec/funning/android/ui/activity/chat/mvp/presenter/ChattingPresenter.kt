/*
 * Runs one chat screen: it loads history from the NIM message store, builds and sends outgoing
 * messages of many kinds, and plays received voice clips one after another. The activity must call
 * initSession before anything that reads the session id or type. It must also call
 * setChattingMsgAdapter before sending, previewing or playing, because those paths read the
 * adapter's item list and count. Each outgoing message is shown at once through addNewMessage, and
 * its later status changes come through the observer that init registers and detach removes.
 * Picker results and activity results enter through onActivityResult, selectorMedia, takeShort and
 * selectorSecondPicture, then go to the send methods, which all end in sendMsg.
 */
package com.talvatec.funning.android.ui.activity.chat.mvp.presenter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.net.Uri
import android.text.TextUtils
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager

import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.netease.nimlib.sdk.NIMSDK
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import com.talvatec.funning.android.chat.ChattingRequestCode
import com.tencent.smtt.sdk.QbSdk
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.mvp.BasePresenter
import com.talvatec.funning.android.beans.chat.ChatExtInfoEntity
import com.talvatec.funning.android.beans.location.LocationInfoBean
import com.talvatec.funning.android.beans.redenvelope.RedEnvelopeSendBean
import com.talvatec.funning.android.enums.chat.ChatExtType
import com.talvatec.funning.android.helper.PictureSelectorHelper
import com.talvatec.funning.android.manager.ImagePreviewManager
import com.talvatec.funning.android.manager.SpUserManager
import com.talvatec.funning.android.nim.msg.attachment.BusinessCardAttachment
import com.talvatec.funning.android.nim.msg.attachment.ExclusiveRedEnvelopeAttachment
import com.talvatec.funning.android.nim.msg.attachment.GifImageAttachment
import com.talvatec.funning.android.nim.msg.attachment.GroupInviteAttachment
import com.talvatec.funning.android.nim.msg.attachment.RedEnvelopeAttachment
import com.talvatec.funning.android.nim.msg.attachment.StickerAttachment
import com.talvatec.funning.android.nim.msg.attachment.WebLinkAttachment
import com.talvatec.funning.android.ui.activity.chat.ChattingActivity
import com.talvatec.funning.android.ui.activity.chat.adapter.ChattingMsgAdapter
import com.talvatec.funning.android.ui.activity.chat.mvp.contract.ChattingContract
import com.talvatec.funning.android.ui.activity.chat.mvp.mode.ChattingModel
import com.talvatec.funning.android.ui.activity.comm.file.FilePreviewActivity
import com.talvatec.funning.android.utils.HLog
import com.talvatec.funning.android.utils.Lists
import com.talvatec.funning.android.utils.UITools
import com.talvatec.funning.android.utils.audio.AudioPlayManager
import com.talvatec.funning.android.utils.audio.IAudioPlayListener

import java.io.File

class ChattingPresenter(context: Context, model: ChattingModel, view: ChattingContract.View) :
    BasePresenter<ChattingModel, ChattingContract.View>(context, model, view),
    ChattingContract.Presenter {

    /**
     * Set only by initSession. Reading this field or mSessionType before that throws
     * UninitializedPropertyAccessException, and every send path, makeMessageRead and
     * getChatExtData read them.
     */
    private lateinit var mSessionId: String
    private lateinit var mSessionType: SessionTypeEnum
    /**
     * Supplied by setChattingMsgAdapter. Its item count is the insert position for new messages,
     * and its data list is scanned for image preview and for building the voice queue.
     */
    private lateinit var mMessageAdapter: ChattingMsgAdapter
    /**
     * Replaced on each openAudioMsg so the completion callback can find the next clip's row.
     * findViewByPosition returns a view only for rows that are currently laid out.
     */
    private lateinit var mLayoutManager: LinearLayoutManager
    /**
     * Adapter position of the clip now playing, or -1 when none is playing. playAudio compares it
     * with the tapped position to decide between stopping and starting.
     */
    private var mAudioPlayIndex: Int = -1
    /**
     * Index into mAudioMsgList of the last clip that was auto-played. It starts at -1, so the
     * first increment on completion points at entry 0.
     */
    private var mAudioPlayNextIndex: Int = -1
    /**
     * Incoming voice messages that sit below the tapped one, in list order. The list is rebuilt on
     * every openAudioMsg.
     */
    private val mAudioMsgList = arrayListOf<IMMessage>()
    /**
     * One fixed instance, so the exact object registered in init can be passed again in detach to
     * unregister it.
     */
    private val mMsgStatusObserver = Observer<IMMessage> { mView.updateMessageSendState(it) }

    init {
        // The status observer is registered on construction, before initSession, and forwards
        // every status change to the view until detach removes it.
        registeredMsgStatusObserve()
    }

    /**
     * Passing false to observeMsgStatus removes the observer, so no status update reaches the view
     * after detach.
     */
    override fun detach() {
        NIMSDK.getMsgServiceObserve().observeMsgStatus(mMsgStatusObserver, false)
    }

    /**
     * Stores the session key, then clears its unread count at once, so opening a chat marks it
     * read.
     */
    fun initSession(sessionId: String, sessionType: SessionTypeEnum) {
        mSessionId = sessionId
        mSessionType = sessionType
        makeMessageRead()
    }

    fun setChattingMsgAdapter(adapter: ChattingMsgAdapter) {
        mMessageAdapter = adapter
    }

    private fun registeredMsgStatusObserve() {
        NIMSDK.getMsgServiceObserve().observeMsgStatus(mMsgStatusObserver, true)
    }

    fun makeMessageRead() {
        // An empty id skips the SDK call. Both lateinit fields must already be set, or the access
        // throws before this check runs.
        if (mSessionId.isNotEmpty()) {
            NIMSDK.getMsgService().clearUnreadCount(mSessionId, mSessionType)
        }
    }

    /**
     * Works in two modes. The first loads a normal page of up to 20 messages older than
     * lastMessage, always reporting a start index of 0. The second runs when a search uuid is
     * given and this is not a load-more: it loads a window around that message and reports where
     * the hit sits.
     */
    override fun loadLocalMessages(lastMessage: IMMessage, isLoadMore: Boolean, searchMsgUuid: String) {
        // isLoadMore takes priority over searchMsgUuid, so paging upward from a search result uses
        // the plain older-message query. The trailing true asks the SDK for ascending order.
        if (isLoadMore || searchMsgUuid.isEmpty()) {
            // 加载本地消息记录
            NIMSDK.getMsgService().queryMessageListEx(
                lastMessage,
                QueryDirectionEnum.QUERY_OLD,
                20,
                true
            ).setCallback(object : RequestCallback<MutableList<IMMessage>> {
                override fun onSuccess(param: MutableList<IMMessage>?) {
                    // A null result is still reported, as an empty list, so the view always gets a
                    // callback on success. Drafts (unsent text kept on leaving) are not shown.
                    if (param == null) {
                        mView.loadLocalMessagesSuccess(0, arrayListOf(), isLoadMore)
                    } else {
                        mView.loadLocalMessagesSuccess(0, param.filter { it.status != MsgStatusEnum.draft }, isLoadMore)
                    }
                }

                // Failure is reported exactly like an empty success, so the view receives the same
                // arguments either way; only the log keeps the code.
                override fun onFailed(code: Int) {
                    HLog.d("加载消息 列表 error   $code")
                    mView.loadLocalMessagesSuccess(0, arrayListOf(), isLoadMore)
                }

                override fun onException(exception: Throwable?) {
                    exception?.printStackTrace()
                    mView.loadLocalMessagesSuccess(0, arrayListOf(), isLoadMore)
                }
            })
        } else {
            // 加载查询历史上下文的历史消息记录
            val uuids = listOf(searchMsgUuid)
            // A blocking lookup on the calling thread. If it finds no message, the view gets no
            // callback at all in this mode.
            val searchMsgList = NIMSDK.getMsgService().queryMessageListByUuidBlock(uuids)
            if (Lists.notEmpty(searchMsgList)) {
                val searchMsg = searchMsgList[0]
                // Up to 9 older messages plus the hit plus up to 10 newer ones, so the window
                // holds at most 9 + 1 + 10 = 20 messages, the size of a normal page.
                val queryMsgList = NIMSDK.getMsgService().queryMessageListExBlock(
                    searchMsg, QueryDirectionEnum.QUERY_OLD,
                    9, true
                )
                // The list is built as older messages, then the searched message, then newer ones.
                // With 9 older messages this index is 9, and with no older messages it is 0.
                val searchMsgIndex = queryMsgList.size
                queryMsgList.add(searchMsg)
                val lastMsgList = NIMSDK.getMsgService().queryMessageListExBlock(
                    searchMsg, QueryDirectionEnum.QUERY_NEW,
                    10, true
                )
                queryMsgList.addAll(lastMsgList)
                // Sent with isLoadMore false, like a first page. Newer messages after this window
                // come later through loadMoreSearchMsg.
                mView.loadLocalMessagesSuccess(searchMsgIndex, queryMsgList, false)
            }
        }
    }

    /**
     * Pages forward from the newest loaded message of a search window, 10 at a time. Failures and
     * exceptions pass null, and a null success result reaches the view as null too.
     */
    override fun loadMoreSearchMsg(lastMessage: IMMessage) {
        NIMSDK.getMsgService().queryMessageListEx(
            lastMessage,
            QueryDirectionEnum.QUERY_NEW,
            10,
            true
        ).setCallback(object : RequestCallback<MutableList<IMMessage>> {
            override fun onSuccess(param: MutableList<IMMessage>?) {
                mView.onLoadMoreSearchMsg(param)
            }

            override fun onFailed(code: Int) {
                mView.onLoadMoreSearchMsg(null)
            }

            override fun onException(exception: Throwable?) {
                mView.onLoadMoreSearchMsg(null)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled results, and results without data, are ignored and leave the chat panel as it
        // is. Any other result hides the panel before the request code is matched.
        if (data == null || resultCode != Activity.RESULT_OK) return
        mView.hideChatPanel()
        when (requestCode) {
            ChattingRequestCode.REQ_SEND_LOCATION -> {
                // If the location extra is absent, nothing is sent.
                val locationInfo = data.getParcelableExtra<LocationInfoBean>("location_info")
                locationInfo?.let {
                    sendLocationMsg(it)
                }
            }
            ChattingRequestCode.REQ_RED_ENVELOPE -> {
                // The bean supplies the id, the send type and the greeting. Sender id, name and
                // avatar come from the locally stored user, not from the result intent.
                val redEnvelopeInfo = data.getSerializableExtra("red_envelope_info") as RedEnvelopeSendBean
                val redEnvelope = RedEnvelopeAttachment()
                redEnvelope.redEnvelopeId = redEnvelopeInfo.id
                redEnvelope.redEnvelopeSendType = redEnvelopeInfo.pushType
                redEnvelope.helloMsg = redEnvelopeInfo.envelopeDesc
                redEnvelope.senderId = SpUserManager.getInstance().userId
                redEnvelope.senderName = SpUserManager.getInstance().nickname
                redEnvelope.senderAvatar = SpUserManager.getInstance().avatarUrl
                sendRedEnvelopeMsg(redEnvelope)
                HLog.i("聊天  Presenter     发送 红包信息   $redEnvelopeInfo")
            }
            ChattingRequestCode.REQ_EXCLUSIVE_RED_ENVELOPE -> {
                // Built like the plain red envelope, but with no send type. The chosen users go
                // into the attachment as JSON, and their ids are passed on so they can be put in
                // the remote extension.
                val redEnvelopeInfo = data.getSerializableExtra("red_envelope_info") as RedEnvelopeSendBean
                val specialRedEnvelope = ExclusiveRedEnvelopeAttachment()
                specialRedEnvelope.redEnvelopeId = redEnvelopeInfo.id
                specialRedEnvelope.helloMsg = redEnvelopeInfo.envelopeDesc
                specialRedEnvelope.senderId = SpUserManager.getInstance().userId
                specialRedEnvelope.senderName = SpUserManager.getInstance().nickname
                specialRedEnvelope.senderAvatar = SpUserManager.getInstance().avatarUrl
                specialRedEnvelope.userArrayJson = redEnvelopeInfo.selectUserJson
                sendExclusiveRedEnvelopeMsg(specialRedEnvelope, redEnvelopeInfo.selectUserIds)
                HLog.i("聊天  Presenter     发送 专属红包信息   $redEnvelopeInfo")
            }
            ChattingRequestCode.REQ_BUSINESS_CARD -> {
                // Sent only when the extra is present. The attachment arrives ready-built and goes
                // straight into a custom message.
                data.getSerializableExtra("content")?.let { content ->
                    val businessCardContent = content as BusinessCardAttachment
                    val chatMsgEntity = MessageBuilder.createCustomMessage(mSessionId, mSessionType, businessCardContent)
                    sendMsg(chatMsgEntity)
                }
            }
            ChattingRequestCode.REQ_FILE -> {
                // Each selected file becomes its own message, sent in list order under the file's
                // own name.
                val files = data.getSerializableExtra("file_list") as ArrayList<File>
                for (file in files) {
                    sendFileMsg(file.path, file.name)
                }
            }
        }

    }

    /**
     * Lets the user pick pictures and videos, and sends each result item as a separate message
     * through handleMedia. Cancel does nothing, so the panel stays open.
     */
    fun selectorMedia(activity: ChattingActivity) {
        PictureSelectorHelper.selectorPictureAndVideo(activity, object : OnResultCallbackListener<LocalMedia> {
            override fun onResult(result: MutableList<LocalMedia>?) {
                mView.hideChatPanel()
                result?.let {
                    it.forEach { localMedia ->
                        handleMedia(localMedia)
                    }
                }
            }

            override fun onCancel() {

            }

        })
    }

    /**
     * Same flow as selectorMedia, but the media comes from camera capture.
     */
    fun takeShort(activity: ChattingActivity) {
        PictureSelectorHelper.takeShoot(activity, object : OnResultCallbackListener<LocalMedia> {
            override fun onResult(result: MutableList<LocalMedia>?) {
                mView.hideChatPanel()
                result?.let {
                    it.forEach { localMedia ->
                        handleMedia(localMedia)
                    }
                }
            }

            override fun onCancel() {

            }

        })
    }

    /**
     * Videos go to sendVideoMsg unchanged. For an image, the path is chosen by priority: the
     * compressed path if compression ran and produced one, else the original path if the original
     * was chosen, else realPath, and finally androidQToPath if the result is still empty. For
     * example, a pick with isCompressed true and compressPath set sends the compressed file even
     * when isOriginal is also true.
     */
    private fun handleMedia(localMedia: LocalMedia) {
        if (PictureMimeType.isHasVideo(localMedia.mimeType)) {
            // 视频
            sendVideoMsg(localMedia)
        } else {
            // 图片
            var imagePath: String = localMedia.realPath
            imagePath = if (localMedia.isCompressed && localMedia.compressPath.isNotEmpty()) {
                localMedia.compressPath
            } else {
                if (localMedia.isOriginal && localMedia.originalPath.isNotEmpty()) {
                    localMedia.originalPath
                } else {
                    imagePath
                }
            }
            if(imagePath.isEmpty()){
                imagePath = localMedia.androidQToPath
            }
            sendImageMsg(imagePath)
            HLog.d("聊天      选择多媒体 图片路径：  $imagePath  ")
        }
    }


    /**
     * Uses the same path choice as handleMedia, but offers only pictures and sends each one
     * through sendSecondPictureMsg.
     */
    fun selectorSecondPicture(activity: ChattingActivity) {
        PictureSelectorHelper.selectorOnlyPicture(activity, object : OnResultCallbackListener<LocalMedia> {
            override fun onResult(result: MutableList<LocalMedia>?) {
                mView.hideChatPanel()
                result?.let {
                    it.forEach { localMedia ->
                        var imagePath: String = localMedia.realPath
                        imagePath = if (localMedia.isCompressed && localMedia.compressPath.isNotEmpty()) {
                            localMedia.compressPath
                        } else {
                            if (localMedia.isOriginal && localMedia.originalPath.isNotEmpty()) {
                                localMedia.originalPath
                            } else {
                                imagePath
                            }
                        }
                        if(imagePath.isEmpty()){
                            imagePath = localMedia.androidQToPath
                        }
                        sendSecondPictureMsg(imagePath)
                        HLog.d("秒图 选择    realPath： ${localMedia.realPath}   是否是原图   ${localMedia.isOriginal}originalPath     ${localMedia.originalPath}")
                    }
                }
            }

            override fun onCancel() {

            }

        })
    }

    override fun sendTextMsg(text: String, atUserIds: List<String>?) {
        val chatMsgEntity = MessageBuilder.createTextMessage(mSessionId, mSessionType, text)
        sendMsg(chatMsgEntity)
    }

    override fun sendImageMsg(imgPath: String) {
        val chatMsgEntity = MessageBuilder.createImageMessage(mSessionId, mSessionType, File(imgPath))
        sendMsg(chatMsgEntity)
    }

    override fun sendVideoMsg(localMedia: LocalMedia) {
        // realPath is used only if that file exists on disk; otherwise androidQToPath is used.
        // Duration, width, height and file name are passed through from the picker.
        val videoPath = if(localMedia.realPath.isNotEmpty() && File(localMedia.realPath).exists()) localMedia.realPath else localMedia.androidQToPath
        val chatMsgEntity = MessageBuilder.createVideoMessage(mSessionId, mSessionType, File(videoPath),
                localMedia.duration, localMedia.width, localMedia.height, localMedia.fileName)
        sendMsg(chatMsgEntity)
    }

    /**
     * Builds an ordinary image message and adds the remote extension key isSecond with value 1,
     * which travels with the message. Because browsePictures skips every image that has a remote
     * extension, these images never join the preview gallery.
     */
    override fun sendSecondPictureMsg(imgPath: String) {
        val chatMsgEntity = MessageBuilder.createImageMessage(mSessionId, mSessionType, File(imgPath))
        val remote = hashMapOf<String, Any>()
        remote["isSecond"] = 1
        chatMsgEntity.remoteExtension = remote
        sendMsg(chatMsgEntity)
    }

    override fun sendStickerMsg(attachment: StickerAttachment) {
        val chatMsgEntity = MessageBuilder.createCustomMessage(mSessionId, mSessionType, attachment)
        sendMsg(chatMsgEntity)
    }

    override fun sendGifStickerMsg(attachment: GifImageAttachment) {
        val chatMsgEntity = MessageBuilder.createCustomMessage(mSessionId, mSessionType, attachment)
        sendMsg(chatMsgEntity)
    }

    override fun sendLocationMsg(locationInfo: LocationInfoBean) {
        HLog.d("聊天   presenter     位置--   $locationInfo")
        // The address title goes into the SDK location field. The longer description and the image
        // URL travel in the remote extension; the map allows null values because either one may be
        // null.
        val chatMsgEntity = MessageBuilder.createLocationMessage(
            mSessionId, mSessionType, locationInfo.latitude,
            locationInfo.longitude, locationInfo.addressTitle
        )
        val remote = hashMapOf<String, Any?>()
        remote["address"] = locationInfo.addressDesc
        remote["image_url"] = locationInfo.addressImgUrl()
        chatMsgEntity.remoteExtension = remote
        sendMsg(chatMsgEntity)
    }

    override fun sendAudioMsg(audioPath: String, duration: Long) {
        // The duration is multiplied by 1000 before building, so a caller's 3 becomes 3000, the
        // millisecond value the audio message carries.
        val chatMsgEntity = MessageBuilder.createAudioMessage(mSessionId, mSessionType, File(audioPath), duration * 1000)
        sendMsg(chatMsgEntity)
    }

    override fun sendFileMsg(filePath: String, fileName: String) {
        val chatMsgEntity = MessageBuilder.createFileMessage(mSessionId, mSessionType, File(filePath), fileName)
        sendMsg(chatMsgEntity)
    }

    override fun sendWebLinkMsg(attachment: WebLinkAttachment) {
        val chatMsgEntity = MessageBuilder.createCustomMessage(mSessionId, mSessionType, attachment)
        sendMsg(chatMsgEntity)
    }

    override fun sendGroupInviteLinkMsg(attachment: GroupInviteAttachment) {
        val chatMsgEntity = MessageBuilder.createCustomMessage(mSessionId, mSessionType, attachment)
        sendMsg(chatMsgEntity)
    }

    /**
     * The uuid exists as soon as the message is built, so it can be copied into the remote
     * extension as msg_uid before sending. redEnvelope_status starts at 0 in the local extension,
     * which stays on this device and is not sent.
     */
    override fun sendRedEnvelopeMsg(attachment: RedEnvelopeAttachment) {
        val chatMsgEntity = MessageBuilder.createCustomMessage(mSessionId, mSessionType, attachment)
        val localExtension = hashMapOf<String, Any?>()
        localExtension["redEnvelope_status"] = 0
        chatMsgEntity.localExtension = localExtension
        val remote = hashMapOf<String, Any>()
        remote["msg_uid"] = chatMsgEntity.uuid
        chatMsgEntity.remoteExtension = remote
        sendMsg(chatMsgEntity)
    }

    /**
     * Same as sendRedEnvelopeMsg, plus the selected ids string under user_ids in the remote
     * extension. It is private, and onActivityResult is its only caller.
     */
    private fun sendExclusiveRedEnvelopeMsg(attachment: ExclusiveRedEnvelopeAttachment, userIds: String) {
        val chatMsgEntity = MessageBuilder.createCustomMessage(mSessionId, mSessionType, attachment)
        val localExtension = hashMapOf<String, Any?>()
        localExtension["redEnvelope_status"] = 0
        chatMsgEntity.localExtension = localExtension
        val remote = hashMapOf<String, Any>()
        remote["msg_uid"] = chatMsgEntity.uuid
        remote["user_ids"] = userIds
        chatMsgEntity.remoteExtension = remote
        sendMsg(chatMsgEntity)
    }

    /**
     * Adds the message at the current end of the list, using the item count as the position,
     * before the send starts, so it appears at once. The false flag marks a first send. Later
     * status changes reach the row through mMsgStatusObserver. On failure a toast shows the code;
     * exceptions are only printed.
     */
    fun sendMsg(message: IMMessage) {
        mView.addNewMessage(message, mMessageAdapter.itemCount)
        NIMSDK.getMsgService().sendMessage(message, false).setCallback(object : RequestCallback<Void> {
            override fun onSuccess(param: Void?) {

            }

            override fun onFailed(code: Int) {
                HLog.i("消息发送失败  $code")
                mView.showTipToastWarning("消息发送失败  $code")
            }

            override fun onException(exception: Throwable?) {
                exception?.printStackTrace()
            }
        })
    }

    /**
     * Sends an existing message again with the resend flag true. Unlike sendMsg, it does not add
     * the message to the view a second time.
     */
    fun resendMessage(message: IMMessage) {
        NIMSDK.getMsgService().sendMessage(message, true).setCallback(object : RequestCallback<Void> {
            override fun onSuccess(param: Void?) {

            }

            override fun onFailed(code: Int) {
                mView.showTipToastWarning("消息发送失败  $code")
            }

            override fun onException(exception: Throwable?) {
                exception?.printStackTrace()
            }
        })
    }

    /**
     * A blocking team lookup on the calling thread. A null result means the view gets no callback.
     */
    fun getNimTeamInfo() {
        NIMSDK.getTeamService().queryTeamBlock(mSessionId)?.let {
            mView.onGetNimTeamInfoSuccess(it)
        }
    }

    /**
     * Reads the local user cache first. Only on a miss does it fetch from the server, and then it
     * reports the first entry of a non-empty result. Failures, exceptions and empty results are
     * silent, so the view may never get a callback.
     */
    fun getNimUserInfo() {
        val userInfo = NIMSDK.getUserService().getUserInfo(mSessionId)
        if (userInfo != null) {
            mView.onGetNimUserInfoSuccess(userInfo)
        } else {
            NIMSDK.getUserService().fetchUserInfo(listOf(mSessionId)).setCallback(object : RequestCallback<MutableList<NimUserInfo>> {
                override fun onSuccess(param: MutableList<NimUserInfo>?) {
                    param?.let {
                        if (it.isNotEmpty()) {
                            mView.onGetNimUserInfoSuccess(it[0])
                        }
                    }
                }

                override fun onFailed(code: Int) {
                }

                override fun onException(exception: Throwable?) {
                }

            })
        }

    }

    /**
     * Builds the extension panel items in display order. A Team session gets picture, shooting,
     * second picture, location, red envelope, exclusive red envelope, file and collection, which
     * is 8 items. A P2P chat with another user gets red envelope and transfer in the middle, plus
     * a business card at the end, which is 9 items. A P2P chat with oneself has 7 items.
     */
    fun getChatExtData(): MutableList<ChatExtInfoEntity> {
        val dataList = mutableListOf<ChatExtInfoEntity>()
        dataList.add(ChatExtInfoEntity(UITools.getString(R.string.chat_ext_picture), R.mipmap.ic_chat_ext_image, ChatExtType.PICTURE))
        dataList.add(ChatExtInfoEntity(UITools.getString(R.string.chat_ext_shooting), R.mipmap.ic_chat_ext_take_photo, ChatExtType.TAKE_PHOTO))
        dataList.add(ChatExtInfoEntity(UITools.getString(R.string.chat_ext_second_picture), R.mipmap.ic_chat_ext_second_image, ChatExtType.SECOND_PICTURE))
        dataList.add(ChatExtInfoEntity(UITools.getString(R.string.chat_ext_location), R.mipmap.ic_chat_ext_location, ChatExtType.LOCATION))
        if (mSessionType == SessionTypeEnum.Team) {
            dataList.add(ChatExtInfoEntity(UITools.getString(R.string.chat_ext_red_envelope), R.mipmap.ic_chat_ext_redenvelope, ChatExtType.RED_ENVELOPE))
            dataList.add(ChatExtInfoEntity(UITools.getString(R.string.chat_ext_exclusive_red_envelope), R.mipmap.ic_chat_ext_zs_redenvelope, ChatExtType.EXCLUSIVE_RED_ENVELOPE))
        } else {
            // A non-team chat whose id is the current user's own id gets no payment items.
            if (mSessionId != SpUserManager.getInstance().userId) {
                dataList.add(ChatExtInfoEntity(UITools.getString(R.string.chat_ext_red_envelope), R.mipmap.ic_chat_ext_redenvelope, ChatExtType.RED_ENVELOPE))
                dataList.add(ChatExtInfoEntity(UITools.getString(R.string.chat_ext_transfer), R.mipmap.ic_chat_ext_transfer, ChatExtType.TRANSFER))
            }
        }
        dataList.add(ChatExtInfoEntity(UITools.getString(R.string.chat_ext_file), R.mipmap.ic_chat_ext_file, ChatExtType.FILE))
        dataList.add(ChatExtInfoEntity(UITools.getString(R.string.chat_ext_collection), R.mipmap.ic_chat_ext_collection, ChatExtType.COLLECTION))
        if (mSessionType == SessionTypeEnum.P2P) {
            dataList.add(ChatExtInfoEntity(UITools.getString(R.string.chat_ext_business_card), R.mipmap.ic_chat_ext_bussiness_card, ChatExtType.BUSINESS_CARD))
        }
        return dataList
    }

    fun browsePictures(curMessage: IMMessage) {
        val imagePaths = arrayListOf<String>()
        val imageMessages = arrayListOf<IMMessage>()
        // Collects plain images in adapter order and leaves out any image with a remote extension,
        // such as those tagged by sendSecondPictureMsg. The local file is preferred while it still
        // exists; otherwise the remote URL is used.
        for (message in mMessageAdapter.data) {
            if (message.msgType != MsgTypeEnum.image || message.remoteExtension != null) {
                continue
            } else {
                val imageAttachment = message.attachment as ImageAttachment
                if (!TextUtils.isEmpty(imageAttachment.path) && File(imageAttachment.path).exists()) {
                    imagePaths.add(imageAttachment.path)
                } else {
                    imagePaths.add(imageAttachment.url)
                }
                imageMessages.add(message)
            }
        }
        // If the tapped message is not among the collected images, the preview opens at the first
        // image. Otherwise tapping, say, the third collected image opens index 2.
        val curIndex = if (imageMessages.indexOf(curMessage) < 0) 0 else imageMessages.indexOf(curMessage)
        ImagePreviewManager.getInstance().previewImageList(context, imagePaths, curIndex)
    }

    /**
     * Resets the auto-play queue to the incoming voice messages after the tapped row, then plays
     * the tapped clip. For example, tapping position 4 in a list of 10 scans positions 5 to 9 and
     * skips outgoing clips.
     */
    fun openAudioMsg(curMessage: IMMessage, position: Int, view: View, layoutManager: LinearLayoutManager) {
        mAudioMsgList.clear()
        mAudioPlayNextIndex = -1
        mLayoutManager = layoutManager
        val imageMessages = mMessageAdapter.data
        for (message in imageMessages.subList(position + 1, mMessageAdapter.itemCount)) {
            if (message.msgType != MsgTypeEnum.audio || message.direct != MsgDirectionEnum.In) {
                continue
            } else {
                mAudioMsgList.add(message)
            }
        }
        playAudio(curMessage, position, view)
    }

    /**
     * A tap on the row already playing stops it. Any other tap stops whatever is playing, marks
     * this clip as played and starts it. The voice icon's background, if it is an
     * AnimationDrawable, animates during playback and resets to frame 0 when playback ends.
     */
    private fun playAudio(curMessage: IMMessage, position: Int, view: View) {
        var animator: AnimationDrawable? = null
        view.findViewById<AppCompatImageView>(R.id.iv_voice_icon)?.let {
            if (it.background is AnimationDrawable) {
                animator = it.background as AnimationDrawable
            }
        }
        HLog.d("聊天  Presenter    语音播放    上次播放Index：$mAudioPlayIndex   正在播放Index：$position   播放器播放状态：${AudioPlayManager.getInstance().isPlaying}     ")
        if (mAudioPlayIndex == position && AudioPlayManager.getInstance().isPlaying) {
            HLog.d("聊天  Presenter    语音播放    暂停当前播放")
            AudioPlayManager.getInstance().stopPlay()
            animator?.stop()
            animator?.selectDrawable(0)
            mView.onRefreshMsgItem(position)
        } else {
            AudioPlayManager.getInstance().stopPlay()
            mAudioPlayIndex = position
            val audioAttachment = curMessage.attachment as AudioAttachment
            // The local file is used if it exists, else the URL; Uri.parse accepts either one.
            val audioPath = if (!TextUtils.isEmpty(audioAttachment.path) && File(audioAttachment.path).exists()) audioAttachment.path else audioAttachment.url
            try {
                // The whole local extension is replaced by a map holding only audio_is_play = 1,
                // and updateIMMessage stores it before playback begins.
                val mLocalExtension = HashMap<String, Any>()
                mLocalExtension["audio_is_play"] = 1
                curMessage.localExtension = mLocalExtension
                NIMSDK.getMsgService().updateIMMessage(curMessage)
                AudioPlayManager.getInstance().startPlay(context, Uri.parse(audioPath), object : IAudioPlayListener {
                    override fun onStart(uri: Uri?) {
                        animator?.start()
                    }

                    override fun onStop(uri: Uri?) {
                        // Both onStop and onComplete clear the playing index, so the next tap on
                        // this row starts the clip again instead of stopping it.
                        mAudioPlayIndex = -1
                        animator?.stop()
                        animator?.selectDrawable(0)
                        mView.onRefreshMsgItem(position)
                    }

                    override fun onComplete(uri: Uri?) {
                        mAudioPlayIndex = -1
                        animator?.stop()
                        animator?.selectDrawable(0)
                        mView.onRefreshMsgItem(position)
                        // Moves through mAudioMsgList: after the tapped clip it becomes 0, then 1,
                        // and so on. openAudioMsg is the only place that resets it, so each
                        // auto-played clip's completion advances the chain again.
                        mAudioPlayNextIndex++

                        // 自动播放后面的下一条收到的语音
                        if (mAudioPlayNextIndex > -1 && mAudioPlayNextIndex < mAudioMsgList.size) {
                            HLog.i("聊天  Presenter    -------- 语音播放 mAudioPlayNextIndex---   $mAudioPlayNextIndex  ")
                            // Only a row that is currently laid out has a view. If the next clip
                            // is scrolled off screen, auto-play ends there.
                            mLayoutManager.findViewByPosition(mMessageAdapter.data.indexOf(mAudioMsgList[mAudioPlayNextIndex]))?.let {
                                // The next message is taken at posting time and played when the
                                // delayed task runs 100 ms later, unless a tap on another clip
                                // has reset the queue meanwhile.
                                val nextMsg = mAudioMsgList[mAudioPlayNextIndex]
                                it.postDelayed({
                                    if (mAudioMsgList.getOrNull(mAudioPlayNextIndex) === nextMsg)
                                        playAudio(nextMsg, mMessageAdapter.data.indexOf(nextMsg), it)
                                }, 100)
                            }
                        }
                    }
                })
            } catch (e: Exception) {
                // Errors raised while storing the flag or starting playback are logged and not
                // shown to the user.
                e.printStackTrace()
                HLog.d("聊天  Presenter     语音播放  异常: ${e.message}")
            }
        }
    }

    /**
     * Hands the URL, name and type to FilePreviewActivity using the presenter's context.
     */
    fun openFile(fileUrl: String, fileName: String, fileType: String) {
        FilePreviewActivity.openFile(context, fileUrl, fileName, fileType)
    }

    /**
     * Stops any clip that is still playing and closes the QbSdk file reader bound to this context.
     */
    fun onStop() {
        if (AudioPlayManager.getInstance().isPlaying) {
            AudioPlayManager.getInstance().stopPlay()
        }
        QbSdk.closeFileReader(context)
    }

    companion object {
        const val TAG = "聊天  Presenter   "
    }

}

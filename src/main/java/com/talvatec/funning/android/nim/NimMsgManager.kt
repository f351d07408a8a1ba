/*
 * Connects the app to the NIM SDK message service and turns its callbacks into EventBus events and
 * local database changes. initNimMsg registers the custom attachment parser and then the
 * observers. Incoming chat messages and recent-contact changes are posted again as events, and
 * notification-type messages are filtered out. Custom notifications are parsed as JSON command
 * envelopes and sent by msgType to the friend, red-envelope, group or PC handlers, and sendCmdMsg
 * builds the same envelope for outgoing commands. Helper methods insert local messages, store
 * red-envelope status in a message's local extension, delete sessions and build a preview text for
 * a message.
 */
package com.talvatec.funning.android.nim

import android.text.TextUtils
import com.google.gson.Gson
import com.netease.nimlib.sdk.NIMSDK
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.CustomNotification
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.team.model.IMMessageFilter
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import com.talvatec.funning.android.R
import com.talvatec.funning.android.beans.cmd.RedEnvelopeNoticeBean
import com.talvatec.funning.android.beans.friend.FriendAddCmdInfoBean
import com.talvatec.funning.android.beans.friend.FriendInfoBean
import com.talvatec.funning.android.db.manager.DbFriendManager
import com.talvatec.funning.android.db.model.DbFriendInfo
import com.talvatec.funning.android.eventbus.friend.ReceivedApplyAddFriendEvent
import com.talvatec.funning.android.eventbus.msg.ReceivedNewMessageEvent
import com.talvatec.funning.android.eventbus.msg.RefreshSessionInfoEvent
import com.talvatec.funning.android.eventbus.msg.RefreshSessionListEvent
import com.talvatec.funning.android.eventbus.msg.UpdateMsgUnReadCountEvent
import com.talvatec.funning.android.eventbus.msg.UpdateMyRedMessageStatusEvent
import com.talvatec.funning.android.helper.GroupCmdHelper
import com.talvatec.funning.android.nim.msg.attachment.NimCusAttachment
import com.talvatec.funning.android.nim.msg.attachment.NoticeAttachment
import com.talvatec.funning.android.nim.msg.attachment.RedEnvelopeNoticeAttachment
import com.talvatec.funning.android.nim.msg.parser.NimAttachmentParse
import com.talvatec.funning.android.utils.HLog
import com.talvatec.funning.android.utils.HiAllUtils
import com.talvatec.funning.android.utils.Lists
import com.talvatec.funning.android.utils.UITools
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * Holds no fields; every method works through the NIMSDK service singletons, and the companion
 * supplies one lazily created shared instance.
 */
class NimMsgManager {

    /**
     * The parser is registered before the observers, so custom attachments in messages that arrive
     * later can be decoded by NimAttachmentParse.
     */
    fun initNimMsg() {
        NIMSDK.getMsgService().registerCustomAttachmentParser(NimAttachmentParse())
        registeredMsgObserve()
    }

    private fun registeredMsgObserve() {
        // The true argument registers the observer. Each message in a received batch gets its own
        // ReceivedNewMessageEvent, and a null batch posts nothing.
        NIMSDK.getMsgServiceObserve().observeReceiveMessage({ imMessages ->
            HLog.nim("接受到新消息  ")
            if (imMessages != null) {
                for (imMessage in imMessages) {
                    EventBus.getDefault().post(ReceivedNewMessageEvent(imMessage))
                    HLog.nim("接受到新消息  类型：" + imMessage.msgType + "    内容：" + imMessage.content)
                }
            }
        }, true)
        // A non-empty batch posts exactly one unread-count update and one session-list refresh,
        // however many contacts changed; the loop only logs.
        NIMSDK.getMsgServiceObserve().observeRecentContact(
            { messages ->
                if (!messages.isEmpty()) {
                    EventBus.getDefault().post(UpdateMsgUnReadCountEvent())
                    EventBus.getDefault().post(RefreshSessionListEvent())
                    for (recentContact in messages) {
                        HLog.nim(
                            "会话列表------  类型："
                                    + recentContact.sessionType + "  昵称："
                                    + recentContact.fromNick + "     id：" + recentContact.contactId
                        )
                    }
                }
            }, true
        )

        //过滤不想要的消息类型
        NIMSDK.getMsgService()
            .registerIMMessageFilter(object : IMMessageFilter {
                // Only messages whose type is notification are rejected; every other type passes
                // the filter.
                override fun shouldIgnore(message: IMMessage): Boolean {
                    //忽略通知类型的消息
                    return message.msgType == MsgTypeEnum.notification
                }
            })

        NIMSDK.getMsgServiceObserve().observeCustomNotification(Observer { notification ->
            //处理cmd消息
            HLog.nim("  收到cmd 消息  " + notification.content)
            // The content string is expected to be the JSON envelope that sendCmdMsg builds: an
            // object with msgType and msgData.
            handleCmdMsg(notification.content)
        }, true)
    }

    //处理cmd消息
    private fun handleCmdMsg(json: String) {
        // Every parse or handler exception below is caught and only printed, so a malformed
        // command is dropped without any event.
        try {
            val content = JSONObject(json)
            // getJSONObject throws when msgData is missing or is not an object, so such an
            // envelope is dropped before msgType is even read.
            val dataObject = content.getJSONObject("msgData")
            // A missing msgType becomes 0, which matches no branch. For example,
            // {"msgType":10002,"msgData":{...}} is routed to handleRedEnvelopeNotice.
            val msgType = content.optInt("msgType", 0)
            HLog.nim("cmd 消息   type: $msgType  ")
            // Values not listed here fall through and nothing happens.
            when (msgType) {
                10001 -> {
                    handleFriendCmd(dataObject)
                }

                10002 -> {
                    handleRedEnvelopeNotice(dataObject)
                }

                10003 -> {
                    //群组cmd消息
                    GroupCmdHelper.INSTANCE.handleGroupCmd(dataObject)
                }

                10090 -> {
                    //pc端 授权信息
                    handlePcAuthor(dataObject)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //处理好友相关的cmd消息
    private fun handleFriendCmd(dataObject: JSONObject) {
        //按 action 区分：1、添加好友   2、删除好友   3、好友信息变化   10、收到好友申请
        val optType = dataObject.optInt("action", 0)
        // getJSONObject throws if data is absent, and handleCmdMsg then drops the command whatever
        // the action, including action 10, which does not read data.
        val data = dataObject.getJSONObject("data")
        HLog.nim("cmd 消息   好友相关  optType: $optType    data: $dataObject")
        // A missing action reads as 0 and, like any unlisted action, does nothing.
        when (optType) {
            1 -> {
                //添加好友了
                val bean = Gson().fromJson(data.toString(), FriendAddCmdInfoBean::class.java)
                if (bean != null) {
                    // The new local row is built from the command payload itself through
                    // convertToDbFriend, not from a lookup.
                    DbFriendManager.instance.saveFriendAndNotice(bean.convertToDbFriend())
                }
            }

            2 -> {
                //删除了好友
                val bean = Gson().fromJson(data.toString(), FriendInfoBean::class.java)
                if (bean != null) {
                    // A friend is deleted only if it already exists locally; an unknown userId is
                    // ignored.
                    val dbFriendInfo =
                        DbFriendManager.instance.queryFriendInfoBlock(bean.userId)
                    if (dbFriendInfo != null) {
                        DbFriendManager.instance.deleteFriendAndNotice(dbFriendInfo)
                    }
                }
            }

            3 -> {
                //修改好友信息在其他端操作的时候 通知修改本地好友附加信息
                val bean = Gson().fromJson(data.toString(), FriendInfoBean::class.java)
                if (bean != null) {
                    var dbFriendInfo: DbFriendInfo? =
                        DbFriendManager.instance.queryFriendInfoBlock(bean.userId)
                    if (dbFriendInfo != null) {
                        // Records whether the name or avatar changed, which decides below whether
                        // the friend's SDK user info is fetched again.
                        var updateNim = false
                        // Text fields are overwritten only when the payload value is non-empty, so
                        // a partial payload keeps the stored code, address, nickname and avatar.
                        if (!TextUtils.isEmpty(bean.userCode)) {
                            dbFriendInfo.code = bean.userCode
                        }
                        if (!TextUtils.isEmpty(bean.address)) {
                            dbFriendInfo.address = bean.address
                        }
                        if (!TextUtils.isEmpty(bean.nickName)) {
                            dbFriendInfo.nickname = bean.nickName
                            // A new nickname triggers the refetch only when the friend has no
                            // remarks; with remarks set, the nickname change alone leaves
                            // updateNim false.
                            if (TextUtils.isEmpty(dbFriendInfo.remarks)) {
                                updateNim = true
                            }
                        }
                        if (!TextUtils.isEmpty(bean.avatar)) {
                            dbFriendInfo.avatar = bean.avatar
                            updateNim = true
                        }
                        // Unlike the fields above, signature, verification type and gender are
                        // copied unconditionally, so a payload without them overwrites the stored
                        // values with whatever the bean holds.
                        dbFriendInfo.signature = bean.sign
                        dbFriendInfo.verifiedType = bean.isAuth
                        dbFriendInfo.gender = bean.gender

                        // The local row is updated first, with updateNim passed along, and the SDK
                        // refetch is started only after that.
                        DbFriendManager.instance.updateFriendInfoAndNotice(dbFriendInfo, updateNim)
                        if (updateNim) {
                            updateNimUserInfo(bean.userId)
                        }
                    }
                }
            }

            10 -> {
                //收到好友申请
                EventBus.getDefault().post(ReceivedApplyAddFriendEvent())
            }
        }
    }

    //处理红包领取的通知
    private fun handleRedEnvelopeNotice(dataObject: JSONObject) {
        val redEnvelopeNotice: RedEnvelopeNoticeAttachment = RedEnvelopeNoticeAttachment()
        val bean = Gson().fromJson(dataObject.toString(), RedEnvelopeNoticeBean::class.java)
        // Notices without a receiverId are ignored, and no local message is inserted.
        if (bean != null && !TextUtils.isEmpty(bean.receiverId)) {
            HLog.i("cmd  红包领取通知 信息： " + bean)
            var receiverName = bean.receiverName
            var sessionType: SessionTypeEnum
            // redEnvelopeSendType 0 selects a one-to-one session; any other value is treated as a
            // team session.
            if (bean.redEnvelopeSendType == 0) {
                sessionType = SessionTypeEnum.P2P
                //单聊 转换领取人id用户的昵称
                val dbFriendInfo: DbFriendInfo? =
                    DbFriendManager.instance.queryFriendInfoBlock(bean.receiverId)
                if (dbFriendInfo != null) {
                    // For one-to-one notices, a known friend's local display name replaces the
                    // payload's receiverName; team notices always keep the payload name.
                    receiverName = HiAllUtils.getFriendName(dbFriendInfo)
                }

                // Only the one-to-one branch writes the new status onto the original red-envelope
                // message, found by messageUid.
                updateRedEnvelopeMsgStatus(bean.messageUid, bean.status)
            } else {
                sessionType = SessionTypeEnum.Team
            }
            redEnvelopeNotice.redEnvelopeId = bean.redEnvelopeId
            redEnvelopeNotice.receivedText =
                UITools.getString(R.string.who_received_you_red_envelope_x, receiverName)

            val customMessage: IMMessage = MessageBuilder.createCustomMessage(
                bean.sessionId, sessionType, redEnvelopeNotice
            )
            // Setting pushContent to the received text makes getShowMsgText return it directly for
            // previews.
            customMessage.pushContent = redEnvelopeNotice.receivedText
            // The notice is only stored on this device, with bean.sessionId passed as the sender;
            // nothing is sent over the network.
            insertLocalMessage(customMessage, bean.sessionId)
        }
    }

    //pc端 授权信息
    private fun handlePcAuthor(dataObject: JSONObject) {
        dataObject.getInt("pc_status")
    }

    /**
     * Asks the SDK to fetch this one account's user info. Only success posts
     * RefreshSessionInfoEvent; failures and exceptions are ignored.
     */
    private fun updateNimUserInfo(friendId: String) {
        val accounts: MutableList<String?> = arrayListOf(friendId)
        NIMSDK.getUserService().fetchUserInfo(accounts)
            .setCallback(object : RequestCallback<MutableList<NimUserInfo>> {
                override fun onSuccess(param: MutableList<NimUserInfo>?) {
                    EventBus.getDefault().post(RefreshSessionInfoEvent())
                }

                override fun onFailed(code: Int) {
                }

                override fun onException(exception: Throwable?) {
                }
            })
    }

    /**
     * 删除会话以及聊天记录
     *
     * @param userId
     * @param sessionTypeEnum
     */
    fun deleteSessionAndChatRecords(userId: String, sessionTypeEnum: SessionTypeEnum) {
        //删除聊天记录
        NIMSDK.getMsgService().clearChattingHistory(userId, sessionTypeEnum)
        //删除会话
        NIMSDK.getMsgService().deleteRecentContact2(userId, sessionTypeEnum)
        // The event is posted as soon as both SDK calls have been made.
        EventBus.getDefault().post(RefreshSessionListEvent())
    }

    //发送cmd消息
    fun sendCmdMsg(sessionId: String, sessionType: SessionTypeEnum, msgType: Int, dataObject: JSONObject) {
        // Builds a custom notification, which carries a command rather than a chat message,
        // addressed to the given session and session type.
        val notification = CustomNotification()
        notification.sessionId = sessionId
        notification.sessionType = sessionType

        val content = JSONObject()
        // The sent payload is {"msgType": n, "msgData": {...}}, as handleCmdMsg reads it.
        content.put("msgType", msgType)
        content.put("msgData", dataObject)

        notification.content = content.toString()
        // false means the notification is not limited to recipients who are online when it is
        // sent.
        notification.isSendToOnlineUserOnly = false
        // The result is only logged; callers get no success or failure signal.
        NIMSDK.getMsgService().sendCustomNotification(notification)
            .setCallback(object : RequestCallback<Void?> {
                override fun onSuccess(param: Void?) {
                    HLog.i("cmd  消息  发送成功  $content")
                }

                override fun onFailed(code: Int) {
                    HLog.i("cmd  消息  发送s失败  $code")
                }

                override fun onException(exception: Throwable?) {
                    HLog.i("cmd  消息  发送异常  " + exception?.message)
                }
            })
    }

    fun insertLocalMessage(message: IMMessage, senderId: String) {
        // senderId is passed to the SDK as the message's sender; as with sendCmdMsg, the outcome
        // is only logged.
        NIMSDK.getMsgService().insertLocalMessage(message, senderId)
            .setCallback(object : RequestCallback<Void?> {
                override fun onSuccess(param: Void?) {
                    HLog.i("插入本地消息  发送成功")
                }

                override fun onFailed(code: Int) {
                    HLog.i("插入本地消息  发送s失败  $code")
                }

                override fun onException(exception: Throwable?) {
                    HLog.i("插入本地消息  发送异常  " + exception?.message)
                }
            })
    }

    /**
     * Finds the message by its uuid, writes status into its local extension, saves it through the
     * SDK and posts UpdateMyRedMessageStatusEvent for listeners.
     */
    private fun updateRedEnvelopeMsgStatus(messageUuid: String, status: Int) {
        val messageUuidsList: List<String> = listOf(messageUuid)

        val msgService =
            NIMSDK.getMsgService()
        msgService.queryMessageListByUuid(messageUuidsList)
            .setCallback(object : RequestCallback<MutableList<IMMessage>> {
                override fun onSuccess(messages: MutableList<IMMessage>?) {
                    // A null or empty result does nothing; otherwise only the first matching
                    // message is updated.
                    if (Lists.notEmpty(messages) && messages != null) {
                        // 获取第一条消息
                        val imMessage: IMMessage = messages.get(0)
                        val localExt: MutableMap<String, Any> =
                            HashMap()
                        localExt["redEnvelope_status"] = status
                        imMessage.setLocalExtension(localExt)

                        // Saves the changed local extension so later queries of this message see
                        // the new status.
                        msgService.updateIMMessage(imMessage)

                        // The event carries the session id, uuid and status, so listeners can find
                        // the message without querying it again.
                        EventBus.getDefault().post(
                            UpdateMyRedMessageStatusEvent(
                                imMessage.sessionId,
                                messageUuid,
                                status
                            )
                        )
                    }
                }

                override fun onFailed(code: Int) {
                }

                override fun onException(exception: Throwable?) {
                }
            })
    }


    /**
     * Returns a preview text for a message: a usable pushContent comes first, otherwise a label
     * chosen by message type.
     */
    fun getShowMsgText(message: IMMessage): String {
        HLog.i("自定义消息    类型    pushContent:  " + message.pushContent + "   id: " + message.sessionId)
        // The literal text "null" counts as missing, the same as null or empty.
        if (!TextUtils.isEmpty(message.pushContent) && message.pushContent != "null") {
            return message.pushContent
        } else {
            HLog.i("自定义消息    类型  msgType   " + message.msgType + "    id: " + message.sessionId)
            try {
                var isOut = false
                // The direction only affects the location label below.
                if (message.direct == MsgDirectionEnum.Out) {
                    isOut = true
                }
                when (message.msgType) {
                    MsgTypeEnum.text -> {
                        //文字消息
                        return message.content
                    }

                    MsgTypeEnum.image -> {
                        var second = false
                        // The second image label is used only when remoteExtension maps isSecond
                        // to a value equal to 1; a missing extension or any other value gives the
                        // plain image label.
                        if (message.remoteExtension != null && message.remoteExtension["isSecond"] == 1) {
                            second = true
                        }
                        return if (second) {
                            UITools.getString(R.string.msg_show_type_image_second)
                        } else {
                            UITools.getString(R.string.msg_show_type_image)
                        }
                    }

                    MsgTypeEnum.video -> {
                        return UITools.getString(R.string.msg_show_type_video)
                    }

                    MsgTypeEnum.location -> {
                        return if (isOut) {
                            //我发送的位置
                            UITools.getString(R.string.msg_show_type_location_mine)
                        } else {
                            //接受到的位置
                            UITools.getString(R.string.msg_show_type_location)
                        }
                    }

                    MsgTypeEnum.audio -> {
                        return UITools.getString(R.string.msg_show_type_audio)
                    }

                    MsgTypeEnum.file -> {
                        return UITools.getString(R.string.msg_show_type_file)
                    }

                    MsgTypeEnum.custom -> {
                        //自定义消息
                        if (message.getAttachment() != null && message.getAttachment() is NimCusAttachment) {
                            val cusAttachment = message.getAttachment() as NimCusAttachment
                            when (cusAttachment.type) {
                                1 -> {
                                    //动态表情
                                    return UITools.getString(R.string.msg_show_type_dynamic_emoticons)
                                }

                                2 -> {
                                    //动画表情
                                    return UITools.getString(R.string.msg_show_type_anim_expression)
                                }

                                3 -> {
                                    //名片
                                    return UITools.getString(R.string.msg_show_type_business_card)
                                }

                                4 -> {
                                    //连接
                                    return UITools.getString(R.string.msg_show_type_link)
                                }

                                5 -> {
                                    //加群邀请
                                    return UITools.getString(R.string.msg_show_type_join_group_invite)
                                }

                                6 -> {
                                    //红包
                                    return UITools.getString(R.string.msg_show_type_red_envelope)
                                }

                                7 -> {
                                    //专属红包
                                    return UITools.getString(R.string.msg_show_type_exclusive_red_envelope)
                                }

                                8 -> {
                                    //转账
                                    return UITools.getString(R.string.msg_show_type_transfer)
                                }

                                9 -> {
                                    //红包领取通知
                                    return (message.getAttachment() as RedEnvelopeNoticeAttachment).receivedText
                                }

                                12 -> {
                                    //公告
                                    return (message.getAttachment() as NoticeAttachment).desc
                                }
                            }
                        }
                    }
                    else -> {}
                }
            } catch (e: Exception) {
            }
        }
        // Reached for unlisted types, custom messages without a recognised attachment, and any
        // exception caught above.
        return ""
    }

    companion object {
        // Callers use the getter form too; its JVM name is kept apart from the property getter.
        @JvmName("instanceOf") fun getInstance() = instance
        /**
         * The first access builds the instance under a lock, and every later access returns that
         * same object.
         */
        val instance: NimMsgManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            NimMsgManager()
        }
    }
}

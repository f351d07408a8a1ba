/*
 * Handles the chat-side steps around opening a red envelope. It shows the open popup, asks the
 * chat screen to update the status of a red envelope message the user sent, inserts a local notice
 * that the user received one, and sends a command message back to the sender. Methods take their
 * inputs as arguments and act through shared singletons (EventBus, NimMsgManager, SpUserManager).
 * The class is reached through one lazily created instance.
 */
package com.talvatec.funning.android.redenvelope

import android.content.Context
import android.text.TextUtils
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.talvatec.funning.android.R
import com.talvatec.funning.android.beans.chat.ChatRedEnvelopeInfo
import com.talvatec.funning.android.db.manager.DbFriendManager
import com.talvatec.funning.android.db.model.DbFriendInfo
import com.talvatec.funning.android.eventbus.msg.UpdateMyRedMessageStatusEvent
import com.talvatec.funning.android.manager.SpUserManager
import com.talvatec.funning.android.nim.NimMsgManager
import com.talvatec.funning.android.nim.msg.attachment.RedEnvelopeNoticeAttachment
import com.talvatec.funning.android.ui.dialog.LoadingDialog
import com.talvatec.funning.android.ui.pop.OpenRedEnvelopePopup
import com.talvatec.funning.android.utils.HLog
import com.talvatec.funning.android.utils.HiAllUtils
import com.talvatec.funning.android.utils.UITools
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

/**
 * desc　　   : 打开 红包 工具类
 */
class RedEnvelopeOpenHelper {

    private var mLoadingDialog: LoadingDialog? = null

    fun openChat(context: Context, redInfo: ChatRedEnvelopeInfo) {
        OpenRedEnvelopePopup(context, redInfo).showPopupWindow()
    }

    /**
     * 修改我发送的红包消息状态
     *
     */
    fun changeMyRedEnvelopeMsgStatus(redInfo: ChatRedEnvelopeInfo, status: Int) {
        // The status change is only posted as an event keyed by session id and message uuid;
        // whatever subscribes to it does the update.
        EventBus.getDefault().post(UpdateMyRedMessageStatusEvent(redInfo.sessionId, redInfo.receivedMsgUuid, status))
    }

    /**
     * 会话窗口插入 消息 : 你领取了某人的红包
     */
    fun insertReceivedNoticeMsg(redInfo: ChatRedEnvelopeInfo) {
        val notice = RedEnvelopeNoticeAttachment()

        var receivedText: String?
        if (redInfo.senderId == SpUserManager.getInstance().userId) {
            receivedText = UITools.getString(R.string.you_received_self_red_envelope)
        } else {
            var nick = ""
            var friendInfo: DbFriendInfo? = null
            // A friend-record lookup is made only for P2P sessions. In other sessions friendInfo
            // stays null, and the sender name carried in redInfo is used.
            if (redInfo.sessionType == SessionTypeEnum.P2P) {
                friendInfo = DbFriendManager.getInstance().queryFriendInfoBlock(redInfo.senderId)
            }
            if (friendInfo != null) {
                nick = HiAllUtils.getFriendName(friendInfo)
                HLog.i("红包 发送者好友信息  ： $friendInfo")
            }
            if (!TextUtils.isEmpty(nick)) {
                receivedText = nick
            } else {
                receivedText = redInfo.senderName
            }
            // The chosen name is put into the formatted string resource as its argument. The
            // friend display name comes first, with senderName as the fallback.
            receivedText = UITools.getString(R.string.you_received_who_red_envelope_x, receivedText)
        }
        notice.receivedText = receivedText
        notice.redEnvelopeId = redInfo.redEnvelopeId

        // The notice is built as a custom message in the same session and passed to
        // insertLocalMessage with the current user id. Its text also serves as the push content.
        val msg = MessageBuilder.createCustomMessage(redInfo.sessionId, redInfo.sessionType, notice)
        msg.pushContent = notice.receivedText
        NimMsgManager.getInstance().insertLocalMessage(msg, SpUserManager.getInstance().userId)
    }

    /**
     * 发送 通知发送者 红包已被领取 的命令消息
     */
    @Throws(JSONException::class)
    fun sendRedEnvelopeReceivedCmdMsg(toId: String, sessionId: String, sendType: Int, msgUuId: String, redEnvelopeId: String, status: Int) {
        val cmd = JSONObject()
        cmd.put("receiverId", SpUserManager.getInstance().userId)
        cmd.put("receiverName", SpUserManager.getInstance().nickname)
        cmd.put("messageUid", msgUuId)
        cmd.put("status", status)
        cmd.put("sessionId", sessionId)
        cmd.put("redEnvelopeSendType", sendType)
        cmd.put("redEnvelopeId", redEnvelopeId)
        // Sent to toId as a P2P command with code 10002, whatever the red envelope's session type.
        // The original session travels in the sessionId field. A JSONException from any put
        // propagates to the caller.
        NimMsgManager.getInstance().sendCmdMsg(toId, SessionTypeEnum.P2P, 10002, cmd)
    }

    companion object {
        // Callers use the getter form too; its JVM name is kept apart from the property getter.
        @JvmName("instanceOf") fun getInstance() = instance
        /**
         * Created once on first access, with the lazy initializer run under a lock.
         */
        val instance: RedEnvelopeOpenHelper by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { RedEnvelopeOpenHelper() }
    }
}

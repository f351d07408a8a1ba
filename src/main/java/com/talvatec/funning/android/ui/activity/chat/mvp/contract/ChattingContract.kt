package com.talvatec.funning.android.ui.activity.chat.mvp.contract

import android.content.Intent
import com.luck.picture.lib.entity.LocalMedia
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.team.model.Team
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import com.talvatec.funning.android.base.mvp.IBasePresenter
import com.talvatec.funning.android.base.mvp.IBaseView
import com.talvatec.funning.android.beans.location.LocationInfoBean
import com.talvatec.funning.android.nim.msg.attachment.GifImageAttachment
import com.talvatec.funning.android.nim.msg.attachment.GroupInviteAttachment
import com.talvatec.funning.android.nim.msg.attachment.RedEnvelopeAttachment
import com.talvatec.funning.android.nim.msg.attachment.StickerAttachment
import com.talvatec.funning.android.nim.msg.attachment.WebLinkAttachment

/**
 * describe: 聊天功能 MVP 接口类
 */

interface ChattingContract {

    /**
     * Implemented by the view layer. The presenter drives message list changes, send-state updates
     * and team or user info through these callbacks instead of returning values.
     */
    interface View : IBaseView {
        /**
         * 新增一条消息
         */
        fun addNewMessage(message: IMMessage, position: Int)

        /**
         * 加载本地 历史消息记录回调
         */
        fun loadLocalMessagesSuccess(searchMsgIndex:Int, msgList: List<IMMessage>, isLoadMore: Boolean)

        /**
         * 隐藏输入功能面板
         */
        fun hideChatPanel()

        /**
         * 刷新消息项
         */
        fun onRefreshMsgItem(position: Int)

        /**
         *  获取到群基本信息回调
         */
        fun onGetNimTeamInfoSuccess(team: Team)

        /**
         * 获取到用户信息回调
         */
        fun onGetNimUserInfoSuccess(userInfo: NimUserInfo)

        /**
         * 更新消息发送状态
         */
        fun updateMessageSendState(message: IMMessage)

        /**
         * 加载更多搜索消息列表回调
         */
        fun onLoadMoreSearchMsg(messageList: MutableList<IMMessage>?)
    }

    /**
     * Declares no members, so ChattingModel satisfies it with BaseMode alone and adds nothing of
     * its own.
     */
    interface Mode {

    }

    /**
     * Each send method takes an attachment, a local path or picked media that is already prepared.
     * Turning these into messages and reporting back through View is left to the implementation.
     */
    interface Presenter : IBasePresenter {
        /**
         * 处理文件返回回调
         */
        fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

        /**
         * 发送文本消息
         * @param text 文本消息内容
         * @param atUserIds 消息才中@的人
         */
        fun sendTextMsg(text: String, atUserIds: List<String>?)

        /**
         * 发送本地图片
         */
        fun sendImageMsg(imgPath: String)

        /**
         * 发送本地图片（第二次发送这张图片）
         */
        fun sendSecondPictureMsg(imgPath: String)

        /**
         * 加载本地消息记录
         */
        fun loadLocalMessages(lastMessage: IMMessage, isLoadMore: Boolean, searchMsgUuidS: String)

        /**
         * 发送本地音频消息
         * @param audioPath 本地音频文件路径
         * @param duration 音频时长 秒
         */
        fun sendAudioMsg(audioPath: String, duration: Long)

        /**
         * 保存视频到本地并发送视频消息
         */
        fun sendVideoMsg(localMedia: LocalMedia)

        /**
         * 发送 网页链接消息
         * @param attachment 网页链接 附件实体
         */
        fun sendWebLinkMsg(attachment: WebLinkAttachment)

        /**
         * 发送 红包消息
         * @param attachment 红包 附件实体
         */
        fun sendRedEnvelopeMsg(attachment: RedEnvelopeAttachment)

        /**
         * 发送 动图消息
         * @param attachment 动图 附件实体
         */
        fun sendGifStickerMsg(attachment: GifImageAttachment)

        /**
         * 发送 文件消息
         * @param filePath 本地文件路径
         * @param fileName 本地文件名称
         */
        fun sendFileMsg(filePath: String, fileName: String)

        /**
         * 发送 位置消息
         * @param locationInfoBean 地图位置信息
         */
        fun sendLocationMsg(locationInfoBean: LocationInfoBean)

        /**
         * 发送 内置贴图消息
         * @param attachment 贴图信息
         */
        fun sendStickerMsg(attachment: StickerAttachment)

        /**
         * 邀请群成员链接消息
         *@param attachment 邀请群成员链接 附件实体
         */
        fun sendGroupInviteLinkMsg(attachment: GroupInviteAttachment)

        /**
         * 加载更多搜索消息列表
         */
        fun loadMoreSearchMsg(lastMessage: IMMessage)
    }
}

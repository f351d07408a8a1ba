/*
 * Turns an IM message into a short preview label, picking a localized string by the message type
 * and, for custom messages, by the numeric type of its attachment. Callers share the lazily
 * created INSTANCE. The class holds no state, so the same message always gives the same text. Any
 * exception raised while reading the message gives the unknown label instead.
 */
package com.talvatec.funning.android.nim

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.talvatec.funning.android.R
import com.talvatec.funning.android.nim.msg.attachment.NimCusAttachment
import com.talvatec.funning.android.nim.msg.attachment.NoticeAttachment
import com.talvatec.funning.android.nim.msg.attachment.RedEnvelopeNoticeAttachment
import com.talvatec.funning.android.utils.UITools

/**
 * @Package: com.talvatec.funning.android.nim
 * @ClassName: MessageTypeHelper
 * @Description: 云信 消息类型通用方法
 */
class MessageTypeHelper {
    companion object {
        /**
         * Created on first access; the default lazy mode is synchronized, so concurrent first
         * calls still get one object.
         */
        val INSTANCE by lazy { MessageTypeHelper() }
    }

    /**
     * 根据消息类型获取消息展示
     */
    fun getMsgShowType(message: IMMessage): String {
        // The whole lookup sits in try, so a failed cast or map access below yields the unknown
        // label instead of throwing to the caller.
        return try {
            when (message.msgType) {
                //文本消息
                MsgTypeEnum.text -> {
                    UITools.getString(R.string.msg_show_type_text)
                }
                //图片消息
                MsgTypeEnum.image -> {
                    // Only an extension map whose isSecond entry equals the Int 1 picks the
                    // separate image label. A missing map, a missing key or any other value, such
                    // as the Long 1L or the string "1", gets the plain image label.
                    if (message.remoteExtension != null && message.remoteExtension["isSecond"] == 1) {
                        UITools.getString(R.string.msg_show_type_image_second)
                    } else {
                        UITools.getString(R.string.msg_show_type_image)
                    }
                }
                //视频消息
                MsgTypeEnum.video -> {
                    UITools.getString(R.string.msg_show_type_video)
                }
                //位置消息
                MsgTypeEnum.location -> {
                    UITools.getString(R.string.msg_show_type_location)
                }
                //音频消息
                MsgTypeEnum.audio -> {
                    UITools.getString(R.string.msg_show_type_audio)
                }
                //文件消息
                MsgTypeEnum.file -> {
                    UITools.getString(R.string.msg_show_type_file)
                }
                //自定义消息
                MsgTypeEnum.custom -> {
                    // Attachments of any other class, including a null attachment, get the unknown
                    // label.
                    if (message.attachment is NimCusAttachment) {
                        // Codes 1 to 8 map to fixed labels; for example, a type of 6 returns the
                        // red envelope string. Codes 9 and 12 cast the attachment to the matching
                        // subclass and return its own text; if it is not that subclass, the cast
                        // throws and the catch below answers. Codes 10, 11 and any other value get
                        // the unknown label.
                        when ((message.attachment as NimCusAttachment).type) {
                            //动感模式
                            1 -> {
                                UITools.getString(R.string.msg_show_type_dynamic_emoticons)
                            }
                            //动画表情
                            2 -> {
                                UITools.getString(R.string.msg_show_type_anim_expression)
                            }
                            //名片
                            3 -> {
                                UITools.getString(R.string.msg_show_type_business_card)
                            }
                            //链接
                            4 -> {
                                UITools.getString(R.string.msg_show_type_link)
                            }
                            //群邀请发送
                            5 -> {
                                UITools.getString(R.string.msg_show_type_join_group_invite)
                            }
                            //红包
                            6 -> {
                                UITools.getString(R.string.msg_show_type_red_envelope)
                            }
                            //专属红包
                            7 -> {
                                UITools.getString(R.string.msg_show_type_exclusive_red_envelope)
                            }
                            //转账
                            8 -> {
                                UITools.getString(R.string.msg_show_type_transfer)
                            }
                            //红包接收通知
                            9 -> {
                                (message.attachment as RedEnvelopeNoticeAttachment).receivedText
                            }
                            //通知消息
                            12 -> {
                                (message.attachment as NoticeAttachment).desc
                            }
                            else -> {
                                UITools.getString(R.string.msg_show_type_unknown)
                            }
                        }
                    } else {
                        UITools.getString(R.string.msg_show_type_unknown)
                    }
                }
                else -> {
                    UITools.getString(R.string.msg_show_type_unknown)
                }
            }
        } catch (e: Exception) {
            UITools.getString(R.string.msg_show_type_unknown)
        }
    }
}

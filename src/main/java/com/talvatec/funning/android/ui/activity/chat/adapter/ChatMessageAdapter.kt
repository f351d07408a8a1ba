/*
 * Chooses a row layout for each NIM chat message and lets the registered item providers draw the
 * rows. getItemType maps a message to an integer view type from its session, direction, message
 * type and, for custom messages, its attachment type. The base multi-provider adapter then passes
 * the message to the provider whose itemViewType equals that number. Each kind has a pair of
 * numbers, odd for sent and even for received, except the fallback 1 and the single value 41.
 */
package com.talvatec.funning.android.ui.activity.chat.adapter

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.talvatec.funning.android.manager.SpUserManager
import com.talvatec.funning.android.nim.msg.attachment.NimCusAttachment
import com.talvatec.funning.android.ui.activity.chat.adapter.provider.TextReceivedProvider
import com.talvatec.funning.android.ui.activity.chat.adapter.provider.TextSendItemProvider

class ChatMessageAdapter : BaseProviderMultiAdapter<IMMessage>() {

    /**
     * Providers are registered once, at construction; the two shown here cover view type 3 (sent
     * text) and view type 4 (received text).
     */
    init {
        addItemProvider(TextSendItemProvider())
        addItemProvider(TextReceivedProvider())
    }

    // Each message kind maps to a pair of view types: the first for sent messages, the second for received ones.
    override fun getItemType(data: List<IMMessage>, position: Int): Int {
        // An empty list returns the fallback before indexing, so data[position] is never read on
        // an empty list.
        if (data.isEmpty()) return 1
        val item = data[position]

        // Checked before direction and message type: any message whose session id equals the
        // logged-in user's id becomes type 3 and is drawn by the sent-text provider.
        if (item.sessionId == SpUserManager.getInstance().userId) {
            return 3
        }
        // Direction alone splits each pair: Out picks the odd number and any other direction picks
        // the even one.
        val isMySend = item.direct == MsgDirectionEnum.Out

        when (item.msgType) {
            MsgTypeEnum.text -> {
                return if (isMySend) {
                    3
                } else {
                    4
                }
            }
            MsgTypeEnum.image -> {
                // A missing remote extension becomes an empty map, so the lookup gives null and
                // the image gets 5 or 6. Only an isSecond value equal to 1 selects 7 or 8; for
                // example, a sent image with isSecond = 1 returns 7.
                val re = item.remoteExtension ?: hashMapOf()
                val second = re["isSecond"]
                return if (second == 1) {
                    if (isMySend) {
                        7
                    } else {
                        8
                    }
                } else {
                    if (isMySend) {
                        5
                    } else {
                        6
                    }
                }
            }
            MsgTypeEnum.video -> {
                return if (isMySend) {
                    9
                } else {
                    10
                }
            }

            MsgTypeEnum.location -> {
                return if (isMySend) {
                    15
                } else {
                    16
                }
            }
            MsgTypeEnum.audio -> {
                return if (isMySend) {
                    17
                } else {
                    18
                }
            }

            MsgTypeEnum.file -> {
                return if (isMySend) {
                    19
                } else {
                    20
                }
            }
            // Only NimCusAttachment types 1 to 9 are mapped; any other attachment class or type
            // falls through to 1. The numbers do not follow attachment order: a received type 8
            // returns 28, while type 6 returns 29 or 30.
            MsgTypeEnum.custom -> {
                val attachment = item.attachment
                if (attachment is NimCusAttachment) {
                    when (attachment.type) {
                        1 -> {
                            return if (isMySend) {
                                11
                            } else {
                                12
                            }
                        }
                        2 -> {
                            return if (isMySend) {
                                13
                            } else {
                                14
                            }
                        }
                        3 -> {
                            return if (isMySend) {
                                21
                            } else {
                                22
                            }
                        }
                        4 -> {
                            return if (isMySend) {
                                23
                            } else {
                                24
                            }
                        }
                        5 -> {
                            return if (isMySend) {
                                25
                            } else {
                                26
                            }
                        }
                        6 -> {
                            return if (isMySend) {
                                29
                            } else {
                                30
                            }
                        }
                        7 -> {
                            return if (isMySend) {
                                31
                            } else {
                                32
                            }
                        }
                        8 -> {
                            return if (isMySend) {
                                27
                            } else {
                                28
                            }
                        }
                        9 -> {
                           // Direction is ignored here, so both sent and received messages get 41.
                           return 41
                        }
                    }
                }

            }
            else -> {}
        }
        // Fallback for message types not listed above and for unmatched custom attachments.
        return 1
    }
}

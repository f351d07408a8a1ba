package com.talvatec.funning.android.eventbus.msg

import com.netease.nimlib.sdk.msg.model.IMMessage

/**
 * 新消息收到
 **/
class ReceivedNewMessageEvent(val message: IMMessage)

package com.talvatec.funning.android.eventbus.msg

/**
 * 更新消息数量
 **/
class UpdateMsgUnReadCountEvent

package com.talvatec.funning.android.eventbus.group.moment

/**
 * 全员禁言、红包发送
 */
class MomentPermissionEvent(val isRedEnvelope:Boolean, val status:Int)// 0 关闭、1 对本群组生效

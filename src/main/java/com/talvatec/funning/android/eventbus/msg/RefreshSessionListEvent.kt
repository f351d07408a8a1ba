package com.talvatec.funning.android.eventbus.msg

/**
 * 更新消息列表
 **/
class RefreshSessionListEvent

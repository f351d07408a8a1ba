package com.talvatec.funning.android.eventbus.group

/**
 * 刷新群列表的消息
 **/
class RefreshGroupListEvent

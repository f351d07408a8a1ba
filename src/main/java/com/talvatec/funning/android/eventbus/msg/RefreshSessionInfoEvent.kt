package com.talvatec.funning.android.eventbus.msg

/**
 * 获取目前最新用户信息
 **/
class RefreshSessionInfoEvent

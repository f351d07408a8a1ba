package com.talvatec.funning.android.eventbus.user

/**
 * 刷新用户信息
 **/
class RefreshUserInfoEvent

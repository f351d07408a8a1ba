package com.talvatec.funning.android.eventbus.friend

/**
 * 刷新好友列表
 **/
class RefreshFriendListEvent

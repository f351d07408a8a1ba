package com.talvatec.funning.android.eventbus.friend

/**
 * 好友添加到黑名单
 **/
class FriendAddBlacklistEvent

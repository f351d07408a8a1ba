package com.talvatec.funning.android.eventbus.group.moment

/**
 * 圈子发布之后
 **/
class GroupMomentPublishEvent

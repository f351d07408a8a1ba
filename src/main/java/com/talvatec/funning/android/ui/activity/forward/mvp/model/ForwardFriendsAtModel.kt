package com.talvatec.funning.android.ui.activity.forward.mvp.model

import com.talvatec.funning.android.base.mvp.BaseMode
import com.talvatec.funning.android.ui.activity.forward.mvp.contract.ForwardFriendsAtContract

/**
 * 描  述：转发消息  选择好友Fragment  的  Model层实现类
 */
class ForwardFriendsAtModel : BaseMode(), ForwardFriendsAtContract.Model

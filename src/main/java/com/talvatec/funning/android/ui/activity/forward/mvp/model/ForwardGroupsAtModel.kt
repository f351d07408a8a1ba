package com.talvatec.funning.android.ui.activity.forward.mvp.model

import com.talvatec.funning.android.base.mvp.BaseMode
import com.talvatec.funning.android.ui.activity.forward.mvp.contract.ForwardGroupsAtContract

/**
 * 描  述：转发消息  选择群聊  Fragment  的  Model层实现类
 */
class ForwardGroupsAtModel : BaseMode(), ForwardGroupsAtContract.Model

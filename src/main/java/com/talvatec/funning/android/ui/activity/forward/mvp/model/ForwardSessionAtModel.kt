package com.talvatec.funning.android.ui.activity.forward.mvp.model

import com.talvatec.funning.android.base.mvp.BaseMode
import com.talvatec.funning.android.ui.activity.forward.mvp.contract.ForwardSessionAtContract

/**
 * 描  述：转发消息  最近会话Fragment  的  Model层实现类
 */
class ForwardSessionAtModel : BaseMode(), ForwardSessionAtContract.Model

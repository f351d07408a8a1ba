package com.talvatec.funning.android.ui.activity.chat.mvp.mode

import com.talvatec.funning.android.base.mvp.BaseMode
import com.talvatec.funning.android.ui.activity.chat.mvp.contract.SingleChatDetailsContract

/**
 * describe: 聊天详情功能 model
 */

class SingleChatDetailsModel : BaseMode(), SingleChatDetailsContract.Model {
}

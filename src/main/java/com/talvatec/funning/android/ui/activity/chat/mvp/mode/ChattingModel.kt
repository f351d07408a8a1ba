package com.talvatec.funning.android.ui.activity.chat.mvp.mode

import com.talvatec.funning.android.base.mvp.BaseMode
import com.talvatec.funning.android.ui.activity.chat.mvp.contract.ChattingContract

/**
 * describe: 聊天功能 model
 */

class ChattingModel : BaseMode(), ChattingContract.Mode {

}

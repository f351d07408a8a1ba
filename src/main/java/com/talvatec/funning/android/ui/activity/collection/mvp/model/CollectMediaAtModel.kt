package com.talvatec.funning.android.ui.activity.collection.mvp.model

import com.talvatec.funning.android.base.mvp.BaseMode
import com.talvatec.funning.android.ui.activity.collection.mvp.contract.CollectMediaAtContract

/**
 * 类描述：	CollectMediaActivity  逻辑处理
 */
class CollectMediaAtModel : BaseMode(), CollectMediaAtContract.Model {

}

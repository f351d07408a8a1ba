package com.talvatec.funning.android.ui.activity.collection.mvp.presenter

import android.content.Context
import com.talvatec.funning.android.base.mvp.BasePresenter
import com.talvatec.funning.android.ui.activity.collection.mvp.contract.CollectMediaAtContract
import com.talvatec.funning.android.ui.activity.collection.mvp.model.CollectMediaAtModel

/**
 * 类描述：	CollectMediaActivity  业务联通层
 */
class CollectMediaAtPresenter(
    context: Context,
    model: CollectMediaAtModel,
    view: CollectMediaAtContract.View
) : BasePresenter<CollectMediaAtModel, CollectMediaAtContract.View>(
    context, model, view
), CollectMediaAtContract.Presenter {
}

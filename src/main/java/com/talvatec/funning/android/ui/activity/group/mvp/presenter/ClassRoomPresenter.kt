/*
 * Presenter for ClassRoomContract that adds no behaviour; it only forwards the context,
 * ClassRoomModel and view to the BasePresenter constructor.
 */
package com.talvatec.funning.android.ui.activity.group.mvp.presenter

import android.content.Context

import com.talvatec.funning.android.base.mvp.BasePresenter
import com.talvatec.funning.android.ui.activity.group.mvp.contract.ClassRoomContract
import com.talvatec.funning.android.ui.activity.group.mvp.model.ClassRoomModel

class ClassRoomPresenter(
    context: Context,
    model: ClassRoomModel,
    view: ClassRoomContract.View
) : BasePresenter<ClassRoomModel, ClassRoomContract.View>(context, model, view), ClassRoomContract.Presenter

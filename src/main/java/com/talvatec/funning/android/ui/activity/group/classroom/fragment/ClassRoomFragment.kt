/*
 * Shows a group's classroom page as an MVP fragment. It supplies the fragment_class_room layout
 * and builds a ClassRoomPresenter with itself as the view.
 */
package com.talvatec.funning.android.ui.activity.group.classroom.fragment

import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseMvpFragment
import com.talvatec.funning.android.ui.activity.group.mvp.contract.ClassRoomContract
import com.talvatec.funning.android.ui.activity.group.mvp.model.ClassRoomModel
import com.talvatec.funning.android.ui.activity.group.mvp.presenter.ClassRoomPresenter

/**课堂*/
class ClassRoomFragment: BaseMvpFragment<ClassRoomModel, ClassRoomContract.View, ClassRoomPresenter>(),
                         ClassRoomContract.View {

    /**
     * The context comes from getMyContext(), because a fragment is not itself a Context.
     */
    override fun createPresenter(): ClassRoomPresenter = ClassRoomPresenter(getMyContext(), ClassRoomModel(), this)

    override fun setLayoutResId(): Int = R.layout.fragment_class_room
}

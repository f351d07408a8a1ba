/*
 * Shows a group-selection screen for forwarding. It defines only its layout and its presenter,
 * which receives this activity twice with a new model in between. Everything else is left to
 * BaseMvpActivity and that presenter.
 */
package com.talvatec.funning.android.ui.activity.forward

import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseMvpActivity
import com.talvatec.funning.android.ui.activity.forward.mvp.contract.ForwardGroupsAtContract
import com.talvatec.funning.android.ui.activity.forward.mvp.model.ForwardGroupsAtModel
import com.talvatec.funning.android.ui.activity.forward.mvp.presenter.ForwardGroupsAtPresenter

class ForwardGroupsActivity :
    BaseMvpActivity<ForwardGroupsAtModel, ForwardGroupsAtContract.View, ForwardGroupsAtPresenter>(),
    ForwardGroupsAtContract.View {
    override fun setLayoutResId(): Int = R.layout.activity_forward_groups

    override fun createPresenter(): ForwardGroupsAtPresenter =
        ForwardGroupsAtPresenter(this, ForwardGroupsAtModel(), this)

}

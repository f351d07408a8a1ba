/*
 * Hosts the system message screen. It supplies the layout and builds a SystemMessageAtPresenter
 * with a new SystemMessageAtModel, passing itself as the view. All loading and display is left to
 * BaseMvpActivity and the presenter.
 */
package com.talvatec.funning.android.ui.activity.message

import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseMvpActivity
import com.talvatec.funning.android.ui.activity.message.mvp.contract.SystemMessageAtContract
import com.talvatec.funning.android.ui.activity.message.mvp.model.SystemMessageAtModel
import com.talvatec.funning.android.ui.activity.message.mvp.presenter.SystemMessageAtPresenter

class SystemMessageActivity : BaseMvpActivity<SystemMessageAtModel, SystemMessageAtContract.View, SystemMessageAtPresenter>(), SystemMessageAtContract.View {

    override fun setLayoutResId(): Int {
        return R.layout.activity_system_message
    }

    override fun createPresenter(): SystemMessageAtPresenter {
        return SystemMessageAtPresenter(this, SystemMessageAtModel(), this)
    }
}

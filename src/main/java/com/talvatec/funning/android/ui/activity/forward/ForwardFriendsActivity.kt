/*
 * Shows the friend-selection step of forwarding, which the session list's create-chat entry opens.
 * The class only supplies its layout and builds its presenter, passing itself as the first and
 * last constructor arguments alongside a fresh model. Every other behaviour comes from
 * BaseMvpActivity and that presenter.
 */
package com.talvatec.funning.android.ui.activity.forward

import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseMvpActivity
import com.talvatec.funning.android.ui.activity.forward.mvp.contract.ForwardFriendsAtContract
import com.talvatec.funning.android.ui.activity.forward.mvp.model.ForwardFriendsAtModel
import com.talvatec.funning.android.ui.activity.forward.mvp.presenter.ForwardFriendsAtPresenter

class ForwardFriendsActivity :
    BaseMvpActivity<ForwardFriendsAtModel, ForwardFriendsAtContract.View, ForwardFriendsAtPresenter>(),
    ForwardFriendsAtContract.View{

    override fun setLayoutResId(): Int = R.layout.activity_forward_friends

    override fun createPresenter(): ForwardFriendsAtPresenter =
        ForwardFriendsAtPresenter(this, ForwardFriendsAtModel(), this)

}

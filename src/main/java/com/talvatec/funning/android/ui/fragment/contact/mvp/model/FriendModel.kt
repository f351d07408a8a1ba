/*
 * Model for the friend screen; it adds no members to its base class or to its contract.
 */
package com.talvatec.funning.android.ui.fragment.contact.mvp.model

import com.talvatec.funning.android.base.mvp.BaseMode
import com.talvatec.funning.android.ui.fragment.contact.mvp.contract.FriendContract

class FriendModel : BaseMode(), FriendContract.Model {

}

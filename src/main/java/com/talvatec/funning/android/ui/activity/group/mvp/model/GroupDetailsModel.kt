/*
 * Model with no members of its own that satisfies FriendContract.Model using only what BaseMode
 * provides.
 */
package com.talvatec.funning.android.ui.activity.group.mvp.model

import com.talvatec.funning.android.base.mvp.BaseMode
import com.talvatec.funning.android.ui.fragment.contact.mvp.contract.FriendContract

class GroupDetailsModel : BaseMode(), FriendContract.Model

/*
 * Declares the member list model, which only inherits BaseMode and adds no members of its own.
 */
package com.talvatec.funning.android.ui.activity.group.member.mvp.model

import com.talvatec.funning.android.base.mvp.BaseMode
import com.talvatec.funning.android.ui.activity.group.member.mvp.contract.GroupMemberListContract

class GroupMemberListModel: BaseMode(),GroupMemberListContract.Model {
}

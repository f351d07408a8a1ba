/*
 * Model for ClassRoomContract that adds no members and relies only on what BaseMode supplies.
 */
package com.talvatec.funning.android.ui.activity.group.mvp.model

import com.talvatec.funning.android.base.mvp.BaseMode
import com.talvatec.funning.android.ui.activity.group.mvp.contract.ClassRoomContract

class ClassRoomModel : BaseMode(), ClassRoomContract.Model

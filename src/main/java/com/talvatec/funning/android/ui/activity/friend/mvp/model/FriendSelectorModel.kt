/*
 * Holds no requests; the presenter queries local database managers directly.
 */
package com.talvatec.funning.android.ui.activity.friend.mvp.model

import com.talvatec.funning.android.base.mvp.BaseMode

class FriendSelectorModel : BaseMode() {
}

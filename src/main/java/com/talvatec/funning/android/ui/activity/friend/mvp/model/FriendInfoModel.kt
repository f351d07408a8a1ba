/*
 * Holds no requests; the presenter reads friend data from local storage.
 */
package com.talvatec.funning.android.ui.activity.friend.mvp.model

import com.talvatec.funning.android.base.mvp.BaseMode

class FriendInfoModel : BaseMode() {
}

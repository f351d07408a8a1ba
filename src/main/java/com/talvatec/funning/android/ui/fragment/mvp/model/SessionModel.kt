/*
 * An empty model that only extends BaseMode, so SessionPresenter can fill BasePresenter's model
 * type.
 */
package com.talvatec.funning.android.ui.fragment.mvp.model

import com.talvatec.funning.android.base.mvp.BaseMode

class SessionModel : BaseMode() {

}

/*
 * Shows the cancel-account screen; it supplies only its layout and page title, with no listeners,
 * data loading or presenter.
 */
package com.talvatec.funning.android.ui.activity.setting.account

import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseActivity

/**
 * @desc : 注销账号
 */
class CancelAccountActivity:BaseActivity() {
    override fun setLayoutResId(): Int {
        return R.layout.activity_cancel_account
    }

    override fun initToolBar() {
        setPageTitle(R.string.cancel_account)
    }
}

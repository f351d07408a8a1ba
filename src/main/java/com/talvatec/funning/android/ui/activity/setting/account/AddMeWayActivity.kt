/*
 * Shows the add-me-way screen; it supplies only its layout and page title and wires no listeners
 * or data.
 */
package com.talvatec.funning.android.ui.activity.setting.account

import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseActivity

/**
 * @desc : 添加我得途径
 */
class AddMeWayActivity:BaseActivity() {
    override fun setLayoutResId(): Int {
        return R.layout.activity_add_me_way
    }

    override fun initToolBar() {
        setPageTitle(R.string.add_mine_way)
    }
}

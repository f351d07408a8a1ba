/*
 * Shows the privacy settings screen, whose two rows open the add-me-way screen and the blacklist
 * screen through jumpTo. It does no toolbar setup of its own and keeps no state.
 */
package com.talvatec.funning.android.ui.activity.setting

import androidx.appcompat.widget.AppCompatTextView
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseActivity
import com.talvatec.funning.android.ui.activity.setting.account.AddMeWayActivity
import com.talvatec.funning.android.ui.activity.user.blacklist.BlacklistActivity

/**
 * @desc : 隐私
 */
class PrivacyActivity:BaseActivity() {
    override fun setLayoutResId(): Int {
        return R.layout.activity_privacy
    }

    override fun initListener() {
        findViewById<AppCompatTextView>(R.id.tvAddMeWay).setOnClickListener { jumpTo(AddMeWayActivity::class.java) }
        findViewById<AppCompatTextView>(R.id.tvBlacklist).setOnClickListener { jumpTo(BlacklistActivity::class.java) }
    }

}

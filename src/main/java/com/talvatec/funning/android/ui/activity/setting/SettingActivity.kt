/*
 * Shows the top settings screen. Two rows open the account-security and privacy screens. The
 * logout row asks for confirmation before handing off to AppHelper's loginOut with this activity.
 * No state is kept between taps.
 */
package com.talvatec.funning.android.ui.activity.setting

import androidx.appcompat.widget.AppCompatTextView
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseActivity
import com.talvatec.funning.android.helper.AppHelper
import com.talvatec.funning.android.ui.pop.HiPromptPopup
import android.view.View

/**
 * @desc : 设置
 */
class SettingActivity:BaseActivity() {
    override fun setLayoutResId(): Int {
        return R.layout.activity_setting
    }

    override fun initToolBar() {
        setPageTitle(R.string.setting)
    }

    override fun initListener() {
        findViewById<AppCompatTextView>(R.id.tvAccountSafety).setOnClickListener { jumpTo(AccountSecurityActivity::class.java) }
        findViewById<AppCompatTextView>(R.id.tvPrivacy).setOnClickListener { jumpTo(PrivacyActivity::class.java) }

        // loginOut is called only from the popup's confirm listener, never directly by the row
        // tap.
        findViewById<AppCompatTextView>(R.id.tvLogout).setOnClickListener {
            HiPromptPopup(getMyContext())
                    .setMessage(getString(R.string.logout_hint))
                    .setPostListener(getString(R.string.confirm),
                            View.OnClickListener { AppHelper.getINSTANCE().loginOut(this) })
                    .showPopupWindow()
        }
    }

}

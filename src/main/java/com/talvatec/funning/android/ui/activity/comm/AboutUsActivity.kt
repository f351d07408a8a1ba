/*
 * Shows the about-us page. It sets the layout and title with the toolbar line hidden, fills in the
 * version label, and wires taps for an update check, the app-store page and the agreement and
 * privacy web pages. An update check also runs from initData, so one happens when the page opens
 * and again each time the update icon is tapped.
 */
package com.talvatec.funning.android.ui.activity.comm

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseActivity
import com.talvatec.funning.android.helper.AppUpdateHelper

/**
 * 类描述：关于我们
 */
class AboutUsActivity : BaseActivity() {

    override fun setLayoutResId(): Int {
        return R.layout.activity_about_us
    }

    override fun initToolBar() {
        setPageTitle(R.string.about_us)
        showToolbarLine(false)
    }

    override fun initListener() {

        findViewById<AppCompatImageView>(R.id.ivCheckUpdate).setOnClickListener {
            AppUpdateHelper.INSTANCE.checkAppVersion(supportFragmentManager, false)
        }
        // The version text is a fixed value formatted into the group_funny_version_x string, not a
        // value read from the installed package.
        findViewById<AppCompatTextView>(R.id.tvAppVersionName).text =
            getString(R.string.group_funny_version_x, "1.0.1")

        // Does nothing if nothing on the device handles this market: URI.
        findViewById<AppCompatTextView>(R.id.tvSource).setOnClickListener {
            try {
                startActivity(Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.example.app.android")
                ))
            } catch (e: ActivityNotFoundException) {
            }
        }

        // Each document link passes its page address to WebActivity.openWebUrl, with this activity
        // as the context.
        findViewById<AppCompatTextView>(R.id.tvUserAgreement).setOnClickListener {
            WebActivity.openWebUrl(this, "http://static.groupapp.example/agree/111914164575.html")
        }

        findViewById<AppCompatTextView>(R.id.tvPrivacyPolicy).setOnClickListener {
            WebActivity.openWebUrl(this, "http://static.groupapp.example/agree/111914160420.html")
        }
    }

    override fun initData() {
        AppUpdateHelper.INSTANCE.checkAppVersion(supportFragmentManager, false)
    }

}

/*
 * Lets the user pick who can see a moment, either public (0) or current group members only (1),
 * and returns that choice to the caller. The starting value comes from "visible_type" in the
 * bundle. Row taps update mVisibleType and swap the two check icons, and the toolbar's confirm
 * sends mVisibleType back under the same key with RESULT_OK before closing.
 */
package com.talvatec.funning.android.ui.activity.group.moment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseActivity

/**
 * 隐私设置页面
 *
 * 设置动态隐私可见性，0：公开 1：仅当前群成员可见
 */
class GroupPrivacySettingActivity : BaseActivity() {
    /**
     * Any bundle value other than 0 is shown as the group-only option until the user taps a row.
     */
    private var mVisibleType = 0

    override fun setLayoutResId(): Int = R.layout.activity_group_privacy_setting

    override fun initBundle(bundle: Bundle) {
        mVisibleType = bundle.getInt("visible_type")
    }

    override fun initToolBar() {
        setPageTitle(R.string.privacy_setting)
        ivPageBack?.setImageResource(R.drawable.ic_close_white)
        tvToolbarMenu?.apply {
            setText(R.string.confirm)
            setOnClickListener {
                Intent().apply {
                    putExtra("visible_type", mVisibleType)

                    // Set before finish() so the caller receives it; the key matches the one read
                    // in initBundle.
                    setResult(Activity.RESULT_OK, this)
                }
                finish()
            }
        }
    }

    override fun initView() {
        // Only 0 selects the public row; every other value selects the group row.
        if (mVisibleType == 0) {
            publiclyVisible()
        } else {
            currentGroupVisible()
        }
    }

    override fun initListener() {
        findViewById<RelativeLayout>(R.id.rllPublicly).setOnClickListener {
            mVisibleType = 0
            publiclyVisible()
        }

        findViewById<RelativeLayout>(R.id.rlCurrentGroupUser).setOnClickListener {
            mVisibleType = 1
            currentGroupVisible()
        }
    }

    private fun publiclyVisible() {
        findViewById<AppCompatImageView>(R.id.ivPublicly).setImageResource(R.mipmap.ic_check_accent_select)
        findViewById<AppCompatImageView>(R.id.ivCurrentGroupUser).setImageResource(R.mipmap.ic_check_accent_normal)
    }

    private fun currentGroupVisible() {
        findViewById<AppCompatImageView>(R.id.ivPublicly).setImageResource(R.mipmap.ic_check_accent_normal)
        findViewById<AppCompatImageView>(R.id.ivCurrentGroupUser).setImageResource(R.mipmap.ic_check_accent_select)
    }
}

/*
 * Shows a choice between letting all users or only managers publish moments. Each tap on a row
 * swaps the two check icons so the tapped row is the one selected, and the choice lives only in
 * those icons.
 */
package com.talvatec.funning.android.ui.activity.group.moment

import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseActivity

/**
 * 群动态发布权限
 */
class MomentPublishPermissionActivity : BaseActivity() {

    override fun setLayoutResId(): Int = R.layout.activity_moment_publish_permission

    override fun initToolBar() {
        setPageTitle(R.string.potting_permission)
    }

    override fun initView() {
        // The manager-only option is checked on every open, whatever the caller passes.
        findViewById<AppCompatImageView>(R.id.ivAllUser).setImageResource(R.mipmap.ic_check_accent_normal)
        findViewById<AppCompatImageView>(R.id.ivOnlyManager).setImageResource(R.mipmap.ic_check_accent_select)
    }

    override fun initListener() {
        findViewById<RelativeLayout>(R.id.rlAllUser).setOnClickListener {
            // The two icons are always set as a pair, so exactly one row appears selected.
            findViewById<AppCompatImageView>(R.id.ivAllUser).setImageResource(R.mipmap.ic_check_accent_select)
            findViewById<AppCompatImageView>(R.id.ivOnlyManager).setImageResource(R.mipmap.ic_check_accent_normal)
        }

        findViewById<RelativeLayout>(R.id.rlOnlyManager).setOnClickListener {
            findViewById<AppCompatImageView>(R.id.ivAllUser).setImageResource(R.mipmap.ic_check_accent_normal)
            findViewById<AppCompatImageView>(R.id.ivOnlyManager).setImageResource(R.mipmap.ic_check_accent_select)
        }
    }
}

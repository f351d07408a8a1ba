/*
 * Keeps the group's posting and red-envelope permission values from the launch bundle and opens
 * PostingPermissionActivity to edit either one. Both entries reuse the same bundle, and its "is"
 * flag tells the next screen which permission it edits. When a MomentPermissionEvent arrives on
 * the main thread, the matching cached value is replaced, so the next launch of that screen
 * carries the updated value.
 */
package com.talvatec.funning.android.ui.activity.group.moment.manager

import android.os.Bundle

import androidx.appcompat.widget.AppCompatTextView

import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseActivity
import com.talvatec.funning.android.eventbus.group.moment.MomentPermissionEvent
import com.talvatec.funning.android.ui.activity.group.moment.PostingPermissionActivity

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 群圈设置
 */
class MomentManagerActivity : BaseActivity() {
    /**
     * The launch bundle, kept and passed on as extras to PostingPermissionActivity, so group_id
     * and every other launch key go with it.
     */
    private lateinit var mBundle: Bundle
    /**
     * Bundle.getInt returns 0 when the key is absent, so a missing permission starts at 0.
     */
    private var mPostingPermission = 0
    private var mRedEnvelopePermission = 0

    /**
     * 标记设置的红包权限
     */
    private var isRedEnvelopePermission = false

    override fun setLayoutResId(): Int {
        return R.layout.activity_moment_manager
    }

    override fun useEventBus(): Boolean = true

    override fun initBundle(bundle: Bundle) {
        mBundle = bundle
        val groupId = bundle.getString("group_id", null)
        // A null or empty group id shows an error and finishes the screen before any permission is
        // read, so both values stay 0; mBundle is assigned before this check.
        if (groupId.isNullOrEmpty()) {
            showBundleError()
            finishActivity()
            return
        }
        mPostingPermission = bundle.getInt("posting_permission")
        mRedEnvelopePermission = bundle.getInt("red_envelope_permission")
    }

    override fun initToolBar() {
        showToolbarLine(false)
        setPageTitle(R.string.moment_manager)
    }

    override fun initListener() {
        findViewById<AppCompatTextView>(R.id.tvPostingPermission).setOnClickListener {
            isRedEnvelopePermission = false
            // Both handlers write into the same bundle, so keys pile up: tapping red envelope and
            // then posting sends "is" = false along with both permission keys.
            mBundle.putBoolean("is", isRedEnvelopePermission)
            mBundle.putInt("posting_permission", mPostingPermission)
            jumpTo(PostingPermissionActivity::class.java, mBundle)
        }
        findViewById<AppCompatTextView>(R.id.tvRedEnvelopePermission).setOnClickListener {
            isRedEnvelopePermission = true
            mBundle.putBoolean("is", isRedEnvelopePermission)
            mBundle.putInt("red_envelope_permission", mRedEnvelopePermission)
            jumpTo(PostingPermissionActivity::class.java, mBundle)
        }
    }

    /**
     * Events with isRedEnvelope true update the red-envelope value, and all others update the
     * posting value.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMomentPermissionEvent(event: MomentPermissionEvent) {
        if (event.isRedEnvelope) {
            mRedEnvelopePermission = event.status
        } else {
            mPostingPermission = event.status
        }
    }

}

/*
 * Edits one group permission, either posting moments or sending red envelopes, and saves it to the
 * server. The bundle's "is" flag picks which one, and that choice sets the title, the bundle key
 * the starting status is read from, and the request's type. Row taps go through setView, which
 * keeps mStatus and the check icons in step. On confirm mStatus is sent, and on success a
 * MomentPermissionEvent with the same flag and status lets GroupMomentActivity update its cached
 * values before this page closes.
 */
package com.talvatec.funning.android.ui.activity.group.moment

import android.os.Bundle
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import com.rxjava.rxlife.RxLife
import com.talvatec.funning.android.R
import com.talvatec.funning.android.UrlContract
import com.talvatec.funning.android.base.BaseActivity
import com.talvatec.funning.android.eventbus.group.moment.MomentPermissionEvent
import com.talvatec.funning.android.http.HttpErrorUtils
import org.greenrobot.eventbus.EventBus
import rxhttp.RxHttp

/**
 * 动态/红包发布权限设置页面
 *
 * 可选择允许所有人发布，或仅限群管理/群主发布
 */
class PostingPermissionActivity : BaseActivity() {
    private var mGroupId = ""
    /**
     * Kept so initView can read the starting status of the chosen permission.
     */
    private lateinit var mBundle: Bundle
    private var isRedEnvelopePermission = false
    private var mStatus = 0//0：允许所有人 1：仅限群管理/群主

    override fun setLayoutResId(): Int = R.layout.activity_posting_permission

    override fun initBundle(bundle: Bundle) {
        mGroupId = bundle.getString("group_id", mGroupId)
        if (mGroupId.isEmpty()) {
            showBundleError()
            finishActivity()
            return
        }
        mBundle = bundle
        // getBoolean gives false when the key is absent, so the page then edits the posting
        // permission.
        isRedEnvelopePermission = bundle.getBoolean("is")
    }

    override fun initToolBar() {
        if (isRedEnvelopePermission) {
            setPageTitle(R.string.moment_red_envelope_permission)
        } else {
            setPageTitle(R.string.posting_permission)
        }
        tvToolbarMenu?.apply {
            setText(R.string.confirm)
            setOnClickListener {
                //设置权限
                setMomentPublishPermission()
            }
        }
    }

    override fun initView() {
        if (isRedEnvelopePermission) {
            setView(mBundle.getInt("red_envelope_permission"))
        } else {
            setView(mBundle.getInt("posting_permission"))
        }
    }

    override fun initListener() {
        findViewById<RelativeLayout>(R.id.rllAllUser).setOnClickListener {
            setView(0)
        }

        findViewById<RelativeLayout>(R.id.rlOnlyManager).setOnClickListener {
            setView(1)
        }
    }

    /**
     * Any non-zero status counts as 1, so a value of 2 would select the manager-only row and store
     * 1.
     */
    private fun setView(status: Int) {
        if (status == 0) {
            mStatus = 0
            findViewById<AppCompatImageView>(R.id.ivAllUser).setImageResource(R.mipmap.ic_check_accent_select)
            findViewById<AppCompatImageView>(R.id.ivOnlyManager).setImageResource(R.mipmap.ic_check_accent_normal)
        } else {
            mStatus = 1
            findViewById<AppCompatImageView>(R.id.ivAllUser).setImageResource(R.mipmap.ic_check_accent_normal)
            findViewById<AppCompatImageView>(R.id.ivOnlyManager).setImageResource(R.mipmap.ic_check_accent_select)
        }
    }

    /** 设置群权限 */
    private fun setMomentPublishPermission() {
        // Sends type 2 for the red-envelope permission and 1 for posting, along with the status
        // last chosen through setView.
        RxHttp.postEncryptJson(UrlContract.Group.MOMENT_PERMISSION_SETTING)
                .add("groupId", mGroupId)
                .add("type", if (isRedEnvelopePermission) 2 else 1)
                .add("status", mStatus)
                .asResultResponse(String::class.java)
                .doOnSubscribe { showLoading() }
                .doFinally { hideLoading() }
                .to(RxLife.toMain(this))
                .subscribe({ res ->
                    if (res.isSuccess) {
                        // Carries the status exactly as sent, so listeners mirror what the server
                        // accepted.
                        EventBus.getDefault().post(MomentPermissionEvent(isRedEnvelopePermission, mStatus))
                        showToastSuccess(res.msg)
                        finishActivity()
                    } else {
                        // A failed result leaves the page open with the current choice, so confirm
                        // can be tapped again.
                        HttpErrorUtils.handleError(res)
                    }
                }, { error ->
                    HttpErrorUtils.handleError(error)
                })
    }
}

/*
 * Shows a group announcement or a group welcome message for one group, and lets admins publish it;
 * the is_group_notice extra picks which one. initData fetches the current text from the matching
 * endpoint, and setViewData fills the header. When text exists, setViewData also locks the field
 * in an edit state. In that state the toolbar button unlocks the field; otherwise it checks the
 * text, posts it, and then fetches it again. Each successful fetch that has content is broadcast
 * over EventBus and written into the locally stored group info.
 */
package com.talvatec.funning.android.ui.activity.group.setting

import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import androidx.appcompat.widget.AppCompatTextView
import com.talvatec.funning.android.R
import com.talvatec.funning.android.UrlContract
import com.talvatec.funning.android.base.BaseActivity
import com.talvatec.funning.android.beans.group.GroupNoticeBean
import com.talvatec.funning.android.db.manager.DbGroupManager
import com.talvatec.funning.android.eventbus.group.UpdateGroupNoticeEvent
import com.talvatec.funning.android.glide.HiGlide
import com.talvatec.funning.android.http.HttpErrorUtils
import com.talvatec.funning.android.utils.UITools
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.activity_group_notice.*
import org.greenrobot.eventbus.EventBus
import rxhttp.RxHttp

/**
 * 群公告
 */
class GroupNoticeActivity : BaseActivity() {

    private var isGroupNotice: Boolean = true
    private var isAdmin: Boolean = false
    /**
     * True while existing content is shown locked and the button reads edit; false while the field
     * is open for publishing.
     */
    private var isEditState: Boolean = false
    private var mGroupId = ""
    private var mTvOk: AppCompatTextView? = null

    override fun initBundle(bundle: Bundle) {
        // Without a group id no request can be made, so the screen reports a bundle error and
        // closes. The return skips reading the other extras.
        mGroupId = bundle.getString("group_id", mGroupId)
        if (TextUtils.isEmpty(mGroupId)) {
            showBundleError()
            finishActivity()
            return
        }
        isGroupNotice = bundle.getBoolean("is_group_notice", isGroupNotice)
        // Roles above 1 count as admin. The default of 1 means a missing extra gives a read-only,
        // non-admin view.
        isAdmin = bundle.getInt("roles", 1) > 1
    }

    override fun initToolBar() {
        if (isGroupNotice)
            setPageTitle(R.string.announcement)
        else
            setPageTitle(R.string.welcome_message)
        if (isAdmin) {
            // Only admins get a button, so mTvOk stays null for everyone else and initListener
            // attaches no click handler.
            val tvOk = tvToolbarMenu ?: return
            mTvOk = tvOk
            tvOk.setTextColor(UITools.getColor(R.color.text_color_accent))
            tvOk.setText(R.string.publish)
        }
    }

    override fun initView() {
        etText.isEnabled = isAdmin
        if (isGroupNotice) {
            etText.hint =
                getString(if (isAdmin) R.string.group_notice_empty_owner_hint else R.string.group_notice_empty_hint)
            // Announcements are capped at 300 characters and welcome messages at 100.
            etText.filters = arrayOf(InputFilter.LengthFilter(300))
        } else {
            etText.hint = getString(R.string.group_welcome_text_empty_owner_hint)
            etText.filters = arrayOf(InputFilter.LengthFilter(100))
        }
    }

    override fun initListener() {
        mTvOk?.setOnClickListener {
            // After content loads, the first tap only unlocks the field and relabels the button; a
            // second tap publishes.
            if (isEditState) {
                mTvOk?.setText(R.string.publish)
                isEditState = false
                etText.isEnabled = true
                etText.requestFocus()
            } else {
                if (TextUtils.isEmpty("${etText.text}")) {
                    showTipToastWarning(
                        if (isGroupNotice) getString(R.string.input_group_notice) else getString(
                            R.string.input_group_welcome_text
                        )
                    )
                    return@setOnClickListener
                }
                publishGroupNotice()
            }
        }
    }

    override fun initData() {
        getGroupNoticeData()
    }

    /**
     * 获取群公告信息
     */
    private fun getGroupNoticeData() {
        RxHttp.postEncryptJson(if (isGroupNotice) UrlContract.Group.GET_GROUP_NOTICE else UrlContract.Group.GET_WELCOME_TEXT)
            .add("groupId", mGroupId)
            .asResultResponse(GroupNoticeBean::class.java)
            .doOnSubscribe { showLoading() }
            .doFinally { hideLoading() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.isSuccess()) {
                    setViewData(it.data)
                    // Only non-empty content is passed to listeners and the database, so an empty
                    // reply leaves the stored value unchanged.
                    if (!TextUtils.isEmpty(it.data.content)) {
                        updateGroupInfo(it.data.content)
                    }
                } else {
                    HttpErrorUtils.handleErrorCode(it)
                }
            }, {
                HttpErrorUtils.handleException(it)
            })
    }

    private fun setViewData(noticeBean: GroupNoticeBean) {
        if (!TextUtils.isEmpty(noticeBean.avatar)) {
            HiGlide.getInstance().displayAvatar(ivAvatar, noticeBean.avatar)
        }
        if (!TextUtils.isEmpty(noticeBean.nickName)) {
            tvName.text = noticeBean.nickName
        }
        if (!TextUtils.isEmpty(noticeBean.time)) {
            tvTime.text = noticeBean.time
        }
        if (!TextUtils.isEmpty(noticeBean.content)) {
            etText.setText(noticeBean.content)
            isEditState = true
            etText.isEnabled = false
            mTvOk?.text = getString(R.string.edit)
        } else {
            // With no content, an admin can type at once and the button keeps its publish label.
            etText.isEnabled = isAdmin
            isEditState = false
        }
    }

    /**
     * 发布群公告
     */
    private fun publishGroupNotice() {
        RxHttp.postEncryptJson(if (isGroupNotice) UrlContract.Group.PUBLISH_GROUP_NOTICE else UrlContract.Group.SETTING_WELCOME_TEXT)
            .add("groupId", mGroupId)
            .add("content", "${etText.text}")
            .asResultResponse(String::class.java)
            .doOnSubscribe { showLoading() }
            .doFinally { }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.isSuccess()) {
                    showToastSuccess(R.string.setting_success)
                    getGroupNoticeData()
                } else {
                    hideLoading()
                    HttpErrorUtils.handleErrorCode(it)
                }
            }, {
                hideLoading()
                HttpErrorUtils.handleException(it)
            })
    }

    private fun updateGroupInfo(content: String) {
        EventBus.getDefault().post(UpdateGroupNoticeEvent(isGroupNotice, content))
        // The event is posted even when no local group record exists; in that case only the
        // database update is skipped.
        val groupInfo = DbGroupManager.INSTANCE.queryGroupInfoBlock(mGroupId) ?: return
        if (isGroupNotice) groupInfo.groupNotice = content
        else groupInfo.welcomeText = content
        DbGroupManager.INSTANCE.updateGroupInfo(groupInfo).subscribe {
        }
    }

    override fun setLayoutResId() = R.layout.activity_group_notice
}

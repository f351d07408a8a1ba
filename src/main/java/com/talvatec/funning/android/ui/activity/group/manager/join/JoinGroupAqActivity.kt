/*
 * Lets the user answer a group's entry question and apply to join it. The group card arrives in
 * the bundle under "content", and initView shows its question and keeps its groupId. The toolbar
 * send button requires a non-empty answer, then posts the groupId and the answer. On success the
 * group info is synced into the local database, a list-refresh event is posted, the team chat
 * opens and this screen closes.
 */
package com.talvatec.funning.android.ui.activity.group.manager.join

import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.widget.AppCompatTextView
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.rxjava.rxlife.RxLife
import com.talvatec.funning.android.R
import com.talvatec.funning.android.UrlContract
import com.talvatec.funning.android.base.BaseActivity
import com.talvatec.funning.android.beans.group.info.GroupHomeBean
import com.talvatec.funning.android.db.callback.OnSyncGroupInfoToDbCallback
import com.talvatec.funning.android.db.manager.DbGroupManager
import com.talvatec.funning.android.db.model.DbGroupInfo
import com.talvatec.funning.android.eventbus.group.RefreshGroupListEvent
import com.talvatec.funning.android.http.HttpErrorUtils
import com.talvatec.funning.android.ui.activity.chat.ChattingActivity
import com.talvatec.funning.android.utils.UITools
import org.greenrobot.eventbus.EventBus
import rxhttp.RxHttp

class JoinGroupAqActivity : BaseActivity() {
    private var mGroupBusinessCard: GroupHomeBean? = null
    /**
     * Stays empty until initView copies the groupId from the card.
     */
    private var mGroupId: String = ""

    override fun setLayoutResId(): Int {
        return R.layout.activity_join_group_aq
    }

    override fun initBundle(bundle: Bundle) {
        // Without a card the screen shows an error and closes; the return stops the cast below
        // from running on null.
        if (bundle.getSerializable("content") == null) {
            showBundleError()
            finishActivity()
            return
        }
        mGroupBusinessCard = bundle.getSerializable("content") as GroupHomeBean
    }

    override fun initToolBar() {
        setPageTitle(R.string.apply_joined_group)
        tvToolbarMenu?.apply {
            setText(R.string.send)
            setTextColor(UITools.getColor(R.color.colorAccent))
            setOnClickListener {
                // The answer field is looked up on each tap, and aqJoinGroup reads it again when
                // it builds the request.
                val etText = this@JoinGroupAqActivity.findViewById<EditText>(R.id.etText)
                if (etText.text.toString().isEmpty()) {
                    showTipToastWarning(getString(R.string.please_input_question_answer))
                    return@setOnClickListener
                }
                aqJoinGroup()
            }
        }
    }

    override fun initView() {
        mGroupBusinessCard?.let {
            mGroupId = it.groupId
            // An empty question leaves the layout's default text in place.
            if (it.question.isNotEmpty()) {
                val tvQuestion = findViewById<AppCompatTextView>(R.id.tvQuestion)
                tvQuestion.text = it.question
            }
        }
    }

    /**
     * 入群申请提交
     */
    private fun aqJoinGroup() {
        // Loading is shown on subscribe, and every result path below hides it again; RxLife.toMain
        // delivers results on the main thread and ties the request to this activity's lifecycle.
        RxHttp.postEncryptJson(UrlContract.Group.AQ_JOIN_GROUP)
            .add("groupId", mGroupId)
            .add("answer", findViewById<EditText>(R.id.etText).text.toString())
            .asResultResponse(String::class.java)
            .doOnSubscribe { showLoading() }
            .to(RxLife.toMain(this))
            .subscribe({
                // A response that arrives but reports failure goes to the else branch rather than
                // the sync.
                if (it.isSuccess) {
                    DbGroupManager.INSTANCE
                        .syncGroupInfoAndSave(
                            groupId = mGroupId,
                            object : OnSyncGroupInfoToDbCallback {
                                override fun onSyncGroupInfoSuccess(dbGroupInfo: DbGroupInfo) {
                                    // The refresh event is posted before the chat opens, and
                                    // finishActivity runs last, so this screen is removed once the
                                    // chat is started.
                                    EventBus.getDefault().post(RefreshGroupListEvent())
                                    hideLoading()
                                    ChattingActivity.startChat(
                                        this@JoinGroupAqActivity,
                                        dbGroupInfo.groupId,
                                        SessionTypeEnum.Team
                                    )
                                    finishActivity()
                                }

                                override fun onError(errorMsg: String?) {
                                    hideLoading()
                                    // A null message shows no toast, but the screen stays open so
                                    // the user can send again.
                                    errorMsg?.let { msg -> showToastWarning(msg) }
                                }

                            })

                } else {
                    hideLoading()
                    HttpErrorUtils.handleError(it)
                }
            }, {
                // Covers request and parsing failures, as opposed to a response that reports
                // failure.
                hideLoading()
                HttpErrorUtils.handleError(it)
            })
    }
}

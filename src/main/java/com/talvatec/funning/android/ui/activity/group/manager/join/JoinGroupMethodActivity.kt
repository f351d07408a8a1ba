/*
 * Lets a group's join rule be viewed and changed: free, question-and-answer, or paid. On start the
 * current setting is fetched and pre-selected; tapping the paid row opens an amount screen for a
 * result, and tapping the Q&A row shows the question and answer fields. mJoinMethod and mAmount
 * are shared by the load callback, the row taps, onActivityResult and the confirm handler, which
 * reads them last. Confirm builds a parameter map, sends it to the setup endpoint and closes the
 * screen on success.
 */
package com.talvatec.funning.android.ui.activity.group.manager.join

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.rxjava.rxlife.RxLife
import com.talvatec.funning.android.R
import com.talvatec.funning.android.UrlContract
import com.talvatec.funning.android.base.BaseActivity
import com.talvatec.funning.android.beans.group.info.GroupHomeBean
import com.talvatec.funning.android.http.HttpErrorUtils
import com.talvatec.funning.android.utils.StringUtils
import com.talvatec.funning.android.utils.UITools

import kotlinx.android.synthetic.main.activity_join_group_method.*

import rxhttp.RxHttp

//入群方式
class JoinGroupMethodActivity : BaseActivity() {
    /**
     * These values are read from the server's addVerifyType and sent back as addType, so they must
     * match the server's codes.
     */
    companion object {
        const val FREE = 0 //免费加入
        const val Q_N = 1 //验证加入
        const val PAID = 2 //付费加入
        /**
         * Request code for the paid-amount screen; onActivityResult only acts on this code.
         */
        const val REQ_SETUP_PAID_AMOUNT = 10056
    }
    private var mGroupId=""
    private var mTvOk: AppCompatTextView? = null
    /**
     * Stays empty until an amount is known; confirm rejects an empty amount for any method other
     * than Q_N.
     */
    private var mAmount = ""
    /**
     * Starts at FREE and is overwritten by the loaded setting, by row taps and by a zero amount
     * result.
     */
    private var mJoinMethod = 0
    override fun setLayoutResId(): Int {
        return R.layout.activity_join_group_method
    }

    override fun initBundle(bundle: Bundle) {
        // A missing key keeps the empty default, which closes the screen.
        mGroupId = bundle.getString("group_id", mGroupId)
        if (TextUtils.isEmpty(mGroupId)) {
            showBundleError()
            finishActivity()
            return
        }
    }

    override fun initToolBar() {
        setPageTitle(R.string.joined_group_way)
        tvToolbarMenu?.let {
            mTvOk = it
            it.setText(R.string.confirm)
            // Disabled until a row is tapped; loading the saved setting alone does not enable it.
            it.isEnabled = false
            it.setTextColor(UITools.getColor(R.color.color_btn_next))
            it.setOnClickListener {
                val map = hashMapOf<String, Any>()
                map.clear()
                map["groupId"] = mGroupId
                map["addType"] = mJoinMethod
                // In Q&A mode both fields must be non-empty; returning from the click lambda
                // abandons the save without a request.
                if (mJoinMethod == Q_N) {
                    val question: String
                    val answer: String
                    etQuestion.run {
                        if (TextUtils.isEmpty(strText)) {
                            showTipToastWarning(getString(R.string.input_join_group_question_hint))
                            return@setOnClickListener
                        }
                        question = strText
                    }
                    etAnswer.run {
                        if (TextUtils.isEmpty(strText)) {
                            showTipToastWarning(getString(R.string.input_join_group_answer_hint))
                            return@setOnClickListener
                        }
                        answer = strText
                    }
                    map["question"] = question
                    map["answer"] = answer
                } else {
                    if (TextUtils.isEmpty(mAmount)) {
                        showTipToastWarning(getString(R.string.please_setup_group_paid_price))
                        return@setOnClickListener
                    }
                    map["amount"] = mAmount
                }
                setupJoinGroupMethod(map)
            }
        }
    }

    override fun initListener() {
        // PAID is set before the amount screen opens. If the user backs out, mAmount may still be
        // empty and the check in the confirm handler stops the save.
        rlPaid.setOnClickListener {
            ivPaid.setImageResource(R.mipmap.ic_check_accent_select)
            ivQa.setImageResource(R.mipmap.ic_check_accent_normal)
            llQaContent.visibility = View.GONE
            ivArrowQa.rotation = 0f
            mJoinMethod = PAID
            Bundle().run {
                putString("group_id", mGroupId)
                jumpTo(
                    SettingGroupPaidActivity::class.java,
                    this,
                    REQ_SETUP_PAID_AMOUNT
                )
            }
            mTvOk?.isEnabled = true
        }
        rlQa.setOnClickListener {
            ivQa.setImageResource(R.mipmap.ic_check_accent_select)
            ivPaid.setImageResource(R.mipmap.ic_check_accent_normal)
            llQaContent.visibility = View.VISIBLE
            ivArrowQa.rotation = 90f
            mJoinMethod = Q_N
            mTvOk?.isEnabled = true
            // Clears the masked placeholder set on load, so the user must type a real answer
            // before saving.
            etAnswer.setText("")
        }
    }

    override fun initData() {
        getGroupCard()
    }

    private fun getGroupCard() {
        RxHttp.postEncryptJson(UrlContract.Group.GROUP_HOME)
            .add("groupId", mGroupId)
            .asResultResponse(GroupHomeBean::class.java)
            .doOnSubscribe { }
            .doFinally { }
            .to(RxLife.toMain(this))
            .subscribe({
                if (it.isSuccess) {
                    // Pre-selects the stored method so saving later starts from the server's
                    // value.
                    mJoinMethod = it.data.addVerifyType
                    when (it.data.addVerifyType) {
                        // Free uses the paid row's check icon. Presetting "0" lets confirm pass
                        // the amount check without a new amount.
                        FREE -> {
                            ivPaid.setImageResource(R.mipmap.ic_check_accent_select)
                            mAmount = "0"
                            tvFree.setText(R.string.free)
                        }
                        Q_N -> {
                            ivQa.setImageResource(R.mipmap.ic_check_accent_select)
                            llQaContent.visibility = View.VISIBLE
                            if (!TextUtils.isEmpty(it.data.question)) {
                                etQuestion.setText(it.data.question)
                                // A placeholder is shown instead of an answer value.
                                etAnswer.setText("*****")
                            }
                        }
                        PAID ->  {
                            ivPaid.setImageResource(R.mipmap.ic_check_accent_select)
                            // mAmount is not set here, so saving in paid mode needs a fresh amount
                            // from the paid screen.
                            tvFree.setText(getString(R.string.price_yuan_x, it.data.addCharge))
                        }
                    }
                } else HttpErrorUtils.handleErrorCode(it)
            }, {
                HttpErrorUtils.handleException(it)
            })
    }

    /**
     * The loading view shows on subscribe and is hidden in doFinally after both success and error.
     * RxLife binds the request to this activity's lifecycle and delivers results on the main
     * thread.
     */
    private fun setupJoinGroupMethod(params: Map<String, Any>) {
        RxHttp.postEncryptJson(UrlContract.Group.SETUP_JOIN_GROUP_METHOD)
            .addAll(params)
            .asResultResponse(String::class.java)
            .doOnSubscribe {
                showLoading(R.string.loading_setting)
            }
            .doFinally {
                hideLoading()
            }
            .to(RxLife.toMain(this))
            .subscribe({
                if (it.isSuccess) {
                    showToastSuccess(R.string.setting_success)
                    // The screen only closes after the server accepts the setting; on failure it
                    // stays open for another try.
                    finishActivity()
                } else HttpErrorUtils.handleErrorCode(it)
            }, {
                HttpErrorUtils.handleException(it)
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or data-less result is ignored, leaving the previous choice in place.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == REQ_SETUP_PAID_AMOUNT) {
                val amount = data.getStringExtra("amount")
                amount?.let {
                    mAmount = it
                    // An amount that parses to zero, such as "0", switches to FREE. A value such
                    // as "12.5" keeps PAID and is shown with the price label.
                    if (StringUtils.strToDouble(amount) == 0.0) {
                        mJoinMethod = FREE
                        tvFree.setText(R.string.free)
                    }else {
                        tvFree.text = getString(R.string.price_yuan_x, amount)
                    }
                }
            }
        }
    }
}

/*
 * Binds a bank card passed in through the bundle to the user after collecting their real name, ID
 * card number, phone number and an SMS verification code. The send-code view validates the phone
 * and asks the server for a code; the countdown timer starts only when that request succeeds. The
 * confirm button runs every field check and then posts the binding request with the card's id. On
 * success it broadcasts a RefreshBankcardListEvent and closes the page.
 */
package com.talvatec.funning.android.ui.activity.wallet.bankcard

import android.os.Bundle
import android.text.TextUtils
import com.rxjava.rxlife.RxLife
import com.talvatec.funning.android.R
import com.talvatec.funning.android.UrlContract
import com.talvatec.funning.android.base.BaseActivity
import com.talvatec.funning.android.beans.bankcard.BankcardInfoBean
import com.talvatec.funning.android.beans.comm.SmsCodeBean
import com.talvatec.funning.android.eventbus.user.RefreshBankcardListEvent
import com.talvatec.funning.android.http.HttpErrorUtils
import com.talvatec.funning.android.utils.AndroidBug5497Workaround
import com.talvatec.funning.android.utils.HiCountdownTimer
import com.talvatec.funning.android.utils.MobileUtils
import com.talvatec.funning.android.utils.RegexUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.activity_binding_bankcard.*
import org.greenrobot.eventbus.EventBus
import rxhttp.RxHttp

class BindingBankcardActivity : BaseActivity() {

    private lateinit var mCountdownTimer: HiCountdownTimer

    /**
     * Holds the card from the bundle; its bank name is shown in initData and its id is sent by
     * bindBankcard.
     */
    private var mBankcardInfoBea: BankcardInfoBean? = null

    override fun initBundle(bundle: Bundle) {
        // The bundle must carry a BankcardInfoBean under the key "bankcard".
        mBankcardInfoBea = bundle.getSerializable("bankcard") as BankcardInfoBean
        if (mBankcardInfoBea == null) {
            finishActivity()
        }
    }

    override fun onDestroy() {
        mCountdownTimer.cancel()
        super.onDestroy()
    }

    override fun setLayoutResId(): Int {
        return R.layout.activity_binding_bankcard
    }

    override fun initToolBar() {
        setPageTitle(R.string.add_bankcard)
    }

    override fun initView() {
        AndroidBug5497Workaround.assistActivity(this)
        // The timer is tied to the send-code view with 60L. It starts only after a successful SMS
        // send and is cancelled in onDestroy.
        mCountdownTimer = HiCountdownTimer(tvGetVerificationCode, 60L)
    }

    override fun initListener() {

        tvGetVerificationCode.setOnClickListener {
            sendSmsCode()
        }

        // The checks run in a fixed order and the first one that fails shows its warning and
        // stops. For example, an empty name only warns about the name, and the other fields are
        // not checked.
        btnConfirm.setOnClickListener {

            if (TextUtils.isEmpty(etName.strText)) {
                showTipToastWarning(getString(R.string.input_real_name_hint))
                return@setOnClickListener
            }

            if (TextUtils.isEmpty(etIdCardNumber.strText)) {
                showTipToastWarning(getString(R.string.input_id_card_number_hint))
                return@setOnClickListener
            }

            if (!RegexUtils.checkIdCard(etIdCardNumber.strText)) {
                showTipToastWarning(getString(R.string.input_id_card_number_error_hint))
                return@setOnClickListener
            }

            if (TextUtils.isEmpty(etPhoneNumber.strText)) {
                showTipToastWarning(getString(R.string.input_phone_number))
                return@setOnClickListener
            }

            if (!MobileUtils.isMobile(etPhoneNumber.strText)) {
                showToastWarning(getString(R.string.phone_number_not_roles))
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(etVerificationCode.strText)) {
                showTipToastWarning(getString(R.string.input_verification_code))
                return@setOnClickListener
            }

            // The request is sent only when every check passes and a card bean is present.
            mBankcardInfoBea?.let {
                bindBankcard(it.id)
            }

        }
    }

    /**
     * Only the phone number is checked before a code is requested, using the same two checks as
     * confirm.
     */
    private fun sendSmsCode() {
        if (TextUtils.isEmpty(etPhoneNumber.strText)) {
            showTipToastWarning(getString(R.string.input_phone_number))
            return
        }

        if (!MobileUtils.isMobile(etPhoneNumber.strText)) {
            showToastWarning(getString(R.string.phone_number_not_roles))
            return
        }

        startSendSmsCode()

    }

    override fun initData() {
        // Shows the bank name of the card being bound.
        mBankcardInfoBea?.let{bankcardInfo ->
            tvBankcardInfo.text = bankcardInfo.bank
        }
    }

    private fun startSendSmsCode() {
        // Posts the phone number with a fixed type field. The response's success flag decides
        // whether the countdown starts.
        RxHttp.postEncryptJson(UrlContract.Comm.SMS_CODE)
            .add("type", 10)
            .add("phone", etPhoneNumber.strText)
            .asResultResponse(SmsCodeBean::class.java)
            .doOnSubscribe {
                // The loading dialog opens on subscribe, and doFinally closes it after success,
                // error or disposal.
                showLoading(R.string.loading_sending)
            }
            .doFinally {
                hideLoading()
            }.observeOn(AndroidSchedulers.mainThread())
            .to(RxLife.toMain(this))//感知生命周期，并在主线程回调
            .subscribe({ result ->
                if (result.isSuccess) {
                    showToastSuccess(R.string.send_success)
                    // Starting the countdown only on success lets the user retry at once when
                    // sending fails.
                    mCountdownTimer.start()
                } else {
                    // Server-side failures go to the shared error handler, and the timer stays
                    // idle.
                    HttpErrorUtils.handleErrorCode(result.code, result.msg)
                }
            }, { throwable ->
                HttpErrorUtils.handleException(throwable)
            })
    }

    /**
     * 绑定银行卡
     * @param cardID 银行卡id
     */
    private fun bindBankcard(cardID: String) {
        // Sends the card id together with the raw text of the four input fields. Only isSuccess,
        // code and msg of the response are used.
        RxHttp.postEncryptJson(UrlContract.User.BINDING_BANKCARD)
            .add("cardId", cardID)
            .add("cardName", etName.strText)
            .add("certId", etIdCardNumber.strText)
            .add("certPhone", etPhoneNumber.strText)
            .add("verifyCode", etVerificationCode.strText)
            .asResultResponse(SmsCodeBean::class.java)
            .doOnSubscribe {
                showLoading(R.string.loading_sending)
            }
            .doFinally {
                hideLoading()
            }.observeOn(AndroidSchedulers.mainThread())
            .to(RxLife.toMain(this))//感知生命周期，并在主线程回调
            .subscribe({ result ->
                if (result.isSuccess) {
                    showToastSuccess(R.string.add_success)
                    // The refresh event is posted before the page finishes so that listeners can
                    // reload the card list.
                    EventBus.getDefault().post(RefreshBankcardListEvent())
                    finishActivity()
                } else {
                    // On failure the page stays open, so the user can correct the input and
                    // confirm again.
                    HttpErrorUtils.handleErrorCode(result.code, result.msg)
                }
            }, { throwable ->
                HttpErrorUtils.handleException(throwable)
            })
    }

}

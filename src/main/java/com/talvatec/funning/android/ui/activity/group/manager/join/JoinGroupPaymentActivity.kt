/*
 * Lets a user pay a group's joining fee and then enter the group. The group card arrives in the
 * launch bundle, fills the header, and the apply button opens a payment popup. Balance payment
 * sends the entered password to the presenter, and other methods send an empty one. An Alipay
 * order comes back through onZfpJoined, and WeChat results arrive as EventBus events. Every
 * successful path ends in onApplyJoinGroupSuccess, which reloads the group to decide between
 * opening the chat and telling the user to wait for approval.
 */
package com.talvatec.funning.android.ui.activity.group.manager.join

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import com.alipay.sdk.app.PayTask
import com.google.gson.Gson
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.rxjava.rxlife.RxLife
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseMvpActivity
import com.talvatec.funning.android.beans.group.info.GroupHomeBean
import com.talvatec.funning.android.beans.recharge.ZfbResponseBean
import com.talvatec.funning.android.db.manager.DbGroupManager
import com.talvatec.funning.android.enums.payment.PayMethodType
import com.talvatec.funning.android.eventbus.group.RefreshGroupListEvent
import com.talvatec.funning.android.eventbus.wallet.WxRechargeFiledEvent
import com.talvatec.funning.android.eventbus.wallet.WxRechargeSuccessEvent
import com.talvatec.funning.android.glide.HiGlide
import com.talvatec.funning.android.listener.OnInputPayPwdListener
import com.talvatec.funning.android.listener.OnPayMethodListener
import com.talvatec.funning.android.ui.activity.chat.ChattingActivity
import com.talvatec.funning.android.ui.activity.group.manager.mvp.contract.JoinGroupPaymentAtContract
import com.talvatec.funning.android.ui.activity.group.manager.mvp.model.JoinGroupPaymentAtModel
import com.talvatec.funning.android.ui.activity.group.manager.mvp.presenter.JoinGroupPaymentAtPresenter
import com.talvatec.funning.android.ui.pop.HiSinglePromptPopup
import com.talvatec.funning.android.ui.pop.PaymentPopup
import com.talvatec.funning.android.utils.UITools
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class JoinGroupPaymentActivity : BaseMvpActivity<JoinGroupPaymentAtModel, JoinGroupPaymentAtContract.View,
        JoinGroupPaymentAtPresenter>(), JoinGroupPaymentAtContract.View, OnPayMethodListener  {

    /**
     * Holds the group card from the bundle; stays null when the bundle check fails.
     */
    private var mGroupBusinessCard: GroupHomeBean? = null
    /**
     * Stays empty until initView copies the group id from the card, so the payment calls rely on
     * initView having run first.
     */
    var mGroupId: String = ""

    override fun initBundle(bundle: Bundle) {
        // A missing "content" entry shows an error and closes the screen, and the early return
        // skips the cast below.
        bundle.getSerializable("content") ?: run {
            showBundleError()
            finishActivity()
            return
        }

        mGroupBusinessCard = bundle.getSerializable("content") as GroupHomeBean
    }

    override fun initToolBar() {
        setPageTitle(R.string.payment_join_group)

        tvToolbarMenu?.let {
            it.setText(R.string.send)
            it.setTextColor(UITools.getColor(R.color.colorAccent))
        }
    }

    override fun initView() {
        mGroupBusinessCard?.let {
            mGroupId = it.groupId

            //群图标
            HiGlide.instance.displayGroupIcon(findViewById(R.id.ivGroupAvatar), it.groupAvatar)

            //群名称
            findViewById<AppCompatTextView>(R.id.tvGroupName).let { view ->
                view.text = it.groupName
            }

            //加群费用
            findViewById<AppCompatTextView>(R.id.tvMoney).let { view ->
                view.text = getString(R.string.money_yuan_x, it.addCharge)
            }
        }
    }

    override fun initListener() {
        findViewById<AppCompatButton>(R.id.btnApplyJoin).let {
            it.setOnClickListener{
                mGroupBusinessCard?.let {
                    payJoinGroup(it.addCharge)
                }
            }
        }
    }

    /**
     * Both payment routes send the same group id to the presenter; only the balance route supplies
     * the password typed in the popup.
     */
    private fun payJoinGroup(amount: String) {
        PaymentPopup(this).setPaymentAmount(amount).setPaymentContent(getString(R.string.payment_join_group))
            .showOtherPaymentMethod()
            .setOnPayMethodListener(this)
            .setOnInputPayPwdListener(object : OnInputPayPwdListener {
                override fun onInput(payPwd: String) {
                    mPresenter.applyJoinGroup(PayMethodType.ACCOUNT_MONEY.value,
                        mGroupId, payPwd)
                }
            })
            .showPopupWindow()
    }

    /**
     * Called by the popup for non-balance methods, which need no password, so an empty one is
     * passed.
     */
    override fun onPayMethod(amount: String, payMethodType: PayMethodType) {
        mPresenter.applyJoinGroup(payMethodType.value, mGroupId, "")
    }

    /**
     * Receives the signed order string from the presenter and hands it to the Alipay SDK.
     */
    override fun onZfpJoined(params: String) {
        // payV2 blocks until the user finishes in the Alipay UI, so it runs on a worker thread
        // instead of the main thread.
        Thread(Runnable {
            val alipay = PayTask(this)
            val ali = alipay.payV2(params, true)

            // Converts the SDK's result object to JSON and back so its fields can be read through
            // ZfbResponseBean.
            val json = Gson().toJson(ali)
            val zfbResponse = Gson().fromJson<ZfbResponseBean>(
                json,
                ZfbResponseBean::class.java
            )
            // Toasts and loading state must be changed on the main thread.
            runOnUiThread {
                if (zfbResponse.isSuccess()) {
                    // The spinner is shown here and hidden by every branch of
                    // onApplyJoinGroupSuccess.
                    showLoading()
                    onApplyJoinGroupSuccess()

                } else {
                    // 支付失败
                    showToastWarning(zfbResponse.memo)
                }
            }
        }).start()

    }

    /**
     * 微信充值成功
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWxRechargeSuccessEvent(successEvent: WxRechargeSuccessEvent) {
        showLoading()
        onApplyJoinGroupSuccess()
    }

    /**
     * 微信充值失败
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWxRechargeFiledEvent(event: WxRechargeFiledEvent) {
        // With no error text, only the code is shown. Otherwise both the text and the code appear.
        if (event.errorMsg.isEmpty()) {
            showTipToastWarning(getString(R.string.wx_payment_failed, event.code))
        } else {
            showTipToastWarning(getString(R.string.wx_recharge_error, event.errorMsg, event.code))
        }
    }

    /**
     * Fetches the group from the server-backed DbGroupManager call, bound to this activity's
     * lifecycle so the callbacks land on the main thread.
     */
    override fun onApplyJoinGroupSuccess() {
        DbGroupManager.INSTANCE.getGroupInfo(mGroupId)
            .to(RxLife.toMain(this))
            .subscribe({ response ->
                if (response.isSuccess)  {
                    //确认群信息
                    if (response.data.roles != 0) {
                        // The group is saved locally before the list refresh is posted, so
                        // listeners that reload see the new group.
                        DbGroupManager.INSTANCE.saveGroupInfo(response.data.convertToDbGroupInfo())
                            .subscribe {
                                //发布事件刷新群列表
                                EventBus.getDefault()
                                    .post(RefreshGroupListEvent())

                                hideLoading()
                                showToastSuccess(R.string.joined_successfully)

                                // Opens the team chat for this group and then closes the payment
                                // screen.
                                ChattingActivity.startChat(this@JoinGroupPaymentActivity, mGroupId, SessionTypeEnum.Team)
                                finishActivity()
                            }
                    } else {
                        hideLoading()
                        // The popup says the application succeeded and awaits the owner's review;
                        // the screen stays open.
                        HiSinglePromptPopup(this@JoinGroupPaymentActivity)
                            .setTitle(getString(R.string.tips_prompt))
                            .setMessage("您已申请成功，等待群主审核")
                            .setPostListener(getString(R.string.i_know)) { _: View? ->

                            }.showPopupWindow()
                    }
                } else {
                    hideLoading()
                    showToastWarning(response.msg)
                }
            }, {
                // Any error from the group lookup hides the spinner and asks the user to retry.
                hideLoading()
                showToastWarning("申请进群出错请重试")
            })
    }

    override fun setLayoutResId(): Int {
        return R.layout.activity_join_group_payment
    }

    override fun createPresenter(): JoinGroupPaymentAtPresenter {
        return JoinGroupPaymentAtPresenter(this, JoinGroupPaymentAtModel(), this)
    }

}

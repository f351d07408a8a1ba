/*
 * Lets the user enter an amount, choose WeChat or Alipay and start a top-up. The next button
 * checks the amount, reads the chosen way from the adapter's selected index, and asks the
 * presenter for an order of that kind. The presenter's success callbacks pass the order to the
 * WeChat SDK, or to an Alipay PayTask on a background thread. WeChat results arrive later as
 * EventBus events, while the Alipay result goes back to the presenter as a bean. initView must run
 * before initData, because the lateinit adapter is created there and filled there.
 */
package com.talvatec.funning.android.ui.activity.wallet.recharge

import android.text.TextUtils
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView

import com.alipay.sdk.app.PayTask
import com.google.gson.Gson
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseMvpActivity
import com.talvatec.funning.android.beans.recharge.WxRechargeOrderBean
import com.talvatec.funning.android.beans.recharge.ZfbResponseBean
import com.talvatec.funning.android.beans.wallet.RechargeWayBean
import com.talvatec.funning.android.beans.wallet.RechargeWayEnum
import com.talvatec.funning.android.eventbus.wallet.WxRechargeFiledEvent
import com.talvatec.funning.android.eventbus.wallet.WxRechargeSuccessEvent
import com.talvatec.funning.android.ui.activity.comm.WebActivity
import com.talvatec.funning.android.ui.activity.wallet.adapter.RechargeWayAdapter
import com.talvatec.funning.android.ui.activity.wallet.mvp.contract.RechargeContract
import com.talvatec.funning.android.ui.activity.wallet.mvp.model.RechargeModel
import com.talvatec.funning.android.ui.activity.wallet.mvp.presenter.RechargePresenter
import com.talvatec.funning.android.ui.widget.ClearEditText
import com.talvatec.funning.android.utils.CashierInputFilter
import com.talvatec.funning.android.utils.HLog

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 充值
 */
class RechargeActivity :
    BaseMvpActivity<RechargeModel, RechargeContract.View, RechargePresenter>(),
    RechargeContract.View {

    override fun createPresenter() = RechargePresenter(this, RechargeModel(), this)

    /**
     * Assigned in initRechargeWayRv; its selected index alone decides which payment way the next
     * button uses.
     */
    private lateinit var mRechargeWayAdapter: RechargeWayAdapter

    override fun initToolBar() {
        setPageTitle(R.string.recharge)
    }

    override fun initView() {
        initRechargeWayRv()
        findViewById<ClearEditText>(R.id.etMoney).filters = arrayOf(CashierInputFilter())
    }

    override fun setLayoutResId() = R.layout.activity_recharge

    private fun initRechargeWayRv() {
        mRechargeWayAdapter = RechargeWayAdapter().apply {
            // Index 0 is preselected so a way is chosen even if the user never taps a row; with
            // the list order set in setRechargeWayData, that is WeChat.
            setSelectIndex(0)
            findViewById<RecyclerView>(R.id.rvList).adapter = this
            setOnItemClickListener { _, _, position ->
                this.setSelectIndex(position)
                // Rebinds every row so both the old and the new selected rows redraw.
                this.notifyDataSetChanged()
            }
        }
    }


    override fun initListener() {
        findViewById<AppCompatButton>(R.id.btnNext).setOnClickListener {

            val editText = findViewById<ClearEditText>(R.id.etMoney)
            val strText = editText.strText

            //输入框是否输入了金额
            if (TextUtils.isEmpty(strText)) {
                showTipToastWarning(getString(R.string.input_recharge_money_hint))
                return@setOnClickListener
            }

            //输入的金额是否>=0.01
            val rechargeMoney = strText.toDouble()
            // For example, "0.005" parses to 0.005 and is rejected, while "0.01" passes; the
            // presenter then receives the original string, not the parsed double.
            if (rechargeMoney < 0.01) {
                showTipToastWarning(getString(R.string.input_recharge_money_error_hint))
                return@setOnClickListener
            }

            //判断选择的是哪个充值方式
            val rechargeWayBean =
                mRechargeWayAdapter.getItem(mRechargeWayAdapter.getSelectIndex())
            // Any way other than WX falls into the Alipay branch.
            if (rechargeWayBean.rechargeWay == RechargeWayEnum.WX) {
                //微信
                mPresenter.getWxRechargeOrder(strText)
            } else {
                //支付宝
                mPresenter.getZfbRechargeOrder(strText)
            }
        }

        findViewById<TextView>(R.id.tvWalletAgreement).setOnClickListener {
            WebActivity.openWebUrl(
                this,
                "http://static.agreement.example/agree/111914175242.html"
            )
        }
    }

    override fun initData() {
        setRechargeWayData()
    }

    private fun setRechargeWayData() {
        // List order defines the adapter indices: WeChat at 0 and Alipay at 1, which matches the
        // preselected index 0.
        val list = arrayListOf<RechargeWayBean>().apply {
            add(
                RechargeWayBean(
                    R.mipmap.ic_recharge_wx,
                    getString(R.string.we_chat),
                    RechargeWayEnum.WX
                )
            )
            add(
                RechargeWayBean(
                    R.mipmap.ic_recharge_zfb,
                    getString(R.string.zfb),
                    RechargeWayEnum.ZFB
                )
            )
        }
        mRechargeWayAdapter.setNewInstance(list)
    }

    /**
     * 获取到充值订单后，立即调起微信去拉取支付
     */
    override fun onGetWxRechargeOrderSuccess(orderBean: WxRechargeOrderBean) {
        hideLoading()
        // Each payment field is copied unchanged from the order bean into the WeChat pay request.
        val req = PayReq().apply {
            appId = orderBean.appid
            partnerId = orderBean.partnerid
            prepayId = orderBean.prepayid
            packageValue = orderBean.wxPackage
            nonceStr = orderBean.noncestr
            timeStamp = orderBean.timestamp
            sign = orderBean.sign
        }
        // sendReq only hands the request to WeChat; the outcome comes back later as a
        // WxRechargeSuccessEvent or a WxRechargeFiledEvent.
        WXAPIFactory.createWXAPI(myContext, orderBean.appid).sendReq(req)
    }

    /**
     * 充值成功
     * 提示后关闭页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWxRechargeSuccessEvent(successEvent: WxRechargeSuccessEvent) {
        // The RecyclerView serves only as a handler to run the toast and finish 300 ms later on
        // the main thread.
        findViewById<RecyclerView>(R.id.rvList).postDelayed({
            showTipToastSuccess(getString(R.string.recharge_success))
            finishActivity()
        }, 300)
    }

    /**
     * 充值失败
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWxRechargeFiledEvent(event: WxRechargeFiledEvent) {
        // With an empty errorMsg, only the code is put into the message; otherwise both the
        // message and the code are shown.
        if (event.errorMsg.isEmpty()) {
            showTipToastWarning(getString(R.string.wx_recharge_failed, event.code))
        } else {
            showTipToastWarning(
                getString(
                    R.string.wx_recharge_error,
                    event.errorMsg,
                    event.code
                )
            )
        }
    }

    /**
     * 获取到支付宝的相关充值参数
     */
    override fun onGetZfbRechargeOrderSuccess(params: String) {
        hideLoading()
        Thread {
            // payV2 blocks until Alipay returns, which is why it runs on a new thread;
            // handleAliPayResult is therefore also called off the main thread.
            val map = PayTask(this).payV2(params, true)
            // The result map goes through JSON so that its keys are mapped onto ZfbResponseBean
            // fields.
            val result = Gson().toJson(map)
            HLog.i("充值 支付宝   回调 参数：   $result")
            val bean = Gson().fromJson(result, ZfbResponseBean::class.java)
            mPresenter.handleAliPayResult(bean)
        }.start()
    }

    override fun useEventBus() = true
}

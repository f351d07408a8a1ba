/*
 * Receives the result of a WeChat payment and turns it into EventBus events. onCreate creates the
 * WeChat API with the app id and hands it the launching intent, and the API then calls back onReq
 * or onResp on this activity. For pay responses, success posts a wallet refresh and a
 * recharge-success event, while any other code posts a failure event carrying the code and
 * message, and the activity is then finished.
 */
package com.talvatec.funning.android.wxapi

import android.os.Bundle
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.talvatec.funning.android.base.BaseActivity
import com.talvatec.funning.android.eventbus.wallet.UpdateWalletInfoEvent
import com.talvatec.funning.android.eventbus.wallet.WxRechargeFiledEvent
import com.talvatec.funning.android.eventbus.wallet.WxRechargeSuccessEvent
import com.talvatec.funning.android.utils.HLog
import com.talvatec.funning.umeng.AppKeys
import org.greenrobot.eventbus.EventBus

class WXPayEntryActivity : BaseActivity(),IWXAPIEventHandler{

    private var mWxApi: IWXAPI? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mWxApi = WXAPIFactory.createWXAPI(this, AppKeys.WX_APP_ID)
        mWxApi?.handleIntent(intent,this)
    }
    override fun onResp(baseResp: BaseResp) {
        HLog.d("微信 充值  回调====  errCode:  " + baseResp.errCode
                + "  errStr:  " + baseResp.errStr + "  type:  " + baseResp.type)
        // Responses of any other type post nothing and leave the activity open.
        if (baseResp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            HLog.d("微信 充值  回调====   支付  event     ")
            if (baseResp.errCode == 0) {
                EventBus.getDefault().post(UpdateWalletInfoEvent())
                EventBus.getDefault().post(WxRechargeSuccessEvent())
            } else {
                // A null error string is passed on as an empty one, so the event always gets a
                // non-null message.
                val errStr: String = if (baseResp.errStr.isNullOrEmpty()) "" else baseResp.errStr
                EventBus.getDefault().post(WxRechargeFiledEvent(baseResp.errCode, errStr))
            }

            finishActivity()
        }
    }

    override fun onReq(baseReq: BaseReq) {

    }

    override fun setLayoutResId(): Int {
        return 0
    }

    override fun useToolbar(): Boolean {
        return false
    }

}

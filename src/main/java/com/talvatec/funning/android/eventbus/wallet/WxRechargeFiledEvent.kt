package com.talvatec.funning.android.eventbus.wallet

/**
 * 微信支付操作失败
 * @param  code (-1: 错误, -2: 用户取消, 0: 成功)
 **/
class WxRechargeFiledEvent(val code:Int, val errorMsg:String = "")

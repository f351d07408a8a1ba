/*
 * Builds the two bankcard requests with RxHttp: loading the list under a per-user cache, and
 * unbinding a card with the payment password. Both return Observables that send nothing until the
 * presenter subscribes.
 */
package com.talvatec.funning.android.ui.activity.wallet.mvp.model

import com.talvatec.funning.android.UrlContract
import com.talvatec.funning.android.base.mvp.BaseMode
import com.talvatec.funning.android.beans.bankcard.BankcardBean
import com.talvatec.funning.android.http.response.HiResponse
import com.talvatec.funning.android.manager.SpUserManager
import com.talvatec.funning.android.ui.activity.wallet.mvp.contract.BankcardListContract
import io.reactivex.rxjava3.core.Observable
import rxhttp.RxHttp
import rxhttp.wrapper.cahce.CacheMode

/**
 * 银行卡列表
 */
class BankcardListModel : BaseMode(), BankcardListContract.Model {

    /**
     * 获取银行卡列表
     * @param isFromCache 是否从缓存（若从缓存则优先返回缓存）
     */
    override fun getBankcardList(isFromCache: Boolean): Observable<HiResponse<BankcardBean>> {
        // With isFromCache the stored copy is served first and the network is queried only if
        // reading it fails; otherwise the network is queried and a successful reply overwrites the
        // cache, as in the refresh after an unbind.
        val cacheMode = if (isFromCache) CacheMode.READ_CACHE_FAILED_REQUEST_NETWORK else CacheMode.NETWORK_SUCCESS_WRITE_CACHE
        // The key starts with the user id, so two accounts on one device never share a cached
        // list; WithdrawModel queries the same endpoint under a different key.
        return RxHttp.postEncryptJson(UrlContract.User.GET_BANKCARD_LIST)
            .setCacheMode(cacheMode)
            .setCacheKey(SpUserManager.instance.userId + UrlContract.User.GET_BANKCARD_LIST)
            .add("type", 2)
            .asResultResponse(BankcardBean::class.java)
    }

    /**
     * 解绑银行卡
     * @param bankcardId 银行卡ID
     * @param payPwd 支付密码
     */
    override fun bankcardUnbinding(bankcardId: String, payPwd: String): Observable<HiResponse<String>> {
        // No cache mode or key is set for unbinding, and the reply's data is parsed as a String.
        return RxHttp.postEncryptJson(UrlContract.User.BANKCARD_UNBINDING)
            .add("cardId", bankcardId)
            .add("payPwd", payPwd)
            .asResultResponse(String::class.java)
    }

}

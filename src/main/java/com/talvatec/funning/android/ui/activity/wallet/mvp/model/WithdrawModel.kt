/*
 * Loads the user's bankcard list for withdrawing, using the same endpoint and type as
 * BankcardListModel but its own cache entry.
 */
package com.talvatec.funning.android.ui.activity.wallet.mvp.model

import com.talvatec.funning.android.UrlContract
import com.talvatec.funning.android.base.mvp.BaseMode
import com.talvatec.funning.android.beans.bankcard.BankcardBean
import com.talvatec.funning.android.http.response.HiResponse
import com.talvatec.funning.android.manager.SpUserManager
import com.talvatec.funning.android.ui.activity.wallet.mvp.contract.WithdrawContract
import io.reactivex.rxjava3.core.Observable
import rxhttp.RxHttp
import rxhttp.wrapper.cahce.CacheMode

/**
 * 提现
 */
class WithdrawModel : BaseMode(), WithdrawContract.Model {

    /**
     * 获取银行卡列表
     * @param isFromCache 是否从缓存（若从缓存则优先返回缓存）
     */
    override fun getBankcardList(isFromCache: Boolean): Observable<HiResponse<BankcardBean>> {
        // Same rule as BankcardListModel: true reads the cache first, false refreshes from the
        // network and writes the cache.
        val cacheMode = if (isFromCache) CacheMode.READ_CACHE_FAILED_REQUEST_NETWORK else CacheMode.NETWORK_SUCCESS_WRITE_CACHE
        // The "_3" suffix keeps this key apart from BankcardListModel's, e.g. userId+URL+"_3"
        // versus userId+URL, so refreshing one list leaves the other's cached copy unchanged.
        return RxHttp.postEncryptJson(UrlContract.User.GET_BANKCARD_LIST)
            .setCacheMode(cacheMode)
            .setCacheKey(SpUserManager.instance.userId + UrlContract.User.GET_BANKCARD_LIST + "_3")
            .add("type", 2)
            .asResultResponse(BankcardBean::class.java)
    }

}

/*
 * Fetches the wallet info from the server as a HiResponse-wrapped WalletInfoBean.
 */
package com.talvatec.funning.android.ui.activity.wallet.mvp.model

import com.talvatec.funning.android.UrlContract
import com.talvatec.funning.android.base.mvp.BaseMode
import com.talvatec.funning.android.beans.wallet.WalletInfoBean
import com.talvatec.funning.android.http.response.HiResponse
import com.talvatec.funning.android.ui.activity.wallet.mvp.contract.WalletContract
import io.reactivex.rxjava3.core.Observable
import rxhttp.RxHttp

/**
 * WalletModel
 */
class WalletModel : BaseMode(), WalletContract.Model {

    /**
     * 获取钱包信息
     */
    override fun getWalletInfo(): Observable<HiResponse<WalletInfoBean>> {
        // The request adds no parameters and sets no cache mode or key.
        return RxHttp.postEncryptJson(UrlContract.User.WALLET_INFO)
            .asResultResponse(WalletInfoBean::class.java)
    }


}

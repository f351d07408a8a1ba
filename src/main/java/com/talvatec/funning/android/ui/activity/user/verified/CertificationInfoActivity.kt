/*
 * Shows the user's verified real name and ID card number, from values saved locally when both
 * exist or else from a server request. Either way the text view holds the name and the number on
 * two lines.
 */
package com.talvatec.funning.android.ui.activity.user.verified

import android.text.TextUtils
import com.talvatec.funning.android.R
import com.talvatec.funning.android.UrlContract
import com.talvatec.funning.android.base.BaseActivity
import com.talvatec.funning.android.manager.SpUserManager
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.activity_certification_info.*
import rxhttp.RxHttp

/**
 * 实人认证信息
 **/
class CertificationInfoActivity : BaseActivity() {

    override fun initToolBar() {
        setPageTitle(R.string.verified)
    }

    override fun initData() {
        val spUserManager: SpUserManager = SpUserManager.getInstance()
        // Both saved values must be non-empty; if either is missing the server is asked instead,
        // and its reply is only shown, not saved.
        if (!TextUtils.isEmpty(spUserManager.idCardNumber) && !TextUtils.isEmpty(spUserManager.realName)) {
            tvText.text = spUserManager.realName + " \n " + spUserManager.idCardNumber
        } else {
            getAuthorInfo()
        }
    }

    private fun getAuthorInfo() {
        RxHttp.postEncryptJson(UrlContract.User.GET_VERIFIED_INFO)
            .asResultResponse(String::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { response ->
                // The reply is "<masked name> <masked ID>", drawn on two lines as initData draws the saved values.
                if (response.isSuccess && !TextUtils.isEmpty(response.data)) {
                    // Only the first space is replaced, so a reply such as "A B C" becomes "A \n B
                    // C".
                    tvText.text = response.data.replaceFirst(" ", " \n ")
                }
            }
    }

    override fun setLayoutResId(): Int = R.layout.activity_certification_info

}

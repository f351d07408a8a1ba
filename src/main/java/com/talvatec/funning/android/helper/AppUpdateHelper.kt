/*
 * Asks the server whether a newer app version exists and, if one does, may show an upgrade dialog
 * whose setCancelDismiss value depends on the response's update type. The response is parsed into
 * AppUpdateInfo and handled on the main thread, so the dialog can be shown through the given
 * FragmentManager. Request errors only print a stack trace.
 */
package com.talvatec.funning.android.helper

import androidx.fragment.app.FragmentManager
import com.talvatec.funning.android.UrlContract
import com.talvatec.funning.android.beans.comm.AppUpdateInfo
import com.talvatec.funning.android.ui.dialog.AppUpgradeDialog
import com.talvatec.funning.android.utils.SystemUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import rxhttp.RxHttp

class AppUpdateHelper {
    /**
     * A dialog is considered only if the response succeeded and the installed code is lower than
     * lastVersionCode, e.g. 12 < 14.
     */
    fun checkAppVersion(manager: FragmentManager, isFromMain: Boolean) {
        RxHttp.postEncryptJson(UrlContract.Comm.CHECK_APP_UPDATE)
                .asResultResponse(AppUpdateInfo::class.java)//获取版本信息
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ dataHttpResponse ->
                    if (dataHttpResponse.isSuccess && SystemUtils.appVersionCode() < dataHttpResponse.data!!.lastVersionCode) {
                        // Type 0 shows nothing, even when the server version is newer.
                        if (dataHttpResponse.data!!.updateType == 0) return@subscribe
                        // Types 1 and 2 show the dialog whatever isFromMain is; type 1 passes
                        // false to setCancelDismiss and type 2 passes true.
                        if (dataHttpResponse.data!!.updateType == 1 || dataHttpResponse.data!!.updateType == 2) {
                            AppUpgradeDialog()
                                    .setAppUpdateInfo(dataHttpResponse.data)
                                    .setCancelDismiss(dataHttpResponse.data!!.updateType != 1)
                                    .show(manager, "appUpgradeDialog")
                        } else if (!isFromMain) {
                            // Any other type shows the dialog only when isFromMain is false; type
                            // 3 passes false, and every other type passes true.
                            AppUpgradeDialog()
                                    .setAppUpdateInfo(dataHttpResponse.data)
                                    .setCancelDismiss(dataHttpResponse.data!!.updateType != 3)
                                    .show(manager, "appUpgradeDialog")
                        }
                    }
                }, { it.printStackTrace() })
    }

    companion object {
        val INSTANCE by lazy { AppUpdateHelper() }
    }
}

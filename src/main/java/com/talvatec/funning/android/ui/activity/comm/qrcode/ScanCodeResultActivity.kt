/*
 * Displays scanned text on a details page. initBundle reads the "content" string. A missing or
 * empty value shows a bundle error and closes the screen, and otherwise initData puts the text
 * into tvText.
 */
package com.talvatec.funning.android.ui.activity.comm.qrcode

import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseActivity

/**
 * Function: 显示扫码结果
 */
class ScanCodeResultActivity : BaseActivity() {
    private var mResult: String = ""

    override fun setLayoutResId(): Int = R.layout.activity_scan_code_result


    override fun initBundle(bundle: Bundle) {
        // The current empty value serves as the default, so a missing key leaves mResult empty and
        // triggers the check below.
        mResult = bundle.getString("content",mResult)
        if (mResult.isEmpty()){
            showBundleError()
            finishActivity()
        }
    }

    override fun initToolBar()=setPageTitle(R.string.details)

    override fun initData() {
        findViewById<AppCompatTextView>(R.id.tvText).text = mResult
    }
}

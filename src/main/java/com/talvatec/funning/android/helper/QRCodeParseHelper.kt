/*
 * Routes a scanned QR text either to an app screen or to a plain result screen. Texts starting
 * with http or Funny that parse as a hierarchical URI are dispatched on their type query
 * parameter. Of those types, only PC_AUTHOR opens a screen, AuthorizedPcLoginActivity, passing the
 * code parameter. Every other text opens ScanCodeResultActivity with the raw text under content
 * inside a bundle extra.
 */
package com.talvatec.funning.android.helper

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.talvatec.funning.android.enums.QrCodeEnum
import com.talvatec.funning.android.ui.activity.comm.author.AuthorizedPcLoginActivity
import com.talvatec.funning.android.ui.activity.comm.qrcode.ScanCodeResultActivity
import com.talvatec.funning.android.utils.HLog

class QRCodeParseHelper {

    companion object {
        // Callers use the getter form too; its JVM name is kept apart from the property getter.
        @JvmName("iNSTANCEOf") fun getINSTANCE() = INSTANCE
        val INSTANCE: QRCodeParseHelper by lazy { QRCodeParseHelper() }
    }

    /**
     * 解析二维码数据
     */
    fun parseQrCode(context: Context, resultText: String) {
        HLog.d("扫码解析：  resultText  $resultText ")

        // 扫码两种， 其一是应用自身的二维码， 按类型处理，其二是其他二维码 ，仅展示文本
        if ((resultText.startsWith("http") || resultText.startsWith("Funny")) && Uri.parse(resultText).isHierarchical) {
            // 应用二维码  ： http 或 Funny 开头
            val uri = Uri.parse(resultText)
            // With no type parameter the value becomes 0; with several, the first is used, so
            // ?type=2&type=5 gives 2.
            val typeParam: String? = when {
                uri.getQueryParameters("type").isNullOrEmpty() -> 0.toString()
                else -> uri.getQueryParameter("type")
            }
            val intent = Intent()
            // type is null when the type value is not an integer.
            val type = typeParam?.toIntOrNull()
            // A type that matches none of the enum values reaches the empty else branch and opens
            // nothing, as do USER and GROUP.
            when {
                type == QrCodeEnum.USER.value -> {}

                type == QrCodeEnum.GROUP.value -> {}

                type == QrCodeEnum.PC_AUTHOR.value -> {
                    val code = uri.getQueryParameter("code")
                    HLog.i("扫码解析：  $type        code: $code")
                    val bundle = Bundle()
                    // The scanned code goes under content, the same key ScanCodeResultActivity
                    // receives, wrapped in the bundle extra.
                    bundle.putString("content", code)
                    intent.setClass(context, AuthorizedPcLoginActivity::class.java)
                    intent.putExtra("bundle", bundle)
                    context.startActivity(intent)
                }

                else -> {}
            }
        } else {
            // 其他二维码 ： 直接进入结果页
            val bundle = Bundle()
            bundle.putString("content", resultText)
            val intent = Intent(context, ScanCodeResultActivity::class.java)
            intent.putExtra("bundle", bundle)
            context.startActivity(intent)
        }
    }

}

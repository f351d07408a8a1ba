/*
 * Holds QR code details for a user or group and is Serializable; type is meant to hold one of the
 * two constants below, though nothing checks it.
 */
package com.talvatec.funning.android.beans.comm

import java.io.Serializable

/**
 * QRCode info
 */
class QrCodeInfoBean( //头像
        var avatar : String // 名称
        , var nickname : String
        , var code : String // QR码内容
        , var qrCodeUrl : String, // 0:用户QRCode，1:群QRCode
        var type : Int) : Serializable {
    companion object {
        const val USER_QR_CODE = 0 // 0:用户QRCode
        const val GROUP_QR_CODE = 1 // 1:群QRCode
    }
}

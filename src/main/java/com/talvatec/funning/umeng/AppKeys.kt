/*
 * WeChat and QQ app credentials, read by the WeChat pay entry and the share platform setup.
 */
package com.talvatec.funning.umeng

object AppKeys {
    // app id 和 app secret
    const val WX_APP_ID = "WX_APP_ID_PLACEHOLDER"
    const val WX_APP_SECRET = "WX_APP_SECRET_PLACEHOLDER"
    const val  QQ_APP_ID = "QQ_APP_ID_PLACEHOLDER"
    const val QQ_APP_SECRET = "QQ_APP_SECRET_PLACEHOLDER"
}

/*
 * Holds mutable Huawei push values that the mixed push config reads.
 */
package com.talvatec.funning.android.nim

object NimPushConfig {

    //华为推送名称
    var HW_PUSH_NAME = "huaweiPush"

    //华为推送 AppId
    var HW_APP_ID = "YOUR_HW_APP_ID"
}

package com.talvatec.funning.android.beans.comm

import com.google.gson.annotations.SerializedName

/**
 * 验证验证码
 */
class SmsCodeBean(
        @SerializedName("status")
        val status: Int
)

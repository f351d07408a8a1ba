package com.talvatec.funning.android.beans.comm

import com.google.gson.annotations.SerializedName

/**
 * 获取七牛上传凭证
 */
data class QnTokenBean(
        @SerializedName("uploadToken")
        val uploadToken : String
)

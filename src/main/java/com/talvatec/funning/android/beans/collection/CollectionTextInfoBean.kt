package com.talvatec.funning.android.beans.collection

import com.google.gson.annotations.SerializedName

/**
 * 文本消息内容
 * @property content String 消息内容
 */
data class CollectionTextInfoBean(
   @SerializedName("content")
   val content:String
):BaseCollectionInfoBean()

package com.talvatec.funning.android.beans.collection

import com.google.gson.annotations.SerializedName

/**
 * 图片信息内容
 * @property imageUrl String 图片地址
 * @property name String 图片名称
 */
data class CollectionImageInfoBean(
    @SerializedName("imageUrl")
    val imageUrl:String,
    @SerializedName("name")
    val name:String
):BaseCollectionInfoBean()

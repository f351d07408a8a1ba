package com.talvatec.funning.android.beans.collection

import com.google.gson.annotations.SerializedName

/**
 * 链接信息内容
 * @property coverUrl String 封面图片地址
 * @property linkUrl String 链接url
 * @property linkTitle String 标题
 * @property linkDesc String 描述
 * @property linkType Int 链接类型
 * @property linkExt String 扩展信息
 */
data class CollectionLinkInfoBean(
   @SerializedName("coverUrl")
   val coverUrl:String,
   @SerializedName("linkUrl")
   val linkUrl:String,
   @SerializedName("linkTitle")
   val linkTitle:String,
   @SerializedName("linkDesc")
   val linkDesc:String,
   @SerializedName("linkType")
   val linkType:Int,
   @SerializedName("linkExt")
   val linkExt:String
):BaseCollectionInfoBean()

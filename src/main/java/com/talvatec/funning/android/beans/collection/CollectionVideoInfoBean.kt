package com.talvatec.funning.android.beans.collection

import com.google.gson.annotations.SerializedName

/**
 * 视频信息内容
 * @property coverUrl String 封面地址
 * @property duration Long 视频时长
 * @property videoUrl String 视频地址
 * @property name String 视频名称
 * @property width Int 宽度
 * @property height Int 高度
 */
data class CollectionVideoInfoBean(
   @SerializedName("coverUrl")
   val coverUrl:String,
   @SerializedName("duration")
   val duration:Long,
   @SerializedName("videoUrl")
   val videoUrl:String,
   @SerializedName("name")
   val name:String,
   @SerializedName("width")
   val width:Int,
   @SerializedName("height")
   val height:Int
):BaseCollectionInfoBean()

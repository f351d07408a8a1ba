package com.talvatec.funning.android.beans.collection

import com.google.gson.annotations.SerializedName

/**
 * 文件信息内容
 * @property fileSize Long 文件尺寸
 * @property fileName String 文件名称
 * @property fileUrl String 文件地址
 * @property fileType String 文件类型
 */
data class CollectionFileInfoBean(
   @SerializedName("fileSize")
   val fileSize:Long,
   @SerializedName("fileName")
   val fileName:String,
   @SerializedName("fileUrl")
   val fileUrl:String,
   @SerializedName("fileType")
   val fileType:String
):BaseCollectionInfoBean()

package com.talvatec.funning.android.beans.collection

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 获取收藏列表消息bean
 * @property createStr String 自定义创建标识
 * @property createTime String 创建时间
 * @property fromType Int 来源类型
 * @property id String 消息id
 * @property infoJson String 存储的内容json
 * @property collectionType Int 消息类型
 * @property name String 来源名称
 * @property urlPrefix String 链接前缀
 */
class CollectionListBean(
   @SerializedName("createStr")
   val createStr:String,
   @SerializedName("shortTime")
   val createTime:String,
   @SerializedName("formType")
   val fromType:Int,
   @SerializedName("id")
   val id:String,
   @SerializedName("msgBody")
   val infoJson:String,
   @SerializedName("msgType")
   val collectionType:Int,
   @SerializedName("fromName")
   val name:String,
   @SerializedName("urlTitle")
   val urlPrefix:String
):Serializable{
   private val isGroup:Boolean
   /**
    * Only a fromType of 2 marks a group source; every other value, including unknown ones, counts
    * as not a group.
    */
   init {
      // 来源类型为2表示群
      isGroup = fromType == 2
   }

   /**
    * Parses infoJson anew on each call, picking the bean class from collectionType; any
    * collectionType outside 1 to 6 returns null, so callers must handle null.
    */
   fun getCollectionInfo():BaseCollectionInfoBean?{
      return when(collectionType){
         1 -> Gson().fromJson(infoJson,CollectionTextInfoBean::class.java)
         2 -> Gson().fromJson(infoJson,CollectionVoiceInfoBean::class.java)
         3 -> Gson().fromJson(infoJson,CollectionImageInfoBean::class.java)
         4 -> Gson().fromJson(infoJson,CollectionVideoInfoBean::class.java)
         5 -> Gson().fromJson(infoJson,CollectionFileInfoBean::class.java)
         6 -> Gson().fromJson(infoJson,CollectionLinkInfoBean::class.java)
         else -> null
      }
   }

   @get:JvmName("collectionInfoValue") val collectionInfo get() = getCollectionInfo()

   fun isGroup():Boolean{
      return isGroup
   }
}

package com.talvatec.funning.android.beans.collection

import com.google.gson.annotations.SerializedName

/**
 * 语音消息内容
 * @property duration Long 语音时长
 * @property voiceUrl String 语音地址
 */
data class CollectionVoiceInfoBean(
   @SerializedName("duration")
   val duration:Long,
   @SerializedName("voiceUrl")
   val voiceUrl:String
):BaseCollectionInfoBean()

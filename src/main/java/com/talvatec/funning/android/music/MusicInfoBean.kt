package com.talvatec.funning.android.music

import com.google.gson.annotations.SerializedName

//音频 信息类
data class MusicInfoBean(@SerializedName("name")val name:String,
                         @SerializedName("file")val musicUrl:String,
                         @SerializedName("time")val time:String
)

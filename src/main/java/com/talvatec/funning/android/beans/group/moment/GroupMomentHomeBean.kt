/*
 * Holds a group's moment-home summary as Gson reads it from JSON, each property bound to the key
 * of the same name.
 */
package com.talvatec.funning.android.beans.group.moment

import com.google.gson.annotations.SerializedName

data class GroupMomentHomeBean(
        @SerializedName("groupId") val groupId: String, //俱乐部id
        @SerializedName("groupName") val groupName: String, //俱乐部名称
        @SerializedName("groupAvatar") val groupAvatar: String, //俱乐部图标
        @SerializedName("groupCover") val groupCover: String, //俱乐部封面
        @SerializedName("roles") val roles: Int, //0 无 1 管理员 2 创建者

        @SerializedName("momentStatus")
        var momentStatus: Int, //群圈圈状态 0群无圈圈1有圈圈
        @SerializedName("momentRedStatus")
        var momentRedStatus: Int, //群圈圈小红点状态 0无红点1有红点
        @SerializedName("momentTotal") val momentTotal: Int, //群圈圈数量
        ){

}

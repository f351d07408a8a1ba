/*
 * Turns stored user and group data into display text and icon resource ids. Integer codes for
 * source, gender and role are mapped to strings or drawables, with a fallback for unknown codes.
 * Name helpers choose the first non-empty of several name fields.
 */
package com.talvatec.funning.android.utils

import android.text.TextUtils

import com.talvatec.funning.android.R
import com.talvatec.funning.android.db.model.DbFriendInfo
import com.talvatec.funning.android.db.model.DbGroupMemberInfo

/**
 * @Description ：通用的工具类
 */
object HiAllUtils {
    fun getAddress(
        address: String
    ): String {
        // An empty address returns "" rather than the formatted string. Otherwise commas become
        // spaces, so "Guangdong,Shenzhen" fills address_x as "Guangdong Shenzhen".
        return if (TextUtils.isEmpty(address)) {
            ""
        } else UITools.getString(R.string.address_x, address.replace(",", " "))
    }

    fun getSourceStr(
        sourceType: Int
    ): String {
        // Codes 1–6 map to the "by" wording of each friend source; any other code gives the
        // unknown string.
        return when (sourceType) {
            1 -> {
                UITools.getString(R.string.friend_source_by_phone_number)
            }
            2 -> {
                UITools.getString(R.string.friend_source_by_ID)
            }
            3 -> {
                UITools.getString(R.string.friend_source_by_group)
            }
            4 -> {
                UITools.getString(R.string.friend_source_by_business_card)
            }
            5 -> {
                UITools.getString(R.string.friend_source_by_qr_code)
            }
            6 -> {
                UITools.getString(R.string.friend_source_by_link)
            }
            else -> {
                UITools.getString(R.string.unknown)
            }
        }
    }



    /**
     * 好友通过内容显示
     * @param sourceType 来源方式
     */
    fun getSourceStrFrom(
        sourceType: Int
    ): String {
        // Uses the same codes 1–6 as getSourceStr but with the "from" wording; others give
        // unknown.
        return when (sourceType) {
            1 -> {
                UITools.getString(R.string.friend_source_from_phone_number)
            }
            2 -> {
                UITools.getString(R.string.friend_source_from_ID)
            }
            3 -> {
                UITools.getString(R.string.friend_source_from_group)
            }
            4 -> {
                UITools.getString(R.string.friend_source_from_business_card)
            }
            5 -> {
                UITools.getString(R.string.friend_source_from_qr_code)
            }
            6 -> {
                UITools.getString(R.string.friend_source_from_link)
            }
            else -> {
                UITools.getString(R.string.unknown)
            }
        }
    }


    /**
     * 群成员名称显示
     */
    fun getGroupMemberName(dbGroupMemberInfo: DbGroupMemberInfo): String {
        // 如果有备注，则显示备注，否则显示群昵称，如果没有群昵称，则显示昵称
        return if (!TextUtils.isEmpty(dbGroupMemberInfo.remarks)) {
            // Priority is remark, then group nickname, then nickname; the nickname is returned
            // even if empty.
            dbGroupMemberInfo.remarks
        } else if (!TextUtils.isEmpty(dbGroupMemberInfo.groupNickname)) {
            dbGroupMemberInfo.groupNickname
        } else dbGroupMemberInfo.nickname
    }


    /**
     * 好友名称显示
     */
    fun getFriendName(
        friendInfo: DbFriendInfo
    ): String {
        // The remark wins when non-empty; otherwise the nickname is returned unchecked.
        return if (!TextUtils.isEmpty(friendInfo.remarks)) {
            friendInfo.remarks
        } else friendInfo.nickname
    }

    /**
     * 性别
     * @param gender 性别(1：男 2：女)
     */
    fun getGenderImg(
        gender: Int
    ): Int {
        // Returns 0 for any code other than 1 or 2, so callers must treat 0 as no icon.
        return when (gender) {
            1 -> {
                R.mipmap.ic_gender_man
            }
            2 -> {
                R.mipmap.ic_gender_woman
            }
            else -> 0
        }
    }

    /**
     * 角色
     */
    fun getGroupRolesIcon(
        roles: Int
    ): Int {
        // Role 8 gets the owner icon, roles 2 and 3 the admin icon, and all others 0.
        return when (roles) {
            8 -> {
                R.mipmap.ic_group_owner
            }
            3, 2 -> {
                R.mipmap.ic_group_admin
            }
            else -> 0
        }
    }
}

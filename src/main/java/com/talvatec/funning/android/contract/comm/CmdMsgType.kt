/*
 * Top-level command message codes from 10001 to 10090, with nested objects holding sub-command
 * codes.
 */
package com.talvatec.funning.android.contract.comm

object CmdMsgType {

    /**
     * 用户相关
     */
    const val FRIEND = 10001

    /**
     * 群相关
     */
    const val GROUP = 10003

    /**
     * 红包
     */
    const val RED_ENVELOPE = 10002

    /**
     * 电脑登录确认
     */
    const val PC_AUTHOR = 10090

    /**
     * Sub-codes reuse small numbers, so FriendCmd 1 and GroupCmd 1 differ only by their enclosing
     * category.
     */
    object FriendCmd {

        /**
         * 加好友
         */
        const val ADD_FRIEND = 1

        /**
         * 删好友
         */
        const val DELETE_FRIEND = 2

        const val UPDATE_FRIEND_INFO = 3

        const val RECEIVED_FRIEND_APPLY = 10
    }

    object GroupCmd{

        const val PAY_JOIN_GROUP = 1
        const val CREATE_SUBGROUP = 3
    }

}

/*
 * Codes 1 to 3 selecting which local data a search covers.
 */
package com.talvatec.funning.android.contract.comm

object SearchLocalType {

    /**
     * 联系人
     */
    const val CONTACT = 1

    /**
     * 群
     */
    const val GROUP = 2

    /**
     * 聊天记录
     */
    const val CHAT_RECORDS = 3
}

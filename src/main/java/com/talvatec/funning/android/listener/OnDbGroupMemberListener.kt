/*
 * Callbacks for a group-member load: start, then an error message or the finished member list.
 */
package com.talvatec.funning.android.listener

import com.talvatec.funning.android.db.model.DbGroupMemberInfo

interface OnDbGroupMemberListener {
    fun onStart()
    fun onError(errorMsg: String?)
    fun onComplete(memberList: List<DbGroupMemberInfo>)
}

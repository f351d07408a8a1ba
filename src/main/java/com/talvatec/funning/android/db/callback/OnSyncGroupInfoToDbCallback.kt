/*
 * Reports success or failure of syncing group info into the local database.
 */
package com.talvatec.funning.android.db.callback

import com.talvatec.funning.android.db.model.DbGroupInfo

interface OnSyncGroupInfoToDbCallback {

    /**
     * 同步群资料到数据库成功
     */
    fun onSyncGroupInfoSuccess(dbGroupInfo: DbGroupInfo)

    /**
     * 同步群资料到数据库失败
     */
    fun onError(errorMsg: String?)
}

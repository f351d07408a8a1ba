/*
 * Handles group command notifications that arrive as JSON and keeps the local group database in
 * step with them. handleGroupCmd reads the action code and routes action 1 (join) and action 3
 * (subgroup created) to a helper. Each helper syncs the group through DbGroupManager and posts
 * RefreshGroupListEvent when the sync succeeds. Any other action is ignored.
 */
package com.talvatec.funning.android.helper

import com.talvatec.funning.android.db.callback.OnSyncGroupInfoToDbCallback
import com.talvatec.funning.android.db.manager.DbGroupManager
import com.talvatec.funning.android.db.model.DbGroupInfo
import com.talvatec.funning.android.eventbus.group.RefreshGroupListEvent
import com.talvatec.funning.android.utils.HLog
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

class GroupCmdHelper {

    companion object {
        val INSTANCE: GroupCmdHelper by lazy { GroupCmdHelper() }
    }

    @Throws(JSONException::class)
    fun handleGroupCmd(msgJson: JSONObject) {
        HLog.i("cmd通知消息   msgJson:   $msgJson")
        // A missing action reads as 0, which matches no branch; data is read before the switch, so
        // a message without a data object throws JSONException whatever the action.
        val action = msgJson.optInt("action", 0)
        val data = msgJson.getJSONObject("data")
        when (action) {
            // 加入群
            1 -> {
                val groupId = data.getString("groupId")
                if (groupId.isNotEmpty()) {
                    payJoinGroup(groupId)
                }
            }

            // 创建子群
            3 -> {
                val parentId = data.getString("parentGroupId")
                val groupId = data.getString("groupId")
                if (parentId.isNotEmpty() && groupId.isNotEmpty()) {
                    handleCreateSubgroup(parentId, groupId)
                }
            }
        }
    }

    private fun payJoinGroup(groupId: String) {
        // Only groups not yet stored locally are synced; a join for a known group does nothing and
        // posts no refresh.
        val dbGroupInfo = DbGroupManager.INSTANCE.queryGroupInfoBlock(groupId)
        if (dbGroupInfo == null) {
            DbGroupManager.INSTANCE.syncGroupInfoAndSave(groupId, object : OnSyncGroupInfoToDbCallback {
                override fun onSyncGroupInfoSuccess(dbGroupInfo: DbGroupInfo) {
                    EventBus.getDefault().post(RefreshGroupListEvent())
                }

                override fun onError(errorMsg: String?) {}
            })
        }
    }

    /** 处理创建子群推送提醒 */
    private fun handleCreateSubgroup(mainGroupId: String, groupId: String) {
        // Looked up before the sync, so it shows whether the subgroup was already known; the
        // parent's subGroupCount rises only when it was not, so a repeated push for one subgroup
        // turns 2 into 3 once and leaves it at 3.
        val dbLocalGroupInfo = DbGroupManager.INSTANCE.queryGroupInfoBlock(groupId)
        DbGroupManager.INSTANCE.syncGroupInfoAndSave(groupId, object : OnSyncGroupInfoToDbCallback {
            override fun onSyncGroupInfoSuccess(dbGroupInfo: DbGroupInfo) {
                if (dbLocalGroupInfo == null) {
                    val dbMainGroupInfo = DbGroupManager.INSTANCE.queryGroupInfoBlock(mainGroupId)
                    dbMainGroupInfo?.let {
                        it.subGroupCount++
                        DbGroupManager.INSTANCE.saveGroupInfoBlock(it)
                    }
                }
                EventBus.getDefault().post(RefreshGroupListEvent())
            }

            override fun onError(errorMsg: String?) {}
        })
    }

}

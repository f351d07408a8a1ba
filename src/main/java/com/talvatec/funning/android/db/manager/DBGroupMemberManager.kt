/*
 * Fetches a group's member list from the server and stores it in the local database, and wraps the
 * DbGroupMemberDao calls that query, search, update and delete group members. Network work runs on
 * RxJava 3 through RxHttp, while the DAO methods return RxJava 1 observables. Every observable
 * this class returns is switched to the Android main thread before it emits. Single-member lookups
 * use a combined key that getOnlyId builds from the group id and the user id. Callers reach the
 * class through the lazily created INSTANCE.
 */
package com.talvatec.funning.android.db.manager

import android.annotation.SuppressLint
import com.talvatec.funning.android.UrlContract
import com.talvatec.funning.android.beans.group.member.GroupMemberBean
import com.talvatec.funning.android.db.dao.DbGroupMemberDao
import com.talvatec.funning.android.db.model.DbGroupMemberInfo
import com.talvatec.funning.android.listener.OnDbGroupMemberListener
import com.talvatec.funning.android.utils.HLog
import com.talvatec.funning.android.utils.Lists

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer

import rx.Observable

import rxhttp.RxHttp

class DBGroupMemberManager {

    companion object {
        /**
         * Prefix for the log lines written in saveGroupMemberList.
         */
        const val TAG = "DBGroupMemberManager  群成员管理 ==》"

        val INSTANCE: DBGroupMemberManager by lazy {
            DBGroupMemberManager()
        }
    }

    /**
     * 更新群成员数据
     */
    @SuppressLint("CheckResult")
    fun getMemberList(groupId: String, listener: OnDbGroupMemberListener) {
        // Only page 1 is requested, so this method fetches and stores only the members the server
        // returns for that page. onStart fires when the request is subscribed, and the result and
        // any errors arrive on the main thread.
        RxHttp.postEncryptJson(UrlContract.Group.GROUP_MEMBER_LIST)
                .add("groupId", groupId)
                .add("page", 1)
                .asResultResponseList(GroupMemberBean::class.java)
                .doOnSubscribe(Consumer { listener.onStart() })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    // A failed response, or data that Lists.notEmpty rejects, goes to onError with
                    // the server message, and nothing is saved on that path.
                    if (it.isSuccess && Lists.notEmpty(it.data)) {
                        val list = arrayListOf<DbGroupMemberInfo>()
                        for (bean in it.data) {
                            // Each bean is converted with the groupId passed in, so every built
                            // row carries the requested group.
                            list.add(bean.convertToDbGroupMember(groupId))
                        }
                        // onComplete is not called here; saveGroupMemberList calls it only after
                        // the database save succeeds.
                        saveGroupMemberList(list, listener)

                    } else {
                        listener.onError(it.msg)
                    }
                }, Consumer { listener.onError(it.message) })

    }

    /**
     * 存储群成员列表
     */
    @SuppressLint("CheckResult")
    private fun saveGroupMemberList(memberList: List<DbGroupMemberInfo>, listener: OnDbGroupMemberListener) {
        // There is no observeOn before subscribe, so these callbacks run on whatever thread the
        // DAO observable emits on. On success, the listener receives the same list that was handed
        // in.
        DbGroupMemberDao.saveGroupMemberList(memberList)
                .subscribe({
                    listener.onComplete(memberList)
                    HLog.i("$TAG  存储群成员列表  ---------- 存储成功 ")
                }, {
                    listener.onError(it.message)
                    HLog.i("$TAG  存储群成员列表  ---------- 存储异常${it.message} ")
                })
    }

    /**
     * 删除群成员数据
     */
    fun deleteGroupMember(dbGroupMemberInfo: DbGroupMemberInfo): Observable<Void> {
        // Delivery is moved to the main thread so callers can update the UI directly in their
        // subscribers.
        return DbGroupMemberDao.deleteGroupMemberInfo(dbGroupMemberInfo).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
    }
    /**
     * 删除群成员数据
     */
    fun deleteGroupMember(id: Long): Observable<Void> {
        return DbGroupMemberDao.deleteGroupMemberInfoByKey(id).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
    }

    /**
     * 更新群成员数据
     */
    fun updateGroupMemberInfo(dbGroupMemberInfo: DbGroupMemberInfo): Observable<Array<Any>> {
        return DbGroupMemberDao.updateGroupMemberInfo(dbGroupMemberInfo).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
    }

    /**
     * 在所有群中修改该用户的群成员备注
     */
    fun updateAllGroupMemberRemark(userId: String, remarks: String) {
        // Nothing is returned, so callers cannot see whether the remark update finished or failed.
        DbGroupMemberDao.updateAllGroupMemberRemark(userId,remarks)
    }

    /**
     * 同步查询群成员
     *
     * @param groupId 群id
     * @param userId  用户id
     */
    fun queryGroupMemberInfoBlock(groupId: String, userId: String): DbGroupMemberInfo? {
        // This is a blocking lookup by the combined key, so it should not run where a blocking
        // call is unwanted. It may return null.
        return DbGroupMemberDao.queryGroupMemberInfoBlock(getOnlyId(groupId, userId))
    }

    /**
     * 查询组内群主管理员数量
     */
    fun queryGroupManagerCount(groupId: String): Long {
        return DbGroupMemberDao.queryGroupManagerCount(groupId)
    }

    /**
     * 查询群成员
     *
     * @param groupId 群id
     * @param userId  用户id
     */
    fun queryGroupMemberInfo(groupId: String, userId: String): Observable<DbGroupMemberInfo>? {
        // If the DAO returns null, the safe call passes null through, so callers must check for
        // null before subscribing.
        return DbGroupMemberDao.queryGroupMemberInfo(getOnlyId(groupId, userId))?.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
    }
    /**
     * 根据角色 查询群成员列表
     */
    fun queryMemberListByRole(groupId: String, roles: Int): Observable<MutableList<DbGroupMemberInfo>>? {
        return DbGroupMemberDao.queryMemberListByRole(groupId,roles)?.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
    }
    /**
     * 查询除群主外的群成员列表
     */
    fun queryMemberListNoOwner(groupId: String): Observable<MutableList<DbGroupMemberInfo>>? {
        return DbGroupMemberDao.queryMemberListNoOwner(groupId)?.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
    }

    /**
     * 查询群成员列表
     *
     * @param groupId 群id
     */
    fun queryMemberList(groupId: String): Observable<MutableList<DbGroupMemberInfo>>? {
        // Unlike the other list queries, the DAO result is used without a safe call here.
        return DbGroupMemberDao.queryGroupMemberList(groupId).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
    }

    /**
     * 通过用户id查询群成员
     */
    fun queryMemberListByUserId(userId: String): Observable<MutableList<DbGroupMemberInfo>>? {
        return DbGroupMemberDao.queryMemberListByUserId(userId)?.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
    }

    /**
     * 查询群成员列表
     *
     * @param groupId 群id
     * @param count   查询的数量
     */
    fun queryMemberList(groupId: String, count: Int): Observable<MutableList<DbGroupMemberInfo>>? {
        return DbGroupMemberDao.queryGroupMemberList(groupId, count)?.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
    }


    /**
     * 根据关键词搜索群成员
     *
     * @param groupId 群id
     */
    fun searchMemberListByKey(groupId: String, searchKey: String): Observable<MutableList<DbGroupMemberInfo>>? {
        return DbGroupMemberDao.searchMemberListByKey(groupId, searchKey)?.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
    }
    /**
     * 根据角色和关键词搜索群成员
     */
    fun searchMemberListByKey(groupId: String, roles: Int, searchKey: String): Observable<MutableList<DbGroupMemberInfo>>? {
        return DbGroupMemberDao.searchMemberListByKey(groupId,roles, searchKey)?.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
    }

    /**
     * 根据关键词搜索除群主外的群成员
     */
    fun searchMemberListNoOwner(groupId: String, searchKey: String): Observable<MutableList<DbGroupMemberInfo>>? {
        return DbGroupMemberDao.searchMemberListNoOwner(groupId, searchKey)?.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
    }

    /**
     * 构建onlyId
     */
    fun getOnlyId(groupId: String, userId: String): String {
        // The key is a plain concatenation with no separator, for example groupId "g1" and userId
        // "u9" give "g1u9".
        return groupId + userId
    }
}

/*
 * Keeps the local group table in step with the server and wraps GroupDao calls for callers. Server
 * data arrives through RxHttp (RxJava 3) as GroupInfoBean. It is converted to DbGroupInfo and
 * passed to GroupDao, whose RxJava 1 observables are moved to the Android main thread by most
 * wrappers before subscribers see them. Saving the synced list, saveGroupInfoAndNotice and
 * saveNewGroupInfo post a RefreshGroupListEvent on the default EventBus so listeners can reload.
 * The shared instance is reached through INSTANCE.
 */
package com.talvatec.funning.android.db.manager

import com.talvatec.funning.android.UrlContract
import com.talvatec.funning.android.beans.group.info.GroupInfoBean
import com.talvatec.funning.android.db.callback.OnSyncGroupInfoToDbCallback
import com.talvatec.funning.android.db.dao.GroupDao
import com.talvatec.funning.android.db.model.DbGroupInfo
import com.talvatec.funning.android.eventbus.group.RefreshGroupListEvent
import com.talvatec.funning.android.http.response.HiResponse
import com.talvatec.funning.android.utils.HLog
import com.talvatec.funning.android.utils.Lists

import io.reactivex.rxjava3.core.Observable

import org.greenrobot.eventbus.EventBus

import rx.android.schedulers.AndroidSchedulers

import rxhttp.RxHttp

/**
 * <p>描述：数据库 群管理器</p>
 */
class DbGroupManager {

    /**
     * 从服务端同步群列表 并保存到本地
     */
    fun syncGroupListFromServer() {
        RxHttp.postEncryptJson(UrlContract.Group.GROUP_LIST)
                .asResultResponseList(GroupInfoBean::class.java)
                .subscribe({
                    HLog.d("$TAG  从服务器同步群组  数量为：" + it.data.size)
                    // Only a successful, non-empty list is saved, so a server answer with no
                    // groups leaves the groups already stored untouched.
                    if (it.isSuccess && Lists.notEmpty(it.data)) {
                        val tempList = ArrayList<DbGroupInfo>()
                        it.data.forEach {
                            tempList.add(it.convertToDbGroupInfo())
                        }
                        saveGroupList(tempList)
                    }
                }, {
                    // Failures are only printed; nothing is retried or reported to a caller.
                    it.printStackTrace()
                })
    }

    /**
     * 从服务器获取群信息
     */
    fun getGroupInfo(groupId: String): Observable<HiResponse<GroupInfoBean>> {
        // Nothing is sent until the returned Observable is subscribed; threading and error
        // handling are left to each subscriber.
        return RxHttp.postEncryptJson(UrlContract.Group.GROUP_INFO)
                .add("groupId", groupId)
                .asResultResponse(GroupInfoBean::class.java)
    }

    private fun saveGroupList(list: List<DbGroupInfo>) {
        // Observing on the main thread means the refresh event is posted and logged from the main
        // thread.
        GroupDao.saveGroupList(list).observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    EventBus.getDefault().post(RefreshGroupListEvent())
                    HLog.d("$TAG  存储群数量为  " + list.size + "  存储成功")
                }, {
                    HLog.d("$TAG  存储群列表  异常" + it.message)
                    it.printStackTrace()
                })
    }

    /**
     * 更新群成员为本人的群信息
     */
    fun syncGroupInfoAndSave(groupId: String, callback: OnSyncGroupInfoToDbCallback?) {
        // The RxJava 3 main-thread scheduler is needed here because getGroupInfo returns an RxJava
        // 3 Observable, while the DAO wrappers use the RxJava 1 scheduler.
        getGroupInfo(groupId).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.isSuccess) {
                        val dbGroupInfo = it.data.convertToDbGroupInfo()
                        // When groupRoles is 0 nothing is saved and neither callback method is
                        // called.
                        if (dbGroupInfo.groupRoles != 0) {
                            saveGroupInfo(dbGroupInfo).subscribe({
                                HLog.i("$TAG   群信息存储 成功 ！！  ：$dbGroupInfo")
                                callback?.onSyncGroupInfoSuccess(dbGroupInfo)
                            }, {
                                HLog.i("$TAG   群信息存储 异常 ！！  ：${it.message}")
                                callback?.onError(it.message)
                            })
                        }
                    } else {
                        // A server-side failure passes the response's msg, while a transport error
                        // (below) passes the throwable's message.
                        callback?.onError(it.msg)
                    }
                }, {
                    callback?.onError(it.message)
                })
    }

    fun saveGroupInfoAndNotice(dbGroupInfo: DbGroupInfo) {
        // Without observeOn the event is posted on whatever thread GroupDao emits on; save errors
        // are discarded.
        GroupDao.saveGroupInfo(dbGroupInfo).subscribe({
            EventBus.getDefault().post(RefreshGroupListEvent())
        }, {})
    }

    fun saveGroupInfo(dbGroupInfo: DbGroupInfo): rx.Observable<Array<Any>> {
        return GroupDao.saveGroupInfo(dbGroupInfo).observeOn(AndroidSchedulers.mainThread())
    }

    fun saveGroupInfoBlock(dbGroupInfo: DbGroupInfo) {
        GroupDao.saveGroupInfoBlock(dbGroupInfo)
    }

    fun updateGroupInfo(dbGroupInfo: DbGroupInfo): rx.Observable<Array<Any>> {
        return GroupDao.updateGroupInfo(dbGroupInfo).observeOn(AndroidSchedulers.mainThread())
    }

    fun queryGroupList(): rx.Observable<List<DbGroupInfo>> {
        return GroupDao.queryGroupList().observeOn(AndroidSchedulers.mainThread())
    }

    fun queryGroupInfo(groupId: String): rx.Observable<DbGroupInfo> {
        return GroupDao.queryGroupInfo(groupId).observeOn(AndroidSchedulers.mainThread())
    }

    fun queryGroupInfoBlock(groupId: String): DbGroupInfo? {
        return GroupDao.queryGroupInfoBlock(groupId)
    }

    fun searchGroupByKey(key: String): rx.Observable<List<DbGroupInfo>> {
        return GroupDao.searchGroupByKey(key).observeOn(AndroidSchedulers.mainThread())
    }

    fun searchGroupByKey(key: String, count: Int): rx.Observable<List<DbGroupInfo>> {
        return GroupDao.searchGroupByKey(key, count).observeOn(AndroidSchedulers.mainThread())
    }

    fun saveNewGroupInfo(groupId: String) {
        // An unsuccessful response or a request error is dropped silently; only a success is saved
        // and announced.
        getGroupInfo(groupId).subscribe({ httpResponse ->
            if (httpResponse.isSuccess) {
                saveGroupInfoAndNotice(httpResponse.data.convertToDbGroupInfo())
            }
        }, {})
    }

    companion object {
        /**
         * Every log line starts with this tag, which already ends in spaces.
         */
        const val TAG = "DbGroupManager   "

        /**
         * The lazy delegate builds one shared instance on first access, synchronized across
         * threads; the public constructor still allows other instances.
         */
        val INSTANCE: DbGroupManager by lazy { DbGroupManager() }
    }
}

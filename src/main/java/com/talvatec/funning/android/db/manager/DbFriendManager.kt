/*
 * Keeps the local friend table in step with the server and tells the UI when it changes, through
 * one shared instance that wraps FriendInfoDao calls. A full sync fetches the server list,
 * converts each bean to DbFriendInfo, clears the table, saves the new list and, only once that
 * save succeeds, posts RefreshFriendListEvent so screens reload. The "AndNotice" methods subscribe
 * themselves and post the same event on success. The plain methods hand the DAO observable back,
 * so subscribing and refreshing are up to the caller; most of them first move delivery to the
 * Android main thread.
 */
package com.talvatec.funning.android.db.manager

import android.text.TextUtils
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.talvatec.funning.android.UrlContract
import com.talvatec.funning.android.beans.friend.FriendInfoBean
import com.talvatec.funning.android.db.dao.FriendInfoDao
import com.talvatec.funning.android.db.model.DbFriendInfo
import com.talvatec.funning.android.eventbus.friend.RefreshFriendListEvent
import com.talvatec.funning.android.nim.NimMsgManager
import com.talvatec.funning.android.utils.HLog
import com.talvatec.funning.android.utils.Lists
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import org.greenrobot.eventbus.EventBus
import rx.Observable
import rxhttp.RxHttp

class DbFriendManager {
    companion object {
        // Callers use the getter form too; its JVM name is kept apart from the property getter.
        @JvmName("instanceOf") fun getInstance() = instance
        /**
         * Created on first access; Kotlin's default lazy mode is synchronized, so concurrent first
         * calls still share one object.
         */
        val instance: DbFriendManager by lazy {
            DbFriendManager()
        }

        const val TAG = "DbFriendManager   "
    }

    /**
     * 从服务器同步好友列表
     */
    fun syncFriendFromServer() {
        RxHttp.postEncryptJson(UrlContract.Friend.FRIEND_LIST)
            .asResultResponseList(FriendInfoBean::class.java)
            .subscribe({ response ->
                if (response.isSuccess && Lists.notEmpty(response.data)) {
                    val dbFriendInfos = ArrayList<DbFriendInfo>()
                    for (friendInfoBean in response.data) {
                        dbFriendInfos.add(friendInfoBean.convertToDbFriend())
                    }
                    // Hands off to the clear-then-save chain; this call does not wait for it, so
                    // the count logged next reflects the server response, not what was stored.
                    saveFriendList(dbFriendInfos)
                    HLog.i("$TAG   从服务器同步好友列表---服务器好友数量: " + response.data.size + " ")
                } else {
                    HLog.i("$TAG   从服务器同步好友列表---好友为空或出错 code: " + response.code)
                }
                HLog.i("$TAG   好友列表---")
            }, { e ->
                HLog.w("$TAG 从服务器同步好友列表异常信息：" + e.message)
                e.printStackTrace()
            })
    }


    /**
     * 保存好友列表
     */
    private fun saveFriendList(list: List<DbFriendInfo>) {
        // The insert is started from inside the clear callback so it runs only after the table has
        // been emptied; started side by side, the clear could remove rows the save had just
        // written.
        clearAllFriends().subscribe {
            FriendInfoDao.saveFriendList(list)
                .subscribe({
                    // Posted only after the whole list has been stored, so listeners that reload
                    // the list see the new data.
                    EventBus.getDefault().post(RefreshFriendListEvent())
                }, { e ->
                    HLog.w("$TAG 存储好友列表异常信息：" + e.message)
                    e.printStackTrace()
                })
        }
    }

    /**
     * 从服务器同步好友信息
     * @param userId 需要更新信息的好友id
     */
    fun syncFriendInfo(userId: String) {
        RxHttp.postEncryptJson(UrlContract.Friend.FRIEND_INFO)
            .add("fid", userId)
            .asResultResponse(FriendInfoBean::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response -> }, {})
    }


    /**
     * 保存好友，不发封送通知
     */
    fun saveFriend(dbFriendInfo: DbFriendInfo): Observable<Array<Any>> {
        // No observeOn here, unlike most methods below, so the caller's subscriber runs on
        // whatever thread the DAO emits on.
        return FriendInfoDao.insertFriend(dbFriendInfo)
    }

    /**
     * 保存好友，不发封送通知(阻塞方法)
     */
    fun saveFriendBlock(dbFriendInfo: DbFriendInfo) {
        FriendInfoDao.insertFriendBlock(dbFriendInfo)
    }

    /**
     * 保存好友，自动主线程发封送通知,刷新好友列表
     */
    fun saveFriendAndNotice(dbFriendInfo: DbFriendInfo) {
        // The success handler is moved to the main thread before posting the refresh event and
        // logging the nickname.
        FriendInfoDao.insertFriend(dbFriendInfo,)
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe({
                EventBus.getDefault().post(RefreshFriendListEvent())
                HLog.i(TAG + " 存储好友" + dbFriendInfo.nickname + "信息：" + " 存储成功")
            }, { e ->
                HLog.w("$TAG 存储好友异常信息：" + e.message)
                e.printStackTrace()
            })
    }

    /**
     * 删除好友
     */
    fun deleteFriend(dbFriendInfo: DbFriendInfo): Observable<Void> {
        return FriendInfoDao.deleteFriend(dbFriendInfo)
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
    }

    fun deleteFriendAndNotice(dbFriendInfo: DbFriendInfo) {
        // The follow-up work runs only after the row is deleted: the refresh event, then removal
        // of the NIM P2P session and chat records keyed by this friend's userId. On failure none
        // of it happens and only a warning is logged.
        FriendInfoDao.deleteFriend(dbFriendInfo)
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe({
                EventBus.getDefault().post(RefreshFriendListEvent())
                NimMsgManager.getInstance().deleteSessionAndChatRecords(dbFriendInfo.userId, SessionTypeEnum.P2P)
                HLog.i(TAG + "  删除好友" + dbFriendInfo.nickname + "信息：" + " 删除成功")
            }, { e ->
                HLog.w("$TAG 删除好友异常信息：" + e.message)
            })
    }

    /**
     * 修改好友
     */
    fun updateFriendInfo(dbFriendInfo: DbFriendInfo): Observable<Array<Any>> {
        return FriendInfoDao.updateFriendInfo(dbFriendInfo)
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
    }


    /**
     * Gives Java callers both a one-argument and a two-argument version; the one-argument form
     * refreshes.
     */
    @JvmOverloads
    fun updateFriendInfoAndNotice(dbFriendInfo: DbFriendInfo, isRefresh: Boolean = true) {
        FriendInfoDao.updateFriendInfo(dbFriendInfo)
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe({
                // Passing false still writes the row and logs, but posts no
                // RefreshFriendListEvent.
                if (isRefresh) {
                    EventBus.getDefault().post(RefreshFriendListEvent())
                }
                HLog.i(TAG + "  修改好友" + dbFriendInfo.nickname + "信息：" + " 修改成功")
            }, { e ->
                HLog.w("$TAG 修改好友异常信息：" + e.message)
            })
    }

    /**
     * 更新好友备注
     */
    fun updateFriendRemark(userId: String, remarks: String) {
        // Read-modify-write: the stored row is loaded, given the new remarks and written back
        // through updateFriendInfoAndNotice, which posts the refresh event. If no row is emitted
        // for this userId, nothing is written.
        queryFriendInfo(userId)
            .subscribe { info ->
                if (info != null) {
                    info.remarks = remarks
                    updateFriendInfoAndNotice(info)
                }

            }
    }

    /**
     * 查询好友信息
     */
    fun queryFriendInfo(userId: String): Observable<DbFriendInfo> {
        return FriendInfoDao.queryFriendInfo(userId).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
    }

    /**
     * 查询好友信息-阻塞方法
     */
    fun queryFriendInfoBlock(userId: String): DbFriendInfo? {
        // TextUtils.isEmpty is true for null or "", so such an id returns null without querying
        // the DAO.
        if (TextUtils.isEmpty(userId)) {
            return null
        }
        return FriendInfoDao.queryFriendInfoBlock(userId)
    }

    /**
     * 好友列表
     */
    fun queryFriendList(): Observable<List<DbFriendInfo>> {
        return FriendInfoDao.queryFriendList()
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
    }

    /**
     * 搜索好友
     */
    fun searchFriendByKey(key: String): Observable<List<DbFriendInfo>> {
        return FriendInfoDao.searchFriendByKey(key).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
    }

    fun searchFriendByKey(key: String, count: Int): Observable<List<DbFriendInfo>> {
        // Same as the one-argument search, with count forwarded unchanged to the DAO.
        return FriendInfoDao.searchFriendByKey(key, count).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
    }

    /**
     * 清空好友
     */
    fun clearAllFriends(): Observable<Void> {
        // Returned without observeOn; saveFriendList relies on it to empty the table before
        // inserting the synced list.
        return FriendInfoDao.clearAllFriends()
    }


}

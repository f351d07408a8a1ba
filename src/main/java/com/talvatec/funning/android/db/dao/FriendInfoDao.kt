/*
 * Stores and queries friend rows through the greenDAO session from DbManager. Write methods come
 * in pairs: one returns an RxJava Observable that does the work on subscribe, and its Block twin
 * runs at once on the calling thread. Lookups match UserId exactly, and searches match Remarks or
 * Nickname by substring. saveFriendList replaces the whole table instead of merging.
 */
package com.talvatec.funning.android.db.dao

import com.talvatec.funning.android.db.greendao.DbFriendInfoDao
import com.talvatec.funning.android.db.model.DbFriendInfo
import com.talvatec.funning.android.db.model.DbManager
import com.talvatec.funning.android.utils.HLog
import org.greenrobot.greendao.query.QueryBuilder
import rx.Observable

/**
 * 数据库访问曾 个人好友
 */
object FriendInfoDao {

    private fun getFriendDao(): DbFriendInfoDao {
        return DbManager.getInstance().daoSession.dbFriendInfoDao
    }

    private fun queryBuilder(): QueryBuilder<DbFriendInfo> {
        return DbManager.getInstance().daoSession.dbFriendInfoDao.queryBuilder()
    }

    /**
     * 持久化好友列表
     *
     * @param list 好友列表
     */
    fun saveFriendList(list: List<DbFriendInfo>): Observable<MutableIterable<DbFriendInfo>> {
        // Runs immediately at call time, while the insert below waits for subscription, so the
        // friend table stays empty until the caller subscribes.
        getFriendDao().deleteAll()
        // Clears greenDAO's identity scope so that entities cached before the delete are not
        // handed back by later loads.
        getFriendDao().detachAll()
        return getFriendDao().rx()
                .insertOrReplaceInTx(list)
    }

    /**
     * 保存好友列表
     */
    fun saveFriendListBlock(friendList: MutableList<DbFriendInfo>) {
        this.getFriendDao().insertOrReplaceInTx(friendList)
    }

    /**
     * 持久化添加单个好友
     *
     */
    fun insertFriend(friendInfo: DbFriendInfo): Observable<Array<Any>> {
        // insertOrReplace matches on primary key: an existing row with the same key is
        // overwritten, otherwise a new row is added.
        return getFriendDao().rx()
                .insertOrReplaceInTx(friendInfo)
    }

    fun insertFriendBlock(friendInfo: DbFriendInfo) {
        getFriendDao().insertOrReplaceInTx(friendInfo)
    }

    /**
     * 删除单个好友
     *
     * @param friendInfo 好友对象
     */
    fun deleteFriend(friendInfo: DbFriendInfo): Observable<Void> {
        // Detaches at call time, so the cached instance is dropped even before the deferred delete
        // runs.
        getFriendDao().detach(friendInfo)
        return getFriendDao().rx()
                .deleteInTx(friendInfo)
    }

    /**
     * 清楚所有好友
     *
     */
    fun clearAllFriends(): Observable<Void> {
        // The cache is cleared now, but the table rows are removed only once the returned
        // Observable is subscribed.
        getFriendDao().detachAll()
        return getFriendDao().rx()
                .deleteAll()
    }

    /**
     * 更新单个好友
     *
     */
    fun updateFriendInfo(friendInfo: DbFriendInfo): Observable<Array<Any>> {
        // Deferred update matched by primary key, so the entity must already carry one.
        return getFriendDao().rx()
                .updateInTx(friendInfo)
    }


    /**
     * 通过好友的userId查询单个好友
     *
     * @param userId 好友用户的id
     */
    fun queryFriendInfo(userId: String): Observable<DbFriendInfo> {
        return this.queryBuilder()
                .where(DbFriendInfoDao.Properties.UserId.eq(userId))
                .rx()
                .unique()
    }

    /**
     * 通过好友的userId查询单个好友
     *
     * @param userId 好友用户的id
     */
    fun queryFriendInfoBlock(userId: String): DbFriendInfo? {
        HLog.i("FriendDao   $userId")
        // Synchronous. Returns null when no friend has this userId and throws a DaoException if
        // several rows share it.
        return this.queryBuilder()
                .where(DbFriendInfoDao.Properties.UserId.eq(userId))
                .unique()
    }

    /**
     * 查询用户所有好友列表
     *
     */
    fun queryFriendList(): Observable<List<DbFriendInfo>> {
        // Loads every friend row with no filter and no ordering.
        return this.queryBuilder()
                .rx()
                .list()
    }


    /**
     * 搜索好友，备注和name
     */
    fun searchFriendByKey(key: String): Observable<List<DbFriendInfo>> {
        // Two LIKE conditions ORed with no other filter, so the key "an" matches a friend whose
        // remark is "Dan" even if the nickname does not contain it.
        return this.queryBuilder()
                .whereOr(DbFriendInfoDao.Properties.Remarks.like("%$key%"),
                        DbFriendInfoDao.Properties.Nickname.like("%$key%"))
                .rx()
                .list()

    }

    /**
     * 搜索好友，备注和name
     */
    fun searchFriendByKey(key: String, count: Int): Observable<List<DbFriendInfo>> {
        // LIMIT count has no ORDER BY, so the matches that are kept follow the database's row
        // order.
        return this.queryBuilder()
                .whereOr(DbFriendInfoDao.Properties.Remarks.like("%$key%"),
                        DbFriendInfoDao.Properties.Nickname.like("%$key%"))
                .limit(count)
                .rx()
                .list()
    }

    /**
     * 查询用户所有好友列表
     *
     */
    fun queryFriends(): Observable<List<DbFriendInfo>> {
        return this.queryBuilder()
                .rx()
                .list()
    }
}

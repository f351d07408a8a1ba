/*
 * Manages group rows through the greenDAO session from DbManager. Reactive methods run on
 * subscribe, and the Block variants run on the calling thread. saveGroupList replaces the whole
 * table, and saveGroupInfo inserts or overwrites one row by primary key. Lookups match GroupId
 * exactly, while searches match GroupName by substring.
 */
package com.talvatec.funning.android.db.dao

import com.talvatec.funning.android.db.greendao.DbGroupInfoDao
import com.talvatec.funning.android.db.model.DbGroupInfo
import com.talvatec.funning.android.db.model.DbManager
import org.greenrobot.greendao.query.QueryBuilder
import rx.Observable

/**
 * 数据库访问曾 群组信息
 */
object GroupDao {

    private fun groupDao(): DbGroupInfoDao {
        return DbManager.getInstance().daoSession.dbGroupInfoDao
    }

    private fun queryBuilder(): QueryBuilder<DbGroupInfo> {
        return groupDao().queryBuilder()
    }

    /**
     * 清空所有数据
     */
    fun clearData(): Observable<Void> {
        // Deferred: the table is emptied only on subscribe, and unlike saveGroupList this does not
        // clear the entity cache.
        return this.groupDao().rx().deleteAll()
    }

    /**
     * 持久化群组列表
     *
     * @param list
     * 群信息列表
     */
    fun saveGroupList(list: List<DbGroupInfo>): Observable<MutableIterable<DbGroupInfo>> {
        // Existing rows are deleted and the entity cache is cleared right away, and the rows in
        // list are inserted once the Observable is subscribed.
        this.groupDao().deleteAll()
        this.groupDao().detachAll()
        return this.groupDao().rx()
                .insertOrReplaceInTx(list)
    }

    /**
     * 持久化群组信息
     *
     * @param list
     * 群信息
     */
    fun saveGroupInfo(list: DbGroupInfo): Observable<Array<Any>> {
        // Single-entity insert or replace, matched on primary key and deferred until subscribe.
        return this.groupDao().rx()
                .insertOrReplaceInTx(list)
    }

    /**
     * The same write as saveGroupInfo, but it blocks on the calling thread.
     */
    fun saveGroupInfoBlock(dbGroupInfo: DbGroupInfo) {
        this.groupDao().insertOrReplaceInTx(dbGroupInfo)
    }

    /**
     * 更新群信息
     *
     * @param dbGroupInfo
     * 群组信息
     */
    fun updateGroupInfo(dbGroupInfo: DbGroupInfo): Observable<Array<Any>> {
        // Deferred update matched by the entity's primary key.
        return this.groupDao().rx()
                .updateInTx(dbGroupInfo)
    }

    /**
     * 查询用户加的所有群聊
     */
    fun queryGroupList(): Observable<List<DbGroupInfo>> {
        return this.queryBuilder()
                .rx()
                .list()
    }

    /**
     * 搜索所有群聊中含key的群聊
     */
    fun searchGroupByKey(key: String): Observable<List<DbGroupInfo>> {
        return this.queryBuilder()
                .where(DbGroupInfoDao.Properties.GroupName.like("%$key%"))
                .rx()
                .list()
    }

    /**
     * 搜索所有群聊中含key的群聊
     */
    fun searchGroupByKey(key: String, count: Int): Observable<List<DbGroupInfo>> {
        // LIMIT has no ordering, so for count 5 the first five matching rows in database order are
        // returned.
        return this.queryBuilder()
                .where(DbGroupInfoDao.Properties.GroupName.like("%$key%"))
                .limit(count)
                .rx()
                .list()
    }

    /**
     * 通过群id查询群组
     *
     * @param groupId
     * 群id
     */
    fun queryGroupInfo(groupId: String): Observable<DbGroupInfo> {
        // Reactive lookup: the query runs on subscribe and emits the single match.
        return this.queryBuilder()
                .where(DbGroupInfoDao.Properties.GroupId.eq(groupId))
                .rx()
                .unique()
    }

    /**
     * 通过群id查询群组
     *
     * @param groupId
     * 群id
     */
    fun queryGroupInfoBlock(groupId: String): DbGroupInfo? {
        // Runs on the calling thread. Returns null if no group has this groupId and throws a
        // DaoException if more than one does.
        return this.queryBuilder()
                .where(DbGroupInfoDao.Properties.GroupId.eq(groupId))
                .unique()
    }
}

/*
 * Reads and writes group member rows through the greenDAO session held by DbManager, which is
 * looked up again on every call. Most methods build a query filtered by GroupId, Gid or UserId and
 * return an RxJava Observable that runs the SQL only when it is subscribed. The Block methods and
 * updateGroupMemberList run at once on the calling thread. List queries sort by Roles descending,
 * so higher role values come first, and the search methods AND the group filter with an OR over
 * three name columns. updateAllGroupMemberRemark chains a query with a batch update.
 */
package com.talvatec.funning.android.db.dao

import com.talvatec.funning.android.db.greendao.DbGroupMemberInfoDao
import com.talvatec.funning.android.db.model.DbGroupMemberInfo
import com.talvatec.funning.android.db.model.DbManager
import com.talvatec.funning.android.utils.Lists
import org.greenrobot.greendao.query.QueryBuilder
import rx.Observable

/**
 * 数据库访问曾 群成员
 */
object DbGroupMemberDao {

    /**
     * Fetches the DAO from DbManager's current session on each call instead of caching it, so
     * every method uses whatever session DbManager holds at that moment.
     */
    private fun groupMemberDao(): DbGroupMemberInfoDao {
        return DbManager.getInstance().daoSession.dbGroupMemberInfoDao
    }

    /**
     * Returns a new QueryBuilder each time, so conditions added by one method never carry over
     * into another query.
     */
    private fun queryBuilder(): QueryBuilder<DbGroupMemberInfo> {
        return groupMemberDao().queryBuilder()
    }

    /**
     * 持久化群好友成员列表
     *
     * @param groupMemberList
     * 群好友成员列表
     */
    fun saveGroupMemberList(groupMemberList: List<DbGroupMemberInfo>): Observable<Iterable<DbGroupMemberInfo>> {
        // Nothing is written until the returned Observable is subscribed. Then rows whose gid
        // already exists are replaced and the rest are inserted, all in one transaction.
        return this.groupMemberDao().rx()
                .insertOrReplaceInTx(groupMemberList)
    }

    /**
     * 更新userId下所有群好友的显示名称
     */
    fun updateAllGroupMemberRemark(userId: String, remarks: String) {
        // The query runs only because of this subscribe. memberList arrives in the callback, and
        // the update below runs inside that callback on whichever thread the Observable emits.
        queryMemberListByUserId(userId)?.subscribe({ memberList ->
            if (Lists.notEmpty(memberList)) {
                // Every row for this user, across all groups, gets the same remarks value, so one
                // user's remark reads the same in each group.
                memberList.forEach {
                    it.remarks = remarks
                }
                // Blocking batch update in one transaction. Rows are matched by primary key, so
                // the entities must be the ones loaded above with their keys set.
                updateGroupMemberList(memberList)
            }
        })
    }

    /**
     * Deferred: nothing is deleted until the Observable is subscribed, and the row is matched by
     * the entity's primary key.
     */
    fun deleteGroupMemberInfo(dbGroupMemberInfo: DbGroupMemberInfo): Observable<Void> {
        return this.groupMemberDao().rx()
                .deleteInTx(dbGroupMemberInfo)
    }

    /**
     * The same deferred delete, but by primary key value alone, so no entity instance is needed.
     */
    fun deleteGroupMemberInfoByKey(id: Long): Observable<Void> {
        return this.groupMemberDao().rx()
                .deleteByKeyInTx(id)
    }

    /**
     * Deferred update of one row matched by its primary key, and the entity's field values are
     * written to the stored columns.
     */
    fun updateGroupMemberInfo(dbGroupMemberInfo: DbGroupMemberInfo): Observable<Array<Any>> {
        return this.groupMemberDao().rx()
                .updateInTx(dbGroupMemberInfo)
    }

    /**
     * Runs synchronously with no Observable, so a caller on the main thread blocks for the whole
     * transaction.
     */
    fun updateGroupMemberList(groupMemberList: List<DbGroupMemberInfo>) {
        this.groupMemberDao()
                .updateInTx(groupMemberList)
    }


    /**
     * 查询群下的成员数量
     */
    fun queryGroupManagerCount(groupId: String) :Long{

        // Counts every row with this GroupId whatever its Roles value, using SQL COUNT so that no
        // entities are loaded.
        return this.queryBuilder()
                .where(DbGroupMemberInfoDao.Properties.GroupId.eq(groupId))
                .count()
    }

    /**
     * 通过群用户的id查询单个群好友信息
     *
     * @param gid
     * 群用户的id
     */
    fun queryGroupMemberInfoBlock(gid: String): DbGroupMemberInfo? {
        // Runs on the calling thread. Returns null when no row has this gid and throws a
        // DaoException if more than one does.
        return this.queryBuilder()
                .where(DbGroupMemberInfoDao.Properties.Gid.eq(gid))
                .unique()
    }

    /**
     * 通过群用户的id查询单个群好友信息
     *
     * @param gid
     * 群用户的id
     */
    fun queryGroupMemberInfo(gid: String): Observable<DbGroupMemberInfo>? {
        // Reactive form of the lookup above: the query runs on subscribe and emits the single
        // match.
        return this.queryBuilder()
                .where(DbGroupMemberInfoDao.Properties.Gid.eq(gid))
                .rx()
                .unique()
    }

    /**
     * 通过群id查询群下的好友成员列表
     */
    fun queryGroupMemberList(groupId: String): Observable<MutableList<DbGroupMemberInfo>> {
        // Higher Roles values come first, so for members with roles 8 and 1, the member with 8
        // leads the list.
        return this.queryBuilder()
                .where(DbGroupMemberInfoDao.Properties.GroupId.eq(groupId))
                .orderDesc(DbGroupMemberInfoDao.Properties.Roles)
                .rx()
                .list()
    }

    /**
     * 查询去掉群主的群成员列表
     */
    fun queryMemberListNoOwner(groupId: String): Observable<MutableList<DbGroupMemberInfo>>? {
        // The two where calls are ANDed, so a row must belong to groupId and have a Roles value
        // other than 8.
        return this.queryBuilder()
                .where(DbGroupMemberInfoDao.Properties.GroupId.eq(groupId))
                .where(DbGroupMemberInfoDao.Properties.Roles.notEq(8))
                .orderDesc(DbGroupMemberInfoDao.Properties.Roles)
                .rx()
                .list()
    }

    /**
     * 查询群指定职责的用户列表
     */
    fun queryMemberListByRole(groupId: String,roles: Int): Observable<MutableList<DbGroupMemberInfo>>? {
        // Keeps only the rows whose Roles equals the roles argument, ANDed with the group filter.
        return this.queryBuilder()
                .where(DbGroupMemberInfoDao.Properties.GroupId.eq(groupId))
                .where(DbGroupMemberInfoDao.Properties.Roles.eq(roles))
                .orderDesc(DbGroupMemberInfoDao.Properties.Roles)
                .rx()
                .list()
    }

    /**
     * 通过群id，查询群下的好友成员列表
     *
     * @param groupId
     * 群id
     * @param count
     * 查询上限
     */
    fun queryGroupMemberList(groupId: String, count: Int): Observable<MutableList<DbGroupMemberInfo>>? {
        // LIMIT applies after the Roles sort, so with count 3 the rows with the three highest
        // Roles values in the group are returned.
        return this.queryBuilder()
                .where(DbGroupMemberInfoDao.Properties.GroupId.eq(groupId))
                .orderDesc(DbGroupMemberInfoDao.Properties.Roles)
                .limit(count)
                .rx()
                .list()
    }

    /**
     * 查询用户加的所有群聊
     */
    fun queryMemberListByUserId(userId: String): Observable<MutableList<DbGroupMemberInfo>>? {
        // Filters by UserId rather than GroupId, so the result has one row per group this user
        // belongs to; updateAllGroupMemberRemark depends on that.
        return this.queryBuilder()
                .where(DbGroupMemberInfoDao.Properties.UserId.eq(userId))
                .orderDesc(DbGroupMemberInfoDao.Properties.Roles)
                .rx()
                .list()
    }

    /**
     * 搜索群下的用户列表
     */
    fun searchMemberListByKey(groupId: String, searchKey: String): Observable<MutableList<DbGroupMemberInfo>>? {
        // The whereOr is ANDed with the group filter. A row matches if searchKey appears anywhere
        // in Remarks, GroupNickname or Nickname, and null columns never match. Any % or _ inside
        // searchKey acts as a LIKE wildcard.
        return this.queryBuilder()
                .where(DbGroupMemberInfoDao.Properties.GroupId.eq(groupId))
                .whereOr(DbGroupMemberInfoDao.Properties.Remarks.like("%$searchKey%"),
                        DbGroupMemberInfoDao.Properties.GroupNickname.like("%$searchKey%"),
                        DbGroupMemberInfoDao.Properties.Nickname.like("%$searchKey%"))
                .orderDesc(DbGroupMemberInfoDao.Properties.Roles)
                .rx()
                .list()
    }

    /**
     * 搜索群下的用户列表（去掉群主）
     */
    fun searchMemberListNoOwner(groupId: String, searchKey: String): Observable<MutableList<DbGroupMemberInfo>>? {
        // Like searchMemberListByKey, but it also drops rows with Roles 8. All three conditions
        // are ANDed.
        return this.queryBuilder()
                .where(DbGroupMemberInfoDao.Properties.GroupId.eq(groupId))
                .where(DbGroupMemberInfoDao.Properties.Roles.notEq(8))
                .whereOr(DbGroupMemberInfoDao.Properties.Remarks.like("%$searchKey%"),
                        DbGroupMemberInfoDao.Properties.GroupNickname.like("%$searchKey%"),
                        DbGroupMemberInfoDao.Properties.Nickname.like("%$searchKey%"))
                .orderDesc(DbGroupMemberInfoDao.Properties.Roles)
                .rx()
                .list()
    }

    /**
     * 搜索群下的用户列表(指定身份)
     */
    fun searchMemberListByKey(groupId: String, roles: Int, searchKey: String): Observable<MutableList<DbGroupMemberInfo>>? {
        // Overload that narrows the search to one Roles value instead of excluding 8.
        return this.queryBuilder()
                .where(DbGroupMemberInfoDao.Properties.GroupId.eq(groupId))
                .where(DbGroupMemberInfoDao.Properties.Roles.eq(roles))
                .whereOr(DbGroupMemberInfoDao.Properties.Remarks.like("%$searchKey%"),
                        DbGroupMemberInfoDao.Properties.GroupNickname.like("%$searchKey%"),
                        DbGroupMemberInfoDao.Properties.Nickname.like("%$searchKey%"))
                .orderDesc(DbGroupMemberInfoDao.Properties.Roles)
                .rx()
                .list()
    }
}

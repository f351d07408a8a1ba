/*
 * Owns the app's greenDAO database. The lazily created singleton builds a DbOpenHelper on a
 * GreenDaoContext, so the database opened in init lands in the folder of the user id current at
 * first access. It then wraps the writable database in a DaoMaster and hands out sessions from it,
 * and closeDatabase releases the helper and clears the kept session.
 */
package com.talvatec.funning.android.db

import android.annotation.SuppressLint

import com.talvatec.funning.android.GroupFunApp
import com.talvatec.funning.android.db.greendao.DaoMaster
import com.talvatec.funning.android.db.greendao.DaoSession
import com.talvatec.funning.android.db.helper.DbOpenHelper

import org.greenrobot.greendao.query.QueryBuilder

/**
 * @name GreenDao 管理类<p>
 */
@SuppressLint("StaticFieldLeak")
class GreenDaoManager {
    private var mDaoMaster: DaoMaster
    private var mDaoSession: DaoSession
    private var mDbOpenHelper: DbOpenHelper?

    init {
        val context = GreenDaoContext(GroupFunApp.context)
        mDbOpenHelper = DbOpenHelper(context, DB_NAME)
        mDaoMaster = DaoMaster(mDbOpenHelper!!.writableDb)
        mDaoSession = mDaoMaster.newSession()
    }

    fun setDebug(isDebug: Boolean) {
        QueryBuilder.LOG_SQL = isDebug
        QueryBuilder.LOG_VALUES = isDebug
    }

    /**
     * Returns a fresh session on every call, not the cached mDaoSession.
     */
    fun getDaoSession(): DaoSession {
        return mDaoMaster.newSession()
    }

    /**
     * close
     */
    fun closeDatabase() {
        closeHelper();
        closeDaoSession();
    }

    /**
     * close DaoSession
     */
    private fun closeDaoSession() {
        mDaoSession.clear()
    }

    /**
     * close open helper
     */
    private fun closeHelper() {
        // Nulling the helper after closing makes repeated closeDatabase calls skip the close.
        if (mDbOpenHelper != null) {
            mDbOpenHelper!!.close()
            mDbOpenHelper = null
        }
    }

    companion object {
        private const val DB_NAME = "GroupFun.db"

        /**
         * SYNCHRONIZED lazy init lets only one instance open the database across threads.
         */
        val instance: GreenDaoManager by lazy (mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            GreenDaoManager()
        }
    }
}

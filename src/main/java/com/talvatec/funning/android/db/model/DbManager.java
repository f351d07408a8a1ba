/*
 * Keeps one process-wide handle on the app database. getInstance lazily builds the singleton, and
 * getDaoSession opens the database through DbOpenHelper on first use and then reuses one session.
 * closeDataBase clears that session, closes the helper and drops the singleton, so the next
 * getInstance starts over and reopens the file.
 */
package com.talvatec.funning.android.db.model;

import android.annotation.SuppressLint;
import android.content.Context;

import com.talvatec.funning.android.GroupFunApp;
import com.talvatec.funning.android.db.GreenDaoContext;
import com.talvatec.funning.android.db.greendao.DaoMaster;
import com.talvatec.funning.android.db.greendao.DaoSession;
import com.talvatec.funning.android.db.helper.DbOpenHelper;

import org.greenrobot.greendao.query.QueryBuilder;

public class DbManager {

    private static final String DB_NAME = "GroupFun.db";

    private DaoSession mDaoSession;

    private Context mContext;

    private DaoMaster mDaoMaster;

    private DbOpenHelper mDbHelper;

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built manager to
     * other threads.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile DbManager mInstance;

    public static DbManager getInstance() {
        if (mInstance == null) {
            synchronized (DbManager.class) {
                if (mInstance == null) {
                    mInstance = new DbManager();
                }
            }
        }
        return mInstance;
    }

    private DbManager() {
        mContext = GroupFunApp.Companion.getContext();
    }

    public DaoMaster getDaoMaster() {
        if (mDaoMaster == null) {
            final GreenDaoContext greenDaoContext = new GreenDaoContext(mContext);
            mDbHelper = new DbOpenHelper(greenDaoContext, DB_NAME);
            // Opens the database for writing on the first call; later calls return this same
            // master.
            mDaoMaster = new DaoMaster(mDbHelper.getWritableDb());
        }
        return mDaoMaster;
    }

    public synchronized DaoSession getDaoSession() {
        if (mDaoSession == null) {
            mDaoSession = getDaoMaster().newSession();
        }

        return mDaoSession;
    }

    public void setDebug(boolean flag) {
        QueryBuilder.LOG_SQL = flag;
        QueryBuilder.LOG_VALUES = flag;
    }

    public synchronized void closeDataBase() {
        getDaoSession().clear();
        closeHelper();
        closeDaoSession();
        // Dropping the singleton means this object is not reused; callers must call getInstance
        // again to get a working manager.
        mInstance = null;
    }

    private void closeDaoSession() {
        if (mDaoSession != null) {
            mDaoSession.clear();
            mDaoSession = null;
        }
    }

    private void closeHelper() {
        if (mDbHelper != null) {
            mDbHelper.close();
            mDbHelper = null;
        }
    }
}

package com.talvatec.funning.android.db.helper;

import android.content.Context;

import com.talvatec.funning.android.db.greendao.DaoMaster;

import org.greenrobot.greendao.database.Database;

/**
 * Opens the app database; on a schema change the cached tables are dropped and made anew (they are filled again
 * from the server).
 */
public class DbOpenHelper extends DaoMaster.OpenHelper {

    public DbOpenHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        DaoMaster.dropAllTables(db, true);
        onCreate(db);
    }
}

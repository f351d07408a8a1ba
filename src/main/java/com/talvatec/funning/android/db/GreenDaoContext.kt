/*
 * Redirects database files into a per-user folder by overriding getDatabasePath, so each logged-in
 * user id gets its own database directory; a missing base directory, a missing user id or any
 * exception falls back to the default location.
 */
package com.talvatec.funning.android.db

import android.content.Context
import android.content.ContextWrapper
import android.text.TextUtils

import com.talvatec.funning.android.manager.SpUserManager
import com.talvatec.funning.android.utils.HLog
import com.talvatec.funning.android.utils.HiFileUtils

import java.io.File

/**
 * @name 主要用来做动态更改数据库文件及其路径 <br />
 */
class GreenDaoContext(val context: Context) : ContextWrapper(context) {

    override fun getDatabasePath(name: String): File {
        try {
            val dbDir = HiFileUtils.getDbPath(context)
            // With no base directory or no user id there is no per-user folder to build.
            if (TextUtils.isEmpty(dbDir) || TextUtils.isEmpty(SpUserManager.getInstance().userId)) {
                return super.getDatabasePath(name)
            }

            // Example: dbDir "/d" and user id "42" give "/d/42", and then "/d/42/GroupFun.db" once
            // the name is appended.
            var dbPath = "${dbDir}${File.separator}${SpUserManager.getInstance().userId}"
            HLog.d("数据库   用户Db路径： $dbPath")

            val dirFile = File(dbPath)
            if (!dirFile.exists()) {
                dirFile.mkdirs()
            }

            dbPath += "${File.separator}${name}"
            val dbFile = File(dbPath)
            if (dbFile.exists()) {
                HLog.d("数据库   用户Db路径 11111111   ： ${dbFile.path}")
                return dbFile
            }

            // An empty file is created so the returned path exists; if creation returns false,
            // control falls through to the default path.
            if (dbFile.createNewFile()) {
                HLog.d("数据库   用户Db路径 22222222222   ： ${dbFile.path}")
                return dbFile
            }
        } catch (e: Exception) {
            // 出错时使用默认数据库路径
        }
        return super.getDatabasePath(name)
    }
}

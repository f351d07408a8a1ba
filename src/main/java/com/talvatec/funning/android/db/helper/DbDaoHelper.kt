/*
 * Holds a single, lazily created DbDaoHelper shared through its companion object.
 */
package com.talvatec.funning.android.db.helper

class DbDaoHelper {
    companion object {
        val instance: DbDaoHelper by lazy {
            DbDaoHelper()
        }
    }

}

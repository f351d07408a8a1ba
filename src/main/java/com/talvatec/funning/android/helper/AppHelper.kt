package com.talvatec.funning.android.helper

import android.content.Context
import android.content.Intent
import com.talvatec.funning.android.db.model.DbManager
import com.talvatec.funning.android.manager.ActivityManager
import com.talvatec.funning.android.manager.SpUserManager
import com.talvatec.funning.android.ui.activity.login.LoginActivity

class AppHelper {
    fun loginOut(context: Context) {
        SpUserManager.instance.clearUserInfo()
        ActivityManager.instance.finishAllActivity()
        DbManager.getInstance().closeDataBase()
        // Started after finishAllActivity so the login screen is not among the activities it
        // closes; user info and the database are released first.
        context.startActivity(Intent(context, LoginActivity::class.java))
    }

    companion object {
        // Callers use the getter form too; its JVM name is kept apart from the property getter.
        @JvmName("iNSTANCEOf") fun getINSTANCE() = INSTANCE
        val INSTANCE: AppHelper by lazy { AppHelper() }
    }
}

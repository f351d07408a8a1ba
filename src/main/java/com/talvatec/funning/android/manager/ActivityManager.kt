package com.talvatec.funning.android.manager

import android.app.Activity
import java.util.Stack

/**
 * Process-wide stack of added activities, so that all of them can be finished at once.
 */
class ActivityManager {

    private val mActivityStack = Stack<Activity>()

    fun addActivity(activity: Activity) {
        mActivityStack.removeAll { it.isFinishing || it.isDestroyed }
        mActivityStack.add(activity)
    }

    fun finishAllActivity() {
        for (activity in mActivityStack) {
            activity.finish()
        }
        mActivityStack.clear()
    }

    companion object {
        // Callers use the getter form too; its JVM name is kept apart from the property getter.
        @JvmName("instanceOf") fun getInstance() = instance

        /**
         * Created on first access; the synchronized lazy yields one instance across threads.
         */
        val instance: ActivityManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            ActivityManager()
        }
    }
}

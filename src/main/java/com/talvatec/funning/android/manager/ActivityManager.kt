package com.talvatec.funning.android.manager

import android.app.Activity
import java.util.Stack

/**
 * Process-wide stack of added activities, so that all of them can be finished at once.
 */
class ActivityManager {

    private val mActivityStack = Stack<Activity>()

    fun addActivity(activity: Activity) {
        mActivityStack.add(activity)
    }

    fun finishAllActivity() {
        for (activity in mActivityStack) {
            activity.finish()
        }
    }

    companion object {

        /**
         * Created on first access; the synchronized lazy yields one instance across threads.
         */
        val instance: ActivityManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            ActivityManager()
        }
    }
}

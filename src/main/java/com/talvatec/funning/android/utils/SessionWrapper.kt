/*
 * Decides whether the calling process is the app's main process by matching its pid and name
 * against the running process list.
 */
package com.talvatec.funning.android.utils

import android.app.ActivityManager
import android.content.Context

object SessionWrapper {

    /**
     * 判断app是否运行在 主进行
     */
    fun isMainProcess(context: Context): Boolean {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val mainProcessName = context.packageName
        val myPid = android.os.Process.myPid()
        val processInfos = am.runningAppProcesses
        if (null == processInfos || processInfos.isEmpty()) {
            // With no process list, false is returned only if the service list is also null;
            // otherwise execution falls through to the loop below.
            am.getRunningServices(Int.MAX_VALUE) ?: return false
        }
        if (null != processInfos) {
            for (info in processInfos) {
                // A match needs both this process's pid and a process name equal to the package
                // name, which the main process carries.
                if (info.pid == myPid && mainProcessName == info.processName) {
                    return true
                }
            }
        }

        return false
    }
}

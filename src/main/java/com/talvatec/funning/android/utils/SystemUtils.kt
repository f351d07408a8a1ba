/*
 * Launches the system package installer for a downloaded APK and then closes the app's activities;
 * it also reports a fixed version code.
 */
package com.talvatec.funning.android.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import com.talvatec.funning.android.GroupFunApp
import com.talvatec.funning.android.manager.ActivityManager
import java.io.File

object SystemUtils {

    fun installApk(context: Context, apkFile: File?) {

        var uriForFile: Uri

        val intent = Intent(Intent.ACTION_VIEW)
        // NEW_TASK lets the installer start even when the given context is not an Activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        if (Build.VERSION.SDK_INT >= 24) { //判读版本是否在7.0以上

            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION) //添加这一句表示对目标应用临时授权该Uri所代表的文件

            // The authority must equal the FileProvider declared in the manifest, here the package
            // name followed by .provider.
            val providerUri =
                GroupFunApp.context.packageName + ".provider"
            uriForFile = FileProvider.getUriForFile(
                context,
                providerUri,
                apkFile!!
            )


            HLog.i("App 更新 sdk  大于7.0   路径" + uriForFile.path)
        } else {
            // Below API 24 a plain file Uri is passed, with no permission grant.
            uriForFile = Uri.fromFile(apkFile)

            HLog.i("App 更新 sdk  小于7.0    路径 " + uriForFile.path)
        }
        intent.setDataAndType(
            uriForFile,
            "application/vnd.android.package-archive"
        )
        context.startActivity(intent)
        // This runs after startActivity, so the installer has already been requested before the
        // app's own activity stack is closed.
        ActivityManager.getInstance().finishAllActivity()
    }

    /**
     * The value is a hard-coded constant and is not read from the package info.
     */
    fun appVersionCode(): Int {
        return 202011231
    }

}

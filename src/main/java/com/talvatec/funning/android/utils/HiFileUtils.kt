/*
 * Resolves the app's storage directories and creates missing ones on demand. Most getters build on
 * a GroupFun folder under getStorePath. That folder uses the external storage root when media is
 * mounted and falls back to the app-specific external files directory otherwise. Nothing is
 * cached: each call re-checks the storage state, rebuilds the path and runs mkdirs when the folder
 * is absent. The helpers that take a Context instead work under internal cacheDir or filesDir and
 * do not depend on the external storage state.
 */
package com.talvatec.funning.android.utils

import android.content.Context
import android.os.Environment
import android.text.TextUtils
import com.talvatec.funning.android.GroupFunApp
import java.io.File

object HiFileUtils{
    const val TAG:String = "hiFile "

    /**
     * Read from GroupFunApp on every access instead of being stored, so this object keeps no
     * Context of its own; only getStorePath's fallback branch uses it.
     */
    private val context : Context get() {
        return GroupFunApp.context
    }

    /**
     * Read-only, removed or unmounted media all count as unavailable, because only an exact
     * MEDIA_MOUNTED state string passes.
     */
    private fun isSDCardAvailable() : Boolean {
        return TextUtils.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED)
    }

    /**
     * 获取内部存储路径
     */
    fun getInternalCacheDir(context: Context) : String {
        val cacheDir = context.cacheDir
        // The path string is returned even if mkdir fails, so callers cannot tell from the result
        // whether the directory exists.
        if (!cacheDir.exists()) {
            cacheDir.mkdir()
        }
        return cacheDir.path
    }

    /**
     * 获取sd卡的路径
     */
    private fun getStorePath() : File? {
        // This is evaluated on every call, so mounting or removing media between calls changes
        // where later GroupFun paths point.
        return  if (isSDCardAvailable()) {
            Environment.getExternalStorageDirectory()
        }else{
            context.getExternalFilesDir(null)
        }
    }


    private fun getAppStorePath(): String {
        // Every getter below that calls getAppStorePath nests under this folder, so renaming it
        // moves all of their directories at once.
        val file = File(getStorePath(),"GroupFun")
        if (!file.exists()) {
            file.mkdirs()
        }
        return file.path
    }

    /**
     * 获取云信sdk的缓存路径
     */
    // Callers read these two in property form as well.
    @get:JvmName("nimCachePathValue") val nimCachePath get() = getNimCachePath()
    /**
     * The JvmName renames are required because the default getters would compile to
     * getNimCachePath() and getDownloadCache(), clashing with the functions of the same JVM
     * signature below.
     */
    @get:JvmName("downloadCacheValue") val downloadCache get() = getDownloadCache()

    fun getNimCachePath() : String {
        // As in the sibling getters, the path is returned whether or not mkdirs succeeded.
        val file = File(getAppStorePath(), "Nim")
        if (!file.exists()) {
            file.mkdirs()
        }
        return file.path
    }

    /**
     * 获取app的临时文件存储路径
     */
    fun getTempPath() : String {
        val file = File(getAppStorePath(), "Temp")
        if (!file.exists()) {
            file.mkdirs()
        }
        return file.path
    }


    /**
     * 获取app的图片glide路径
     */
    fun getGlideCachePath() : String {
        val file = File(getAppStorePath(), "GlideCache")
        if (!file.exists()) {
            file.mkdirs()
        }
        return file.path
    }

    /**
     * 获取app的图片缓存路径
     */
    fun getPictureCachePath() : String {
        val file = File(getAppStorePath(), "Picture")
        if (!file.exists()) {
            file.mkdirs()
        }
        return file.path
    }

    /**
     * 获取app的下载缓存路径
     */
    fun getDownloadCache() : String {
        val file = File(getAppStorePath(), "Download")
        if (!file.exists()) {
            file.mkdirs()
        }
        return file.path
    }

    /**
     * 获取app的音频缓存路径（与图片缓存共用目录）
     */
    fun getAudioCachePath() : String {
        val file = File(getAppStorePath(), "Picture")
        if (!file.exists()) {
            file.mkdirs()
        }
        return file.path
    }

    /**
     * 获取微信文件存储路径
     */
    fun getWxFilePath(context: Context) : String {
        // This only builds a string and neither checks nor creates anything; without mounted media
        // the same fixed suffix is appended to internal filesDir instead of the external root.
        return if (isSDCardAvailable()) {
            Environment.getExternalStorageDirectory().path + File.separator + "Android/" +
                    "data/com.tencent.mm/MicroMsg/Download"
        }else{
            context.filesDir.toString() + File.separator + "Android/" +
                    "data/com.tencent.mm/MicroMsg/Download"
        }
    }

    /**
     * 获取内部files目录的绝对路径
     */
    fun getDbPath(context: Context) : String {
        return context.filesDir.absolutePath
    }

    /**
     * http的缓存目录
     */
    fun getHttpCache(context: Context) : File {
        // This lives in internal filesDir, so unlike the GroupFun folders it does not move when
        // external storage is mounted or removed.
        val file = File(context.filesDir.path, "HttpCache")
        if (!file.exists()) {
            file.mkdirs()
        }
        return file
    }

    /**
     * App的相册路径
     */
    fun getPhotoAlbumPath() : String {
        // A single mkdirs call creates both the DCIM and the Camera levels.
        val file = File(getAppStorePath(), "DCIM/Camera")
        if (!file.exists()) {
            file.mkdirs()
        }
        return file.path
    }

    fun getIdCardImgFile(context: Context) : File {
        // The file is neither created nor checked, so every caller gets the same pic.jpg handle
        // and later writes overwrite earlier ones.
        return File(context.filesDir,"pic.jpg")
    }

    fun getTbsReaderTemp() : File {
        // This returns the File itself rather than its path, unlike the neighbouring getters.
        val file = File(getAppStorePath(), "TbsReaderTemp")
        if (!file.exists()) {
            file.mkdirs()
        }
        return file
    }
}

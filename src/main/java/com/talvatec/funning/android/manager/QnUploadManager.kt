/*
 * Uploads local files to Qiniu storage. downloadAndUploadFile first fetches a remote URL into the
 * download cache when the given string is not an existing local file. uploadFile then requests one
 * upload token from the backend and starts a separate put for each path. Every put of a batch
 * appends its key to a shared per-batch list, and success is reported once the list holds as many
 * keys as there are files. A failed put reports its status code right away.
 */
package com.talvatec.funning.android.manager

import android.text.TextUtils
import com.qiniu.android.common.FixedZone
import com.qiniu.android.storage.Configuration
import com.qiniu.android.storage.UpCompletionHandler
import com.qiniu.android.storage.UploadManager
import com.talvatec.funning.android.UrlContract
import com.talvatec.funning.android.app.AppConfig
import com.talvatec.funning.android.beans.comm.QnTokenBean
import com.talvatec.funning.android.listener.QnUploadListener
import com.talvatec.funning.android.utils.FileUtils
import com.talvatec.funning.android.utils.HLog
import com.talvatec.funning.android.utils.HiFileUtils
import com.talvatec.funning.android.utils.Lists
import com.talvatec.funning.android.utils.MD5Utils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import rxhttp.RxHttp
import java.io.File
import java.util.UUID

/**
 * @Description: 文件上传至七牛云工具类
 */
class QnUploadManager {
    companion object {
        // Callers use the getter form too; its JVM name is kept apart from the property getter.
        @JvmName("instanceOf") fun getInstance() = instance
        const val TAG = "QiNiuUpload  "
        /**
         * Reported when the token response succeeds but carries no data or an empty uploadToken.
         */
        const val QN_TOKEN_EMPTY = 1023
        /**
         * Reported when the token request throws; the throwable's message, or its toString,
         * becomes the error text.
         */
        const val HTTP_EXCEPTION_CODE = 1022

        val instance: QnUploadManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            QnUploadManager()
        }
    }

    fun downloadAndUploadFile(
        url: String,
        fileName: String,
        category: String,
        qnUploadListener: QnUploadListener
    ) {
        // url is first tried as a local path, and an existing file skips the download entirely.
        if (File(url).exists()) {
            uploadFile(url, category, qnUploadListener)
        } else {
            val destPath = HiFileUtils.downloadCache + File.separator + fileName
            RxHttp.get(url)
                .asDownload(destPath)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // A finished download yields the saved path; code 10013 means no file exists
                    // there, and 10012 means the download itself failed.
                    if (File(it).exists()) {
                        uploadFile(it, category, qnUploadListener)
                    } else {
                        qnUploadListener.uploadError(10013, "操作失败")
                    }
                }, {
                    qnUploadListener.uploadError(10012, it.message ?: it.toString())
                })
        }
    }

    /**
     * Wraps the single path in a one-item list so single and batch uploads share one token
     * request.
     */
    fun uploadFile(path: String, category: String, qnUploadListener: QnUploadListener) {
        val pathList = ArrayList<String>()
        pathList.add(path)
        uploadFile(pathList, category, qnUploadListener)
    }

    fun uploadFile(pathList: List<String>, category: String, qnUploadListener: QnUploadListener) {
        // Each batch keeps its own listener and keys, so batches started together on the
        // singleton do not mix.
        val fileKeys = ArrayList<String>()

        // Responses are observed on the main thread, so listener calls made from this step run
        // there.
        RxHttp.postEncryptJson(UrlContract.Comm.GET_QI_NIU_TOKEN)
            .asResultResponse(QnTokenBean::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.isSuccess) {
                    if (it.data == null || TextUtils.isEmpty(it.data.uploadToken)) {
                        qnUploadListener.uploadError(QN_TOKEN_EMPTY, "七牛Token为null，上传失败")
                        return@subscribe
                    }
                    // Puts start for all paths without waiting on one another, and every put
                    // shares fileKeys. A duplicated path counts twice and gets two different keys.
                    pathList.forEach { path ->
                        uploadToQn(pathList.size, path, category, it.data.uploadToken, fileKeys, qnUploadListener)
                    }
                } else {
                    HLog.d("rx  七牛上传----    " + it.msg)
                    // A backend failure forwards the backend's own code and message.
                    qnUploadListener.uploadError(it.code, it.msg)
                }
            }, {
                qnUploadListener.uploadError(HTTP_EXCEPTION_CODE, it.message ?: it.toString())
            })
    }

    /**
     * 上传文件至七牛
     * @param fileCount 上传文件数量
     * @param filePath 文件路径
     * @param category 存储目录
     * @param token 七牛Token
     * @param fileKeys 本批已上传的key
     * @param uploadListener 本批的监听
     */
    private fun uploadToQn(
        fileCount: Int,
        filePath: String,
        category: String,
        token: String,
        fileKeys: ArrayList<String>,
        uploadListener: QnUploadListener
    ) {
        // Uploads go to the file store (/files) of the backend AppConfig.baseUrl points at.
        val host = AppConfig.INSTANCE.baseUrl
        // A new UploadManager is built for every file; https is used only when baseUrl starts with
        // "https:". The zone host is baseUrl with its scheme and trailing slashes removed, plus
        // "/files".
        val uploadManager = UploadManager(Configuration.Builder().useHttps(host.startsWith("https:"))
            .zone(FixedZone(arrayOf(host.substringAfter("://").trimEnd('/') + "/files"))).build())
        // The key is the category, a slash, and a generated name that keeps the file's suffix.
        val fileKey = category + "/" + getFileKey(filePath)
        uploadManager.put(filePath,
            fileKey,
            token,
            UpCompletionHandler { key, info, response ->
                if (info.statusCode == 200) {
                    fileKeys.add(key)
                    // With one file, the key string is that key alone. With more, e.g. three
                    // files, the first two completions only add keys and the third calls
                    // uploadSuccess with Lists.listToStr of all of them. Keys appear in completion
                    // order, not pathList order.
                    if (fileCount == 1) {
                        HLog.d("$TAG  单文件上传 key：$key")
                        uploadListener.uploadSuccess(fileKeys, key)
                    } else {
                        if (fileKeys.size == fileCount) {
                            val keys = Lists.listToStr(fileKeys)
                            HLog.d("$TAG  多文件上传 keys：$keys   上传数量： $fileCount   上传成功数量： ${fileKeys.size}")
                            uploadListener.uploadSuccess(fileKeys, keys)
                        }
                    }
                } else {
                    // Other puts of the batch carry on after an error, but fileKeys can no longer
                    // reach fileCount, so uploadSuccess is not called for that batch.
                    uploadListener.uploadError(info.statusCode, info.error)
                }
            }, null
        )
    }

    /**
     * 为文件生成唯一标识
     * @param filePath 文件路径
     */
    private fun getFileKey(filePath: String): String {

        // The name is derived from the current millis plus a random UUID, so uploading the same
        // file twice yields different keys.
        val keyPrefix = MD5Utils.md5Encrypt(System.currentTimeMillis().toString() + UUID.randomUUID().toString())
        val suffix: String = FileUtils.getFileSuffix(filePath)
        return "$keyPrefix$suffix"
    }
}

/*
 * Saves a chat message to a server-side collection by turning it into a numbered type plus a JSON
 * body and posting it. collectionMsg records who the message came from, then, by message type,
 * either builds the body at once (text, web link) or first passes the attachment to
 * QnUploadManager and builds the body from the returned key. Every branch ends in
 * collectionToServer, which adds the stored sender fields and reports the outcome to the listener
 * saved at the start.
 */
package com.talvatec.funning.android.helper

import android.text.TextUtils
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment
import com.netease.nimlib.sdk.msg.attachment.FileAttachment
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.talvatec.funning.android.UrlContract
import com.talvatec.funning.android.http.response.HiResponse
import com.talvatec.funning.android.listener.QnUploadListener
import com.talvatec.funning.android.manager.QnUploadManager
import com.talvatec.funning.android.nim.msg.attachment.NimCusAttachment
import com.talvatec.funning.android.nim.msg.attachment.WebLinkAttachment
import com.talvatec.funning.android.utils.HLog
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import java.io.File
import java.util.HashMap
import org.json.JSONObject
import rxhttp.RxHttp

class CollectionHelper {
    companion object {
        /**
         * A new helper for each use, so the per-call fields below belong to one collection while
         * its upload and request are still running.
         */
        val INSTANCE: CollectionHelper get() = CollectionHelper()
    }

    /**
     * Set by collectionMsg and read later by its asynchronous callbacks.
     */
    private var mListener: OnCollectionMsgListener? = null
    /**
     * Sent as fromId: the team's session id for team messages, otherwise the sender's account.
     */
    private var mSessionId = ""
    /**
     * Sent as fromType: 2 for a team session, 1 for any other session type.
     */
    private var mSessionType = 0

    /**
     * Must set the listener and sender fields before any branch runs, because the upload and HTTP
     * callbacks read them later. Message types not handled below return without calling the
     * listener.
     */
    fun collectionMsg(message: IMMessage, listener: OnCollectionMsgListener) {
        mListener = listener
        // A team message keyed "t1" from account "a9" stores ("t1", 2); the same message in a
        // one-to-one chat stores ("a9", 1).
        if (message.sessionType === SessionTypeEnum.Team) {
            mSessionType = 2
            mSessionId = message.sessionId
        } else {
            mSessionType = 1
            mSessionId = message.fromAccount
        }
        HLog.i("收藏  文件类型：   ${message.msgType}")
        when (message.msgType) {
            // Empty or null text is skipped, so neither listener method is called.
            MsgTypeEnum.text -> if (!TextUtils.isEmpty(message.content)) {
                collectionTextMsg(message.content)
            }
            MsgTypeEnum.image -> {
                HLog.i("收藏  图--------：   ")
                val attachment = message.attachment
                if (attachment is ImageAttachment){
                    val imagePath =
                        if (TextUtils.isEmpty(attachment.path) || !File(attachment.path).exists()) attachment.url else attachment.path
                    HLog.i("收藏  消息图片   URL  ：${imagePath}   ")
                    // The "photo" category goes to QnUploadManager with the path or url and file
                    // name. On success only keyStr is used; keyList is ignored.
                    QnUploadManager.instance.downloadAndUploadFile(
                        imagePath, attachment.fileName,
                        "photo",
                        object : QnUploadListener {
                            override fun uploadSuccess(keyList: List<String>, keyStr: String) {
                                HLog.i("收藏  消息图片   URL  ：${imagePath}   ")
                                collectionImageMsg(keyStr, attachment)
                            }

                            // An upload failure ends the collection here with the uploader's
                            // message, so no server request is made.
                            override fun uploadError(errorCode: Int, errorMsg: String) {
                                mListener?.onCollectionError(errorMsg)
                                HLog.d("rx   上传  图片  异常    $errorMsg")
                            }
                        })
                }
            }

            MsgTypeEnum.video -> {
                val attachment =
                    message.attachment
                if (attachment is VideoAttachment) {
                    // Same local-file-or-url choice as for images.
                    val videoPath = if (TextUtils.isEmpty(attachment.path) || !File(attachment.path).exists()) attachment.url else attachment.path
                    QnUploadManager.instance.downloadAndUploadFile(
                        videoPath, attachment.fileName,
                        "video",
                        object : QnUploadListener {
                            override fun uploadSuccess(keyList: List<String>, keyStr: String) {
                                collectionVideoMsg(keyStr, attachment)
                            }

                            override fun uploadError(errorCode: Int, errorMsg: String) {
                                if (mListener != null) mListener!!.onCollectionError(errorMsg)
                            }
                        })
                }
            }

            MsgTypeEnum.audio -> {
                val attachment2 =
                    message.attachment
                if (attachment2 is AudioAttachment) {
                    // Same local-file-or-url choice; only the key and the audio duration reach the
                    // body.
                    val audioPath = if (TextUtils.isEmpty(attachment2.path) || !File(attachment2.path).exists()) attachment2.url else attachment2.path
                    QnUploadManager.instance.downloadAndUploadFile(
                        audioPath, attachment2.fileName,
                        "audio",
                        object : QnUploadListener {
                            override fun uploadSuccess(keyList: List<String>, keyStr: String) {
                                collectionAudioMsg(keyStr, attachment2.duration)
                            }

                            override fun uploadError(errorCode: Int, errorMsg: String) {
                                if (mListener != null) mListener!!.onCollectionError(errorMsg)
                            }
                        })
                }
            }

            MsgTypeEnum.file -> {
                val attachment3 =
                    message.attachment
                if (attachment3 is FileAttachment) {
                    HLog.d("rx  收藏    过期时间：  ${attachment3.expire}")
                    val filePath = if (TextUtils.isEmpty(attachment3.path) || !File(attachment3.path).exists()) attachment3.url else attachment3.path
                    // Prefers displayName and falls back to fileName. The same name is used both
                    // for the upload and as the saved fileName.
                    val fileName = if (TextUtils.isEmpty(attachment3.displayName)) attachment3.fileName else attachment3.displayName
                    QnUploadManager.instance.downloadAndUploadFile(
                        filePath, fileName,
                        "file",
                        object : QnUploadListener {
                            override fun uploadSuccess(keyList: List<String>, keyStr: String) {
                                // Size and extension come from the attachment, not from the
                                // uploaded result.
                                collectionFileMsg(keyStr, fileName, attachment3.size, attachment3.extension)
                            }

                            override fun uploadError(errorCode: Int, errorMsg: String) {
                                if (mListener != null) mListener!!.onCollectionError(errorMsg)
                            }
                        })
                }
            }

            MsgTypeEnum.custom -> {
                val customAttachment = message.attachment
                if (customAttachment is NimCusAttachment) {
                    // type 4 is a web link attachment
                    when (customAttachment.type) {
                        // Only custom type 4 is collected. Any other custom type ends with no
                        // listener call.
                        4 ->collectionLinkMsg( customAttachment as WebLinkAttachment)
                        else -> {}
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * 收藏到服务器  1文本，2语音，3.图片，4.视频，5.文件'
     */
    private fun collectionTextMsg(text: String) {
        // The text body holds only the content; type 1 matches the list above.
        val json = JSONObject()
        json.put("content", text)
        collectionToServer(1, json)
    }

    private fun collectionImageMsg(imageKey: String, attachment: ImageAttachment) {
        // The image name prefers fileName and falls back to displayName, the reverse of the video
        // and file branches.
        val fileName =
            if (attachment.fileName.isNullOrEmpty()) attachment.displayName else attachment.fileName
        val json = JSONObject()
        json.put("imageUrl", imageKey)
        json.put("name", fileName)
        HLog.i("收藏  图片  json   ：   $json")
        collectionToServer(3, json)
    }


    private fun collectionVideoMsg(videoKey: String, attachment: VideoAttachment) {
        val json = JSONObject()
        val fileName =
            if (attachment.displayName.isNullOrEmpty()) attachment.fileName else attachment.displayName
        json.put("videoUrl", videoKey)
        // The cover is the upload key with a fixed query suffix, so key "k1" gives
        // "k1?vframe/jpg/offset/1".
        json.put("coverUrl", "$videoKey?vframe/jpg/offset/1")
        json.put("duration", attachment.duration)
        json.put("name", fileName)
        // Width and height are copied as the attachment reports them.
        json.put("width", attachment.width)
        json.put("height", attachment.height)
        collectionToServer(4, json)
    }

    private fun collectionAudioMsg(audioKey: String, duration: Long) {
        val json = JSONObject()
        // Audio uses type 2 with the key stored as voiceUrl.
        json.put("voiceUrl", audioKey)
        json.put("duration", duration)
        collectionToServer(2, json)
    }

    private fun collectionLinkMsg( attachment: WebLinkAttachment) {
        val json = JSONObject()
        // The link body copies the attachment fields as-is, with no upload step.
        json.put("coverUrl", attachment.imageUrl)
        json.put("linkUrl", attachment.linkUrl)
        json.put("linkTitle", attachment.title)
        json.put("linkDesc", attachment.desc)
        json.put("linkType", attachment.linkType)
        json.put("linkExt", attachment.linkExt)
        // Links use type 6, which the type list above does not include.
        collectionToServer(6, json)
    }

    private fun collectionFileMsg(
        fileKey: String,
        fileName: String,
        fileSize: Long,
        fileType: String
    ) {
        val json = JSONObject()
        json.put("fileUrl", fileKey)
        json.put("fileName", fileName)
        // The size comes from the message attachment.
        json.put("fileSize", fileSize )
        json.put("fileType", fileType)
        collectionToServer(5, json)
    }

    /**
     * Builds the request from the type and body passed in plus the sender fields set by
     * collectionMsg. It posts them to the collection-add endpoint through RxHttp's encrypted JSON
     * call. Results are observed on the Android main thread, so listener methods run there. The
     * subscription is not kept.
     */
    private fun collectionToServer(collectionType: Int, dataJson: JSONObject) {
        val params: MutableMap<String, Any> = HashMap()
        params["fromId"] = mSessionId
        params["msgType"] = collectionType
        params["msgBody"] = dataJson
        params["fromType"] = mSessionType
        RxHttp.postEncryptJson(UrlContract.Collection.ADD)
            .addAll(params)
            .asResultResponse(String::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response: HiResponse<String> ->
                if (response.isSuccess) {
                    mListener?.onCollectionSuccess()
                } else {
                    mListener?.onCollectionError(response.msg)
                }
            }) { throwable: Throwable? ->
                if (throwable != null) {
                    // Uses the throwable's message, falling back to its toString when the message
                    // is null. A null throwable produces no callback.
                    mListener?.onCollectionError(throwable.message ?: throwable.toString())
                }
            }
    }

    /**
     * Receives the outcome of one collection: success after the server accepts it, or an error
     * string from the uploader, the server response or the thrown exception.
     */
    interface OnCollectionMsgListener {
        fun onCollectionSuccess()
        fun onCollectionError(errorMsg: String)
    }
}

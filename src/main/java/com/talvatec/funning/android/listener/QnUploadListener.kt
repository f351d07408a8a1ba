/*
 * Upload outcome callback: the uploaded keys and their joined string, or a code and message.
 */
package com.talvatec.funning.android.listener

interface QnUploadListener {
    fun uploadSuccess(keyList: List<String>, keyStr: String)

    fun uploadError(errorCode: Int, errorMsg: String)
}

/*
 * Serializes a map to JSON, encrypts its UTF-8 bytes with the RSA public key from a bundled asset,
 * and returns the result Base64-encoded.
 */
package com.talvatec.funning.android.http.encrypt

import com.talvatec.funning.android.utils.UITools
import com.talvatec.funning.android.utils.rsa.Base64Utils
import com.talvatec.funning.android.utils.rsa.RSAUtils
import java.io.IOException
import java.io.InputStream
import java.security.PublicKey
import org.json.JSONObject

object RsaEncryptUtils {

    /*
    * 公钥加密
    * */
    @Throws(IOException::class)
    fun encryptJson(map: Map<String, Any>): String {
        // Stays empty if encryption returns null, so a null result also yields "".
        var content = ""
        val text = JSONObject(map).toString()
        val inputStream: InputStream = UITools.getResources() .getAssets()
            .open("group_fun_public_key.pem")
        try {
            val publicKey: PublicKey = RSAUtils.loadPublicKey(inputStream)
            val textByte = text.toByteArray(Charsets.UTF_8)
            val encrypted: ByteArray? = RSAUtils.encryptByPublicKey(textByte, publicKey)
            encrypted?.let {
                content = Base64Utils.encode(it)
            }
        } catch (exception: Exception) {
            // Failures while loading the key or encrypting return "" instead of throwing; only
            // opening the asset can raise IOException.
            return ""
        } finally {
            // The asset stream is closed on every path, including the early return.
            inputStream.close()
        }
        return content
    }


}

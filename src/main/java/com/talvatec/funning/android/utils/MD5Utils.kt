/*
 * Computes MD5 digests as lowercase hex, either of a string's bytes or of a file's contents read
 * in chunks.
 */
package com.talvatec.funning.android.utils

import java.io.File
import java.io.FileInputStream
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import okhttp3.internal.and

object MD5Utils {

    /**
     * MD5加密
     */

    fun md5Encrypt(str: String): String {
        try {
            val messageDigest: MessageDigest = MessageDigest.getInstance("MD5")
            // Kotlin's toByteArray encodes as UTF-8, so the hash of non-ASCII text depends on that
            // encoding.
            val result = messageDigest.digest(str.toByteArray())
            val buffer = StringBuffer()
            for (i in result.indices) {
                // Masking with 0xff turns negative bytes into 0..255, and the zero padding keeps
                // every byte at two characters, giving 32 characters for the 16-byte digest.
                var ss = Integer.toHexString(result[i].toInt() and 0xff)
                if (ss.length < 2) {
                    ss = "0$ss"
                }
                buffer.append(ss)
            }

            return buffer.toString()

        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }

        // This is reached only when MD5 is unavailable; the caller then gets the current time in
        // milliseconds as text instead of a hash.
        return System.currentTimeMillis().toString()
    }


    /**
     * 获得 字节数组文件的 md5值
     */
    fun getFileMD5(file: File): String? {
        if (!file.isFile) {
            return null
        }
        val digest: MessageDigest
        var ins: FileInputStream? = null
        val buffer = ByteArray(1024)
        var len: Int
        try {
            digest = MessageDigest.getInstance("MD5")
            ins = FileInputStream(file)

            // read may return fewer than 1024 bytes, so only len bytes are fed to the digest each
            // time; -1 ends the loop at end of file.
            while (ins.read(buffer, 0, 1024).also { len = it } != -1) {
                digest.update(buffer, 0, len)
            }
            ins.close()

        } catch (e: Exception) {
            e.printStackTrace()
            // Any read or open failure closes the stream quietly and yields null, the same result
            // as a path that is not a regular file.
            runCatching { ins?.close() }
            return null
        }


        return bytesToHexString(digest.digest())
    }


    private fun bytesToHexString(src: ByteArray?): String? {

        val stringBuilder = StringBuilder("")

        if (src == null || src.isEmpty()) {

            return null

        }

        for (i in src.indices) {

            // The and extension imported from okhttp3 widens the byte to an unsigned Int before it
            // is converted to hex.
            val v: Int = src[i] and 0xFF

            val hv = Integer.toHexString(v)

            if (hv.length < 2) {
                stringBuilder.append(0)

            }
            stringBuilder.append(hv)

        }



        return stringBuilder.toString()
    }

}

/*
 * Writes a bitmap to a new JPEG file in the picture cache directory and returns that file, or null
 * if the write fails with an IOException.
 */
package com.talvatec.funning.android.utils

import android.graphics.Bitmap

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object BitmapUtils {
    /**
     * 把Bitmap保存到文件
     */
    fun bitmapToFile(bitmap: Bitmap): File? {
        val fileName = "share_" + System.currentTimeMillis() + ".jpg"
        var file: File? = null
        try {
            file = File(HiFileUtils.getPictureCachePath(), fileName)
            val bos = BufferedOutputStream(
                FileOutputStream(file)
            )
            // use closes the stream even if compress or flush throws; quality 100 keeps the
            // highest JPEG quality.
            bos.use {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)
                bos.flush()
            }
        } catch (e: IOException) {
            file = null
        }
        return file
    }
}

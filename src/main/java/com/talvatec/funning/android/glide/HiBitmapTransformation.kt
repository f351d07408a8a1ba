/*
 * Scales each bitmap to the requested width, keeping its aspect ratio and ignoring outHeight. The
 * disk cache key depends only on the class name.
 */
package com.talvatec.funning.android.glide

import android.graphics.Bitmap

import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

import java.security.MessageDigest

class HiBitmapTransformation : BitmapTransformation() {
    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        // 按目标宽度等比缩放
        val width = outWidth
        // Height follows the source ratio and truncates: a 400x300 source at outWidth 200 gives
        // 200*0.75=150.
        val height = (outWidth * (toTransform.height.toDouble() / toTransform.width.toDouble())).toInt()
        val bitmap = Bitmap.createScaledBitmap(toTransform, width, height, true)
        if (bitmap == toTransform){

        }
        return bitmap
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(javaClass.name.toByteArray(Key.CHARSET))
    }
}

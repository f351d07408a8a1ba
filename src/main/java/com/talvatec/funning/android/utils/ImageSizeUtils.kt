/*
 * Fits an image's pixel size into thumbnail bounds derived from the screen width via UITools,
 * scaling proportionally and then clamping either side to the min or max edge.
 */
package com.talvatec.funning.android.utils

object ImageSizeUtils {



    fun getThumbnailDisplaySize(srcWidth: Int, srcHeight: Int): ImageSize {
        val maxEdge = getImageMaxEdge()
        val minEdge = getImageMinEdge()
        // Unknown or invalid sizes fall back to a square of the minimum edge.
        if (srcWidth <= 0 || srcHeight <= 0) {
            return ImageSize(minEdge, minEdge)
        }

        val vertical: Boolean
        var shortSide: Float
        var longSide: Float
        // vertical is set when the height is smaller than the width, so in that case the width is
        // the long side when the result is built.
        if (srcHeight < srcWidth) {
            vertical = true
            shortSide = srcHeight.toFloat()
            longSide = srcWidth.toFloat()
        } else {
            vertical = false
            shortSide = srcWidth.toFloat()
            longSide = srcHeight.toFloat()
        }
        // On a 1080-wide screen the max edge is 556 and the min edge is 256. A 100x400 source
        // scales its long side by 2.56 to 1024, is clamped to 556 and returns 256x556. A 2000x1000
        // source shrinks its short side to 278 and returns 556x278.
        if (shortSide < minEdge) {
            longSide *= minEdge.toFloat() / shortSide
            if (longSide > maxEdge) {
                longSide = maxEdge.toFloat()
            }
            shortSide = minEdge.toFloat()

        } else if (longSide > maxEdge) {
            shortSide *= maxEdge.toFloat() / longSide
            longSide = maxEdge.toFloat()
            if (shortSide < minEdge) {
                shortSide = minEdge.toFloat()
            }
        }

        return if (vertical) {
            ImageSize(longSide.toInt(), shortSide.toInt())
        } else ImageSize(shortSide.toInt(), longSide.toInt())
    }

    private fun getImageMaxEdge(): Int {
        return (UITools.getScreenWidth() * (165.0 / 320)).toInt()
    }

    private fun getImageMinEdge(): Int {
        return (UITools.getScreenWidth() * (76.0 / 320)).toInt()
    }

    class ImageSize(val width: Int, val height: Int)
}

package com.talvatec.funning.android.share

import android.graphics.Bitmap

/**
 * 分享的图片: a bitmap, or the URL of an image when there is no bitmap.
 */
class ShareImageInfo private constructor(val imageBitmap: Bitmap?, val imageUrl: String?) {

    constructor(bitmap: Bitmap) : this(bitmap, null)

    constructor(url: String) : this(null, url)
}

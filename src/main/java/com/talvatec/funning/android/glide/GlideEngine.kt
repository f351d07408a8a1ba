/*
 * The image loader handed to PictureSelector. Each entry point maps to a Glide request: full-size
 * loads and GIFs as given, fixed-size cropped thumbnails for folders and the grid, and a preview
 * path that decodes a bitmap and picks a view. All preview calls go through loadPreview, which
 * decides after decoding whether the image is long enough for the tiled zoom view.
 */
package com.talvatec.funning.android.glide

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.target.ImageViewTarget
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.listener.OnImageCompleteCallback
import com.luck.picture.lib.tools.MediaUtils
import com.luck.picture.lib.widget.longimage.ImageSource
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView
import com.talvatec.funning.android.R

/**
 * PictureSelector 图片加载引擎 (Glide)
 */
class GlideEngine private constructor() : ImageEngine {

    companion object {
        /**
         * One shared engine, created on first use; SYNCHRONIZED keeps it to one instance across
         * threads.
         */
        private val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { GlideEngine() }

        fun createGlideEngine(): GlideEngine = instance
    }

    override fun loadImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).load(url).into(imageView)
    }

    /**
     * Preview image. A long image goes to longImageView (zoomable tiles), any other to imageView;
     * the callback brackets the load.
     */
    override fun loadImage(
        context: Context, url: String, imageView: ImageView,
        longImageView: SubsamplingScaleImageView?, callback: OnImageCompleteCallback?
    ) {
        loadPreview(context, url, imageView, longImageView, callback)
    }

    override fun loadImage(context: Context, url: String, imageView: ImageView, longImageView: SubsamplingScaleImageView?) {
        // Same preview path, without loading callbacks.
        loadPreview(context, url, imageView, longImageView, null)
    }

    /** 相册目录封面 */
    override fun loadFolderImage(context: Context, url: String, imageView: ImageView) {
        // asBitmap shows a GIF cover as a still frame. The decode is capped at 180×180 px, cropped
        // square first and then rounded by 8 px, so the corners cut into the square.
        Glide.with(context).asBitmap().load(url)
            .override(180, 180)
            .transform(CenterCrop(), RoundedCorners(8))
            .placeholder(R.drawable.picture_image_placeholder)
            .into(imageView)
    }

    override fun loadAsGifImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).asGif().load(url).into(imageView)
    }

    /** 列表缩略图 */
    override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
        // Decoded at 200×200 px and centre-cropped, so grid cells stay cheap in memory.
        Glide.with(context).load(url)
            .override(200, 200)
            .centerCrop()
            .placeholder(R.drawable.picture_image_placeholder)
            .into(imageView)
    }

    private fun loadPreview(
        context: Context, url: String, imageView: ImageView,
        longImageView: SubsamplingScaleImageView?, callback: OnImageCompleteCallback?
    ) {
        // Loaded as a Bitmap so its width and height can be checked before choosing a view.
        Glide.with(context).asBitmap().load(url).into(object : ImageViewTarget<Bitmap>(imageView) {
            override fun onLoadStarted(placeholder: Drawable?) {
                super.onLoadStarted(placeholder)
                callback?.onShowLoading()
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                // On failure the loading indicator is hidden and no view is switched.
                super.onLoadFailed(errorDrawable)
                callback?.onHideLoading()
            }

            override fun setResource(resource: Bitmap?) {
                if (resource == null) return
                callback?.onHideLoading()
                // With no longImageView, even a long image goes to the plain imageView.
                val isLong = longImageView != null && MediaUtils.isLongImg(resource.width, resource.height)
                if (isLong) {
                    imageView.visibility = View.GONE
                    // Non-null here, because isLong is true only when longImageView is set.
                    longImageView!!.visibility = View.VISIBLE
                    longImageView.setQuickScaleEnabled(true)
                    longImageView.setZoomEnabled(true)
                    longImageView.setDoubleTapZoomDuration(100)
                    // CENTER_CROP as the minimum scale starts the long image filling the view, to
                    // be scrolled from there.
                    longImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP)
                    // cachedBitmap: Glide owns the bitmap, so the view must not recycle it.
                    longImageView.setImage(ImageSource.cachedBitmap(resource))
                } else {
                    // Each result sets both views, so a reused page shows only one of them.
                    longImageView?.visibility = View.GONE
                    imageView.visibility = View.VISIBLE
                    imageView.setImageBitmap(resource)
                }
            }
        })
    }
}

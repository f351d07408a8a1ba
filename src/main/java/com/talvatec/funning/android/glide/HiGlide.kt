/*
 * Loads a URL into an ImageView with Glide, choosing for each kind of picture whether to
 * center-crop and which default drawable to show. Every method starts a fresh request bound to the
 * view and hands it to into(), which starts the load. A single shared HiGlide is reached through
 * the companion.
 */
package com.talvatec.funning.android.glide

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.talvatec.funning.android.R

import kotlin.LazyThreadSafetyMode

/**
 * 图片加载类
 */
class HiGlide : IHiGlide{

    companion object {
        // Callers use the getter form too; its JVM name is kept apart from the property getter.
        @JvmName("instanceOf") fun getInstance() = instance

        /**
         * SYNCHRONIZED lazy init builds exactly one HiGlide on first access, even when several
         * threads race.
         */
        val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { HiGlide() }
    }

    /**
     * Uses the default avatar both while loading and when the load fails.
     */
    override fun displayAvatar(imageView: ImageView, imgUrl: String){
        Glide.with(imageView).load(imgUrl).centerCrop()
            .placeholder(R.mipmap.ic_default_avatar)
            .error(R.mipmap.ic_default_avatar)
            .into(imageView)
    }

    override fun displayGroupIcon(imageView: ImageView, imgUrl: String){
        Glide.with(imageView).load(imgUrl).centerCrop()
            .placeholder(R.mipmap.ic_default_avatar)
            .error(R.mipmap.ic_default_avatar)
            .into(imageView)
    }

    /**
     * Sets no crop and no placeholder or error drawable, so the ImageView's own scale type
     * applies.
     */
    override fun displayLocation(imageView: ImageView, imgUrl: String){
        Glide.with(imageView).load(imgUrl)
            .into(imageView)
    }

    override fun displayQrCode(imageView: ImageView, imgUrl: String){
        Glide.with(imageView).load(imgUrl).centerCrop()
            .into(imageView)
    }

    override fun displayBankIcon(imageView: ImageView, imgUrl: String) {
        Glide.with(imageView).load(imgUrl).centerCrop()
            .into(imageView)
    }

    override fun displayIcon(imageView: ImageView, imgUrl: String) {
        Glide.with(imageView).load(imgUrl).centerCrop()
            .into(imageView)
    }

    /**
     * Shows the default picture only while loading, and no error drawable is set.
     */
    override fun displayImage(imageView: ImageView, imgUrl: String){
        Glide.with(imageView)
            .load(imgUrl)
            .centerCrop()
            .placeholder(R.mipmap.ic_default_picture)
            .into(imageView)
    }

    override fun displayVideoThumb(imageView: ImageView, imgUrl: String){
        Glide.with(imageView)
            .load(imgUrl).centerCrop()
            .placeholder(R.mipmap.ic_default_picture)
            .into(imageView)
    }

}

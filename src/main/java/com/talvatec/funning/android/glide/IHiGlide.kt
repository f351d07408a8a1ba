/*
 * Declares one display call per kind of picture, each loading a URL string into a given ImageView,
 * and HiGlide supplies the shown implementation.
 */
package com.talvatec.funning.android.glide

import android.widget.ImageView

interface IHiGlide{

    fun displayAvatar(imageView: ImageView, imgUrl: String)

    fun displayGroupIcon(imageView: ImageView, imgUrl: String)

    fun displayLocation(imageView: ImageView, imgUrl: String)

    fun displayQrCode(imageView: ImageView, imgUrl: String)

    fun displayBankIcon(imageView: ImageView, imgUrl: String)

    fun displayIcon(imageView: ImageView, imgUrl: String)

    fun displayImage(imageView: ImageView, imgUrl: String)

    fun displayVideoThumb(imageView: ImageView, imgUrl: String)

}

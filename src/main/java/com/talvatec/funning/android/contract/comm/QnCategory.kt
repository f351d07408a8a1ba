/*
 * Category strings for uploaded media. IMAGE maps to "photo", not "image".
 */
package com.talvatec.funning.android.contract.comm

object QnCategory {

    const val AVATAR          = "avatar"
    const val IMAGE           = "photo"
    const val AUDIO           = "audio"
    const val VIDEO           = "video"
    const val FILE            = "file"
}

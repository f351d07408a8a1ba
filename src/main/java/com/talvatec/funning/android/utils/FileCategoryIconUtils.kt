/*
 * Maps a file name to an icon resource by its extension. A fixed table of lowercase extensions is
 * filled once when the object first loads. getFileIcon takes the suffix from getFileSuffix and
 * looks it up, falling back to the generic file_ic_else icon.
 */
package com.talvatec.funning.android.utils

import android.text.TextUtils

import com.talvatec.funning.android.R

/**
 * @Description ：文件 Icon
 */
object FileCategoryIconUtils {
    /**
     * Keys are lowercase and lookup is case-sensitive, so "REPORT.PDF" gets the generic icon.
     */
    private val mIconMaps = HashMap<String, Int>()

    /**
     * Runs once, on first access to the object, so the table is full before any lookup.
     */
    init {
        setIconMap()
    }

    private fun setIconMap() {
        mIconMaps["xls"] = R.drawable.file_ic_session_excel
        mIconMaps["ppt"] = R.drawable.file_ic_session_ppt
        mIconMaps["doc"] = R.drawable.file_ic_session_word
        mIconMaps["xlsx"] = R.drawable.file_ic_session_excel
        mIconMaps["pptx"] = R.drawable.file_ic_session_ppt
        mIconMaps["docx"] = R.drawable.file_ic_session_word
        mIconMaps["pdf"] = R.drawable.file_ic_session_pdf
        mIconMaps["html"] = R.drawable.file_ic_session_html
        mIconMaps["htm"] = R.drawable.file_ic_session_html
        mIconMaps["txt"] = R.drawable.file_ic_session_txt
        mIconMaps["rar"] = R.drawable.file_ic_session_rar
        mIconMaps["zip"] = R.drawable.file_ic_session_zip
        mIconMaps["7z"] = R.drawable.file_ic_session_zip
        mIconMaps["mp4"] = R.drawable.file_ic_session_mp4
        mIconMaps["mp3"] = R.drawable.file_ic_session_mp3
        mIconMaps["amr"] = R.drawable.file_ic_session_mp3
        mIconMaps["png"] = R.drawable.file_ic_session_png
        mIconMaps["gif"] = R.drawable.file_ic_session_gif
        mIconMaps["jpg"] = R.drawable.file_ic_session_jpg
        mIconMaps["jpeg"] = R.drawable.file_ic_session_jpg
        mIconMaps["apk"] = R.mipmap.ic_file_round_suffix_apk
    }


    /**
     * 获取图标id
     */
    fun getFileIcon(fileName: String): Int {
        val suffix = getFileSuffix(fileName)
        // A name with no dot, or one ending in a dot, yields null or "" and both get the generic
        // icon.
        return if (suffix.isNullOrEmpty()) {
            R.drawable.file_ic_else
        } else {
            // An extension missing from the table, such as "gz", gets the generic icon.
            if (mIconMaps[suffix] != null) mIconMaps[suffix]!! else R.drawable.file_ic_else
        }
    }


    /**
     * 获取文件后缀
     */
    fun getFileSuffix(fileName: String): String? {
        if (TextUtils.isEmpty(fileName)){
            return null
        }
        if (fileName.contains(".")) {
            // Uses the last dot, so "a.tar.gz" gives "gz" and "notes." gives "".
            val dot = fileName.lastIndexOf(".")
            if (dot >= 0 && dot < fileName.length) {
                return fileName.substring(dot + 1)
            }
        }
        return null
    }
}

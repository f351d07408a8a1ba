package com.talvatec.funning.android.utils

import java.io.InputStream

object JsonUtils {

    /**
     * Reads the whole stream as UTF-8 text and closes it.
     */
    fun readJson(input: InputStream): String {
        return input.bufferedReader(Charsets.UTF_8).use { it.readText() }
    }
}

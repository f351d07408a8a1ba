/*
 * Parses an OkHttp response into HiResponse<T>. The parser's element type is wrapped in HiResponse
 * to form a parameterized type, and the converter deserializes the body into it.
 */
package com.talvatec.funning.android.http.parser

import com.talvatec.funning.android.http.response.HiResponse
import java.io.IOException
import java.lang.reflect.Type
import okhttp3.Response
import rxhttp.wrapper.entity.ParameterizedTypeImpl
import rxhttp.wrapper.parse.AbstractParser
import rxhttp.wrapper.utils.Converter

open class ResultParser<T> : AbstractParser<HiResponse<T>> {
    protected constructor() : super()
    constructor(type: Type) : super(type)

    @Throws(IOException::class)
    override fun onParse(response: Response): HiResponse<T> {
        // For example, an mType of User yields HiResponse<User>.
        val type = ParameterizedTypeImpl[HiResponse::class.java, mType]
        return Converter.convert(response, type)
    }
}

// Stand-in for the RxHttp library (not served on Maven Central): builds a generic type such as HiResponse<List<T>>.
// Kotlin, not Java: the app calls it as ParameterizedTypeImpl[raw, arg], which needs a companion operator get.
package rxhttp.wrapper.entity

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

class ParameterizedTypeImpl private constructor(
    private val raw: Type,
    private val args: Array<out Type>
) : ParameterizedType {
    override fun getActualTypeArguments(): Array<Type> = arrayOf(*args)
    override fun getRawType(): Type = raw
    override fun getOwnerType(): Type? = null

    companion object {
        @JvmStatic
        operator fun get(rawType: Type, vararg actualTypeArguments: Type): ParameterizedTypeImpl =
            ParameterizedTypeImpl(rawType, actualTypeArguments.clone())
    }
}

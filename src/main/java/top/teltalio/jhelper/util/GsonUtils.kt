/*
 * Serializes objects to JSON through one Gson instance, created lazily on first use.
 */
package top.teltalio.jhelper.util

import com.google.gson.Gson

object GsonUtils {
    private val gsonLazy = lazy { Gson() }

    @JvmStatic
    fun toJson(`object`: Any?): String {
        return getGson().toJson(`object`)
    }

    fun getGson(): Gson {
        return gsonLazy.value
    }

}

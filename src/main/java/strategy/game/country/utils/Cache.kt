/*
 * Stores one object of type T as a JSON string in a private SharedPreferences file under a single
 * key. sava serialises with Gson and writes the string. The cache property reads and parses that
 * string again on every access.
 */
package strategy.game.country.utils

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.google.gson.Gson

class Cache<T : Any>(tClass: Class<T>, context: Context, k: String = "") {
    companion object {
        private const val SHARED_NAME = "cache_shared"
    }

    private var preferences: SharedPreferences =
        context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE)
    private val cls: Class<T> = tClass
    /**
     * An empty k falls back to the class's simple name, so two instances for the same class share
     * one entry unless they are given distinct keys.
     */
    private var key: String = if (k.isEmpty()) tClass.simpleName else k

    fun sava(data: T) {
        val str = serializeToString(data)
        // apply updates the in-memory preferences at once, so a following read of cache sees the
        // new value.
        preferences.edit().putString(key, str).apply()
    }

    val cache: T?
        get() {
        // A missing key yields an empty string, which counts as no cached value and returns null.
        val cache = preferences.getString(key, "")
        if (!TextUtils.isEmpty(cache)) {
            return deSerializeFromString(cache)
        }
        return null
    }

    private fun deSerializeFromString(str: String?): T? {
        return if (str.isNullOrEmpty()) {
            null
        } else Gson().fromJson<T>(
            str,
            cls
        )
    }

    private fun serializeToString(data: T): String {
        return Gson().toJson(data)
    }
}

package tv.vhx.api.models

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Room converter: a list of ids is stored as a JSON array.
 */
class LongListTypeConverter {
    private val gson = Gson()
    private val type = object : TypeToken<List<Long>>() {}.type

    fun toLongList(value: String?): List<Long>? = value?.let { gson.fromJson<List<Long>>(it, type) }
    fun fromLongList(list: List<Long>?): String? = list?.let { gson.toJson(it) }
}

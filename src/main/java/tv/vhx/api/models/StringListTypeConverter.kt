package tv.vhx.api.models

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Room converter: a string list is stored as a JSON array.
 */
class StringListTypeConverter {
    private val gson = Gson()
    private val type = object : TypeToken<List<String>>() {}.type

    fun fromString(value: String?): List<String>? = value?.let { gson.fromJson<List<String>>(it, type) }
    fun fromList(list: List<String>?): String? = list?.let { gson.toJson(it) }
}

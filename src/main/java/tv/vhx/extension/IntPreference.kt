/*
 * Delegates an Int to one SharedPreferences key, reading 0 when the key is absent and writing with
 * putInt.
 */
package tv.vhx.extension

import android.content.Context

class IntPreference(
    context: Context,
    private val preferenceFile: String,
    private val propertyKey: String,
    private val isValueAcceptable: ((value: Int) -> Boolean)? = null,
) : Preference<Int>(
    context,
    preferenceFile,
    propertyKey,
    isValueAcceptable,
    { getInt(propertyKey, 0) },
    { value -> putInt(propertyKey, value) }
)

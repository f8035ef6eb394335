/*
 * Binds one Boolean key in a preference file to Preference, reading false when the key is absent
 * and passing any acceptance check through.
 */
package tv.vhx.extension

import android.content.Context

open class BooleanPreference(
    context: Context,
    private val preferenceFile: String,
    private val propertyKey: String,
    private val isValueAcceptable: ((Boolean) -> Boolean)? = null
) : Preference<Boolean>(context, preferenceFile, propertyKey, isValueAcceptable, { getBoolean(propertyKey, false) }, { value -> putBoolean(propertyKey, value) })

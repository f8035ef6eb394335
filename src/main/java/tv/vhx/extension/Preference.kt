/*
 * Acts as a property delegate backed by one key in a private SharedPreferences file, with typed
 * read and write lambdas passed in by subclasses. Reads always fetch the stored value, and writes
 * are applied asynchronously.
 */
package tv.vhx.extension

import android.content.Context
import android.content.SharedPreferences
import kotlin.reflect.KProperty

// Usage:
// var yourObject: Int by IntPreference(context, "filename", "property_key")

open class Preference<T>(
    context: Context,
    private val preferenceFile: String,
    private val propertyKey: String,
    private val isValueAcceptable: ((value: T) -> Boolean)? = null,
    private val get: SharedPreferences.() -> T,
    private val set: SharedPreferences.Editor.(T) -> Unit
) {
    private val applicationContext: Context = context.applicationContext

    /**
     * Looked up on every access rather than cached.
     */
    private val preferences: SharedPreferences
        get() = applicationContext.getSharedPreferences(preferenceFile, Context.MODE_PRIVATE)

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T = get(preferences)

    /**
     * Null removes the key. A value the predicate rejects is dropped without opening an editor,
     * and an accepted value runs the predicate a second time before it is written.
     */
    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
        // Don't write values we don't like, automatically
        if (value != null && isValueAcceptable?.invoke(value) == false) return

        with(preferences.edit()) {
            when {
                value == null -> remove(propertyKey)
                isValueAcceptable == null || isValueAcceptable.invoke(value) -> set(value)
            }
            apply()
        }
    }
}

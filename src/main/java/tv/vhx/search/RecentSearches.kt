/*
 * Stores the list as one JSON array string under a single key, in a private preferences file on
 * the application context. Every read parses that string afresh and every change rewrites it
 * whole. add and remove both rebuild from all, and save trims the result to MAX_COUNT.
 */
package tv.vhx.search

import android.content.Context
import org.json.JSONArray

/**
 * The user's latest searches, newest first, kept in shared preferences. A repeated search moves
 * to the top; only the last MAX_COUNT are kept.
 */
class RecentSearches(context: Context) {

    private val preferences = context.applicationContext.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE)

    val all: List<String>
        get() {
            val json = preferences.getString(KEY, null) ?: return emptyList()
            // A stored value that fails to parse reads as no searches rather than throwing.
            return try {
                JSONArray(json).let { array -> List(array.length()) { array.getString(it) } }
            } catch (e: Exception) {
                emptyList()
            }
        }

    fun add(query: String) {
        val trimmed = query.trim()
        if (trimmed.isEmpty()) return
        // Duplicates match ignoring case and the new spelling wins, e.g. adding "Drama" to ["x",
        // "drama"] gives ["Drama", "x"]; when an 11th entry arrives, the oldest is dropped.
        save(listOf(trimmed) + all.filterNot { it.equals(trimmed, ignoreCase = true) })
    }

    fun remove(query: String) {
        // Unlike add, removal matches the exact text, case included.
        save(all.filterNot { it == query })
    }

    private fun save(queries: List<String>) {
        // apply() writes to disk in the background, but the in-memory preferences change at once,
        // so a following read of all sees the new list.
        preferences.edit().putString(KEY, JSONArray(queries.take(MAX_COUNT)).toString()).apply()
    }

    companion object {
        const val MAX_COUNT = 10
        private const val PREFERENCE_FILE = "recent_searches"
        private const val KEY = "queries"
    }
}

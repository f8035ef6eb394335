package tv.vhx.browse

import android.content.Context
import tv.vhx.extension.Preference

/**
 * Whether the site wants the featured row to scroll by itself, as the categories API last said;
 * null until it has said so.
 */
class AutoScrollEnabledPreference(context: Context) : Preference<Boolean?>(
    context,
    PREFERENCE_FILE,
    KEY,
    null,
    { if (contains(KEY)) getBoolean(KEY, false) else null },
    { value -> if (value == null) remove(KEY) else putBoolean(KEY, value) }
) {
    private companion object {
        const val PREFERENCE_FILE = "browse_preferences"
        const val KEY = "featured_auto_scroll_enabled"
    }
}

/*
 * Base class for settings sub-screens that wraps the list built by PreferenceFragmentCompat in a
 * layout with a toolbar. The toolbar's title comes from getTitleResId, and its back button
 * forwards to the activity. onCreateView nests the superclass view inside R.id.content_container,
 * then onViewCreated colours the background and pads the list, and the padding is recomputed on
 * each configuration change. Dialogs for CustomListPreference go to that class's own dialog
 * instead of the default one.
 */
package tv.vhx.settings

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.google.android.material.color.MaterialColors
import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.extension.updateListPadding
import tv.vhx.settings.SettingsFragment.SettingsPreferenceAction
import tv.vhx.util.ui.theme.ThemeManager

abstract class SubSettingsFragment : PreferenceFragmentCompat() {

    /**
     * Subclasses supply the string resource shown as the toolbar title.
     */
    @StringRes abstract fun getTitleResId(): Int

    /**
     * Assigned from outside; each resume sends HIDE_VERSION through it, and nothing is sent while
     * it is null.
     */
    var settingsPreferencesActionCallback: ((SettingsPreferenceAction) -> Unit)? = null

    /**
     * Called when the fragment resumes
     */
    override fun onResume() {
        super.onResume()
        settingsPreferencesActionCallback?.invoke(SettingsPreferenceAction.HIDE_VERSION)
    }

    /**
     * Called to have the fragment instantiate its user interface view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate layout containing a toolbar and a content container
        val v = inflater.inflate(R.layout.fragment_settings_manager, container, false)

        // Initialize toolbar
        v.findViewById<Toolbar>(R.id.toolbar)!!.apply {
            title = getString(getTitleResId())
            setNavigationOnClickListener {
                activity?.onBackPressed()
            }
            setNavigationIcon(ThemeManager.getAttributeDrawable(context, R.attr.actionBarBackDrawable))
        }

        // Add the PreferenceFragmentCompat view to the content container of the layout.
        val preferencesFragmentView = super.onCreateView(inflater, container, savedInstanceState)
        val contentContainer = v.findViewById<ViewGroup>(R.id.content_container)!!
        contentContainer.addView(preferencesFragmentView)

        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.setBackgroundColor(MaterialColors.getColor(view, R.attr.appBackground))
        listView?.scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
        updateListPadding(listView, VHXApplication.res.configuration)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Padding is recomputed from the application resources' configuration rather than from
        // newConfig.
        updateListPadding(listView, VHXApplication.res.configuration)
    }

    override fun onDisplayPreferenceDialog(preference: Preference) {
        // Only CustomListPreference gets its own dialog from CustomListPreference.Dialog; every
        // other preference type falls through to the superclass's default handling.
        if (preference is CustomListPreference) {
            val f = CustomListPreference.Dialog.newInstance(preference)
            f.setTargetFragment(this, 0)
            f.show(parentFragmentManager)
        } else super.onDisplayPreferenceDialog(preference)
    }
}

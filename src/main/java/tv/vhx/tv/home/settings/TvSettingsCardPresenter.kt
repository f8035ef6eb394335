/*
 * Renders Settings entries as leanback cards. onCreateViewHolder builds a TvSettingsCardView, and
 * onBindViewHolder hands each non-null item to ViewHolder.bind. bind sets the title from the
 * Settings item and then picks what appears beside it from the Option preference type: a boolean
 * or list value in a second label, nothing for a string preference, and a right-arrow end drawable
 * when there is no preference.
 */
package tv.vhx.tv.home.settings

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.leanback.widget.Presenter
import tv.vhx.R

class TvSettingsCardPresenter
    : Presenter() {

    class ViewHolder(
        view: View
    ) : Presenter.ViewHolder(view) {

        /**
         * Expects a Settings item. The two ids looked up here come from the tv_settings_card
         * layout that TvSettingsCardView inflates, and items that are not an Option fall to the
         * null branch.
         */
        fun bind(item: Any?) {
            val title: AppCompatTextView = view.findViewById(R.id.settingsCardTitle)!!
            val preferenceValue: AppCompatTextView = view.findViewById(R.id.settingsCardPreferenceValue)!!
            title.text = (item as Settings).title

            val preference = (item as? Option)?.preference
            // Hidden first so that a recycled card, bound earlier to a valued preference, does not
            // keep showing that old value.
            preferenceValue.visibility = View.GONE
            when (preference) {
                is Preference.BooleanPreference,
                is Preference.ListPreference -> {
                    title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    // Booleans map to the localized on and off strings, while any other value,
                    // such as a list choice, is shown through toString.
                    val text = when (preference.getValue()) {
                        true -> {
                            view.context.getString(R.string.settings_option_on_text)
                        }
                        false -> {
                            view.context.getString(R.string.settings_option_off_text)
                        }
                        else -> {
                            preference.getValue().toString()
                        }
                    }
                    preferenceValue.visibility = View.VISIBLE
                    preferenceValue.text = text
                }
                is Preference.StringPreference -> {
                    title.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0)
                }
                // Reached both for an Option with no preference and for any Settings item that is
                // not an Option.
                null -> {
                    title.setCompoundDrawablesWithIntrinsicBounds(
                            0, 0, R.drawable.ic_right_arrow, 0)
                }
                else -> { }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): Presenter.ViewHolder {
        val tvSettingsCard = TvSettingsCardView(parent.context) as View
        return ViewHolder(tvSettingsCard)
    }

    override fun onBindViewHolder(
            holder: Presenter.ViewHolder,
            item: Any?
    ) {
        // A null item is skipped, so the card keeps whatever it showed before.
        item?.let {
            (holder as ViewHolder).bind(it)
        }
    }

    override fun onUnbindViewHolder(holder: Presenter.ViewHolder) { }

}

/*
 * Holds a flat, mutable list of settings and options and renders each as one of two row layouts,
 * picked by whether the entry is an option. Callers fill it with clear and add and mark one
 * position with setSelectedIndex. Clicks reach them as the entry plus its current position. Each
 * change sends only the narrowest notification, and a payload bind can refresh just a setting's
 * value text.
 */
package tv.vhx.video.playback.preferences

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import tv.vhx.R
import tv.vhx.databinding.PlaybackPreferencesItemOptionViewBinding
import tv.vhx.databinding.PlaybackPreferencesItemViewBinding
import tv.vhx.tv.home.settings.Preference
import tv.vhx.util.ui.theme.ThemeManager

/**
 * The rows of the playback settings sheet. A setting row shows its name and current value; an
 * option row (inside a setting's list) shows its name, marked when it is the selected one.
 */
class PlaybackPreferencesAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private companion object {
        const val TYPE_SETTING = 0
        const val TYPE_OPTION = 1
    }

    /**
     * Positions in this list are adapter positions; selectedIndex and the click indices refer to
     * them.
     */
    private val preferences = mutableListOf<Preference<*>>()

    /**
     * A no-op at first, so clicks before setOnClickListener are dropped.
     */
    private var onClickListener: (Preference<*>, Int) -> Unit = { _, _ -> }

    /**
     * -1 means no selection; it lies outside the indices, so no row is notified for it.
     */
    private var selectedIndex = -1

    fun setOnClickListener(listener: (Preference<*>, Int) -> Unit) {
        onClickListener = listener
    }

    /**
     * The size is read before clearing so the removal covers every old row: 4 rows give a removed
     * range of positions 0 to 3.
     */
    fun clear() {
        val count = preferences.size
        preferences.clear()
        notifyItemRangeRemoved(0, count)
    }

    fun add(preference: Preference<*>) {
        preferences.add(preference)
        notifyItemInserted(preferences.size - 1)
    }

    /**
     * The old and new positions are both rebound so the mark moves. Positions out of range, such
     * as -1, are stored but not notified.
     */
    fun setSelectedIndex(index: Int) {
        val previous = selectedIndex
        selectedIndex = index
        if (previous in preferences.indices) notifyItemChanged(previous)
        if (index in preferences.indices) notifyItemChanged(index)
    }

    private class SettingViewHolder(val binding: PlaybackPreferencesItemViewBinding) : RecyclerView.ViewHolder(binding.root)

    private class OptionViewHolder(val binding: PlaybackPreferencesItemOptionViewBinding) : RecyclerView.ViewHolder(binding.root)

    override fun getItemCount(): Int = preferences.size

    /**
     * Every entry that is not an option uses the setting layout.
     */
    override fun getItemViewType(position: Int): Int =
        if (preferences[position] is Preference.ListPreference.Option<*>) TYPE_OPTION else TYPE_SETTING

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_OPTION) {
            OptionViewHolder(PlaybackPreferencesItemOptionViewBinding.inflate(inflater, parent, false))
        } else {
            SettingViewHolder(PlaybackPreferencesItemViewBinding.inflate(inflater, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val preference = preferences[position]
        // The position is read when clicked, not captured at bind, so a row that has moved reports
        // its current entry. NO_POSITION, seen while a row is being removed, is ignored.
        holder.itemView.setOnClickListener {
            val index = holder.bindingAdapterPosition
            if (index != RecyclerView.NO_POSITION) onClickListener(preferences[index], index)
        }
        when (holder) {
            is SettingViewHolder -> {
                holder.binding.settingTitle.text = preference.name
                holder.binding.settingTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(preference.iconRes ?: 0, 0, 0, 0)
                holder.binding.settingValue.text = valueText(preference, holder)
            }
            is OptionViewHolder -> {
                // Selection is matched by position, not by the option's value, so callers must
                // pass the option row's index.
                val selected = position == selectedIndex
                holder.binding.settingTitle.text = preference.name
                holder.binding.settingTitle.isSelected = selected
                // The check goes on the end side, or 0 when unselected, which also clears a mark
                // left on a reused row.
                holder.binding.settingTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0, 0, if (selected) ThemeManager.getAttributeDrawable(holder.itemView.context, R.attr.checkedDrawable) else 0, 0
                )
            }
        }
    }

    /** Only the value text changes for the VALUE_CHANGE payload. */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // Any other payload, or none, means a full rebind; VALUE_CHANGE on an option row also
        // rebinds fully.
        if (payloads.contains(PlaybackPreferencesDialog.VALUE_CHANGE) && holder is SettingViewHolder) {
            holder.binding.settingValue.text = valueText(preferences[position], holder)
        } else {
            onBindViewHolder(holder, position)
        }
    }

    /** A list shows the name of its current option; a switch shows on / off. */
    private fun valueText(preference: Preference<*>, holder: RecyclerView.ViewHolder): String {
        val context = holder.itemView.context
        return when (preference) {
            is Preference.ListPreference<*> -> {
                val current = preference.getValue()
                // The option whose value equals the current one gives the name; if none matches,
                // the text is empty.
                preference.options.firstOrNull { it.getValue() == current }?.name.orEmpty()
            }
            is Preference.BooleanPreference -> context.getString(if (preference.getValue()) R.string.settings_option_on_text else R.string.settings_option_off_text)
            else -> preference.getValue()?.toString().orEmpty()
        }
    }
}

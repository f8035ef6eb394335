/*
 * A list preference whose picker dialog shows each entry as a row with a radio button, and whose
 * settings row shows the stored value, an optional arrow and top and bottom dividers. Dialog
 * builds a themed AlertDialog, then pairs entries with entryValues into Items and hands them to
 * Adapter together with the preference's getSelectedValue lambda and a selection callback. Tapping
 * a row stores that index's value, passes the position to itemSelectedListener and closes the
 * dialog 250 ms later. The layout flags come from the CustomPreference styleable, read only in the
 * attribute constructor.
 */
package tv.vhx.settings

import android.content.Context
import android.graphics.PorterDuff
import android.os.Bundle
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.withStyledAttributes
import androidx.fragment.app.FragmentManager
import androidx.preference.ListPreference
import androidx.preference.ListPreferenceDialogFragmentCompat
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.google.android.material.color.MaterialColors
import com.google.android.material.divider.MaterialDivider
import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.extension.inflate

class CustomListPreference : ListPreference {

    data class Item(val title: CharSequence, val value: CharSequence)

    /**
     * Row state is derived on each getView call: a row is checked only when getSelectedValue
     * returns this row's value, so notifyDataSetChanged makes every visible row re-evaluate
     * against the owner's current selection.
     */
    private class Adapter(
        private val dataSet: List<Item>,
        val getSelectedValue: (() -> String?)?,
        val itemSelectedListener: ((Int) -> Unit)?
    ) : BaseAdapter() {
        override fun getCount(): Int = dataSet.size

        override fun getItem(position: Int): Item = dataSet[position]

        /**
         * Rows have no stable ids, so the position doubles as the id.
         */
        override fun getItemId(position: Int): Long = position.toLong()

        /**
         * Recycled rows get new text, a new checked state and new listeners on every bind, so a
         * reused view never reports its old position.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
            (convertView ?: parent.inflate(R.layout.custom_prefrence_list_row)).apply {
                findViewById<TextView?>(R.id.pref_title)?.text = dataSet[position].title

                val clickListener = View.OnClickListener {
                    notifyDataSetChanged()
                    itemSelectedListener?.invoke(position)
                }

                findViewById<RadioButton?>(R.id.pref_radio_btn)?.apply {
                    // A null getSelectedValue, or one returning null, leaves every radio
                    // unchecked, because the values built from entryValues are not null.
                    isChecked = getSelectedValue?.invoke() == dataSet[position].value
                    setOnClickListener(clickListener)
                }

                // The whole row shares the radio's listener, so tapping either one selects the
                // entry.
                setOnClickListener(clickListener)
            }
    }

    class Dialog : ListPreferenceDialogFragmentCompat() {
        companion object {
            const val KEY = "key"

            /**
             * The preference key is stored under KEY, which is also the argument name the androidx
             * base fragment reads to find its preference, and show reuses it for the tag.
             */
            fun newInstance(preference: Preference): Dialog {
                return Dialog().apply {
                    arguments = Bundle().apply {
                        putString(KEY, preference.key)
                    }
                }
            }
        }

        override fun onCreateDialog(savedInstanceState: Bundle?): android.app.Dialog {
            val themedContext = ContextThemeWrapper(context, R.style.ThemedDialog)
            val builder = AlertDialog.Builder(themedContext)
                .setTitle(preference.dialogTitle)
                .setIcon(preference.dialogIcon)
                .setPositiveButton(preference.positiveButtonText, this)
                .setNegativeButton(preference.negativeButtonText, this)

            // The custom view is bound and used when onCreateDialogView returns one; the dialog
            // message is shown only when it returns null, since setView never returns null.
            onCreateDialogView(themedContext)?.let { view ->
                onBindDialogView(view)
                builder.setView(view)
            } ?: builder.setMessage(preference.dialogMessage)

            // Runs after the view or message is set, so the adapter is added last.
            onPrepareDialogBuilder(builder)

            return builder.create()
        }

        /**
         * The base setup runs first; for a CustomListPreference the adapter is then set with a
         * null click listener, so the rows' own listeners handle taps. entryValues is read at each
         * entry's index, so it must be at least as long as entries.
         */
        override fun onPrepareDialogBuilder(builder: AlertDialog.Builder) {
            super.onPrepareDialogBuilder(builder)

            (preference as? CustomListPreference)?.let { it ->
                it.entries.mapIndexed { index, item -> Item(item, it.entryValues[index]) }.let { items ->
                    builder.setAdapter(
                        Adapter(items, it.getSelectedValue, { position ->
                            it.setValueIndex(position)
                            // setValueIndex has already stored entryValues[position] before the
                            // owner's listener runs.
                            it.itemSelectedListener?.invoke(position)
                            // Dismissal is posted 250 ms later on the app's UI handler; if the
                            // fragment no longer has a dialog by then, nothing happens.
                            VHXApplication.uiHandler.postDelayed({ this.dialog?.dismiss() }, 250L)
                        }),
                        null
                    )
                }
            }
        }

        /**
         * Including the key gives each preference's dialog its own fragment tag; without arguments
         * the tag ends in "null".
         */
        fun show(fm: FragmentManager) = show(fm, "CustomListPreference_${arguments?.getString(KEY)}")
    }

    private var arrowIsVisible = false
    private var showTopDivider = false
    /**
     * Public so it can be changed after inflation; it takes effect on the next bind.
     */
    var showBottomDivider = true
    /**
     * Supplied by the owner; it is the only source of the radio buttons' checked state.
     */
    var getSelectedValue: (() -> String?)? = null
    var itemSelectedListener: ((Int) -> Unit)? = null

    /**
     * No attributes are read here, so the arrow and top divider stay hidden and the bottom divider
     * stays shown.
     */
    constructor(context: Context) : super(context) {
        widgetLayoutResource = R.layout.preference_with_value
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        widgetLayoutResource = R.layout.preference_with_value
        context.withStyledAttributes(attrs, R.styleable.CustomPreference) {
            arrowIsVisible = getBoolean(R.styleable.CustomPreference_arrowIsVisible, false)
            showTopDivider = getBoolean(R.styleable.CustomPreference_showTopDivider, false)
            showBottomDivider = getBoolean(R.styleable.CustomPreference_showBottomDivider, true)
        }
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        holder.itemView.let {
            fun onBindView(view: View) {
                with (view) {
                    // Shows the stored entry value, not its display title.
                    findViewById<TextView?>(R.id.pref_value)?.text = value
                    findViewById<ImageView?>(R.id.iv_arrow)?.visibility = if (arrowIsVisible) View.VISIBLE else View.GONE

                    holder.itemView.apply {
                        // Unlike the nullable lookups above, these fail with an exception if the
                        // row layout lacks divider_top or iv_arrow.
                        val divider_top = findViewById<MaterialDivider>(R.id.divider_top)!!
                        val iv_arrow = findViewById<ImageView>(R.id.iv_arrow)!!

                        // The arrow tint is reapplied on every bind, multiplied with the
                        // secondaryTextColor theme attribute.
                        iv_arrow.setColorFilter(
                            MaterialColors.getColor(this, R.attr.secondaryTextColor),
                            PorterDuff.Mode.MULTIPLY
                        )

                        divider_top.visibility = if (showTopDivider) View.VISIBLE else View.GONE

                    }

                    val divider_bottom = findViewById<MaterialDivider>(R.id.divider_bottom)!!

                    divider_bottom.visibility = if (!showBottomDivider) View.GONE else View.VISIBLE

                }
            }

            onBindView(it)
        }

    }
}

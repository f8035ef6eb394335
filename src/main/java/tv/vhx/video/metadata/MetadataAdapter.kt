/*
 * Shows a video's cast and crew as a RecyclerView list of header rows and person rows. Callers
 * pass the two lists to submitList, which flattens them through buildDataSet into MetadataEntry
 * values and hands them to ListAdapter's diffing. Each view holder then shows either the header
 * text or the name and role. Clicks on person rows report the underlying SearchableMetadata and
 * its position through onItemSelected. TV devices get a different row layout, focusable name views
 * and a single combined header.
 */
package tv.vhx.video.metadata

import android.os.Build
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.vimeo.player.ott.models.video.metadata.CastMember
import com.vimeo.player.ott.models.video.metadata.CrewMember
import com.vimeo.player.ott.models.video.metadata.SearchableMetadata
import tv.vhx.R
import tv.vhx.extension.inflate
import tv.vhx.extension.setDefaultFocusColor
import tv.vhx.util.Device

/**
 * onItemSelected is a nullable var, so it can be replaced or cleared after construction; while it
 * is null, clicks are ignored.
 */
class MetadataAdapter(
    var onItemSelected: ((metadata: SearchableMetadata, position: Int) -> Unit)? = { _, _ -> }
) : ListAdapter<MetadataAdapter.MetadataEntry, MetadataAdapter.MetadataViewHolder>(
    // Entries of the same kind are matched by equality; once shown, their contents are
    // never treated as changed
    object : DiffUtil.ItemCallback<MetadataEntry>() {
        override fun areItemsTheSame(
            oldItem: MetadataEntry,
            newItem: MetadataEntry
        ): Boolean {
            return when {
                // Two entries count as the same row only when both are the same subclass and equal
                // as data classes, so an Item whose name, role or metadata differs is treated as a
                // removal plus an insertion.
                oldItem is MetadataEntry.Item && newItem is MetadataEntry.Item ->
                    oldItem == newItem
                oldItem is MetadataEntry.Header && newItem is MetadataEntry.Header ->
                    oldItem == newItem
                else -> {
                    false
                }
            }
        }

        override fun areContentsTheSame(
            oldItem: MetadataEntry,
            newItem: MetadataEntry
        ): Boolean {
            return true
        }
    }
) {
    // Lazy, but it is read during construction by layoutResource, so the device type is fixed for
    // the adapter's lifetime.
    private val isTvDevice by lazy { Device.type == Device.Type.TV }

    private val layoutResource = if (isTvDevice) R.layout.row_tv_metadata else R.layout.row_metadata


    /**
     * Submit a list built from the cast and crew lists
     *
     * @param cast    A list of [CastMember] objects
     * @param crew    A list of [CrewMember] objects
     */
    fun submitList(cast: List<CastMember>, crew: List<CrewMember>) {
        // The built list replaces the whole current list; ListAdapter diffs it against the
        // previous one off the main thread.
        val entriesList = buildDataSet(cast, crew)
        super.submitList(entriesList)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MetadataViewHolder {
        return MetadataViewHolder(parent.inflate(layoutResource))
    }

    override fun onBindViewHolder(holder: MetadataViewHolder, position: Int) {
        val item = getItem(position) ?: return

        holder.bind(item)
    }

    // Returns the list index of the first crew person row, or -1 when there is none. On a phone
    // with two cast members and one crew member the list is [cast header, cast, cast, crew header,
    // crew], giving 4; on TV the single header makes it 3.
    fun firstCrewEntryIndex(): Int {
        currentList.forEachIndexed { index, item ->
            if (item is MetadataEntry.Item && item.metadata is CrewMember) {
                return index
            }
        }
        return -1
    }

    inner class MetadataViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val name: AppCompatTextView = view.findViewById(R.id.name)!!
        private val role: AppCompatTextView = view.findViewById(R.id.role)!!
        private val header: AppCompatTextView = view.findViewById(R.id.header)!!
        /**
         * Captured once before any bind, because binding a header clears the foreground, and an
         * item bound later into the same recycled holder must restore it.
         */
        private val defaultForeground =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) view.foreground else null

        init {
            // On TV the name view takes focus and clicks; elsewhere the whole row does
            val focusView = if (isTvDevice) name else itemView

            focusView.isFocusable = isTvDevice
            focusView.setOnClickListener {
                // bindingAdapterPosition is -1 while the holder has no position, and getOrNull
                // then yields null; header rows also yield null, so neither reports a selection.
                val metadata = (currentList.getOrNull(bindingAdapterPosition) as? MetadataEntry.Item)?.metadata
                if (metadata != null) {
                    onItemSelected?.invoke(metadata, bindingAdapterPosition)
                }
            }

            if (isTvDevice) {
                // Only TV rows get the focus highlight, matching the focusability set above.
                focusView.setDefaultFocusColor()
            }
        }

        fun bind(metadata: MetadataEntry) {
            when (metadata) {
                is MetadataEntry.Header -> {
                    // Header rows have no foreground effect
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        itemView.foreground = null
                    }

                    // INVISIBLE keeps the name and role views' space in the layout, while item
                    // rows below remove the header entirely with GONE.
                    name.visibility = View.INVISIBLE
                    role.visibility = View.INVISIBLE

                    header.visibility = View.VISIBLE

                    header.text = itemView.context.getString(metadata.titleResId)
                }

                is MetadataEntry.Item -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        itemView.foreground = defaultForeground
                    }

                    header.visibility = View.GONE

                    name.visibility = View.VISIBLE
                    name.text = metadata.name
                    role.visibility = View.VISIBLE
                    role.text = metadata.role
                }
            }
        }
    }

    private fun buildDataSet(cast: List<CastMember>, crew: List<CrewMember>): ArrayList<MetadataEntry> {
        val dataSet = ArrayList<MetadataEntry>()

        // On TV, cast and crew share one header with cast rows first; when both lists are empty
        // this falls to the else branch, which adds nothing and yields an empty list.
        if (isTvDevice && (cast.isNotEmpty() || crew.isNotEmpty())) {
            dataSet.add(MetadataEntry.Header(R.string.item_details_header_cast_crew_text))
            // Cast rows show the actor as name and the character as role.
            dataSet.addAll(cast.map { MetadataEntry.Item(it.actor, it.character, it) })
            dataSet.addAll(crew.map { MetadataEntry.Item(it.name, it.role, it) })
        } else {
            // Elsewhere each non-empty list gets its own header, so an empty list produces neither
            // a header nor rows.
            if (cast.isNotEmpty()) {
                dataSet.add(MetadataEntry.Header(R.string.item_details_header_cast_text))
                dataSet.addAll(cast.map { MetadataEntry.Item(it.actor, it.character, it) })
            }

            if (crew.isNotEmpty()) {
                dataSet.add(MetadataEntry.Header(R.string.item_details_header_crew_text))
                dataSet.addAll(crew.map { MetadataEntry.Item(it.name, it.role, it) })
            }
        }

        return dataSet
    }


    // A row is either a section header carrying a string resource id or a person entry that
    // displays its name and role and keeps the metadata for click reporting.
    sealed class MetadataEntry {
        data class Item(val name: String?, val role: String?, val metadata: SearchableMetadata): MetadataEntry()
        data class Header(@param:StringRes val titleResId: Int): MetadataEntry()
    }
}

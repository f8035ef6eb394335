/*
 * Shows a TV dialog with an item's metadata: a cast and crew list, a button for the parent
 * collection, and chips for genres and tags. Callers pass the data through setMetadata before the
 * view is created. onViewCreated reads the stored lists once and makes each section visible only
 * if it has data, so a later setMetadata call does not change a dialog that is already shown.
 * Every clickable element records itself as lastFocusedView and then passes its item to
 * onItemSelected, so restoreFocus can move focus back to whatever was last chosen.
 */
package tv.vhx.tv.details

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.annotation.DimenRes
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import com.vimeo.player.ott.models.video.metadata.CastMember
import com.vimeo.player.ott.models.video.metadata.CrewMember
import com.vimeo.player.ott.models.video.metadata.Genre
import com.vimeo.player.ott.models.video.metadata.MetadataItem
import com.vimeo.player.ott.models.video.metadata.ParentMetadata
import com.vimeo.player.ott.models.video.metadata.SearchableMetadata
import com.vimeo.player.ott.models.video.metadata.Tag

import tv.vhx.R
import tv.vhx.extension.setDefaultFocusColor
import tv.vhx.tv.view.FlowLayout
import tv.vhx.util.SafeLinearLayoutManager
import tv.vhx.video.metadata.MetadataAdapter

class TvMetadataDialog: DialogFragment() {

    /**
     * Adds a top gap, sized by the spacing dimension resource, above each item whose adapter
     * position passes predicate; other items get the default offsets. The default predicate spaces
     * every item, and the dimension is resolved from resources on each call.
     */
    class MetadataGapItemDecoration(@DimenRes val spacing: Int, val predicate: (Int) -> Boolean = { true }): RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // getChildAdapterPosition can return RecyclerView.NO_POSITION (-1) for a view being
            // removed, and that value goes to the predicate unchanged.
            if (predicate(parent.getChildAdapterPosition(view))) {
                outRect.top = view.resources.getDimensionPixelSize(spacing)
            } else {
                super.getItemOffsets(outRect, view, parent, state)
            }
        }
    }

    /**
     * These lists are owned copies filled by setMetadata, so later changes to the caller's
     * collections do not reach the dialog.
     */
    private var parentMetadata: ParentMetadata? = null
    private val cast: MutableList<CastMember> = arrayListOf()
    private val crew: MutableList<CrewMember> = arrayListOf()
    private val genres: MutableList<Genre> = arrayListOf()
    private val tags: MutableList<Tag> = arrayListOf()

    private var recyclerView: RecyclerView? = null
    /**
     * The view last used to pick an item, which restoreFocus focuses again; it stays null until
     * something is clicked.
     */
    private var lastFocusedView: View? = null

    /**
     * Does nothing by default; the host assigns it to react to a chosen cast, crew, parent, genre
     * or tag item.
     */
    var onItemSelected: (MetadataItem) -> Unit = { _ -> }

    override fun onStart() {
        super.onStart()

        // The dialog and its window exist by onStart, so the fade animation can be set here.
        dialog?.window?.setWindowAnimations(R.style.TvDialogFadeAnimation)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Frameless dialog using the custom theme
        setStyle(STYLE_NO_FRAME, R.style.TvItemDetailDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.tv_metadata_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The list is shown only when there is at least one cast or crew member, for example 0
        // cast and 2 crew.
        if ((cast.size + crew.size) > 0) {
            view.findViewById<RecyclerView>(R.id.metadataList)?.let { recycler ->
                recyclerView = recycler
                recycler.isVisible = true

                val adapter = MetadataAdapter { metadataItem, position ->
                    lastFocusedView = recycler.findViewHolderForAdapterPosition(position)?.itemView
                    onItemSelected(metadataItem)
                }
                adapter.submitList(cast, crew)
                recycler.adapter = adapter
                recycler.layoutManager = SafeLinearLayoutManager(recycler.context)

                // Spacing is added only above the position that the adapter reports as its first
                // crew entry, which puts a gap between the cast block and the crew block.
                recycler.addItemDecoration(MetadataGapItemDecoration(R.dimen.margin_24dp) { position ->
                    position == adapter.firstCrewEntryIndex()
                })
            }
        }

        // The collection title and button appear only when a parent is set; clicking the button
        // passes the parent itself as the selected item.
        parentMetadata?.let { parent ->
            view.findViewById<TextView>(R.id.metadataCollectionTitle)?.isVisible = true
            view.findViewById<Button>(R.id.metadataCollectionButton)?.let { button ->
                button.isVisible = true
                button.text = parent.name
                button.setDefaultFocusColor()
                button.setOnClickListener {
                    lastFocusedView = button
                    onItemSelected(parent)
                }
            }
        }

        if (genres.size > 0) {
            view.findViewById<TextView>(R.id.metadataGenresTitle)?.isVisible = true
            view.findViewById<FlowLayout>(R.id.metadataGenresChipGroup)?.let { chipGroup ->
                populateChipGroup(chipGroup, genres) { searchable -> searchable.name }
            }
        }

        if (tags.size > 0) {
            view.findViewById<TextView>(R.id.metadataTagsTitle)?.isVisible = true
            view.findViewById<FlowLayout>(R.id.metadataTagsChipGroup)?.let { chipGroup ->
                populateChipGroup(chipGroup, tags) { searchable -> searchable.name }
            }
        }
    }

    /**
     * Does nothing if no item has been clicked yet.
     */
    fun restoreFocus() {
        lastFocusedView?.requestFocus()
    }

    /**
     * Replaces each stored list, and a null argument leaves that list empty. This must run before
     * onViewCreated for the data to appear.
     */
    fun setMetadata(
        parentMetadata: ParentMetadata?,
        cast: Collection<CastMember>?,
        crew: Collection<CrewMember>?,
        genres: Collection<Genre>?,
        tags: Collection<Tag>?
    ) {
        this.parentMetadata = parentMetadata

        this.cast.clear()
        cast?.let { this.cast.addAll(it) }

        this.crew.clear()
        crew?.let { this.crew.addAll(it) }

        this.genres.clear()
        genres?.let { this.genres.addAll(it) }

        this.tags.clear()
        tags?.let { this.tags.addAll(it) }
    }

    fun show(fragmentManager: FragmentManager) {
        // The class name is used as the fragment tag.
        show(fragmentManager, TvMetadataDialog::class.java.name)
    }

    /**
     * Inflates one chip per item and appends it, without clearing chips already in the group.
     * Inflated views that are not Buttons are dropped without notice. Each chip keeps its item in
     * its view tag, and the click handler reads it back from there.
     */
    private fun <M: SearchableMetadata> populateChipGroup(chipGroup: FlowLayout, items: List<M>, getName: (M) -> String) {
        chipGroup.isVisible = true

        val chipInflater = LayoutInflater.from(chipGroup.context)

        items.forEach { metadata ->
            chipInflater.inflate(R.layout.tv_metadata_chip, chipGroup, false)?.let { inflated ->
                if (inflated is Button) {
                    inflated.setDefaultFocusColor()

                    inflated.tag = metadata
                    inflated.text = getName(metadata)
                    inflated.textAlignment = View.TEXT_ALIGNMENT_CENTER

                    inflated.setOnClickListener {
                        lastFocusedView = inflated

                        // Only a tag that is SearchableMetadata is passed on; any other tag value
                        // makes the click do nothing beyond recording focus.
                        when (val searchable = inflated.tag) {
                            is SearchableMetadata -> onItemSelected(searchable)
                        }
                    }

                    chipGroup.addView(inflated)
                }
            }
        }
    }
}

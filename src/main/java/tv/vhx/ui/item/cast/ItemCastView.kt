/*
 * A RecyclerView that lists cast and crew metadata through a MetadataAdapter and passes taps on an
 * entry to a callback from its State. It starts hidden and shows itself only when a render brings
 * at least one cast or crew member. Each render resubmits both lists and replaces the adapter's
 * selection handler.
 */
package tv.vhx.ui.item.cast

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.vimeo.player.ott.models.video.metadata.CastMember
import com.vimeo.player.ott.models.video.metadata.CrewMember
import com.vimeo.player.ott.models.video.metadata.SearchableMetadata
import tv.vhx.R
import tv.vhx.ui.StatefulView
import tv.vhx.util.SafeLinearLayoutManager
import tv.vhx.video.metadata.MetadataAdapter

class ItemCastView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr), StatefulView<ItemCastView.State> {

    data class State(
        val cast: List<CastMember> = listOf(),
        val crew: List<CrewMember> = listOf(),
        val onMetadataSelected: (SearchableMetadata) -> Unit = {}
    )

    init {
        View.inflate(context, R.layout.item_cast_view, this)

        layoutManager = SafeLinearLayoutManager(context)

        isNestedScrollingEnabled = false

        // Stays hidden until render receives non-empty data.
        isVisible = false

        adapter = MetadataAdapter()
    }

    override fun render(state: State) {
        val (cast, crew, onMetadataSelected) = state

        (adapter as? MetadataAdapter)?.apply {
            submitList(cast, crew)
            // Only the metadata is forwarded to the State callback; the handler's second argument
            // is dropped.
            onItemSelected = { metadata, _ ->
                onMetadataSelected(metadata)
            }
        }

        // For example, an empty cast with two crew members still shows the view, while two empty
        // lists hide it.
        isVisible = cast.isNotEmpty() || crew.isNotEmpty()
    }
}

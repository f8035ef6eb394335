/*
 * Shows an item's tags as one line of tappable text and hides itself when there are none. The
 * constructors inflate the layout once and start the view hidden. Each render call rebuilds the
 * whole text from the given State. A tapped tag is passed to that state's onMetadataSelected
 * callback.
 */
package tv.vhx.ui.item.tags

import android.content.Context
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.vimeo.player.ott.models.video.metadata.SearchableMetadata
import com.vimeo.player.ott.models.video.metadata.Tag
import tv.vhx.R
import tv.vhx.ui.StatefulView
import tv.vhx.util.ClickableTextSpan

class ItemMetadataTagsView : LinearLayout, StatefulView<ItemMetadataTagsView.State> {

    data class State(
        val tags: List<Tag> = listOf(),
        val onMetadataSelected: (metadata: SearchableMetadata) -> Unit = {}
    )

    private val tagsMetadata: AppCompatTextView

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttrs: Int) : super(context, attrs, defStyleAttrs) {
        View.inflate(context, R.layout.item_tags_view, this)

        // The !! makes construction throw at once if the inflated layout has no view with this id.
        tagsMetadata = findViewById(R.id.tags_metadata)!!

        // The view stays hidden until a render call brings at least one tag.
        visibility = GONE
        orientation = VERTICAL
    }

    override fun render(state: State) {
        val tags = state.tags
        val tagsText = state.tags
            .map {
                SpannableString(it.name).apply {
                    // Each span captures its own tag, so a tap hands back the tag that was tapped.
                    val span = ClickableTextSpan { state.onMetadataSelected(it) }
                    setSpan(span, 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
            }
            .joinTo(SpannableStringBuilder())
        tagsMetadata.text = SpannedString(tagsText)
        // This movement method lets taps on the text reach the spans set above.
        tagsMetadata.movementMethod = LinkMovementMethod.getInstance()

        visibility = if (tags.isEmpty()) GONE else VISIBLE
    }
}

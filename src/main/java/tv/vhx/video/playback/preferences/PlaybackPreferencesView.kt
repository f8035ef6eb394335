/*
 * A ConstraintLayout that shows an optional title, a back button and a list of preferences, and
 * redraws all of them from one immutable State on each call to render. The init block builds the
 * child views and attaches the adapter once. After that, render updates the same views and the
 * same adapter, so the view keeps no state of its own beyond what the adapter holds.
 */
package tv.vhx.video.playback.preferences

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import tv.vhx.R
import tv.vhx.databinding.PlaybackPreferencesViewBinding
import tv.vhx.tv.home.settings.Preference
import tv.vhx.ui.StatefulView

class PlaybackPreferencesView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr), StatefulView<PlaybackPreferencesView.State> {

    private val binding: PlaybackPreferencesViewBinding

    val adapter = PlaybackPreferencesAdapter()

    init {
        // The layout must be inflated into this view before bind runs, because the binding looks
        // up the child views inside this view.
        inflate(context, R.layout.playback_preferences_view, this)

        // Fills the parent's width and wraps its content in height.
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // Pads 8 dp on the top and sides but not at the bottom, so the list can run to the lower
        // edge.
        val padding = dp(8)
        setPadding(padding, padding, padding, 0)

        binding = PlaybackPreferencesViewBinding.bind(this)

        binding.preferencesList.adapter = adapter
    }

    override fun render(state: State) {
        binding.title.text = state.title
        // A null or blank title collapses the title view, so it takes up no space.
        binding.title.visibility = if (state.title.isNullOrBlank()) View.GONE else View.VISIBLE

        binding.btnBack.visibility = if (state.showBackButton) View.VISIBLE else View.GONE
        val onBackButtonClicked = state.onBackButtonClicked
        binding.btnBack.setOnClickListener { onBackButtonClicked(it) }

        adapter.setOnClickListener(state.onPreferenceClicked)

        // Clearing and re-adding makes the list match state.preferences exactly, in that set's
        // iteration order, instead of adding to the previous contents.
        adapter.clear()
        for (preference in state.preferences) {
            adapter.add(preference)
        }
    }

    /**
     * Converts dp to pixels with the screen density and truncates toward zero: 8 dp at density 1.5
     * gives 12 px.
     */
    private fun dp(dp: Int): Int {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(),
                resources.displayMetrics).toInt()
    }

    /**
     * With the defaults, the view has no title, no back button and an empty list, and its
     * callbacks do nothing.
     */
    data class State(val title: String? = null, val showBackButton: Boolean = false, val onBackButtonClicked:((View) -> Unit) = {}, val preferences:Set<Preference<*>> = emptySet(), val onPreferenceClicked: (Preference<*>, Int) -> Unit = {_,_ ->})
}

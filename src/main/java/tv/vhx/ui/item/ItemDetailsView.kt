/*
 * Renders an item's details screen by passing parts of one State to child views: header,
 * call-to-action container, collapsible description, tags and cast/crew. render stores the
 * requested expand state and then recomputes whether anything can expand. The result is assigned
 * to currentExpandState, whose setter applies it to the description, toggle button and metadata
 * container. The description view reports through its listener whether it can expand, and that
 * feeds the same recomputation. Taps are not handled here; they become Action values sent to
 * onActionHandler, so the caller must render a new State to change the view.
 */
package tv.vhx.ui.item

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.vimeo.player.ott.models.video.metadata.CastMember
import com.vimeo.player.ott.models.video.metadata.CrewMember
import com.vimeo.player.ott.models.video.metadata.SearchableMetadata
import com.vimeo.player.ott.models.video.metadata.Tag

import tv.vhx.R
import tv.vhx.databinding.ItemDetailViewBinding
import tv.vhx.home.HomeActivity
import tv.vhx.interactors.parentalgate.ParentalGateInteractor
import tv.vhx.ui.StatefulView
import tv.vhx.ui.item.action.CallToActionContainer
import tv.vhx.ui.item.cast.ItemCastView
import tv.vhx.ui.item.description.CollapsedTextView
import tv.vhx.ui.item.header.ItemHeaderView
import tv.vhx.ui.item.tags.ItemMetadataTagsView

class ItemDetailsView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
): FrameLayout(context, attrs, defStyleAttr), StatefulView<ItemDetailsView.State> {

    val binding: ItemDetailViewBinding = ItemDetailViewBinding.inflate(LayoutInflater.from(context), this, true)

    private val itemHeaderView = binding.itemHeaderView

    private val callToActionContainer = binding.itemCallToActionContainer

    private val itemDescriptionView = binding.itemDescriptionView

    private val itemMetadataContainer = binding.itemMetadataContainer

    private val itemCastCrewView = binding.itemCastView

    private val itemMetadataTagsView = binding.itemTagsView

    private val toggleExpandButton = binding.viewToggleExpandTextview

    /**
     * Starts expanded, with a listener that sends the description view's expand-enabled changes to
     * setDescriptionExpandEnabled; later updates replace fields with copy, so this listener is
     * kept.
     */
    private var descriptionState: CollapsedTextView.State = CollapsedTextView.State(
        text = "",
        isExpanded = true,
        onClickListener = {},
        onIsExpandEnabledChangedListener = { setDescriptionExpandEnabled(it) }
    )

    private var hasMetadataContent: Boolean = false
        private set

    private var isDescriptionExpandEnabled: Boolean = false
        private set

    private val isDetailsExpandEnabled: Boolean
        get() {
            return isDescriptionExpandEnabled || hasMetadataContent
        }

    /**
     * Expand state from the last render, before it is reduced to AlwaysExpanded when nothing can
     * collapse.
     */
    private var requestedExpandState: State.ExpandState = State.ExpandState.AlwaysExpanded

    /**
     * The setter skips unchanged values, so applyExpandState runs only when the effective state
     * actually changes.
     */
    private var currentExpandState: State.ExpandState = State.ExpandState.AlwaysExpanded
        set(value) {
            if (field != value) {
                field = value
                applyExpandState(value)
            }
        }

    private fun setDescriptionState(value: CollapsedTextView.State) {
        descriptionState = value
        itemDescriptionView.setState(descriptionState)
    }

    private fun setHasMetadataContent(value: Boolean) {
        hasMetadataContent = value
        // The metadata flag feeds isDetailsExpandEnabled, so the effective state must be derived
        // again; e.g. Collapsed requested with no tags, cast, crew or expandable description gives
        // AlwaysExpanded.
        currentExpandState = effectiveExpandState(requestedExpandState)
    }

    private fun setDescriptionExpandEnabled(value: Boolean) {
        isDescriptionExpandEnabled = value
        currentExpandState = effectiveExpandState(requestedExpandState)
    }

    init {
        layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT)
    }

    override fun render(state: State) {
        itemHeaderView.setState(state.headerViewState)
        callToActionContainer.setState(state.callToActionContainerState)
        // Must be stored before setHasMetadataContent, which reads it to compute the effective
        // state.
        requestedExpandState = state.expandState
        setHasMetadataContent(
            value = state.tags.isNotEmpty() || state.cast.isNotEmpty() || state.crew.isNotEmpty()
        )

        // Links open only when the context is a HomeActivity, and only from the parental gate's
        // action callback.
        itemDescriptionView.onWebLinkClicked = { url ->
            (context as? HomeActivity)?.let { homeActivity ->
                ParentalGateInteractor.createParentalGateOrDoAction(
                    controller = homeActivity,
                    eventName = "ParentalGateInteractor.openWebLinkMobile",
                    weblinkUrl = url
                ) {
                    openWebLink(homeActivity, url)
                }
            }
        }

        setDescriptionState(
            descriptionState.copy(
                text = state.description,
                onClickListener = {
                    if (currentExpandState == State.ExpandState.Collapsed) {
                        state.onActionHandler(
                            State.Action.ExpandButtonPressed(state.expandState)
                        )
                    }
                }
            )
        )

        // Shared by the tags and cast/crew views; the explicit Unit makes the lambda return Unit.
        val onMetadataContentSelected = { content: SearchableMetadata ->
            state.onActionHandler(State.Action.MetadataSelected(content))
            Unit
        }

        itemMetadataTagsView.setState(
            ItemMetadataTagsView.State(
                tags = state.tags,
                onMetadataSelected = onMetadataContentSelected
            )
        )

        itemCastCrewView.setState(
            ItemCastView.State(
                cast = state.cast,
                crew = state.crew,
                onMetadataSelected = onMetadataContentSelected
            )
        )

        // Sends the effective state at tap time; the button is visible only when that state is
        // Expanded or Collapsed.
        toggleExpandButton.setOnClickListener {
            state.onActionHandler(
                State.Action.ExpandButtonPressed(currentState = currentExpandState)
            )
        }
    }

    private fun openWebLink(controller: HomeActivity, url: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data =  Uri.parse(url)
        controller.startActivity(intent, null)
    }

    // Without a collapsible description or metadata there is nothing to toggle.
    private fun effectiveExpandState(state: State.ExpandState): State.ExpandState {
        return if (isDetailsExpandEnabled) {
            state
        } else {
            State.ExpandState.AlwaysExpanded
        }
    }

    /**
     * Collapsed hides the metadata container, collapses the description and shows the button with
     * the expand label. Expanded shows everything with the collapse label. AlwaysExpanded hides
     * the button and leaves its text as it was, because its resource id is null.
     */
    private fun applyExpandState(state: State.ExpandState) {
        setDescriptionState(
            descriptionState.copy(
                isExpanded = state != State.ExpandState.Collapsed
            )
        )

        toggleExpandButton.visibility = if (state != State.ExpandState.AlwaysExpanded) {
            View.VISIBLE
        } else {
            View.GONE
        }

        state.actionStringResourceId?.let(toggleExpandButton::setText)

        itemMetadataContainer.visibility = if (state == State.ExpandState.Collapsed) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    data class State(
        val headerViewState: ItemHeaderView.State = ItemHeaderView.State(title = "", onActionHandler = {}),
        val callToActionContainerState: CallToActionContainer.State = CallToActionContainer.State(emptyList()),
        val description: CharSequence = "",
        val expandState: ExpandState = ExpandState.AlwaysExpanded,
        val cast: List<CastMember> = emptyList(),
        val crew: List<CrewMember> = emptyList(),
        val tags: List<Tag> = emptyList(),
        val onActionHandler: (Action) -> Unit = {}
    ) {
        sealed class Action {
            class ExpandButtonPressed(val currentState: ExpandState): Action()
            class MetadataSelected(val searchableMetadata: SearchableMetadata): Action()
        }

        // Only Expanded and Collapsed carry a button label resource.
        sealed class ExpandState(val actionStringResourceId: Int? = null) {
            object AlwaysExpanded : ExpandState()
            object Expanded : ExpandState(R.string.item_details_description_collapse_button)
            object Collapsed : ExpandState(R.string.item_details_description_expand_button)
        }
    }
}

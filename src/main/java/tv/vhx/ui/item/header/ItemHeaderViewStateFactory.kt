/*
 * Turns an ItemContext into the ItemHeaderView.State for an item's header: an optional clickable
 * subtitle that points to a parent collection or live event, the title, an ordered list of
 * metadata texts, and flags for actions and quality badges. `from` picks the subtitle first, then
 * fills one mutable list through the private add helpers in the order they should be shown,
 * choosing which helpers to call by the item's runtime type. Clickable texts are SpannableStrings
 * carrying span data classes that send clicks back through the same actionHandler that is also
 * stored in the returned state.
 */
package tv.vhx.ui.item.header

import android.text.Spannable
import android.text.SpannableString
import com.vimeo.player.core.CodecHelper
import com.vimeo.player.ott.models.video.LiveStatus
import com.vimeo.player.ott.models.video.OttVideo
import com.vimeo.player.ott.models.video.metadata.Advisor
import com.vimeo.player.ott.models.video.metadata.Genre
import com.vimeo.player.ott.models.video.metadata.Rating
import com.vimeo.player.ott.models.video.metadata.ReleaseDate
import com.vimeo.player.ott.models.video.metadata.SearchableMetadata
import java.text.SimpleDateFormat
import java.util.Date
import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.api.models.collection.Collection
import tv.vhx.api.models.live.LiveEventVideo
import tv.vhx.api.models.live.getLiveInfo
import tv.vhx.api.models.product.OTTProduct
import tv.vhx.api.models.product.getFormattedReleaseDate
import tv.vhx.api.models.product.isPreorder
import tv.vhx.api.models.video.getFormattedSuffixed
import tv.vhx.controllers.ItemActionsController
import tv.vhx.controllers.access.AccessController
import tv.vhx.controllers.access.AccessResult
import tv.vhx.extension.plusBullet
import tv.vhx.ui.item.ContextParent
import tv.vhx.ui.item.ItemContext
import tv.vhx.ui.label.LabelsBuilder
import tv.vhx.ui.live.ThumbLiveBadgeState
import tv.vhx.ui.live.toLiveBadgeViewState
import tv.vhx.util.ClickableTextSpan
import tv.vhx.util.DateUtils

object ItemHeaderViewStateFactory {

    /**
     * The same actionHandler is captured by every clickable span built here and by the returned
     * state, so all header clicks arrive at that one callback.
     */
    fun from(itemContext: ItemContext<*>, actionHandler: (ItemHeaderView.State.Action) -> Unit): ItemHeaderView.State {
        val item = itemContext.item
        val title = item.title.orEmpty()

        val itemReferenceSubtitle: CharSequence? = if (item is OttVideo) {
            // A context parent is used only if it has a name; its id may still be null, and in
            // that case the metadata fallback below is not consulted.
            val cachedParent: Pair<Long?, String?>? = itemContext.parent?.takeIf { it.name != null }?.run {
                Pair(id, name)
            }
            val parentItemReference = cachedParent ?: Pair(item.metadata?.parentId, item.metadata?.parentName)
            val parentId = parentItemReference.first
            val parentName = parentItemReference.second
            when {
                // The collection reference also carries itemContext.parent, so the context the
                // user came from travels with the click.
                parentId != null && parentName != null -> buildSpannable(parentName, ItemHeaderView.State.ItemReference.Collection(parentId, itemContext.parent), actionHandler)
                // Only show live event subtitle if video does not have a canonical collection,
                // is not the latest video, and user is not already browsing live event item
                item is LiveEventVideo && item.canonicalCollectionId == null && !item.isLatestVideo && itemContext.parent != null && itemContext.parent !is ContextParent.LiveEvent -> {
                    buildSpannable(item.liveEvent.title, ItemHeaderView.State.ItemReference.LiveEvent(item.liveEvent.id), actionHandler)
                }
                else -> null
            }
        } else {
            null
        }

        val elements = mutableListOf<CharSequence>()
        // A `when` takes the first matching branch, so a LiveEventVideo that is also an OttVideo
        // gets the live-event branch and never reaches the OttVideo one.
        when (item) {
            is LiveEventVideo -> {
                item.metadata?.genres?.let { addGenresSpannable(elements, actionHandler, it) }
                item.metadata?.ratings?.let { addRatingSpannable(elements, it) }
                item.metadata?.advisories?.let { addAdvisoriesSpannable(elements, it) }
                val liveInfo = item.getLiveInfo()
                // A scheduled date is added only when the live badge state is Upcoming and
                // scheduledAt is set; any other state adds no date.
                when (liveInfo?.toLiveBadgeViewState()) {
                    is ThumbLiveBadgeState.Upcoming -> item.scheduledAt?.run { addScheduledDateSpannable(elements, this) }
                    else -> Unit
                }
            }
            is OttVideo -> {
                val seasonNumber = item.metadata?.season?.number
                // A season number replaces the duration. For season 2 with no episode number, this
                // adds one element: the season label with a bullet. For season 2, episode 5, it
                // adds the plain season label and then the episode label with the bullet.
                when {
                    seasonNumber != null -> {
                        val seasonEpisodeString = item.metadata?.season?.episodeNumber?.run(LabelsBuilder.EpisodeName::build)
                        var seasonNumberString = LabelsBuilder.SeasonName.build(seasonNumber)
                        // The bullet goes on the season name only when there is no episode label after it
                        val seasonEpisodeSpannable = when {
                            item.metadata?.season?.episodeNumber == null -> {
                                seasonNumberString = seasonNumberString.plusBullet()
                                null
                            }
                            seasonEpisodeString != null -> SpannableString(seasonEpisodeString.plusBullet())
                            else -> null
                        }
                        // With a known series id, the season label links to that series collection
                        // (with no parent context); otherwise it is plain text.
                        val seasonNameSpannable = item.metadata?.series?.id?.run {
                            buildSpannable(
                                seasonNumberString,
                                ItemHeaderView.State.ItemReference.Collection(this),
                                actionHandler
                            )
                        } ?: SpannableString(seasonNumberString)

                        elements.add(seasonNameSpannable)
                        seasonEpisodeSpannable?.run(elements::add)
                    }
                    // Duration is shown only for items with no season number and a positive
                    // length; zero-length videos show nothing here.
                    item.duration.seconds > 0L -> elements.add(item.duration.getFormattedSuffixed())
                }

                item.metadata?.genres?.let { genres -> addGenresSpannable(elements, actionHandler, genres) }
                item.metadata?.ratings?.let { ratings -> addRatingSpannable(elements, ratings) }
                item.metadata?.advisories?.let { advisors -> addAdvisoriesSpannable(elements, advisors) }
                val scheduledDate = item.scheduledAt
                when {
                    // A pending live video with a scheduled date shows that date instead of a
                    // release date, so at most one of the two is added.
                    item.isLiveVideo && item.liveStatus == LiveStatus.PENDING && scheduledDate != null -> addScheduledDateSpannable(
                        elements,
                        scheduledDate
                    )
                    item.metadata?.releaseDates != null -> addReleaseDateSpannable(elements, requireNotNull(item.metadata?.releaseDates))
                }
            }
            is Collection -> item.metadata?.tags?.forEach { tag ->
                val span = MetadataClickableTextSpan(tag, actionHandler)
                // Each collection tag becomes its own clickable element that reports the tag as
                // MetadataSelected.
                SpannableString(tag.name).apply {
                    setSpan(span, 0, this.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    elements.add(this)
                }
            }
            is OTTProduct -> {
                var formattedDate = ""
                // Only a preorder gets a subtitle. With a known date, the text is the same whether
                // or not watch access is granted. Without a date, granted users get the
                // purchased-content message and others get the unknown-date message.
                if (item.isPreorder()) {
                    if (AccessController.checkWatch(itemContext) == AccessResult.Granted) {
                        val date = item.getFormattedReleaseDate()
                        formattedDate = if (date != null) {
                            VHXApplication.getString(R.string.product_preorder_subtitle_scheduled_date_text, date)
                        } else {
                            VHXApplication.getString(R.string.product_preorder_purchased_content_error_message_unknown_date_text)
                        }
                    } else {
                        val date = item.getFormattedReleaseDate()
                        formattedDate = if (date != null) {
                            VHXApplication.getString(R.string.product_preorder_subtitle_scheduled_date_text, date)
                        } else {
                            VHXApplication.getString(R.string.product_preorder_subtitle_unknown_date_text)
                        }
                    }
                }
                // A product that is not a preorder still adds one element here, holding an empty
                // string.
                elements.add(SpannableString(formattedDate))
            }
        }

        // `with` brings the controller's extension into scope; the actions flag is true as soon as
        // at least one unlocked action exists.
        val actionsList = with(ItemActionsController) { itemContext.getUnlockedActions() }
        val actionsEligible = actionsList.isNotEmpty()

        return ItemHeaderView.State(
            itemReferenceSubtitle,
            title,
            elements,
            actionsEligible,
            item.has4kBadge && CodecHelper.inferDeliveryParams().maxHeight > 1080,
            item.has51AudioBadge,
            item.hasHdrBadge,
            actionHandler
        )
    }

    private fun addGenresSpannable(elements: MutableList<CharSequence>, actionHandler: (ItemHeaderView.State.Action) -> Unit, genres: List<Genre>) {
        genres.forEach { genre ->
            val span = MetadataClickableTextSpan(genre, actionHandler)
            SpannableString(genre.name).apply {
                setSpan(span, 0, this.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                elements.add(this)
            }
        }
    }

    private fun addRatingSpannable(elements: MutableList<CharSequence>, ratings: List<Rating>) {
        // Ratings are added as plain, non-clickable text, one element per rating, in list order.
        ratings.forEach { rating ->
            elements.add(rating.rating)
        }
    }

    private fun addAdvisoriesSpannable(elements: MutableList<CharSequence>, advisors: List<Advisor>) {
        advisors.run {
            // Advisory labels are appended as plain text in the list's order.
            val advisorsLabel = this.map { it.label }
            elements.addAll(advisorsLabel)
        }
    }

    private fun addReleaseDateSpannable(elements: MutableList<CharSequence>, releaseDates: List<ReleaseDate>) {
        // Prefers the entry whose location is "us" in any letter case, else the last entry: [gb,
        // US, fr] gives US, while [gb, fr] gives fr. An empty list adds nothing.
        val releaseDate = releaseDates.firstOrNull { it.location.equals("us", ignoreCase = true) } ?: releaseDates.lastOrNull()
        if (releaseDate != null) {
            // Formatted in the default locale's default date style, so the text differs by device
            // locale.
            val format = SimpleDateFormat.getDateInstance().format(releaseDate.date)
            elements.add(format)
        }
    }

    private fun addScheduledDateSpannable(elements: MutableList<CharSequence>, scheduledDate: Date) {
        // Produces a single element: the localized scheduled label, a space, then the formatted
        // time.
        elements.add(VHXApplication.getString(R.string.video_player_live_event_scheduled_text) + " " + DateUtils.getLiveEventScheduledFormattedTime(scheduledDate))
    }

    private fun buildSpannable(title: String, itemReference: ItemHeaderView.State.ItemReference, actionHandler: (ItemHeaderView.State.Action) -> Unit): SpannableString {
        val spannable = SpannableString(title)
        // The span covers the whole text, so any tap on the subtitle triggers the reference
        // action.
        spannable.setSpan(
            ItemReferenceClickableTextSpan(itemReference, actionHandler),
            0,
            spannable.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        return spannable
    }

    /**
     * Being a data class, two spans compare equal when they hold an equal reference and the same
     * handler instance. A click calls the handler with ItemReferenceSelected for the stored
     * reference.
     */
    data class ItemReferenceClickableTextSpan(
        val item: ItemHeaderView.State.ItemReference,
        val handler: (ItemHeaderView.State.Action) -> Unit,
    ) : ClickableTextSpan(false, {
        handler(ItemHeaderView.State.Action.ItemReferenceSelected(item))
    })

    /**
     * Used for genres and collection tags; a click reports the stored SearchableMetadata as
     * MetadataSelected through the handler.
     */
    data class MetadataClickableTextSpan(
        val metadata: SearchableMetadata,
        val handler: (ItemHeaderView.State.Action) -> Unit,
    ) : ClickableTextSpan(false, {
        handler(ItemHeaderView.State.Action.MetadataSelected(metadata))
    })
}

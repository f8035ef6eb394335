/*
 * Shows a leanback details screen for an ItemContext that newInstance stores in a static map under
 * a random key, because the arguments carry only that key. onCreate sets up the overview row and
 * its presenter, picks the analytics screen, loads the thumbnail and the content rows, and sends
 * the screen event on first creation. The calls to action are reloaded on resume, on access
 * changes and after a My List toggle, each load cancelling the one before. Action clicks lead to
 * playback, the trailer, My List, the metadata dialog or a routed target through the activity's
 * NavigationController. Content is live event rows, a seasons browse row for series, or one row of
 * first items.
 */
package tv.vhx.tv.details

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.leanback.app.DetailsSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ClassPresenterSelector
import androidx.leanback.widget.FullWidthDetailsOverviewRowPresenter
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowHeaderPresenter
import androidx.leanback.widget.RowPresenter
import androidx.leanback.widget.SinglePresenterSelector
import androidx.leanback.widget.VerticalGridView
import androidx.lifecycle.lifecycleScope
import androidx.paging.PagingSource
import androidx.paging.map
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.vimeo.player.ott.models.Item
import com.vimeo.player.ott.models.video.OttVideo
import com.vimeo.player.ott.models.video.metadata.ParentMetadata
import com.vimeo.player.ott.models.video.metadata.SearchableMetadata
import java.util.UUID
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import androidx.leanback.app.TvItemsGridFragment
import tv.vhx.R
import tv.vhx.api.analytics.AnalyticsClient
import tv.vhx.api.analytics.AnalyticsItemType
import tv.vhx.api.analytics.Screen
import tv.vhx.api.client.remote.AccessApiClient
import tv.vhx.api.models.collection.Collection
import tv.vhx.api.models.collection.CollectionType
import tv.vhx.api.models.collection.fullArtBackground
import tv.vhx.api.models.collection.logoImage
import tv.vhx.api.models.item.MetadataHolder
import tv.vhx.api.models.item.descriptionPlainText
import tv.vhx.api.models.item.listThumbnailOrBlank
import tv.vhx.api.models.live.LiveEvent
import tv.vhx.api.models.product.OTTProduct
import tv.vhx.controllers.UserController
import tv.vhx.interactors.brand.BrandInteractor
import tv.vhx.navigation.NavigationController
import tv.vhx.navigation.NavigationTarget
import tv.vhx.navigation.toNavigationTarget
import tv.vhx.routing.CallToActionRouter
import tv.vhx.routing.ItemRouter
import tv.vhx.tv.OnCardItemViewClickedListener
import tv.vhx.tv.adapter.ItemsRowAdapter
import tv.vhx.tv.adapter.PagingObjectAdapter
import tv.vhx.tv.details.data.TvLiveEventRowsPagingSource
import tv.vhx.tv.details.row.ItemDetailsOverviewRow
import tv.vhx.tv.details.row.ItemDetailsOverviewRow.ItemAction
import tv.vhx.tv.details.series.presenter.SeasonItemPresenter
import tv.vhx.tv.details.series.presenter.SeasonItemsGridPresenter
import tv.vhx.tv.details.series.presenter.SeasonRowHeaderPresenter
import tv.vhx.tv.details.series.row.SeasonsBrowseHeaderRow
import tv.vhx.tv.itemsgrid.ItemsPagingSourceFactory
import tv.vhx.tv.itemsgrid.TvSeasonsItemsViewModel
import tv.vhx.tv.player.TvPlaybackFragment
import tv.vhx.tv.presenter.CardPresenter
import tv.vhx.tv.presenter.ItemsRowPresenter
import tv.vhx.ui.item.ContextParent
import tv.vhx.ui.item.ItemContext
import tv.vhx.ui.item.action.CallToAction
import tv.vhx.ui.item.action.CallToActionFactory

/**
 * The TV details screen of a video, collection, live event or product: an overview with the calls
 * to action (play, resume, start over, subscribe, buy or rent, ...), the trailer, My List and the
 * metadata, then the item's content: a live event's latest and past videos, a series' seasons
 * and episodes, or the items of a collection, of a product, or what plays next after a video.
 */
class TvItemDetailsFragment : DetailsSupportFragment() {

    /**
     * Set only when the stored item is found; onCreate returns early otherwise, so later callbacks
     * check isInitialized before using it.
     */
    private lateinit var itemContext: ItemContext<*>
    /**
     * Holds the actions and the image the overview presenter shows; it is updated in place when
     * the actions reload.
     */
    private lateinit var overviewRow: ItemDetailsOverviewRow
    private lateinit var screen: Screen

    /**
     * The screen's rows: the overview first, then the content rows, appended as they load.
     */
    private val rowsAdapter = ArrayObjectAdapter()
    /**
     * Fragment-scoped; it provides the paged episodes of each season shown in the seasons browse
     * row.
     */
    private val seasonsModel: TvSeasonsItemsViewModel by viewModels()
    /**
     * The actions load in progress, cancelled before each new one so that an older, slower result
     * can't overwrite a newer one.
     */
    private var actionsJob: Job? = null

    /**
     * Null when the host activity isn't a NavigationController, in which case the navigations are
     * skipped.
     */
    private val navigationController: NavigationController?
        get() = activity as? NavigationController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The arguments hold only the key; the item itself is looked up in the companion's map.
        val storedContext = arguments?.getString(ITEM_CONTEXT_KEY)?.let { itemContexts[it] }
        if (storedContext == null) {
            // The item was lost with the process; the screen cannot be rebuilt.
            parentFragmentManager.popBackStack()
            return
        }
        itemContext = storedContext
        screen = screenFor(itemContext.item)
        overviewRow = ItemDetailsOverviewRow(itemContext)

        // Collections shown with full art use a different overview layout.
        val overviewLayout = if (overviewRow.showFullArtBackground) {
            R.layout.tv_custom_collection_details_overview
        } else {
            R.layout.tv_custom_details_overview
        }
        val overviewPresenter = OverviewPresenter(overviewLayout).apply {
            // Only ItemAction clicks are handled; any other action is ignored.
            setOnActionClickedListener { action -> (action as? ItemAction)?.let { onActionClicked(it) } }
        }
        // Each row class gets its own presenter: the overview, the seasons browse row, and plain
        // ListRows of cards.
        rowsAdapter.presenterSelector = ClassPresenterSelector().apply {
            addClassPresenter(ItemDetailsOverviewRow::class.java, overviewPresenter)
            addClassPresenter(SeasonsBrowseRow::class.java, SeasonsBrowseRowPresenter())
            addClassPresenter(ListRow::class.java, ItemsRowPresenter.getInstance())
        }
        rowsAdapter.add(overviewRow)
        adapter = rowsAdapter

        // Card clicks in the content rows are routed with ItemRouter for this screen.
        onItemViewClickedListener = OnCardItemViewClickedListener().apply {
            navigationController = this@TvItemDetailsFragment.navigationController
            itemRouter = ItemRouter(screen)
        }

        loadImages()
        loadRows()
        // Sent only on first creation, so recreating the fragment doesn't send the screen event
        // again.
        if (savedInstanceState == null) {
            AnalyticsClient.sendScreenEvent(screen, itemContext.item.id, AnalyticsItemType.from(itemContext.item))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The fragment is popping because its item was missing, so nothing is observed.
        if (!::itemContext.isInitialized) return
        // Access changes (sign in, purchases) change the calls to action.
        AccessApiClient.unlockedProductIdsLiveData.observe(viewLifecycleOwner) { loadActions() }
        // Both sources reload the actions, and the cancel in loadActions keeps only the newest
        // load.
        AccessApiClient.authenticatedLiveData.observe(viewLifecycleOwner) { loadActions() }
    }

    override fun onResume() {
        super.onResume()
        // Coming back from playback or a gate: resume points and access may have changed.
        if (::itemContext.isInitialized) loadActions()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The map entry is dropped only when the fragment is really leaving, not during a
        // configuration change, where the new instance needs the same key.
        if (isRemoving && activity?.isChangingConfigurations != true) {
            arguments?.getString(ITEM_CONTEXT_KEY)?.let { itemContexts.remove(it) }
        }
    }

    // region Overview

    private fun loadImages() {
        val item = itemContext.item
        // The overview row decides whether a thumbnail is shown; setting imageDrawable once the
        // image loads updates the row.
        if (overviewRow.showThumbnail) {
            Glide.with(this).load(item.listThumbnailOrBlank).into(object : CustomTarget<Drawable>() {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    overviewRow.imageDrawable = resource
                }

                // Nothing is cleared here; the row keeps the drawable it was given.
                override fun onLoadCleared(placeholder: Drawable?) {}
            })
        }
    }

    private fun loadActions() {
        actionsJob?.cancel()
        actionsJob = lifecycleScope.launch {
            // A failed load leaves an empty action list instead of failing the screen.
            // Cancellation is rethrown so that a cancelled job really ends.
            val ctaList: List<CallToAction> = try {
                CallToActionFactory.getAccessCtas(itemContext, BrandInteractor.siteApiClient).await()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                emptyList()
            }
            val isOnMyList = try {
                // null when signed out (no manager) or when the check fails; updateActions
                // receives that null as it is.
                UserController.myListManager?.isOnMyList(itemContext.item)?.await()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                null
            }
            // lifecycleScope runs on the main thread, so the row is updated there.
            overviewRow.updateActions(ctaList, isOnMyList)
        }
    }

    private fun onActionClicked(action: ItemAction) {
        when (action) {
            is ItemAction.TvCallToAction -> onCallToActionClicked(action.callToAction)
            is ItemAction.Trailer -> trailerIdOf(itemContext.item)?.let { trailerId ->
                play(trailerId, null, false)
            }
            is ItemAction.MyList -> toggleMyList(action.isSelected)
            // Metadata is a single object, so it is matched by equality rather than by type.
            ItemAction.Metadata -> showMetadata()
            else -> Unit
        }
    }

    /**
     * Start, resume and start over play the context's item, and WatchLive plays the live event's
     * latest video. Every other call to action goes through the router.
     */
    private fun onCallToActionClicked(callToAction: CallToAction) {
        when (callToAction) {
            is CallToAction.StartWatching -> play(callToAction.itemContext, false)
            is CallToAction.ResumeWatching -> play(callToAction.itemContext, false)
            is CallToAction.StartOver -> play(callToAction.itemContext, true)
            is CallToAction.WatchLive -> (itemContext.item as? LiveEvent)?.let { liveEvent ->
                liveEvent.latestVideo?.id?.let { play(it, ContextParent.from(liveEvent), false) }
            }
            else -> {
                // Calls to action without a gate or dialog (e.g. a set reminder) do nothing.
                val target = runCatching { CallToActionRouter(screen).getTargetFor(callToAction) }.getOrNull()
                // When routing throws, runCatching gives null and nothing happens.
                target?.let { navigationController?.navigateTo(it) }
            }
        }
    }

    private fun play(context: ItemContext<*>, startOver: Boolean) {
        val item = context.item
        // An item that isn't a video, such as a collection, opens its own screen instead of
        // playing.
        if (item is OttVideo) {
            play(item.id, context.parent, startOver)
        } else {
            navigationController?.navigateTo(ItemRouter(screen).getTargetFor(context))
        }
    }

    /**
     * When the screen was opened in place of a playback (e.g. up next without access), that
     * playback is dropped from the back stack first.
     */
    private fun play(videoId: Long, contextParent: ContextParent?, startOver: Boolean) {
        val tagToPopBack = arguments?.getString(TAG_TO_POP_BACK_KEY)
        // Skipped once the state is saved, because popping the back stack after that throws.
        if (tagToPopBack != null && !parentFragmentManager.isStateSaved) {
            // The pop is inclusive, so the entry with that tag is removed along with everything
            // above it.
            parentFragmentManager.popBackStack(tagToPopBack, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
        val fragment = TvPlaybackFragment(
            videoId = videoId,
            contextParent = contextParent,
            startOver = startOver
        )
        // The playback entry is tagged with the video id.
        navigationController?.navigateTo(fragment.toNavigationTarget(tag = videoId.toString()))
    }

    /**
     * Only collections and products have a trailer id here; null makes the Trailer action do
     * nothing.
     */
    private fun trailerIdOf(item: Item): Long? = when (item) {
        is Collection -> item.trailerId
        is OTTProduct -> item.trailerVideoId
        else -> null
    }

    private fun toggleMyList(isOnMyList: Boolean) {
        // When signed out there is no manager, and the toggle does nothing.
        val manager = UserController.myListManager ?: return
        lifecycleScope.launch {
            try {
                // isOnMyList is the current state, so true removes the item and false adds it.
                if (isOnMyList) {
                    manager.removeFromWatchlist(itemContext, screen).await()
                } else {
                    manager.addToWatchlist(itemContext, screen).await()
                }
            } catch (e: Exception) {
                // A failure is only logged; reloading the actions afterwards shows the real state
                // either way.
                AnalyticsClient.logException(e)
            }
            loadActions()
        }
    }

    /**
     * Cast, crew, genres and tags; picking a searchable entry opens the videos that share it.
     */
    private fun showMetadata() {
        // An item without metadata opens nothing.
        val metadata = (itemContext.item as? MetadataHolder)?.metadata ?: return
        TvMetadataDialog().apply {
            // A parent entry needs an id, and a missing name becomes an empty one.
            val parentMetadata = metadata.parentId?.let { ParentMetadata(it, metadata.parentName.orEmpty()) }
            setMetadata(parentMetadata, metadata.cast, metadata.crew, metadata.genres, metadata.tags)
            onItemSelected = { metadataItem ->
                // A searchable entry lists the videos that share it; the parent lists its items.
                val grid = when (metadataItem) {
                    is SearchableMetadata -> TvItemsGridFragment.newInstance(
                        itemContext = null,
                        title = metadataItem.name,
                        screen = Screen.METADATA_SEARCH,
                        contentType = ItemsPagingSourceFactory.ContentType.MetadataSearch(
                            metadataItem.queryKey,
                            metadataItem.queryValue
                        )
                    )
                    is ParentMetadata -> metadataItem.id?.let { parentId ->
                        TvItemsGridFragment.newInstance(
                            itemContext = null,
                            title = metadataItem.name,
                            screen = screen,
                            contentType = ItemsPagingSourceFactory.ContentType.Collection(parentId)
                        )
                    }
                    else -> null
                }
                grid?.let {
                    // The dialog closes only when a grid was built; any other entry leaves it
                    // open.
                    dismiss()
                    navigationController?.navigateTo(NavigationTarget.Fragment(it))
                }
            }
        }.show(childFragmentManager)
    }

    /**
     * Uses the overview layout that onCreate chose.
     */
    private inner class OverviewPresenter(private val layoutRes: Int) :
        FullWidthDetailsOverviewRowPresenter(DescriptionPresenter()) {
        override fun getLayoutResourceId(): Int = layoutRes
    }

    /**
     * The title (or a collection's logo), the parent's name and the description.
     */
    private inner class DescriptionPresenter : Presenter() {
        override fun onCreateViewHolder(parent: ViewGroup): ViewHolder =
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.tv_details_description, parent, false))

        override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
            val view = viewHolder.view
            view.findViewById<TextView>(R.id.tvDetailsTitle)?.apply {
                text = itemContext.item.title
                isVisible = overviewRow.showTitle
            }
            view.findViewById<TextView>(R.id.tvDetailsParentTitle)?.apply {
                text = itemContext.parent?.name
                // Hidden when the parent has no name.
                isVisible = !itemContext.parent?.name.isNullOrEmpty()
            }
            view.findViewById<TextView>(R.id.tvDetailsDescription)?.text = itemContext.item.descriptionPlainText
            view.findViewById<ImageView>(R.id.tvCollectionLogo)?.let { logo ->
                val logoImage = (itemContext.item as? Collection)?.logoImage
                // The logo shows only when the row asks for one and the collection has one.
                logo.isVisible = overviewRow.showLogoImage && logoImage != null
                if (logoImage != null) Glide.with(logo).load(logoImage).into(logo)
            }
            (itemContext.item as? Collection)?.fullArtBackground?.takeIf { overviewRow.showFullArtBackground }?.let { art ->
                this@TvItemDetailsFragment.view?.findViewById<ImageView>(R.id.backdrop)?.let {
                    // The backdrop belongs to the fragment's view, not to the row, so the full art
                    // fills the screen's background.
                    Glide.with(it).load(art).into(it)
                }
            }
        }

        /**
         * Nothing was acquired in the bind, so there is nothing to release.
         */
        override fun onUnbindViewHolder(viewHolder: ViewHolder) {}
    }

    // endregion

    // region Content rows

    private fun loadRows() {
        val item = itemContext.item
        // A live event is checked first, then a series. Anything else uses a content type derived
        // from the context, which may be null and then adds no row.
        when {
            item is LiveEvent -> lifecycleScope.launch {
                // Only the first load is used, and its rows are appended after the existing ones;
                // an error or other non-page result adds nothing.
                val result = TvLiveEventRowsPagingSource(item).load(
                    PagingSource.LoadParams.Refresh(null, ROW_SIZE, false)
                )
                (result as? PagingSource.LoadResult.Page<Int, Row>)?.data?.let { rows ->
                    rowsAdapter.addAll(rowsAdapter.size(), rows)
                }
            }
            // The row is added at once; its presenter loads the seasons itself.
            item is Collection && item.type == CollectionType.SERIES -> rowsAdapter.add(SeasonsBrowseRow(itemContext))
            else -> ItemsPagingSourceFactory.ContentType.from(itemContext)?.let { loadItemsRow(it) }
        }
    }

    /**
     * The first items of the collection, product or up next, with a "View all" card when there
     * are more.
     */
    private fun loadItemsRow(contentType: ItemsPagingSourceFactory.ContentType) {
        val item = itemContext.item
        val title = when (contentType) {
            is ItemsPagingSourceFactory.ContentType.UpNext -> getString(R.string.item_details_tabs_up_next_text)
            is ItemsPagingSourceFactory.ContentType.Product -> getString(R.string.product_whats_included_text)
            else -> getString(R.string.general_item_detail_videos_section_title_text)
        }
        // Up next items keep the current item's parent, while the other items get the current item
        // as their parent.
        val contextParent = if (contentType is ItemsPagingSourceFactory.ContentType.UpNext) {
            itemContext.parent
        } else {
            ContextParent.from(itemContext)
        }
        lifecycleScope.launch {
            val source = ItemsPagingSourceFactory(contentType).create()
            // A single refresh load of ROW_SIZE items with no further paging; an error or an empty
            // page leaves the screen without this row.
            val page = source.load(PagingSource.LoadParams.Refresh(null, ROW_SIZE, false))
                as? PagingSource.LoadResult.Page<Int, Item> ?: return@launch
            if (page.data.isEmpty()) return@launch
            // take keeps the row at ROW_SIZE even if the page returns more items.
            val cards: MutableList<CardPresenter.CardItem> = page.data.take(ROW_SIZE)
                .map { CardPresenter.CardItem.Item(ItemContext(it, contextParent)) }
                .toMutableList()
            // count was set by the load just made. For example, 25 items with ROW_SIZE 10 give 10
            // cards plus a "View all" card. Up next never gets one.
            if (source.count.value > ROW_SIZE && contentType !is ItemsPagingSourceFactory.ContentType.UpNext) {
                cards += CardPresenter.CardItem.ViewAll.Parent(item)
            }
            val adapter = ItemsRowAdapter(CardPresenter.getInstance()).apply { setItems(cards) }
            // The item's id serves as both the row id and the header id.
            rowsAdapter.add(ListRow(item.id, HeaderItem(item.id, title), adapter))
        }
    }

    /**
     * The seasons of a series next to the episodes of the selected season.
     */
    private class SeasonsBrowseRow(val series: ItemContext<*>) : Row()

    private inner class SeasonsBrowseRowPresenter : RowPresenter() {

        init {
            // The row has no header of its own and keeps its look when selected.
            headerPresenter = null
            selectEffectEnabled = false
        }

        override fun createRowViewHolder(parent: ViewGroup): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.fragment_seasons_browse, parent, false)
            // The rows list measures a row's height unbounded, where match_parent gives 0: the row takes the list's height.
            view.layoutParams.height = parent.height
            return ViewHolder(view)
        }

        override fun isUsingDefaultSelectEffect(): Boolean = false

        /**
         * Each bind rebuilds the headers list and the grid from scratch, replacing the old views
         * in both containers.
         */
        override fun onBindRowViewHolder(vh: ViewHolder, item: Any?) {
            super.onBindRowViewHolder(vh, item)
            val row = item as? SeasonsBrowseRow ?: return
            val headersContainer = vh.view.findViewById<FrameLayout>(R.id.seasons_browse_headers) ?: return
            val headersView = VerticalGridView(headersContainer.context).apply {
                layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            }
            headersContainer.removeAllViews()
            headersContainer.addView(headersView)
            val contentView = vh.view.findViewById<FrameLayout>(R.id.seasons_browse_content) ?: return
            // Each season's parent is the series, so its episodes carry both levels.
            val seriesParent = ContextParent.from(row.series)

            val headerPresenter = SeasonRowHeaderPresenter()
            val headersAdapter = ArrayObjectAdapter(headerPresenter)
            // As leanback's headers list does, each header's select level follows the selection and the list's focus.
            fun updateSelectLevels() = headersView.children.forEach { child ->
                val holder = (headersView.getChildViewHolder(child) as? ItemBridgeAdapter.ViewHolder)?.viewHolder as? RowHeaderPresenter.ViewHolder
                // The selected header gets level 1 and every other header gets 0.
                holder?.let { headerPresenter.setSelectLevel(it, if (headersView.getChildAdapterPosition(child) == headersView.selectedPosition) 1f else 0f) }
            }
            headersView.adapter = ItemBridgeAdapter(headersAdapter).apply {
                setAdapterListener(object : ItemBridgeAdapter.AdapterListener() {
                    override fun onCreate(viewHolder: ItemBridgeAdapter.ViewHolder) {
                        // A focus change on any header refreshes the select levels of all of them.
                        viewHolder.itemView.setOnFocusChangeListener { _, _ -> updateSelectLevels() }
                    }
                })
            }

            val gridPresenter = SeasonItemsGridPresenter().apply {
                onItemViewClickedListener = OnCardItemViewClickedListener().apply {
                    navigationController = this@TvItemDetailsFragment.navigationController
                    itemRouter = ItemRouter(screen)
                }
            }
            // The grid view holder is created once per bind, and only its adapter is swapped when
            // the season changes.
            val gridViewHolder = gridPresenter.onCreateViewHolder(contentView)
            contentView.removeAllViews()
            contentView.addView(gridViewHolder.view)

            // Local to this bind; each new selection cancels the previous season's collection.
            var episodesJob: Job? = null
            headersView.setOnChildViewHolderSelectedListener(object : OnChildViewHolderSelectedListener() {
                override fun onChildViewHolderSelected(parent: RecyclerView, child: RecyclerView.ViewHolder?, position: Int, subposition: Int) {
                    // An empty list reports no position (-1).
                    if (position !in 0 until headersAdapter.size()) return
                    updateSelectLevels()
                    // A header that doesn't hold a season item is ignored.
                    val season = (headersAdapter.get(position) as? SeasonsBrowseHeaderRow)?.itemContext?.item ?: return
                    val seasonParent = ContextParent.from(season, seriesParent)
                    // Each selection gets a new adapter, so pages from the previous season never
                    // show.
                    val episodesAdapter = PagingObjectAdapter<CardPresenter.CardItem>().apply {
                        presenterSelector = SinglePresenterSelector(SeasonItemPresenter())
                    }
                    gridPresenter.onBindViewHolder(gridViewHolder, episodesAdapter)
                    episodesJob?.cancel()
                    // Runs in the view's lifecycle scope, so the collection ends with the view.
                    episodesJob = viewLifecycleOwner.lifecycleScope.launch {
                        seasonsModel.getFlowFor(season.id, true).collectLatest { pagingData ->
                            episodesAdapter.submitData(pagingData.map<Item, CardPresenter.CardItem> {
                                CardPresenter.CardItem.Item(ItemContext(it, seasonParent))
                            })
                        }
                    }
                }
            })

            viewLifecycleOwner.lifecycleScope.launch {
                val seasonsSource = ItemsPagingSourceFactory(
                    ItemsPagingSourceFactory.ContentType.Collection(row.series.item.id)
                ).create()
                // Only the series' first SEASONS_PAGE_SIZE children are loaded, and children that
                // aren't seasons are dropped.
                val page = seasonsSource.load(PagingSource.LoadParams.Refresh(null, SEASONS_PAGE_SIZE, false))
                    as? PagingSource.LoadResult.Page<Int, Item> ?: return@launch
                // The episodes load once a header is selected, through the listener above.
                headersAdapter.addAll(0, page.data.filter { it is Collection && it.type == CollectionType.SEASON }.map { season ->
                    SeasonsBrowseHeaderRow(ItemContext(season, seriesParent))
                })
            }
        }
    }

    // endregion

    companion object {
        private const val ITEM_CONTEXT_KEY = "TvItemDetailsFragment.itemContext"
        private const val TAG_TO_POP_BACK_KEY = "TvItemDetailsFragment.tagToPopBack"
        /**
         * Cards per content row, which is also the load size requested.
         */
        private const val ROW_SIZE = 10
        private const val SEASONS_PAGE_SIZE = 50

        /**
         * Items are not parcelable, so the fragment's item is kept here, under a key stored in
         * its arguments, for as long as the fragment lives.
         */
        private val itemContexts = mutableMapOf<String, ItemContext<*>>()

        /**
         * Series, collections, live events and every other item each map to their own analytics
         * screen.
         */
        private fun screenFor(item: Item): Screen = when (item) {
            is Collection -> if (item.type == CollectionType.SERIES) Screen.SERIES else Screen.COLLECTION_DETAIL
            is LiveEvent -> Screen.LIVE_EVENT
            else -> Screen.VIDEO_TV_DETAIL
        }

        fun newInstance(itemContext: ItemContext<*>, tagToPopBack: String? = null): Fragment {
            // A fresh random key for each instance, so two screens of the same item don't share
            // one entry.
            val key = UUID.randomUUID().toString()
            itemContexts[key] = itemContext
            return TvItemDetailsFragment().apply {
                // tagToPopBack may be null, in which case play pops nothing before starting
                // playback.
                arguments = bundleOf(ITEM_CONTEXT_KEY to key, TAG_TO_POP_BACK_KEY to tagToPopBack)
            }
        }
    }
}

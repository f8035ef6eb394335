/*
 * Holds the state of the details screen and loads it with RxJava, exposing it as LiveData and
 * flows. loadItem publishes a plain item at once. A series first loads its first page to find its
 * seasons and extras, picks a season, and only then publishes. Each published context reloads the
 * calls to action through one SerialDisposable, so only the latest request can write results. The
 * paged item list is rebuilt whenever the item context, the ordering or the selected season
 * changes. The season dialog reads seasonOptions from this same instance.
 */
package tv.vhx.collection

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.paging.cachedIn
import androidx.paging.insertFooterItem
import androidx.paging.insertHeaderItem
import androidx.paging.map
import com.vimeo.player.ott.models.Item
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.SerialDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.rx2.await
import tv.vhx.api.client.VimeoOTTApiClient
import tv.vhx.api.models.collection.Collection
import tv.vhx.api.models.collection.CollectionType
import tv.vhx.api.models.product.OTTProduct
import tv.vhx.api.response.CollectionItemsPage
import tv.vhx.collection.season.SeasonSelectionDialog
import tv.vhx.controllers.PlayStateController.updatePlayStatesCollectionItemsPage
import tv.vhx.interactors.brand.BrandInteractor
import tv.vhx.ui.dialog.SortItemsDialogFactory
import tv.vhx.ui.item.ContextParent
import tv.vhx.ui.item.ItemContext
import tv.vhx.ui.item.action.CallToAction
import tv.vhx.ui.item.action.CallToActionFactory
import tv.vhx.ui.item.listing.ItemsPagingAdapter
import tv.vhx.ui.item.listing.header.ItemsListHeader

/**
 * State of an item's details screen (collection, series, season, playlist, product): the item,
 * its calls to action, and the pages of its items. A series lists the episodes of one season at a
 * time, with a season chooser in the list header; other collections can be sorted.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class ItemDetailsViewModel<T : Item> : ViewModel() {

    /**
     * Used both for the single page that finds a series' seasons and for each page of the list.
     */
    companion object {
        const val PAGE_SIZE = 25
    }

    /**
     * Read from BrandInteractor on every access rather than stored.
     */
    private val siteApiClient: VimeoOTTApiClient.SiteApiClient
        get() = BrandInteractor.siteApiClient

    private val disposables = CompositeDisposable()

    /**
     * Setting a new request disposes the previous one, so a slow earlier call-to-action response
     * cannot overwrite a newer one.
     */
    private val callToActionsRequest = SerialDisposable().also { disposables.add(it) }

    /** Whether the details section (header, calls to action, description) is shown above the list. */
    var includeDetailsSection: Boolean = true

    /**
     * For a series this is set only after loadSeasons has filled seasons and selectedSeason.
     */
    private val _itemContext = MutableLiveData<ItemContext<T>>()
    val itemContext: LiveData<ItemContext<T>> get() = _itemContext

    private val _callToActions = MutableLiveData<List<CallToAction>?>()
    /** Null while the calls to action load. */
    val callToActions: LiveData<List<CallToAction>?> get() = _callToActions

    private val _loadError = MutableLiveData<Throwable?>()
    val loadError: LiveData<Throwable?> get() = _loadError

    /** The video the playback call to action plays; its play state changes the calls to action. */
    private val _playbackVideoId = MutableLiveData<Long?>()
    val playbackVideoId: LiveData<Long?> get() = _playbackVideoId

    /**
     * Each new value restarts the pager with the new sort parameter.
     */
    private val ordering = MutableStateFlow(SortItemsDialogFactory.Ordering.Default)

    /** The season listed for a series. */
    private val selectedSeason = MutableStateFlow<Collection?>(null)

    /** The seasons of the series shown, loaded with the series. */
    private val seasons = MutableStateFlow<List<Collection>>(emptyList())

    /** The series' items that are not seasons (its extras), listed below the season's episodes. */
    private var extras: List<Item> = emptyList()

    /** The season (by number, 1-based) a deep link asked for. */
    var requestedSeasonNumber: Int? = null

    /**
     * combine waits until the item context has a value, since ordering and selectedSeason start
     * with values. flatMapLatest abandons the old pager on any change. cachedIn keeps the loaded
     * pages in viewModelScope, so a recreated view collects them without reloading.
     */
    val items: Flow<PagingData<ItemsPagingAdapter.ListItem>> =
        combine(_itemContext.asFlow(), ordering, selectedSeason) { context, order, season -> Triple(context, order, season) }
            .flatMapLatest { (context, order, season) -> pagerFor(context, order, season) }
            .cachedIn(viewModelScope)

    /**
     * Re-emits the whole list as one static PagingData whenever the seasons or the selection
     * change; exactly the option whose id matches the selected season is marked.
     */
    val seasonOptions: Flow<PagingData<SeasonSelectionDialog.SeasonOption>> =
        combine(seasons, selectedSeason) { all, selected ->
            PagingData.from(all.map { SeasonSelectionDialog.SeasonOption(it.id, it.title, it.id == selected?.id) })
        }

    /**
     * The parent falls back to the current context's parent, so later emissions of the source keep
     * the parent given first. Each call adds another subscription to disposables.
     */
    fun loadItem(source: Flowable<out T>, parent: ContextParent? = null) {
        // The error is cleared before each load, so the previous failure does not reappear.
        _loadError.value = null
        source.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onNext = { item ->
                    val context = ItemContext(item, parent ?: _itemContext.value?.parent)
                    if ((item as? Collection)?.type == CollectionType.SERIES) {
                        // A series is not published here; loadSeasons publishes it once its
                        // seasons are known.
                        loadSeasons(context as ItemContext<Collection>)
                    } else {
                        _itemContext.value = context
                        reloadCallToActions(context)
                    }
                },
                onError = { _loadError.value = it }
            ).addTo(disposables)
    }

    fun reloadCallToActions() {
        _itemContext.value?.let { reloadCallToActions(it) }
    }

    private fun reloadCallToActions(context: ItemContext<T>) {
        // Null first, so the fragment shows the calls to action as loading until this request
        // finishes.
        _callToActions.value = null
        // For a series the selected season goes into the config, so the calls to action follow the
        // chosen season.
        val config = CallToActionFactory.Config(seasonId = selectedSeason.value?.id)
        callToActionsRequest.set(CallToActionFactory.getAccessCtas(context, siteApiClient, config)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onSuccess = { ctas ->
                    _callToActions.value = ctas
                    _playbackVideoId.value = ctas.firstNotNullOfOrNull { cta ->
                        when (cta) {
                            is CallToAction.ResumeWatching -> cta.itemContext.item.id
                            is CallToAction.StartWatching -> cta.itemContext.item.id
                            else -> null
                        }
                    }
                },
                onError = { _callToActions.value = emptyList() }
            ))
    }

    fun sort(newOrdering: SortItemsDialogFactory.Ordering) {
        ordering.value = newOrdering
    }

    fun selectSeason(seasonId: Long) {
        // An id not among the loaded seasons is ignored. Otherwise the list changes through
        // selectedSeason, and the calls to action reload for the new season.
        seasons.value.firstOrNull { it.id == seasonId }?.let {
            selectedSeason.value = it
            reloadCallToActions()
        }
    }

    /**
     * A series is shown with its seasons known: the first page of its items (the seasons) is read
     * before the series is published, and the requested (or first) season is selected.
     */
    private fun loadSeasons(series: ItemContext<Collection>) {
        // Only page 1 is read, so only seasons and extras within the first PAGE_SIZE items are
        // known. Example: requestedSeasonNumber 2 selects index 1, while 0 or a number past the
        // last season falls back to the first season. With no seasons the selection is null and
        // pagerFor lists the series itself. selectedSeason is set before _itemContext, so the
        // first combined emission already carries the season.
        siteApiClient.collection(series.item).items(1, PAGE_SIZE).firstOrError()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onSuccess = { page ->
                    val seriesSeasons = page.items.filterIsInstance<Collection>()
                    seasons.value = seriesSeasons
                    extras = page.items.filter { it !is Collection }
                    selectedSeason.value = requestedSeasonNumber?.let { seriesSeasons.getOrNull(it - 1) }
                        ?: seriesSeasons.firstOrNull()
                    _itemContext.value = series as ItemContext<T>
                    reloadCallToActions(series as ItemContext<T>)
                },
                onError = { _loadError.value = it }
            ).addTo(disposables)
    }

    private fun pagerFor(
        context: ItemContext<T>,
        order: SortItemsDialogFactory.Ordering,
        season: Collection?
    ): Flow<PagingData<ItemsPagingAdapter.ListItem>> {
        val item = context.item
        val series = item as? Collection
        // A series with a season lists that season, with the series as its parent. Anything else
        // lists the item itself.
        val listed: ItemContext<out Item> = if (series?.type == CollectionType.SERIES && season != null) {
            ItemContext(season, ContextParent.from(context))
        } else {
            context
        }
        val listParent = ContextParent.from(listed)
        // A series with a season gets the season chooser, enabled only when there are at least two
        // seasons. A category, generic or dynamic collection gets the sort header. Everything else
        // gets a plain header.
        val header: ItemsListHeader = when {
            series?.type == CollectionType.SERIES && season != null ->
                ItemsListHeader.SelectionListHeader(listed as ItemContext<Collection>, selectionEnabled = seasons.value.size > 1)
            series != null && series.type in listOf(CollectionType.CATEGORY, CollectionType.GENERIC, CollectionType.DYNAMIC) ->
                ItemsListHeader.SortListHeader(series, selectionEnabled = false)
            else -> ItemsListHeader.SimpleListHeader(item)
        }
        // Collections are sorted by order.param. Products ignore the ordering. Any other item gets
        // one empty page with empty pagination.
        val loadPage: (Int) -> Single<CollectionItemsPage> = when (val listedItem = listed.item) {
            is Collection -> { page -> siteApiClient.collection(listedItem).items(page, PAGE_SIZE, sortBy = order.param).firstOrError() }
            is OTTProduct -> { page -> siteApiClient.product(listedItem.id).items(page, PAGE_SIZE).firstOrError() }
            else -> { _ -> Single.just(CollectionItemsPage(emptyList(), tv.vhx.api.models.Pagination.empty)) }
        }
        // A fresh Pager per combination. Its factory builds a new paging source for each refresh.
        return Pager(PagingConfig(pageSize = PAGE_SIZE, enablePlaceholders = false)) {
            ItemsPagingSource(loadPage)
        }.flow.map { pagingData ->
            pagingData
                .map<Item, ItemsPagingAdapter.ListItem> { ItemsPagingAdapter.ListItem.Item(ItemContext(it, listParent?.copy(null, null))) }
                .insertHeaderItem(item = ItemsPagingAdapter.ListItem.Header(header))
                .let { data ->
                    if (series?.type != CollectionType.SERIES || extras.isEmpty()) return@let data
                    // Only for a series with extras: an Extras header and then each extra are
                    // added as footers after the list's pages, in their page order, with the
                    // series as their parent.
                    extras.fold(data.insertFooterItem(item = ItemsPagingAdapter.ListItem.Header(ItemsListHeader.ExtrasHeader))) { list, extra ->
                        list.insertFooterItem(item = ItemsPagingAdapter.ListItem.Item(ItemContext(extra, ContextParent.from(context))))
                    }
                }
        }
    }

    override fun onCleared() {
        // Disposes the item, season and call-to-action subscriptions with the model.
        disposables.clear()
    }

    /**
     * Pages of a collection's (or product's) items, with the watched progress of their videos
     * brought up to date.
     */
    private class ItemsPagingSource(private val loadPage: (Int) -> Single<CollectionItemsPage>) : PagingSource<Int, Item>() {

        override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Item> {
            // With no key, as on the first load, paging starts at page 1.
            val page = params.key ?: 1
            return try {
                // Play states are applied to the page before it is returned. Example: page 3 with
                // more pages gives prevKey 2 and nextKey 4; page 1 gives prevKey null.
                val result = loadPage(page).updatePlayStatesCollectionItemsPage().await()
                LoadResult.Page(
                    data = result.items,
                    prevKey = if (page > 1) page - 1 else null,
                    nextKey = if (result.pagination.hasNextPage) page + 1 else null
                )
            } catch (e: Exception) {
                // A failed request becomes an error result for the pager instead of an exception
                // thrown out of load.
                LoadResult.Error(e)
            }
        }

        /**
         * Reloads from the page holding the anchor, found as its prevKey plus one. Example: an
         * anchor on page 3 (prevKey 2) gives 3. On page 1 the prevKey is null, so the key is null
         * and load starts at page 1.
         */
        override fun getRefreshKey(state: PagingState<Int, Item>): Int? =
            state.anchorPosition?.let { state.closestPageToPosition(it)?.prevKey?.plus(1) }
    }
}

/*
 * Builds one page of Leanback rows for a live event. The page can hold a row with the event's
 * latest video and a past-events row with the fetched past videos, plus a View All card when the
 * total exceeds viewAllPosition. load returns every row in a single page with null prev and next
 * keys, so paging never asks for more. Errors while fetching or building the past videos are
 * caught, and the page then holds only the rows built so far: the latest-video row or nothing.
 */
package tv.vhx.tv.details.data

import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.Row
import androidx.paging.PagingSource
import androidx.paging.PagingState

import kotlinx.coroutines.rx2.await

import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.api.models.live.LiveEvent
import tv.vhx.api.response.VideosPage
import tv.vhx.interactors.brand.BrandInteractor
import tv.vhx.tv.adapter.ItemsRowAdapter
import tv.vhx.tv.presenter.CardPresenter
import tv.vhx.tv.row.LatestLiveEventVideoRow
import tv.vhx.ui.item.ContextParent
import tv.vhx.ui.item.ItemContext

/**
 * rows should contain the latest video for the live event and rows with past event videos
 */
class TvLiveEventRowsPagingSource (
    val liveEvent: LiveEvent,
    private val viewAllPosition: Int = 10
) : PagingSource<Int, Row>() {

    /**
     * load never reads params.key, so the constant refresh key has no effect on what gets loaded.
     */
    override fun getRefreshKey(state: PagingState<Int, Row>): Int = 1

    /**
     * itemIndex is the video's position within this fetched page, and itemsTotal is the count of
     * all past videos. The result is null if no ContextParent can be made from the event.
     */
    private fun getContextParent(i: Int, pastEventsPage: VideosPage): ContextParent? {
        return ContextParent.from(liveEvent)?.apply {
            itemIndex = i
            itemsTotal = pastEventsPage.pagination.count
        }
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Row> {
        val rows: MutableList<Row> = mutableListOf()

        // The latest-video row is added only when the event has a latest video and its temporary
        // conversion is non-null.
        liveEvent.latestVideo?.toTemporaryVideo(liveEvent)?.let { video ->
            val latestHeader = HeaderItem(VHXApplication.getString(R.string.general_live_event_main_row_title_text))

            // Persist the temporary video in local storage
            BrandInteractor.siteApiClient.siteStorage.video(video).saveAsync(video).subscribe()

            val latestVideoAdapter = ArrayObjectAdapter(CardPresenter.getInstance())
            latestVideoAdapter.add(CardPresenter.CardItem.Item(ItemContext(video, ContextParent.from(liveEvent))))

            val latestVideoRow = LatestLiveEventVideoRow(
                videoId = video.id,
                headerItem = latestHeader,
                adapter = latestVideoAdapter
            )

            rows.add(latestVideoRow)
        }

        val pastEventsPage: VideosPage = try {
            // Asks for page 1 with viewAllPosition as the size argument. Any exception here
            // returns the page with only the latest-video row, if one was built.
            BrandInteractor.siteApiClient.liveEvent(liveEvent.id).pastVideos(1, viewAllPosition).await()
        } catch (e: Exception) {
            return LoadResult.Page(
                data = rows,
                prevKey = null,
                nextKey = null,
            )
        }

        try {
            var pastEventVideosItems: List<CardPresenter.CardItem> = pastEventsPage.items
                .mapIndexed { i, video ->
                    CardPresenter.CardItem.Item(ItemContext(video, getContextParent(i, pastEventsPage)))
                }

            // With a count of 25 and viewAllPosition at 10, the fetched cards get a View All card
            // appended; a count of exactly 10 adds no card.
            if (pastEventsPage.pagination.count > viewAllPosition) {
                val viewAll = CardPresenter.CardItem.ViewAll.Parent(liveEvent)
                pastEventVideosItems = pastEventVideosItems + viewAll
            }

            // With no fetched videos and no View All card, no past-events row is added.
            if (pastEventVideosItems.isNullOrEmpty()) {
                return LoadResult.Page(
                    data = rows,
                    prevKey = null,
                    nextKey = null,
                )
            }

            // The event id serves as both the row id and the header id.
            val videosRow = ListRow(
                liveEvent.id,
                HeaderItem(liveEvent.id, VHXApplication.getString(R.string.item_details_tabs_past_events_text)),
                ItemsRowAdapter(CardPresenter.getInstance())
                    .apply { items = pastEventVideosItems }
            )
            rows.add(videosRow)

        } catch (e: Exception) {
            // Errors while mapping or building the row are caught here, and any row already added
            // is kept.
            return LoadResult.Page(
                data = rows,
                prevKey = null,
                nextKey = null,
            )
        }

        return LoadResult.Page(
            data = rows,
            prevKey = null,
            nextKey = null,
        )
    }
}

package tv.vhx.video.metadata

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.paging.PagedList
import androidx.paging.toLiveData
import com.vimeo.player.ott.models.Item
import io.reactivex.Single
import java.util.concurrent.TimeUnit
import tv.vhx.api.response.ResultsPage
import tv.vhx.util.NetworkState

/**
 * The default sources return Single.never(), so a view model built without arguments stays LOADING
 * and gets no items. Each video page result arrives after a 300 ms delay. refresh and dispose act
 * on the source last posted by the factory, and do nothing before the first one is posted.
 */
class MetadataSearchViewModel(

        /**
         * A function that loads videos based on the page number passed to it.
         */
        videoDataSource: (page: Int) -> Single<ResultsPage> = { _ -> Single.never() },

        /**
         * A function that loads collections based on the page number passed to it.
         */
        collectionDataSource: (page: Int) -> Single<ResultsPage> = { _ -> Single.never() }

) : ViewModel() {

    /**
     * The network state of the search box
     */
    val networkState = MutableLiveData<NetworkState>()

    /**
     * A factory that makes the data source.
     */
    private val videoDataSourceFactory = MetadataSearchDataSource.Factory(
            dataSource = { videoDataSource.invoke(it)
                    .delay(300L, TimeUnit.MILLISECONDS)
            },
            networkState = networkState
    )

    /**
     * Videos produced by the data source.
     */
    val videos: LiveData<PagedList<Item>> = videoDataSourceFactory.toLiveData(pageSize = MetadataSearchDataSource.PAGE_SIZE)

    /**
     * Refreshes the data source.
     */
    fun refresh() = videoDataSourceFactory.sourceLiveData.value?.invalidate()

    /**
     * A cleanup call that can be called before invalidation.
     */
    fun dispose() = videoDataSourceFactory.sourceLiveData.value?.dispose()

    /**
     * The factory that can be used to make instances of this class.
     */
    class Factory(

            /**
             * The methods that gets a page for a search query. It's passed in and passed along.
             */
            private val videoDataSource: (page: Int) -> Single<ResultsPage>,

            /**
             * A function that loads collections based on the page number passed to it.
             */
            private val collectionDataSource: (page: Int) -> Single<ResultsPage>

    ) : ViewModelProvider.Factory {

        // The cast is unchecked, so asking for another ViewModel type fails with a
        // ClassCastException at the caller, not here.
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return MetadataSearchViewModel(videoDataSource, collectionDataSource) as T
        }

    }

}

package tv.vhx.video.metadata

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource
import androidx.paging.PageKeyedDataSource
import com.vimeo.player.ott.models.Item
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import tv.vhx.api.response.ResultsPage
import tv.vhx.util.NetworkState

/**
 * Pages are numbered from 1, and the key handed to loadAfter is the page number to fetch, not an
 * item offset.
 */
class MetadataSearchDataSource private constructor(

        /**
         * The data source that we want to paginate and filter.
         */
        val dataSource: (page: Int) -> Single<ResultsPage>,

        /**
         * The network state of the search box
         */
        val networkState: MutableLiveData<NetworkState>

) : PageKeyedDataSource<Int, Item>() {

    /**
     * This handles the RX calls and it also responds to invalidation.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Clearing first disposes any request still in flight, so it does not deliver items into a
     * source that is being replaced.
     */
    override fun invalidate() {
        compositeDisposable.clear()

        super.invalidate()
    }

    override fun loadInitial(params: LoadInitialParams<Int>, callback: LoadInitialCallback<Int, Item>) {
        // The initial load always asks for page 1 and ignores the requested load size, so the page
        // size comes from the response.
        dataSource.invoke(1)
                .doOnDispose {
                    // On disposal, through invalidate or dispose, the state is reset so the search
                    // box is not left showing LOADING.
                    networkState.postValue(NetworkState.LOADED)
                }
                .doOnSubscribe {
                    networkState.postValue(NetworkState.LOADING)
                }
                .subscribeBy(
                        onSuccess = { page: ResultsPage ->
                            val nextPage = if (page.pagination.hasNextPage) {
                                // Page 1 was just loaded, so the next key is 2. A null key tells
                                // paging there are no more pages.
                                2
                            }
                            else {
                                null
                            }

                            callback.onResult(page.items, null, nextPage)
                            networkState.postValue(NetworkState.LOADED)
                        },
                        onError = {
                            networkState.postValue(NetworkState.error("Error loading initial page"))
                        }
                ).addTo(compositeDisposable)
    }

    /**
     * The initial load passes null as the previous key, so paging only appends and does not call
     * this.
     */
    override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, Item>) {
        // Not implemented at all.
    }

    override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<Int, Item>) {
        dataSource.invoke(params.key)
                .doOnDispose {
                    networkState.postValue(NetworkState.LOADED)
                }
                .doOnSubscribe {
                    networkState.postValue(NetworkState.LOADING)
                }
                .retry(RETRY_COUNT)
                .subscribeBy(
                        onSuccess = { page: ResultsPage ->
                            val nextPage = if (page.pagination.hasNextPage) {
                                // Example: after page 3 loads and more pages remain, the next key
                                // is 4.
                                params.key + 1
                            }
                            else {
                                null
                            }

                            callback.onResult(page.items, nextPage)
                            networkState.postValue(NetworkState.LOADED)
                        },
                        onError = {
                            networkState.postValue(NetworkState.error("Error loading page: ${params.key}"))
                        }
                ).addTo(compositeDisposable)
    }

    /**
     * A cleanup call that can be called before invalidation.
     */
    fun dispose() {
        // Unlike invalidate, this only cancels pending requests. The source stays valid and the
        // list is not reloaded.
        compositeDisposable.clear()
    }

    companion object {
        /** The page size that will load each time we get to the end of the list. **/
        const val PAGE_SIZE = 50

        /** How many more times a later page is asked for before its error is shown. **/
        const val RETRY_COUNT = 3L
    }

    /**
     * A factory that can construct a new [MetadataSearchDataSource] when [create] is called, and
     * keeps a reference to the latest data source.
     */
    class Factory(

            /** The parameter passed from the view model. **/
            private val dataSource: (page: Int) -> Single<ResultsPage>,

            /**
             * The network state of the search box
             */
            private val networkState: MutableLiveData<NetworkState>

    ) : DataSource.Factory<Int, Item>() {

        /**
         * The latest search data source.
         */
        private lateinit var latestSource: MetadataSearchDataSource

        /**
         * A reference that allows us to become notified and get the latest data source any time
         * an instance is constructed.
         */
        val sourceLiveData = MutableLiveData<MetadataSearchDataSource>()

        /**
         * Paging calls this again after every invalidate. Each new source is published so callers
         * can reach the current one.
         */
        override fun create(): DataSource<Int, Item> {
            latestSource = MetadataSearchDataSource(dataSource, networkState)
            // postValue delivers later on the main thread, so sourceLiveData.value may briefly
            // still hold the previous source.
            sourceLiveData.postValue(latestSource)

            return latestSource
        }

    }

}

package tv.vhx.browse

import com.vimeo.player.ott.models.Item

import io.reactivex.rxkotlin.addTo

import kotlinx.coroutines.flow.MutableStateFlow

import tv.vhx.api.models.collection.CollectionWithItems
import tv.vhx.controllers.UserController
import tv.vhx.ui.item.ContextParent

/**
 * This is a [ItemsSource] implementation that will be used by the Resume Row. It will create a
 * [flow] with items obtained using [collectionWithItems] and [contextParent]. Then, when [load]
 * is called, a new list of items will be obtained from [UserController.withResumeManager].
 * This new list of items will then be mapped and posted to [flow].
 *
 * @property collectionWithItems [CollectionWithItems] containing the list of
 * [com.vimeo.player.ott.models.Item] that will be used to create each row item.
 *
 * @property contextParent [ContextParent.Collection] to be used for the Resume row.
 *
 * @property viewModel [BrowseViewModel] that contains a disposable to be disposed of when the
 * [viewModel] is cleared.
 */
internal class ResumeRowItemsSource(
    itemList: List<Item>,
    private val collectionWithItems: CollectionWithItems<Item>,
    private val contextParent: ContextParent.Collection.Resume,
    private val viewModel: BrowseViewModel
) : ItemsSource<BrowseRowItem> {

    /**
     * Starts from the list passed in, so the row has content before load() runs. The mapper caps
     * it at nine items plus See More.
     */
    override val flow = MutableStateFlow(BrowseViewModel.resumeRowItemsMapper(collectionWithItems, contextParent, itemList))

    override fun load() {
        UserController.withResumeManager {
            val observable = it.refresh(10)
            val disposable = observable.subscribe { resumeLazyList, _ ->
                if (resumeLazyList != null) {
                    flow.value = BrowseViewModel.resumeRowItemsMapper(
                            collectionWithItems, contextParent, resumeLazyList.itemsPage.items
                    )
                }
            }
            // Tied to the view model so the subscription is disposed in onCleared.
            disposable.addTo(viewModel.compositeDisposable)
        }
    }
}

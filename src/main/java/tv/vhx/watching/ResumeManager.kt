/*
 * Builds the resume-watching collection together with its current items. refresh fetches items
 * from the API only for a signed-in user who hasn't hidden the section; otherwise it uses an empty
 * page. The page is then paired with the stored collection, or with the placeholder once it has
 * been saved, and the pair is written to local storage through saveOnDatabase.
 */
package tv.vhx.watching

import com.vimeo.player.ott.models.Item

import io.reactivex.Single

import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.api.client.VimeoOTTApiClient
import tv.vhx.api.client.local.VimeoOTTLocalStorage
import tv.vhx.api.models.Pagination
import tv.vhx.api.models.collection.Collection
import tv.vhx.api.models.collection.CollectionType
import tv.vhx.api.models.collection.CollectionWithItems
import tv.vhx.api.response.CollectionItemsPage
import tv.vhx.controllers.UserController

class ResumeManager(private val resumeApiClient: VimeoOTTApiClient.ResumeApiClient) {

    companion object {
        /**
         * A sentinel id that serves both as the storage key and as the placeholder's id, so the
         * stored and built collections share it.
         */
        const val RESUME_COLLECTION_FAKE_ID = -1L
    }

    private val collectionStorage = VimeoOTTLocalStorage.CollectionStorage(RESUME_COLLECTION_FAKE_ID)

    val collection = Collection(
        id = RESUME_COLLECTION_FAKE_ID,
        title = VHXApplication.getString(R.string.general_section_resume_watching_text),
        slug = VHXApplication.getString(R.string.resume_slug),
        type = CollectionType.DYNAMIC,
    )

    // Falls back to storing the placeholder collection when none is saved yet
    val asyncCollection: Single<Collection>
        get() = collectionStorage.get().onErrorResumeNext { collectionStorage.save(collection) }

    /**
     * The sign-in and preference checks run when refresh is called, not when the returned Single
     * is subscribed.
     */
    fun refresh(pageSize: Int? = null): Single<CollectionWithItems<Item>> {

        val async: Single<CollectionWithItems<Item>>

        // Calling the API if the current user is logged in and hasn't hidden continue watching
        if (UserController.isAuthenticated && !VHXApplication.preferences.hideContinueWatching) {
            // An API failure becomes an empty page, so the caller gets no error and the stored
            // items are cleared.
            val resumeItems = resumeApiClient
                .items(pageSize = pageSize)
                .onErrorReturn { CollectionItemsPage(emptyList(), Pagination.empty) }
                .flatMap { listPage ->
                    asyncCollection.map { CollectionWithItems(it, listPage) }
                }

            async = resumeItems
        } else {
            async = asyncCollection.map { CollectionWithItems(it, CollectionItemsPage(emptyList(), Pagination.empty)) }
        }
        return saveOnDatabase(async)
    }

    private fun saveOnDatabase(single: Single<CollectionWithItems<Item>>): Single<CollectionWithItems<Item>> {

        // Items are always cleared first, so an empty page leaves no stored items; a failing clear
        // or save fails the returned Single.
        return single.flatMap { collectionWithItems ->
            collectionStorage.clearItems()
                .andThen(
                    if (collectionWithItems.itemsPage.items.isNotEmpty()) {
                        collectionStorage.saveItems(collectionWithItems.itemsPage).map { collectionWithItems }
                    } else {
                        Single.just(collectionWithItems)
                    }
                )
        }
    }
}

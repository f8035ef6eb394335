package tv.vhx.api.client.local.collection

import io.reactivex.Completable
import io.reactivex.Single
import tv.vhx.api.models.collection.Collection

/**
 * DAO of the collections table (implemented by CollectionDao_Impl).
 */
interface CollectionDao {
    /** Writes at once, on the calling thread. */
    fun save(collection: Collection)

    /** Writes on subscription. */
    fun save(vararg collections: Collection): Completable

    fun get(id: Long): Single<Collection>

    fun getAnalyticsTitle(id: Long): String

    fun deleteAll()
}

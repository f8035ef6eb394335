package tv.vhx.api.client.local.item

import io.reactivex.Single
import tv.vhx.api.models.item.ItemRelationship

/**
 * DAO of the item_relationships table (implemented by ItemRelationshipDao_Impl): the children of
 * a collection or product, each joined with its own table.
 */
interface ItemRelationshipDao {
    fun save(vararg relationship: ItemRelationship)

    fun delete(parentId: Long, parentType: Int, childId: Long, childType: Int)

    fun deleteAll(parentId: Long, parentType: Int)

    fun collectionItems(parentId: Long, parentType: Int): List<IndexedCollection>

    fun videoItems(parentId: Long, parentType: Int): List<IndexedVideo>

    fun productItems(parentId: Long, parentType: Int): List<IndexedProduct>

    fun liveEventItems(parentId: Long, parentType: Int): List<IndexedLiveEvent>

    fun contains(parentId: Long, parentType: Int, childId: Long, childType: Int): Single<Int>

    fun count(parentId: Long, parentType: Int): Int
}

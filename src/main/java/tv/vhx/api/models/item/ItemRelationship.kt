package tv.vhx.api.models.item

/**
 * Row of item_relationships: child [childId] of type [childType] (see ChildTypes) sits at
 * [childPosition] under parent [parentId] of type [parentType] (see ParentType).
 */
data class ItemRelationship(
    val parentId: Long,
    val childId: Long,
    @ParentType val parentType: Int,
    val childType: Int,
    val childPosition: Int
)

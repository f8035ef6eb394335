package tv.vhx.api.models.collection

// Function forms of the collection extension properties, for the callers that use them.

@JvmName("formattedCountOf")
fun Collection.getFormattedCount(): String = formattedCount

@JvmName("formattedItemsTextOf")
fun Collection.getFormattedItemsText(): String = formattedItemsText

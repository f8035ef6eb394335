// Stand-in for the maker's BigPicture analytics SDK (com.vimeo.bigpicturesdk.utils.globalinfo), written from this app's callers only.
package com.vimeo.bigpicturesdk.utils.globalinfo

/** One analytics record: its name, when it happened (epoch ms), its schema version and its fields. */
data class EventInfo(
    val name: String,
    val timestamp: Long,
    val version: Int,
    val properties: Map<String, Any?>,
)

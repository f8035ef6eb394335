/*
 * Pairs a nullable video id with a nullable context parent, compared by value.
 */
package tv.vhx.api.analytics

import tv.vhx.ui.item.ContextParent

data class VideoDetailIdSet(val videoId: Long?, val contextParent: ContextParent?)

/*
 * Opens a share flow for an item from an activity context and picks the intent builder by the
 * item's type.
 */
package tv.vhx.controllers

import android.content.Context

import com.vimeo.player.ott.models.Item

import tv.vhx.api.analytics.AnalyticsClient
import tv.vhx.api.models.collection.Collection
import tv.vhx.api.models.live.LiveEvent
import tv.vhx.api.models.live.LiveEventVideo
import tv.vhx.api.models.product.OTTProduct
import tv.vhx.api.models.video.Video
import tv.vhx.extension.asActivity
import tv.vhx.util.share.ShareIntentBuilder

class ShareController(val context: Context) {

    fun share(item: Item) {
        // An Activity is required here. Otherwise nothing is shared, and a ClassCastException is
        // created and logged to analytics rather than thrown. Item types that match no branch are
        // ignored, and a LiveEventVideo shares its parent live event.
        context.asActivity?.let { context ->
            when (item) {
                is Video -> ShareIntentBuilder.buildForVideo(context, item)
                is Collection -> ShareIntentBuilder.buildForCollection(context, item)
                is OTTProduct -> ShareIntentBuilder.buildForProduct(context, item)
                is LiveEvent -> ShareIntentBuilder.buildForLiveEvent(context, item)
                is LiveEventVideo -> ShareIntentBuilder.buildForLiveEvent(context, item.liveEvent)
            }
        } ?: AnalyticsClient.logException(ClassCastException("${context::class.java} cannot be cast to android.app.Activity"))
    }
}

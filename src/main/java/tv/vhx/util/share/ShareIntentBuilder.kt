/*
 * Shares a video, live event, collection or product as plain text. Each public method fills one
 * shared string resource with the item's title, the app name and the item's page URL, in that
 * order. The message is resolved through the application context, not the passed one. The send
 * intent is then wrapped in a system chooser and started from the caller's context.
 */
package tv.vhx.util.share

import android.content.Context
import android.content.Intent
import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.api.models.collection.Collection
import tv.vhx.api.models.live.LiveEvent
import tv.vhx.api.models.product.OTTProduct
import tv.vhx.api.models.video.Video
import tv.vhx.util.Branded

object ShareIntentBuilder {

    /**
     * Returns the chooser wrapper rather than the ACTION_SEND intent, with a null chooser title.
     * Callers pass the result straight to startActivity.
     */
    private fun createIntent(message: String): Intent {
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.putExtra(Intent.EXTRA_TEXT, message)
        shareIntent.type = "text/plain"
        return Intent.createChooser(shareIntent, null)
    }

    fun buildForVideo(context: Context, video: Video) {
        // Video, LiveEvent, Collection and OTTProduct all go through this same resource, so their
        // share messages differ only in the title and URL filled in.
        val message = VHXApplication.context.getString(R.string.item_details_share_message_text, video.title, Branded.appName, video.pageUrl)
        context.startActivity(createIntent(message))
    }

    fun buildForLiveEvent(context: Context, liveEvent: LiveEvent) {
        val message = VHXApplication.context.getString(R.string.item_details_share_message_text, liveEvent.title, Branded.appName, liveEvent.pageUrl)

        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, message)
        context.startActivity(createIntent(message))
    }

    fun buildForCollection(context: Context, collection: Collection) {
        val message = VHXApplication.context.getString(R.string.item_details_share_message_text, collection.title, Branded.appName, collection.pageUrl)

        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, message)
        context.startActivity(createIntent(message))
    }

    fun buildForProduct(context: Context, product: OTTProduct) {
        val message = VHXApplication.context.getString(R.string.item_details_share_message_text, product.title, Branded.appName, product.pageUrl)

        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, message)
        context.startActivity(createIntent(message))
    }
}

/*
 * Decides how an extra file is opened, based on the device type. On TV it returns a dialog saying
 * extras are not supported there, with the site domain highlighted. On other devices it checks
 * download access and returns an intent, built asynchronously, that views the file's download URL.
 * Denied access is reported by throwing, so callers of open must handle that exception.
 */
package tv.vhx.controllers

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import io.reactivex.android.schedulers.AndroidSchedulers
import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.api.RestClient
import tv.vhx.api.analytics.AnalyticsClient
import tv.vhx.api.analytics.AnalyticsItemType
import tv.vhx.api.analytics.PlatformEventType
import tv.vhx.api.analytics.Screen
import tv.vhx.api.models.ExtraFile
import tv.vhx.controllers.access.AccessController
import tv.vhx.controllers.access.AccessResult
import tv.vhx.navigation.NavigationTarget
import tv.vhx.tv.details.TvMessageDialog
import tv.vhx.ui.item.ItemContext
import tv.vhx.util.Branded
import tv.vhx.util.Device

class ExtraFileController(val screen: Screen) {
    /**
     * Carries the denial result and the screen, so the caller can react to the denial.
     */
    class ExtraFileAccessDeniedException(val accessDenied: AccessResult.AccessDenied, val screen: Screen): Exception("Access denied to extra file")

    fun open(itemContext: ItemContext<ExtraFile>): NavigationTarget {
        return when (Device.type) {
            Device.Type.TV -> openOnTV()
            else -> openOnMobile(itemContext)
        }
    }

    private fun openOnMobile(itemContext: ItemContext<ExtraFile>): NavigationTarget {
        // Access is checked before any network work. A denial throws instead of returning a
        // target.
        val accessResult = AccessController.checkDownload(itemContext)
        if (accessResult is AccessResult.AccessDenied) {
            throw ExtraFileAccessDeniedException(accessResult, screen)
        }

        val file = itemContext.item

        // Nothing is fetched here. The chain runs when the AsyncIntent's consumer subscribes, and
        // the viewed event is sent only once a URL arrives.
        val intentFactory = RestClient.getExtraDownloadUrl(file)
                .doOnSuccess {
                    AnalyticsClient.sendEvent(
                            PlatformEventType.EXTRA_VIEWED,
                            screen = screen,
                            itemId = file.id,
                            itemType = AnalyticsItemType.File
                    )
                }
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    Intent(Intent.ACTION_VIEW, Uri.parse(it)).apply {
                        // NEW_TASK lets the intent be started from a context that is not an
                        // activity.
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    }
                }

        return NavigationTarget.AsyncIntent(intentFactory)
    }

    private fun openOnTV(): NavigationTarget {
        val siteDomain = Branded.siteDomain

        val message: SpannableString

        VHXApplication.getString(R.string.item_details_dialog_extras_not_supported_text).format(siteDomain).let {
            message = SpannableString(it)
        }

        // Only the first occurrence of the domain is styled. For example, a domain of length 10
        // found at index 6 spans characters 6 through 15.
        val startSpan = message.indexOf(siteDomain)
        val endSpan = startSpan + siteDomain.length

        val colorSpan = ForegroundColorSpan(Color.WHITE)
        val styleSpan = StyleSpan(Typeface.BOLD)

        // Both spans share the same range. INCLUSIVE_EXCLUSIVE means text inserted at the start of
        // the range is styled, but text inserted at the end is not.
        message.setSpan(colorSpan, startSpan, endSpan, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        message.setSpan(styleSpan, startSpan, endSpan, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        val dialog = TvMessageDialog.newInstance(message)
        return NavigationTarget.Dialog(dialog)
    }
}

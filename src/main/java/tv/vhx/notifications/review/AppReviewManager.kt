/*
 * Decides from a stored preference whether the app review prompt should appear, and builds an
 * AppReviewSession bound to the given view holder and finish callback when a session is requested.
 */
package tv.vhx.notifications.review

import tv.vhx.VHXApplication
import tv.vhx.notifications.AbstractNotificationManager
import tv.vhx.notifications.NotificationSession
import tv.vhx.notifications.NotificationViewHolder

/**
 * This class controls the presentation of the AppReviewSession.
 */
object AppReviewManager : AbstractNotificationManager() {

    override val shouldStartSession: Boolean
        get() = VHXApplication.preferences.showAppReview()


    override fun startSession(notificationViewHolder: NotificationViewHolder, onSessionFinished: () -> Unit): NotificationSession {
        return AppReviewSession(notificationViewHolder, onSessionFinished)
    }
}

package tv.vhx.browse

import tv.vhx.notifications.AbstractNotificationManager
import tv.vhx.notifications.NotificationSession
import tv.vhx.notifications.NotificationViewHolder
import tv.vhx.notifications.review.AppReviewManager
import tv.vhx.notifications.update.UpdateAppVersionManager

/**
 * Picks the in-feed notification the browse screen shows: the app update notice first, then the
 * review request. When a shown notification finishes, onChange is called so the row is rebuilt.
 */
class NotificationsController(private val onChange: () -> Unit) {

    private val managers: List<AbstractNotificationManager> = listOf(UpdateAppVersionManager, AppReviewManager)

    private var currentRowSession: NotificationRowSession? = null

    /**
     * The session of the notification to show now, or null when none wants to start. An unfinished
     * session is kept, so rebuilding the row keeps showing the same notification.
     */
    fun rowSession(): NotificationRowSession? {
        currentRowSession?.takeUnless { it.isFinished }?.let { return it }
        currentRowSession = managers.firstOrNull { it.shouldStartSession }?.let { NotificationRowSession(it) }
        return currentRowSession
    }

    /**
     * One notification of the row. Each bind starts the manager's session on the bound holder.
     */
    inner class NotificationRowSession(private val manager: AbstractNotificationManager) {

        var isFinished: Boolean = false
            private set

        private var session: NotificationSession? = null

        fun start(holder: NotificationViewHolder) {
            if (isFinished) return
            session = manager.startSession(holder) {
                isFinished = true
                onChange()
            }
        }
    }
}

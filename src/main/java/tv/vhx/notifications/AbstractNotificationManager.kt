package tv.vhx.notifications

/**
 * Decides whether an in-feed notification card is due and creates its session.
 */
abstract class AbstractNotificationManager {

    abstract val shouldStartSession: Boolean

    abstract fun startSession(notificationViewHolder: NotificationViewHolder, onSessionFinished: () -> Unit): NotificationSession
}

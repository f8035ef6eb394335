/*
 * Uses the Play Core update API to check whether a newer app version exists and, if one does,
 * offers an upgrade notice as a notification session. checkUpdateAvailableAndThen must run first,
 * because shouldStartSession stays false until a successful check records an available update. A
 * negative or dismiss action stores a per-version ignore flag in preferences, which hides the
 * notice and skips later checks for this build. The positive action opens the store page, and
 * every action ends the session.
 */
package tv.vhx.notifications.update

import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.UpdateAvailability
import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.notifications.AbstractNotificationManager
import tv.vhx.notifications.NotificationSession
import tv.vhx.notifications.NotificationViewHolder

/**
 * This class controls the presentation of the NotificationSession
 */
object UpdateAppVersionManager : AbstractNotificationManager() {
    override fun startSession(notificationViewHolder: NotificationViewHolder, onSessionFinished: () -> Unit): NotificationSession {
        return UpdateVersionSession(notificationViewHolder, onSessionFinished)
    }

    // 11211 is the version code of this build
    private var ignoreUpdatesForCurrentVersion: Boolean
        get() = VHXApplication.preferences.shouldIgnoreUpdatesFor(11211)
        set(value) {
            // Clearing the flag stores 0 in place of the version code.
            VHXApplication.preferences.ignoreUpdatesFor(if (value) 11211 else 0)
        }

    /**
     * Stays null until a check succeeds, and a failed check leaves it unchanged.
     */
    private var hasUpdateAvailable: Boolean? = null
    override val shouldStartSession: Boolean
        get() = hasUpdateAvailable == true && !ignoreUpdatesForCurrentVersion

    /**
     * Returns Unit when updates are ignored and the update-info task otherwise; afterCheck runs
     * once, on either success or failure.
     */
    fun checkUpdateAvailableAndThen(afterCheck: () -> Unit): Any {
        if (ignoreUpdatesForCurrentVersion) {
            afterCheck()
            return Unit
        }
        val appContext = VHXApplication.context

        val appUpdateManager = AppUpdateManagerFactory.create(appContext)
        return appUpdateManager.appUpdateInfo.addOnFailureListener {
            afterCheck()
        }.addOnSuccessListener { appUpdateInfo ->
            hasUpdateAvailable = appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
            afterCheck()
        }
    }

    class UpdateVersionSession(notificationViewHolder: NotificationViewHolder, onSessionFinished: () -> Unit) : NotificationSession(notificationViewHolder, onSessionFinished) {
        init {
            start()
        }

        override fun bindViewHolder(notificationViewHolder: NotificationViewHolder) {
            notificationViewHolder.title = VHXApplication.getString(R.string.browse_notification_upgrade_notice_text)
            notificationViewHolder.positiveButtonTitle = VHXApplication.getString(R.string.browse_notification_upgrade_notice_button)
            notificationViewHolder.negativeButtonTitle = null
        }

        override fun handleAction(action: NotificationViewHolder.Action) {
            when (action) {
                NotificationViewHolder.Action.POSITIVE -> {
                    VHXApplication.openAppPageOnAppStore()
                }
                NotificationViewHolder.Action.NEGATIVE,
                NotificationViewHolder.Action.DISMISS -> {
                    // Both decline paths persist the ignore flag, so this build neither shows the
                    // notice nor queries for updates again.
                    ignoreUpdatesForCurrentVersion = true
                }
            }

            finishSession()
        }
    }
}

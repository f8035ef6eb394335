/*
 * Runs the review card as a three-step state machine. bindViewHolder draws the current step, and
 * handleAction moves between steps, rebinding through start() so the same holder shows the next
 * step's texts. The constructor starts the session, so the card is bound as soon as the session is
 * created. Each tap first saves the review version. It then either advances from ASK or ends the
 * session, and the store page opens only for a positive tap on the liked step.
 */
package tv.vhx.notifications.review

import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.notifications.NotificationSession
import tv.vhx.notifications.NotificationViewHolder

/**
 * "Enjoying the app?" card. Yes leads to an invitation to rate the app on the store, no to a
 * short apology; any answer records the review for this version, so the card does not return
 * until a newer version.
 */
class AppReviewSession(notificationViewHolder: NotificationViewHolder, onSessionFinished: () -> Unit) :
    NotificationSession(notificationViewHolder, onSessionFinished) {

    /**
     * ASK shows two answers, LIKED a single rate button, and DISLIKED only a message, with the
     * dismiss button still there.
     */
    private enum class Step { ASK, LIKED, DISLIKED }

    private var step = Step.ASK

    /**
     * step must stay declared above this block: initializers run in order, and start() reads step
     * through bindViewHolder.
     */
    init {
        start()
    }

    override fun bindViewHolder(notificationViewHolder: NotificationViewHolder) {
        when (step) {
            Step.ASK -> {
                notificationViewHolder.title = VHXApplication.getString(R.string.browse_notification_review_message_text)
                notificationViewHolder.positiveButtonTitle = VHXApplication.getString(R.string.browse_notification_review_positive_button)
                notificationViewHolder.negativeButtonTitle = VHXApplication.getString(R.string.browse_notification_review_negative_button)
            }
            Step.LIKED -> {
                notificationViewHolder.title = VHXApplication.getString(R.string.browse_notification_review_liked_message_text)
                notificationViewHolder.positiveButtonTitle = VHXApplication.getString(R.string.settings_option_rate_app_text)
                // Titles are set to null explicitly so that buttons left over from ASK are hidden
                // and the separator goes away.
                notificationViewHolder.negativeButtonTitle = null
            }
            Step.DISLIKED -> {
                notificationViewHolder.title =
                    VHXApplication.getString(R.string.browse_notification_review_disliked_title_text) + "\n" +
                            VHXApplication.getString(R.string.browse_notification_review_disliked_message_text)
                notificationViewHolder.positiveButtonTitle = null
                notificationViewHolder.negativeButtonTitle = null
            }
        }
    }

    override fun handleAction(action: NotificationViewHolder.Action) {
        // Any answer counts as reviewed for this version.
        VHXApplication.preferences.saveAppReviewVersion()
        when {
            // Dismiss ends the card from any step, before the step checks.
            action == NotificationViewHolder.Action.DISMISS -> finishSession()
            step == Step.ASK -> {
                // Any non-positive answer on ASK leads to DISLIKED; start() rebinds the new step
                // into the current holder and sets onAction again.
                step = if (action == NotificationViewHolder.Action.POSITIVE) Step.LIKED else Step.DISLIKED
                start()
            }
            step == Step.LIKED && action == NotificationViewHolder.Action.POSITIVE -> {
                // The store page opens before finishSession clears the holder's handler and calls
                // back.
                VHXApplication.openAppPageOnAppStore()
                finishSession()
            }
            else -> finishSession()
        }
    }
}

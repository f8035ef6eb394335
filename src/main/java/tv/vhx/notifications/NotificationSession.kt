package tv.vhx.notifications

/**
 * One showing of an in-feed notification card. The session binds its texts into the holder it
 * is started with and receives the holder's button taps until it is finished; finishing calls
 * onSessionFinished once.
 */
abstract class NotificationSession(
    private var notificationViewHolder: NotificationViewHolder,
    private val onSessionFinished: () -> Unit
) {

    var isFinished = false
        private set

    fun start() = start(notificationViewHolder)

    /**
     * Binds the session into [holder], e.g. when the list recycles the card's view.
     */
    fun start(holder: NotificationViewHolder) {
        notificationViewHolder = holder
        holder.onAction = { action -> if (!isFinished) handleAction(action) }
        bindViewHolder(holder)
    }

    abstract fun bindViewHolder(notificationViewHolder: NotificationViewHolder)

    abstract fun handleAction(action: NotificationViewHolder.Action)

    fun finishSession() {
        if (isFinished) return
        isFinished = true
        notificationViewHolder.onAction = null
        onSessionFinished()
    }
}

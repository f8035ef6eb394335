/*
 * Handles Firebase push messages and token changes. Numeric video, collection or live-event ids
 * from the data payload become launch extras on a PendingIntent that opens the home screen suited
 * to the device type. A notification is posted only while push notifications are enabled in the
 * app. Every notification goes through the same builder path: channel, icons and content intent,
 * then title and text. The companion object sends the current token to a subscription endpoint and
 * can copy the token to the clipboard.
 */
package tv.vhx.firebase

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.extension.debugLog
import tv.vhx.home.HomeActivity
import tv.vhx.tablet.HomeTabletActivity
import tv.vhx.util.Branded
import tv.vhx.util.Device
import tv.vhx.util.download.orImmutableFlag

class VHXFirebaseMessagingService() : FirebaseMessagingService() {

    override fun onNewToken(newToken: String) {
        super.onNewToken(newToken)
        sendRegistrationTokenToBackend()
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        debugLog("From: ${remoteMessage.from}")
        val notification = Bundle()
        if (remoteMessage.data.isNotEmpty()) {
            debugLog("Message data payload: ${remoteMessage.data}")

            // Missing or non-numeric values are skipped. For example, "video" = "42" adds
            // LaunchVideoExtra 42, while "abc" adds nothing.
            remoteMessage.data["video"]?.toLongOrNull()?.let { notification.putLong("LaunchVideoExtra", it) }
            remoteMessage.data["collection"]?.toLongOrNull()?.let { notification.putLong("LaunchCollectionExtra", it) }
            remoteMessage.data["live_event"]?.toLongOrNull()?.let { notification.putLong("LaunchLiveEventExtra", it) }
        }
        // Data-only messages show nothing, and neither does any message while pushes are disabled;
        // in those cases the extras are built and then dropped.
        if (VHXApplication.isPushNotificationsEnabled()) {
            remoteMessage.notification?.let {
                debugLog("Message Notification Body: ${it.body}")

                // A missing title falls back to the short app name.
                val viewIntent = createNotificationBuilder(notification)
                    .setContentTitle(if(it.title != null) { it.title } else { Branded.appNameShort})
                    .setContentText(it.body)
                    .setAutoCancel(true)
                    .build()
                showNotification(viewIntent)
            }
        }
        super.onMessageReceived(remoteMessage)
    }

    /**
     * Intents reach the base class only while pushes are enabled, so disabled users get no default
     * message handling either.
     */
    override fun handleIntent(intent: Intent) {
        try {
            if (VHXApplication.isPushNotificationsEnabled()) {
                super.handleIntent(intent)
            }
        } catch (e : Exception) {
        }
    }

    private fun showNotification(notification: Notification, context: Context = this) {
        // Because the id is fixed, each new notification replaces the one still showing instead of
        // stacking.
        NotificationManagerCompat.from(context).notify(12345, notification)
    }

    private fun getNotificationBuilder(context: Context): NotificationCompat.Builder {
        // Android O and later require a channel. It is created on every build, and creating it
        // again with the same id does not add a second channel.
        return if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel("FirebaseChannelNotificationID", "${Branded.appNameShort}", NotificationManager.IMPORTANCE_DEFAULT)
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
            manager?.createNotificationChannel(channel)

            NotificationCompat.Builder(context, "FirebaseChannelNotificationID")
        } else {
            NotificationCompat.Builder(context)
        }
    }

    private fun createNotificationBuilder(intentData: Bundle, context: Context = this): NotificationCompat.Builder {
        return getNotificationBuilder(context)
            .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher))
            .setSmallIcon(R.drawable.ic_notifications)
            .setContentIntent(getContentIntent(intentData, context))
    }

    private fun getContentIntent(intentData: Bundle, context: Context): PendingIntent {
        val activityToLaunch = when (Device.type) {
            Device.Type.TABLET -> HomeTabletActivity::class.java
            else -> HomeActivity::class.java
        }
        val viewIntent = Intent(context, activityToLaunch)
        viewIntent.putExtras(intentData)
        viewIntent.`package` = context.packageName
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent per target activity.
        // Its extras are overwritten by the newest notification, so older notifications open the
        // latest content.
        return PendingIntent.getActivity(context, 0, viewIntent, PendingIntent.FLAG_UPDATE_CURRENT.orImmutableFlag())
    }

    /**
     * Posts a sample notification carrying a fixed live-event id, so deep-link handling can be
     * tried without a server push.
     */
    fun testDeepLinkNotification(context: Context) {
        val notification = Bundle()
        notification.putLong("LaunchLiveEventExtra", 398)
        val viewIntent = createNotificationBuilder(notification, context)
            .setContentTitle(Branded.appNameShort)
            .setContentText("click to open content")
            .setAutoCancel(true)
            .build()
        showNotification(viewIntent, context)
    }

    companion object {
        fun sendRegistrationTokenToBackend() {
            if (!VHXApplication.isPushNotificationsEnabled()) { return }

            try {
                // The token arrives asynchronously. The payload pairs it with the product id and
                // the user id, and the network call runs on a background coroutine so the success
                // callback does not block.
                FirebaseMessaging.getInstance().token.addOnSuccessListener {
                    val data = HashMap<String, String>()
                    data["device_token"] = it
                    data["product_id"] = Branded.productId.toString()
                    data["user_id"] = VHXApplication.preferences.userIdOrNone

                    CoroutineScope(Dispatchers.Default).launch {
                        sendSubscription("https://push-service.example/api/subscriptions", data)
                    }
                }
            } catch (e: IllegalStateException) {

            }
        }

        /**
         * The success toast is shown before the copy runs. The failure toast covers only
         * exceptions thrown while requesting the token, not a task that fails later.
         */
        fun copyTokenToClipboard() {
            try {
                FirebaseMessaging.getInstance().token.addOnSuccessListener {
                    VHXApplication.showToast("Token copied successfully")
                    val clipboard: ClipboardManager? = VHXApplication.context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
                    val clip = ClipData.newPlainText("Firebase Token", it)
                    clipboard?.setPrimaryClip(clip)
                }
            } catch (e: Exception) {
                VHXApplication.showToast("Failed to obtain token")
            }
        }
    }

}

/*
 * Keeps video playback running in the background as an Android service. Clients bind through a
 * binder that holds a back-reference to the service. onCreate registers cast events, the Bluetooth
 * media session and a disconnect receiver, and onDestroy tears them all down again.
 * startForeground posts a silent, low-importance notification and attaches a player listener: when
 * playback restarts, the listener promotes the service to the foreground again, and on a player
 * error it drops foreground status; stopForeground detaches that listener. When a cast video
 * finishes, castPlaylist decides what plays next: the same video again when looping, or the next
 * entry when continuous playback is on. Reason turns HTTP errors into playback failure causes.
 */
package tv.vhx.video.playback

import android.app.ActivityManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ServiceInfo
import android.os.Binder
import android.os.Build
import android.os.IBinder

import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat

import com.vimeo.player.chromecast.SimpleCastManagerListener
import com.vimeo.player.core.SimpleVimeoVideoPlayerListener
import com.vimeo.player.ott.api.FetchListener
import com.vimeo.player.ott.api.OttClient
import com.vimeo.player.ott.models.video.OttVideo

import java.net.HttpURLConnection.HTTP_FORBIDDEN
import java.net.HttpURLConnection.HTTP_NOT_FOUND

import retrofit2.HttpException

import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.api.analytics.AnalyticsClient
import tv.vhx.api.analytics.bigpicture.BigPictureEvent
import tv.vhx.api.response.ErrorResponse
import tv.vhx.extension.errorResponse
import tv.vhx.home.HomeActivity
import tv.vhx.tablet.HomeTabletActivity
import tv.vhx.util.Branded
import tv.vhx.util.Device
import tv.vhx.util.download.orImmutableFlag

class VHXPlayerService : Service() {

    /**
     * Failure causes for playback; each is a Throwable, so it can be thrown or passed wherever an
     * exception is expected. Most are singletons, while Unauthorized and ConcurrentLimitExceeded
     * are created per error.
     */
    sealed class Reason(message: String? = null) : Throwable(message) {
        object VideoNotFound : Reason("Server response: Not Found")
        class Unauthorized : Reason("Server response: Unauthorized")
        object OfflinePlaybackUnavailable : Reason("Offline playback not available for this video")
        object Unknown : Reason("Unknown")
        object FileNotFound : Reason("File not found")
        object UnsupportedDrmLicense : Reason("Invalid DRM license")
        class ConcurrentLimitExceeded(val errorResponse: ErrorResponse) : Reason("Concurrent viewing limit exceeded")
        companion object {
            /**
             * Returns null for any status other than 403 and 404. It also returns null for a 403
             * whose body yields no ErrorResponse, because the ?.let then produces null.
             */
            fun fromHttpExceptionOrNull(httpException: HttpException): Reason? {
                return when (httpException.code()) {
                    HTTP_FORBIDDEN -> {
                        httpException.errorResponse()?.let { errorResponse ->
                            // 5100: concurrent viewing limit exceeded
                            if (errorResponse.code == 5100) {
                                AnalyticsClient.sendEvent(BigPictureEvent.ViewingLimitOccurred)
                                // Reports the limit event to analytics, then returns straight from
                                // the function, bypassing the when; any other 403 code becomes
                                // Unauthorized.
                                return ConcurrentLimitExceeded(errorResponse)
                            } else {
                                Unauthorized()
                            }
                        }
                    }

                    HTTP_NOT_FOUND -> VideoNotFound

                    else -> {
                        null
                    }
                }
            }
        }
    }

    /**
     * Binder returned to every bound client; onDestroy clears its service reference so clients
     * stop reaching a destroyed service.
     */
    private val vhxPlayerBinder: VHXPlayerBinder = VHXPlayerBinder(this)

    /**
     * Session start, session end, a failed session start and a failed load all empty the cast
     * queue.
     */
    private val castManagerListener = object : SimpleCastManagerListener {
        override fun onVideoLoadingFailed() {
            castPlaylist.clear()
        }

        override fun onSessionStartFailed() {
            castPlaylist.clear()
        }

        override fun onSessionStarted() {
            castPlaylist.clear()
        }

        override fun onSessionEnded() {
            castPlaylist.clear()
        }

        override fun onVideoPlaybackFinished() {
            // indexOfFirst gives -1 when the finished video is not in the queue, so the next-entry
            // lookup below then picks index 0, the first queued video.
            val currentIndex = castPlaylist.indexOfFirst {
                it.id == VHXApplication.castManager?.playbackInfo?.videoId
            }

            // Looping takes precedence over continuous playback; both paths reload through
            // fetchVideo, which fetches fresh video data before loading it on the cast device.
            if (VHXApplication.preferences.loopVideos) {
                VHXApplication.castManager?.playbackInfo?.videoId?.let { videoId ->
                    fetchVideo(videoId)
                }
            } else if (VHXApplication.preferences.continuousPlayback) {
                // getOrNull yields null past the last entry, so playback stops after the final
                // video.
                castPlaylist.getOrNull(currentIndex + 1)?.id?.let { fetchVideo(it) }
            }
        }
    }

    private val bluetoothController = BluetoothController()

    private val bluetoothReceiver = BluetoothDisconnectReceiver()

    /**
     * Attached only while the service is in the foreground, since startForeground adds it and
     * stopForeground removes it. It re-posts the notification whenever the player starts again and
     * drops foreground status on a player error.
     */
    private val backgroundPlaybackListener = object : SimpleVimeoVideoPlayerListener {
        override fun onVideoPlayerStarted() {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                val foregroundServiceType = this@VHXPlayerService.foregroundServiceType
                // On Android Q and later, a nonzero foregroundServiceType means the service is
                // currently in the foreground, so it is promoted again directly without scanning
                // running services.
                if (foregroundServiceType != 0) {
                    this@VHXPlayerService.startForeground()
                    return
                }
            }

            // Only go foreground again if this service is still running in the foreground
            val manager = getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
            // Fallback for older versions: scan running services for this class flagged as
            // foreground; if none is found, the service stays in the background.
            val runningServices = manager?.getRunningServices(Integer.MAX_VALUE)

            runningServices?.forEach {
                if (it.service.className == VHXPlayerService::class.java.name && it.foreground) {
                    this@VHXPlayerService.startForeground()
                    return
                }
            }
        }

        override fun onVideoPlayerError(exception: Exception) {
            this@VHXPlayerService.stopForeground()
        }
    }

    /**
     * Built once from the application player and registered with the Bluetooth media session in
     * onCreate, so media session commands drive that player.
     */
    private val playerMediaSessionHandler = PlayerMediaSessionHandler(PlayerControlInterface.Factory.from(VHXApplication.player))

    /**
     * Cast queue used to pick the next video when a cast video finishes; cast session callbacks
     * and fetch failures clear it.
     */
    val castPlaylist = mutableListOf<OttVideo>()

    override fun onBind(intent: Intent): IBinder {
        return vhxPlayerBinder
    }

    /**
     * Starts listening to cast events and resumes the cast manager, creates the media session
     * before registering its callback, and requests audio focus last.
     */
    override fun onCreate() {
        super.onCreate()
        VHXApplication.castManager?.let {
            it.addCastManagerListener(castManagerListener)
            it.onResume()
        }
        bluetoothController.initiateMediaSession(baseContext)
        bluetoothController.registerMediaSessionCallback(playerMediaSessionHandler)
        registerReceiver(bluetoothReceiver, IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED))
        AudioFocusHandler.requestAudioFocus()
    }

    /**
     * Undoes onCreate and also removes the background listener, in case stopForeground was never
     * called.
     */
    override fun onDestroy() {
        VHXApplication.castManager?.let {
            it.onPause()
            it.removeCastManagerListener(castManagerListener)
        }
        VHXApplication.player.removeVideoPlayerListener(backgroundPlaybackListener)
        bluetoothController.unregisterMediaSessionCallback(playerMediaSessionHandler)
        bluetoothController.releaseMediaSession()
        unregisterReceiver(bluetoothReceiver)
        vhxPlayerBinder.service = null
        super.onDestroy()
    }

    fun registerBluetoothMediaSessionHandler(handler: PlayerMediaSessionHandler) {
        bluetoothController.registerMediaSessionCallback(handler)
    }

    fun unregisterBluetoothMediaSessionHandler(handler: PlayerMediaSessionHandler) {
        bluetoothController.unregisterMediaSessionCallback(handler)
    }

    /**
     * Notification channels exist only from Android O; creating the channel again on each call
     * reuses the same id rather than adding another channel.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun getNotificationBuilder(): NotificationCompat.Builder {
        val channelId = "VHXPlayerService"
        val channel = NotificationChannel(channelId, Branded.appNameShort, NotificationManager.IMPORTANCE_LOW)
        (getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager)?.createNotificationChannel(channel)
        return NotificationCompat.Builder(this, channel.id)
    }

    /**
     * stopForeground(true) also removes the notification; removing the listener keeps a later
     * player start from promoting the service again.
     */
    fun stopForeground() {
        stopForeground(true)
        VHXApplication.player.removeVideoPlayerListener(backgroundPlaybackListener)
    }

    fun startForeground() {
        // A fixed id, so each call replaces the same notification instead of adding another.
        val resumeServiceNotificationId = 187236

        val builder = when {
            android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O -> {
                getNotificationBuilder()
            }

            else -> {
                // Before Android O no channel is needed, so the channel-less builder is used.
                NotificationCompat.Builder(this)
            }
        }

        // Tapping the notification opens the home screen that matches the device type.
        val notificationIntent = Intent(
            this, when (Device.type) {
                Device.Type.TABLET -> HomeTabletActivity::class.java
                else -> HomeActivity::class.java
            }
        )
        notificationIntent.setPackage(packageName)
        val pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT.orImmutableFlag())

        // No defaults and a null sound keep the notification silent; the title follows the current
        // player video.
        val notification = builder
            .setSmallIcon(R.drawable.ic_play)
            .setContentTitle(VHXApplication.player.playbackInfo?.videoTitle)
            .setContentIntent(pendingIntent)
            .setContentText(getString(R.string.video_player_background_playback_notification_title_text))
            .setDefaults(0)
            .setSound(null)
            .build()

        // From Android Q the media playback service type is declared when going foreground.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            startForeground(resumeServiceNotificationId, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK)
        } else {
            startForeground(resumeServiceNotificationId, notification)
        }

        VHXApplication.player.addVideoPlayerListener(backgroundPlaybackListener)
    }

    /**
     * Fetches the video by id and loads it on the cast device; when the fetch fails, it empties
     * the cast queue, which ends continuous playback.
     */
    private fun fetchVideo(videoId: Long) {
        OttClient.getInstance().getOttVideo(videoId, object : FetchListener<OttVideo> {
            override fun onSuccess(item: OttVideo) {
                VHXApplication.castManager?.let { manager ->
                    val freshPlaybackInfoBuilder = item.getPlaybackInfoBuilder()

                    // The as? casts give null for missing or differently typed extras, and then
                    // the context extras are not copied to the new playback info.
                    val currentContextId = manager.playbackInfo?.extras?.get("context_id_extra") as? Long
                    val currentContextType = manager.playbackInfo?.extras?.get("context_type_extra") as? String

                    if (currentContextId != null && currentContextType != null) {
                        freshPlaybackInfoBuilder.setExtras(
                            mapOf(
                                "context_id_extra" to currentContextId,
                                "context_type_extra" to currentContextType
                            )
                        )
                    }

                    manager.loadVideo(freshPlaybackInfoBuilder.build())
                }
            }

            override fun onFailure(throwable: Throwable) {
                castPlaylist.clear()
            }
        })
    }

    /**
     * Holds a nullable back-reference, so bound clients can call the service's public methods
     * until onDestroy clears it.
     */
    class VHXPlayerBinder(
        var service: VHXPlayerService?
    ) : Binder()
}

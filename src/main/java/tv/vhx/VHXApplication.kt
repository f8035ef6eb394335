/*
 * Sets up process-wide state once when the Android application starts and exposes it to the rest
 * of the app through the companion object: both Room-style databases, the OTT API client, the cast
 * manager, the video player, preferences and resource helpers. onCreate stores the instance before
 * anything else, because the companion's context, preferences and res all read through it and
 * would fail before that assignment. init() is guarded by a flag so its setup runs at most once
 * per process. The companion also tears user state down on sign-out, restarts the app, opens the
 * store page and builds version strings.
 */
package tv.vhx

import android.app.Activity
import android.app.Application
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.widget.Toast

import androidx.annotation.BoolRes
import androidx.annotation.ColorRes
import androidx.annotation.IntegerRes
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.vimeo.player.chromecast.CastManager
import com.vimeo.player.core.VimeoVideoPlayer
import com.vimeo.player.ott.api.OttClient

import io.reactivex.exceptions.UndeliverableException
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.rxkotlin.subscribeBy
import io.sentry.android.core.performance.AppStartMetrics

import java.io.IOException
import java.net.SocketException
import java.util.Locale
import java.util.concurrent.Executors

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import tv.vhx.api.RestClient
import tv.vhx.api.analytics.AnalyticsClient
import tv.vhx.api.client.VimeoOTTApiClient
import tv.vhx.api.client.local.OttCacheDatabase
import tv.vhx.api.client.local.OttOfflineContentDatabase
import tv.vhx.api.client.local.legacy.LegacyDatabaseMigration
import tv.vhx.api.client.remote.AccessApiClient
import tv.vhx.api.client.remote.interceptors.VimeoOttHeadersInterceptor
import tv.vhx.controllers.UserController
import tv.vhx.extension.debugLog
import tv.vhx.extension.guaranteeDownloadUtilWasInitialized
import tv.vhx.util.Branded
import tv.vhx.util.Device
import tv.vhx.util.download.DLManager

class VHXApplication : Application() {

    override fun onCreate() {
        // Start metrics bracket super.onCreate and init so the recorded application-create span
        // covers all of this setup.
        AppStartMetrics.onApplicationCreate(this)
        // Assigned before super.onCreate so that any code reached from there can already use the
        // companion's context.
        instance = this
        super.onCreate()
        init()
        AppStartMetrics.onApplicationPostCreate(this)
    }

    private fun init() {
        if (initialized) return
        initialized = true
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        // Both databases are created before the legacy migration and analytics setup run, since
        // those steps come after them in this sequence.
        offlineContentDatabase = OttOfflineContentDatabase.create(this)
        database = OttCacheDatabase.create(this)
        LegacyDatabaseMigration.migrate()
        AnalyticsClient.initLibraries()

        // Initialize OTT API Client singleton
        OttClient.init(
            authTokenProvider = { preferences.priorityOAuthToken?.accessToken },
            applicationId = Branded.siteId.toString(),
            baseUrl = preferences.baseUrl,
            ottApiService = RestClient.apiServicesV2,
            ottClientVersion = VimeoOttHeadersInterceptor.xOttHeaderValue
        )
        // getInstance is only valid after the init call above, so these setters must stay below
        // it.
        OttClient.getInstance().setUserAgent(VimeoOttHeadersInterceptor.vimeoOttUserAgent)
        OttClient.getInstance().setOttUserId(preferences.userId)

        // Runs after OttClient is initialised; the token provider lambda reads preferences lazily
        // on each request, so later token changes are picked up without re-initialising.
        preferences.updatePreferenceValues()
        setupReactiveExtensions()

        // Initializes the CastManager
        try {
            // The task resolves on a separate single-thread executor; on success the listener
            // stores the CastManager and hands it to the player, and on failure castManager simply
            // stays null.
            val castContextTask = CastContext.getSharedInstance(this, Executors.newSingleThreadExecutor())
            castContextTask
                .addOnSuccessListener {
                    castManager = CastManager(this, it)
                    player.setCastManager(castManager)
                }
                .addOnFailureListener {
                    it.printStackTrace()
                }
        } catch (e: GooglePlayServicesNotAvailableException) {
            // Thrown synchronously when Play services are missing; casting is then unavailable but
            // startup continues.
            debugLog("Can't start CastManager. Reason: Google Services not available.")
        }

        player = VimeoVideoPlayer(applicationContext)
        player.setVimeoAnalyticsListener(AnalyticsClient.vimeoAnalyticsListener)

        // Download setup runs off the main thread and only on mobile devices.
        GlobalScope.launch {
            if (Device.isMobile()) {
                guaranteeDownloadUtilWasInitialized(applicationContext, false)
            }
        }
    }

    /**
     * Any exception from starting a foreground service is logged and turned into a null result
     * instead of crashing the caller.
     */
    override fun startForegroundService(service: Intent?): ComponentName? {
        return try {
            super.startForegroundService(service)
        } catch (e: Exception) {
            AnalyticsClient.logException(e)
            null
        }
    }

    companion object {

        private lateinit var instance: VHXApplication
        private var initialized = false

        val context: Context
            get() = instance.applicationContext

        var enableLoggingOption = false

        var castManager: CastManager? = null
            /**
             * Only the cast success listener in init assigns this, so callers must handle null
             * when casting could not be set up.
             */
            private set(value) { field = value }
        lateinit var player: VimeoVideoPlayer
            private set
        fun isUsingQaServer() = preferences.isQaSettingsEnabled

        /**
         * Not cached: each access calls Preferences.with on the application context.
         */
        val preferences: Preferences
            get() = Preferences.with(context)

        lateinit var database: OttCacheDatabase
        lateinit var offlineContentDatabase: OttOfflineContentDatabase

        val isUniversal = "universal".contains("universal", ignoreCase = true)

        /**
         *  @return true if app is set to receive push notifications, false otherwise.
         */
        fun isPushNotificationsEnabled(): Boolean {
            return NotificationManagerCompat.from(context).areNotificationsEnabled()
        }

        fun getColor(@ColorRes colorResId: Int): Int {
            return ContextCompat.getColor(context, colorResId)
        }

        fun getInt(@IntegerRes resId: Int): Int {
            return res.getInteger(resId)
        }

        fun getBoolean(@BoolRes resId: Int): Boolean {
            return res.getBoolean(resId)
        }

        fun getString(@StringRes resId: Int): String {
            return res.getString(resId)
        }

        fun getString(@StringRes resId: Int, vararg args: Any): String {
            return res.getString(resId, *args)
        }

        fun getQuantityString(quantity: Int, @PluralsRes pluralsResId: Int): String {
            return res.getQuantityString(pluralsResId, quantity)
        }

        /**
         * The string resource receives the quantity as its first format argument and the matching
         * plural text as its second.
         */
        fun getQuantityString(@StringRes resId: Int, quantity: Int, @PluralsRes pluralsResId: Int): String {
            return getString(resId, quantity, getQuantityString(quantity, pluralsResId))
        }

        /**
         * Resolved once on first access and reused; touching it before onCreate has set the
         * instance fails.
         */
        val res: Resources by lazy { context.resources }

        fun getQuantityString(format: String, quantity: Int, @PluralsRes pluralsResId: Int): String {
            // Locale.US keeps the formatted number in ASCII digits whatever the device locale is.
            return String.format(Locale.US, format, quantity, res.getQuantityString(pluralsResId, quantity))
        }

        /**
         * Clears credentials, preferences and caches.
         * Downloads are kept when [keepDownloads] is true, otherwise they are deleted.
         */
        fun signOut(keepDownloads: Boolean = Device.isMobile()) {
            // Send Revoke Token request to the backend, errors are ignored
            AccessApiClient.revokeToken().subscribeBy(onError = {})
            // Read before clearAll below, because clearing the preferences would otherwise lose
            // the email that may be restored afterwards.
            val previousEmail = preferences.userEmail
            RestClient.reset()
            UserController.withUserApiClient { userApiClient ->
                userApiClient.myListManager.clearCache()
            }
            preferences.clearAll()
            AccessApiClient.onSignOut()

            VimeoOTTApiClient.clearLocalStorage(false)
            // Set after clearAll and local storage clearing, so the customer value is null once
            // sign-out finishes.
            preferences.customer = null

            // With keepDownloads true the previous email is restored so the kept downloads stay
            // associated with it; otherwise downloads are deleted and the email is cleared too.
            if (keepDownloads) {
                preferences.previousEmail = previousEmail
            } else {
                DLManager.clearDownloads()
                preferences.previousEmail = null
            }

            AnalyticsClient.reset()
            // Runs after every branch, so any remaining downloads are paused after sign-out.
            DLManager.pauseAllDownloads()
        }

        /**
         * Restart the navigation task
         */
        fun restart(fromActivity: Activity) {
            // Relaunches the package's launcher activity with CLEAR_TOP and a fromSignOut extra
            // that the launched activity can read.
            val intent = fromActivity.packageManager.getLaunchIntentForPackage(fromActivity.packageName)?.apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                putExtra("fromSignOut", true)
            }
            fromActivity.finish()
            fromActivity.startActivity(intent)
        }

        fun fullRestart(context: Context) {
            // Nothing happens if the package has no launch intent or it has no component;
            // otherwise a fresh task is started and the process exits with status 0.
            context.packageManager.getLaunchIntentForPackage(context.packageName)?.let {
                it.component?.let { componentName ->
                    context.startActivity(Intent.makeRestartActivityTask(componentName))
                    Runtime.getRuntime().exit(0)
                }
            }
        }

        fun debugToast(message: String, duration: Int = Toast.LENGTH_SHORT) {
        }

        fun showToast(message: String) {
            // Prepares a Looper on threads that lack one so that Toast can be created there.
            Looper.myLooper() ?: Looper.prepare()
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }

        fun showToast(messageRes: Int) {
            Looper.myLooper() ?: Looper.prepare()
            Toast.makeText(context, messageRes, Toast.LENGTH_SHORT).show()
        }

        // Opens the app's page in the Play Store or the Amazon Appstore
        fun openAppPageOnAppStore() {
            val appPackageName: String = context.packageName
            // Fire tablets get the Amazon Appstore scheme and all other devices the Play Store
            // scheme.
            val appStoreUri = Uri.parse(
                if (Device.isFireTablet)
                    "amzn://apps/android?p=$appPackageName"
                else
                    "market://details?id=$appPackageName"
            )
            val appStoreIntent = Intent(Intent.ACTION_VIEW, appStoreUri)
            appStoreIntent.addFlags(
                Intent.FLAG_ACTIVITY_NO_HISTORY or
                    Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET or
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK or
                    Intent.FLAG_ACTIVITY_NEW_TASK
            )

            // If no installed app handles the store scheme, the same store's web page is opened
            // instead.
            try {
                context.startActivity(appStoreIntent)
            } catch (anfe: ActivityNotFoundException) {
                val uri = if (Device.isFireTablet)
                    "http://www.amazon.com/gp/mas/dl/android?p="
                else
                    "http://play.google.com/store/apps/details?id="

                context.startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse(uri + context.packageName))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }
        }

        /**
         * Example: when getVersionName returns 9.002.1 and ottVersion is also 9.002.1 the result
         * is just 9.002.1; if ottVersion were 5.0 it would be 9.002.1 (5.0).
         */
        private val combinedVersionName: String get() = if (Branded.ottVersion == getVersionName()) {
            Branded.ottVersion
        } else {
            "${getVersionName()} (${Branded.ottVersion})"
        }

        /**
         * Created when the companion is loaded and bound to the main looper, so anything posted
         * here runs on the UI thread.
         */
        val uiHandler = Handler(Looper.getMainLooper())

        fun getVersion() = "v$combinedVersionName | 11211"
        fun getDisplayVersion() = "${getString(R.string.settings_app_version_title_text)} $combinedVersionName | 11211"

        /**
         * Anything from the first hyphen onward is dropped, for example 1.2-x becomes 1.2; with no
         * hyphen, or one at index 0, the whole string is kept.
         */
        fun getVersionName(): String {
            val version = "9.002.1"
            return version.indexOf("-")
                .takeIf { it > 0 }
                ?.let { version.substring(0, it) }
                ?: version
        }

        /**
         * Evaluated once, on first access, from the store type in Branded.
         */
        val wasInstalledFromAmazon by lazy { Branded.storeType == Branded.StoreType.amazon }
    }

    /**
     * RxJava sends errors that can no longer reach a subscriber to this global handler; the
     * UndeliverableException wrapper is removed so the real cause is checked.
     */
    private fun setupReactiveExtensions() = RxJavaPlugins.setErrorHandler { throwable ->
        val e = (throwable as? UndeliverableException)?.cause ?: throwable

        // Network and interruption errors are ignored, anything else is reported.
        if (e is IOException || e is SocketException || e is InterruptedException) {
            // ignored
        } else {
            // Any error other than network or interruption errors is reported to analytics and
            // printed.
            AnalyticsClient.logUndeliveredException(e)
            e.printStackTrace()
        }
    }
}

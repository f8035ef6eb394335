package tv.vhx.api.analytics

import io.sentry.Breadcrumb
import io.sentry.Sentry
import io.sentry.SentryLevel
import io.sentry.android.core.SentryAndroid
import io.sentry.protocol.User
import okhttp3.Response
import tv.vhx.BuildConfig
import tv.vhx.Preferences
import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.util.Device

/**
 * Crash and error reporting through Sentry. It is set up only when the resources hold a DSN for
 * this platform; without one every call does nothing.
 */
class SentryIntegration {

    val debugMode: Boolean = BuildConfig.DEBUG

    private val dsn: String
        get() = VHXApplication.getString(
            when {
                Device.isFireTv -> R.string.ott_fire_tv_dsn
                Device.isFireTablet -> R.string.ott_fire_tablet_dsn
                Device.isTv() -> R.string.ott_android_tv_dsn
                else -> R.string.ott_android_dsn
            }
        )

    init {
        initFor(VHXApplication.preferences.baseUrl)
    }

    /**
     * (Re)starts Sentry for the API server at [baseUrl]: the default server reports as
     * production, any other (QA) as staging.
     */
    fun initFor(baseUrl: String) {
        val dsn = dsn
        if (dsn.isBlank()) return
        SentryAndroid.init(VHXApplication.context) { options ->
            options.dsn = dsn
            options.environment = if (baseUrl == Preferences.DEFAULT_BASE_URL) "production" else "staging"
            options.release = "${BuildConfig.APPLICATION_ID}@${BuildConfig.VERSION_NAME}+${BuildConfig.VERSION_CODE}"
            options.isDebug = debugMode
        }
    }

    fun identify(userId: String) {
        Sentry.setUser(User().apply { id = userId })
    }

    fun onReset() {
        Sentry.setUser(null)
    }

    fun addScreenBreadcrumb(screen: Screen, itemId: Long?) {
        Sentry.addBreadcrumb(Breadcrumb().apply {
            category = "navigation"
            message = screen.name
            itemId?.let { setData("item_id", it) }
        })
    }

    fun addBreadcrumb(throwable: Throwable) {
        Sentry.addBreadcrumb(Breadcrumb().apply {
            category = "error"
            level = SentryLevel.ERROR
            message = throwable.message ?: throwable.javaClass.name
        })
    }

    fun logException(throwable: Throwable?) {
        throwable?.let { Sentry.captureException(it) }
    }

    /**
     * An error RxJava could not deliver to any subscriber.
     */
    fun logUndeliveredException(throwable: Throwable) {
        Sentry.withScope { scope ->
            scope.setTag("undelivered", "true")
            Sentry.captureException(throwable.cause ?: throwable)
        }
    }

    /**
     * Records the outcome of an API call; server errors and failed connections are reported.
     */
    fun logFinalApiResult(encodedPath: String, response: Response?, exception: Exception?) {
        Sentry.addBreadcrumb(Breadcrumb().apply {
            category = "http"
            message = encodedPath
            response?.let { setData("status_code", it.code) }
            exception?.let { setData("error", it.javaClass.simpleName) }
        })
        when {
            response != null && response.code >= 500 ->
                Sentry.captureMessage("API error ${response.code} on $encodedPath", SentryLevel.WARNING)
            response == null && exception != null && exception.message != "Canceled" ->
                Sentry.captureMessage("API call failed on $encodedPath: ${exception.javaClass.simpleName}", SentryLevel.WARNING)
        }
    }

    fun logDuplicatedPurchase(userId: String, productId: Long, isSubscription: Boolean) {
        Sentry.withScope { scope ->
            scope.setExtra("user_id", userId)
            scope.setExtra("product_id", productId.toString())
            scope.setExtra("is_subscription", isSubscription.toString())
            Sentry.captureMessage("Duplicated purchase", SentryLevel.WARNING)
        }
    }

    /**
     * The analytics session rolled over: the Sentry session follows.
     */
    fun onSessionEnded() {
        Sentry.endSession()
        Sentry.startSession()
    }
}

/*
 * AnalyticsClient is a process-wide hub that sends app analytics to a list of integrations, with
 * Sentry and Crashlytics alongside. Callers hand it screen, platform, purchase and player events.
 * Most work is moved to io threads, where events wait for the device id that initDeviceId resolves
 * through a semaphore. Video and collection titles are then filled in, and each integration's
 * trackEvent runs inside a guard that catches its exceptions. initLibraries must run first: it
 * fills the integration list, starts device-id resolution and assigns the lateinit
 * sentryIntegration that most other methods use.
 */
package tv.vhx.api.analytics

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.installations.FirebaseInstallations
import com.vimeo.player.core.VimeoAnalyticsListener
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.Response
import tv.vhx.VHXApplication
import tv.vhx.api.analytics.bigpicture.BigPictureEvent
import tv.vhx.api.analytics.bigpicture.BigPictureIntegration
import tv.vhx.api.analytics.bigpicture.VxErrorType
import tv.vhx.api.analytics.models.AnalyticsEvent
import tv.vhx.api.analytics.models.AnalyticsPlatformEvent
import tv.vhx.api.analytics.models.AnalyticsVideoEvent
import tv.vhx.api.client.local.VimeoOTTLocalStorage
import tv.vhx.api.models.video.Video
import tv.vhx.billing.BillingProduct
import tv.vhx.billing.ReceiptData
import tv.vhx.extension.isEmail
import tv.vhx.interactors.brand.BrandInteractor
import tv.vhx.interactors.logs.ApiLoggingInteractor
import tv.vhx.ui.item.ContextParent
import tv.vhx.ui.item.getClosestProductParent
import tv.vhx.util.Branded
import tv.vhx.util.Device
import tv.vhx.util.SiteConfiguration
import java.util.UUID
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit
import kotlin.random.Random

object AnalyticsClient {

    /**
     * Filled once by initLibraries and then iterated from io threads; external integrations come
     * after the first-party and BigPicture ones.
     */
    private val analyticsIntegrations: MutableList<AnalyticsIntegration<*>> = mutableListOf()
    private val scheduler get() = Schedulers.io()
    /**
     * Gate between initDeviceId, which adds one permit, and awaitDeviceId, which borrows it.
     */
    private val semaphore = Semaphore(0)
    /**
     * Start of the current session window, read and written only inside the sessionId getter.
     */
    private var lastEventTime = System.currentTimeMillis()
    /**
     * Compared with == in sendScreenEvent, so a repeat of the same screen, item, type and parent
     * is dropped.
     */
    var lastScreenEvent = ScreenEvent(Screen.NONE, null, null, null)
    /**
     * Filters the list on every access; first() throws NoSuchElementException if initLibraries has
     * not added the BigPicture integration yet.
     */
    private val bigPictureIntegration get() = analyticsIntegrations.filterIsInstance<BigPictureIntegration>().first()
    /**
     * Reading this before it is set throws, so event builders call awaitDeviceId first.
     */
    lateinit var deviceId: String
    /**
     * Written when a video detail screen is shown and read by vimeoAnalyticsListener to give
     * player events their collection and product.
     */
    var lastVideoDetailsIdSet = VideoDetailIdSet(null, null)
    /**
     * One-shot flag that identify consumes to send the account-created events once.
     */
    var hasCreatedAccount = false
    lateinit var sentryIntegration: SentryIntegration
    /**
     * Product fallback used after any item or parent product and before Branded.productId.
     */
    var defaultProductId: Long? = null

    /**
     * Resolves the id in this order: stored preference, then a random UUID on Amazon installs,
     * then the Firebase installation id, with a random UUID whenever Firebase fails.
     */
    private fun initDeviceId(): Disposable {
        return scheduler.scheduleDirect {
            // A stored id wins and ends the task, so an id stays stable across launches.
            VHXApplication.preferences.getDeviceId()?.let {
                deviceId = it
                semaphore.release()
                return@scheduleDirect
            }
            if (VHXApplication.wasInstalledFromAmazon) {
                persistDeviceId(UUID.randomUUID().toString())
                semaphore.release()
            } else {
                // No permit is available until the Firebase id is known, so events wait for it
                try {
                    // The semaphore starts with no permit. Each outcome (stored id, Amazon,
                    // success, failure, synchronous throw) releases one exactly once.
                    FirebaseInstallations.getInstance().id
                        .addOnSuccessListener { id ->
                            persistDeviceId(id)
                            semaphore.release()
                        }
                        .addOnFailureListener {
                            // Firebase failure still yields an id, so waiting events are not
                            // blocked forever.
                            persistDeviceId(UUID.randomUUID().toString())
                            semaphore.release()
                        }
                } catch (e: Exception) {
                    persistDeviceId(UUID.randomUUID().toString())
                    semaphore.release()
                }
            }
        }
    }

    /** Waits until the device id has been resolved. Call it on an io thread, never the caller's. */
    private fun awaitDeviceId() {
        // Once the id is set, the semaphore is skipped entirely.
        if (!::deviceId.isInitialized) {
            // Acquire-then-release only waits for initDeviceId to give the permit back. It returns
            // it at once so every other queued event can pass too.
            semaphore.acquire()
            semaphore.release()
        }
    }

    /**
     * Stored before assignment so the next launch finds it on the stored-preference path.
     */
    private fun persistDeviceId(newId: String) {
        VHXApplication.preferences.setDeviceId(newId)
        deviceId = newId
    }

    /**
     * Chosen at random per session and chosen again in the sessionId getter when a session rolls
     * over.
     */
    private var muxEnabled = Random.nextBoolean()

    /**
     * True if this session's random pick is on, or for debug mode, test sites or the QA server;
     * needs sentryIntegration to be assigned.
     */
    fun getMuxEnabled() = muxEnabled || sentryIntegration.debugMode || Branded.isTestSite || VHXApplication.isUsingQaServer()

    fun setMuxEnabled(mux: Boolean) {
        muxEnabled = mux
    }

    /**
     * Order matters: integrations exist before device-id resolution and tracking flags, and
     * sentryIntegration is assigned before identify uses it.
     */
    fun initLibraries() {
        analyticsIntegrations.add(OTTAnalyticsIntegration())
        analyticsIntegrations.add(
            BigPictureIntegration(
                VHXApplication.context,
                VHXApplication.preferences.randomDeviceId,
                sessionId,
                Branded.siteId.toString()
            )
        )
        analyticsIntegrations.addAll(getExternalAnalyticsIntegrations())
        initDeviceId()
        sentryIntegration = SentryIntegration()
        crashlytics?.setCrashlyticsCollectionEnabled(true)
        // Runs as a separate io task, so it is not ordered against tasks scheduled later.
        forEachIntegrationAsync { it.isTrackingEnabled = Branded.enableAnalyticsTools }
        identify()
    }

    /**
     * Only first-party integrations receive site settings; others are skipped silently.
     */
    fun updateIntegrationsSettings(siteConfiguration: SiteConfiguration): Disposable {
        return forEachIntegrationAsync {
            if (it is FirstPartyAnalyticsIntegration) {
                it.updateSettings(siteConfiguration)
            }
        }
    }

    /**
     * Each integration runs in its own try, so one throwing integration only prints a stack trace
     * and the rest still run.
     */
    private fun forEachIntegration(block: (AnalyticsIntegration<*>) -> Unit) {
        analyticsIntegrations.forEach {
            try {
                block(it)
            } catch (exception: Throwable) {
                exception.printStackTrace()
            }
        }
    }

    private fun forEachIntegrationAsync(block: (AnalyticsIntegration<*>) -> Unit): Disposable {
        return scheduler.scheduleDirect {
            forEachIntegration(block)
        }
    }

    /**
     * Skips identification when there is no customer, analytics tools are off, or the id has one
     * character or fewer (for example "7" is skipped, "42" is sent).
     */
    fun identify() {
        VHXApplication.preferences.getCustomer()?.let {
            if (Branded.enableAnalyticsTools) {
                // This return leaves identify itself, so the account-created block below is also
                // skipped in that case.
                val userId = it.id?.takeIf { id -> id.length > 1 } ?: return
                crashlytics?.setUserId(userId)
                sentryIntegration.identify(userId)
                // If both emails are null, the !! throws inside each integration's block, where
                // forEachIntegration catches it.
                val userEmail = it.email ?: VHXApplication.preferences.getUserEmail()
                val userName = it.userName
                // The SSO id is sent only while SSO is enabled in preferences.
                val ssoId = if (VHXApplication.preferences.getSsoEnabled()) {
                    it.ssoId
                } else {
                    null
                }
                forEachIntegrationAsync { integration ->
                    integration.identify(userId, ssoId, userEmail!!, userName)
                }
            }
        }
        // Cleared before sending so the account events fire once; REGISTRATION_COMPLETED is only
        // added on free sites.
        if (hasCreatedAccount) {
            hasCreatedAccount = false
            sendEvent(PlatformEventType.ACCOUNT_CREATED)
            if (Branded.isFree)
                sendEvent(PlatformEventType.REGISTRATION_COMPLETED)
        }
    }

    fun reset() {
        if (!Branded.enableAnalyticsTools) return
        sentryIntegration.onReset()
        // An empty id clears the Crashlytics user after logout.
        crashlytics?.setUserId("")
        forEachIntegrationAsync {
            it.reset()
        }
    }

    /**
     * Precedence: explicit id, then defaultProductId, then Branded.productId.
     */
    private fun finalProductId(productId: Long?): Long =
        productId ?: defaultProductId ?: Branded.productId

    fun sendScreenEvent(
        screen: Screen,
        itemId: Long? = null,
        itemType: AnalyticsItemType? = null,
        contextParent: ContextParent? = null
    ) {
        // Consecutive duplicate screens are ignored, including their breadcrumbs and side events.
        ScreenEvent(screen, itemId, itemType, contextParent).run {
            if (this == lastScreenEvent) {
                return
            } else {
                lastScreenEvent = this
            }
        }
        sendEvent(PlatformEventType.SCREEN, screen, itemId, itemType, contextParent)
        if (screen == Screen.ACCOUNT_CREATION)
            sendEvent(PlatformEventType.COMMUNICATIONS_CONFIRMATION_VIEW)
        // Remembers the detail context so later player events for this video can carry the same
        // collection or product.
        if (screen == Screen.VIDEO_MOBILE || screen == Screen.VIDEO_TV_DETAIL)
            lastVideoDetailsIdSet = VideoDetailIdSet(itemId, contextParent)
        sentryIntegration.addScreenBreadcrumb(screen, itemId)
    }

    /**
     * itemIndex and itemTotal default from contextParent on the caller's thread; building and
     * sending happen on an io thread.
     */
    fun sendEvent(
        platformEventType: PlatformEventType,
        screen: Screen? = null,
        itemId: Long? = null,
        itemType: AnalyticsItemType? = null,
        contextParent: ContextParent? = null,
        itemIndex: Int? = contextParent?.itemIndex,
        itemTotal: Int? = contextParent?.itemsTotal,
        videoTitle: String? = null,
        collectionTitle: String? = null,
    ): Disposable =
        scheduler.scheduleDirect {
            sendEventNow(
                itemId,
                contextParent,
                platformEventType,
                screen,
                videoTitle,
                collectionTitle,
                itemType,
                itemIndex,
                itemTotal
            )
        }

    /**
     * Derives ids by itemType; for example a Video item 5 under a Collection parent 9 gives
     * videoId 5, collectionId 9, and a productId from the closest product parent or the defaults.
     */
    private fun sendEventNow(
        itemId: Long?,
        parent: ContextParent?,
        type: PlatformEventType,
        screen: Screen?,
        videoTitle: String?,
        collectionTitle: String?,
        itemType: AnalyticsItemType?,
        itemIndex: Int?,
        itemTotal: Int?
    ) {
        val videoId = when (itemType) {
            AnalyticsItemType.Video, AnalyticsItemType.File -> itemId
            else -> null
        }
        val collectionId = (when (itemType) {
            AnalyticsItemType.Collection -> itemId
            else -> null
        }) ?: (if (parent is ContextParent.Collection) parent else null)?.id
        // Product precedence: Product item, Product parent, closest product ancestor,
        // defaultProductId, Branded.productId.
        val productId = (when (itemType) {
            AnalyticsItemType.Product -> itemId
            else -> null
        }) ?: (if (parent is ContextParent.Product) parent else null)?.id ?: (parent?.let {
            getClosestProductParent(
                it
            )
        })?.id ?: defaultProductId ?: Branded.productId
        // Blocks this io thread until the device id exists.
        awaitDeviceId()
        // A screen fixed by the event type for the current login state beats the passed screen,
        // and NONE becomes null so no screen name is sent.
        val fixedScreen = (type.fixedScreen(VHXApplication.preferences.isLoggedIn())
            ?: screen ?: Screen.NONE)
                .let { if (it == Screen.NONE) null else it }
        // Timestamp is whole seconds; 90_500 ms becomes 90.
        AnalyticsPlatformEvent(
            timestamp = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()),
            name = type.value,
            type = "platform",
            platformId = platformId,
            userId = VHXApplication.preferences.getUserId(),
            userEmail = VHXApplication.preferences.getUserEmail().let { if (it.isEmail()) it else null },
            deviceId = deviceId,
            sessionId = sessionId,
            device = deviceType,
            platform = platformType,
            platformVersion = "v${VHXApplication.getVersionName()}",
            screenName = fixedScreen?.segmentValue,
            vxView = screen?.vxValue,
            productId = finalProductId(productId),
            siteId = Branded.siteId.toLong(),
            videoId = videoId,
            videoTitle = videoTitle.takeIf { videoId != null },
            collectionId = collectionId,
            collectionTitle = collectionTitle.takeIf { collectionId != null },
            itemId = itemId,
            itemType = itemType,
            contextParent = parent,
            itemIndex = itemIndex,
            itemsTotal = itemTotal
        ).apply {
            // Titles are filled on this thread before dispatch, and all integrations then share
            // the same event object from another io task.
            updateVideoAndCollectionTitles(this)
            forEachIntegrationAsync { it.trackEvent(this) }
        }
    }

    /**
     * Works only for events with a videoId; the video is loaded lazily at most once, and a load
     * error counts as no video.
     */
    private fun updateVideoAndCollectionTitles(event: AnalyticsEvent) {
        event.videoId?.let {
            val video: Video? by lazy { try {
                VimeoOTTLocalStorage.VideoStorage(it).get()?.blockingGet()
            } catch (_: Throwable) {
                null
            } }
            if (event.videoTitle == null) {
                event.videoTitle = video?.title
            }
            // With no collection given, the video's canonical collection and its analytics parent
            // name are taken.
            if (event.collectionId == null) {
                video?.apply {
                    canonicalCollectionId?.let { id ->
                        event.collectionId = id
                        event.collectionTitle = this.metadata?.analyticsParentName
                    }
                }
            } else {
                if (event.collectionTitle == null) {
                    // The title comes from the video metadata when the collection matches its
                    // canonical one, or else from a site API collection lookup, and is null if the
                    // lookup throws.
                    event.collectionTitle = if (event.collectionId == video?.canonicalCollectionId) {
                        video?.metadata?.analyticsParentName
                    } else {
                        event.collectionId?.let { try {
                            BrandInteractor.siteApiClient.collection(it).analyticsTitle
                        } catch (_: Throwable) {
                            null
                        } }
                    }
                }
            }
        }
    }

    /**
     * BigPicture events go only to that integration, on the caller's thread.
     */
    fun sendEvent(bigPictureEvent: BigPictureEvent) {
        bigPictureIntegration.track(bigPictureEvent)
    }

    fun logException(throwable: Throwable?) {
        sentryIntegration.logException(throwable)
    }

    fun logUndeliveredException(throwable: Throwable) {
        sentryIntegration.logUndeliveredException(throwable)
    }

    /**
     * Sentry gets every result; BigPicture records an Api error for HTTP errors
     * ApiLoggingInteractor flags, and a Network error when there is no response and the exception
     * message is not "Canceled".
     */
    fun logFinalApiResult(encodedPath: String, response: Response?, exception: Exception?, retried: Boolean) {
        sentryIntegration.logFinalApiResult(encodedPath, response, exception)
        when {
            response != null && ApiLoggingInteractor.isHttpError(encodedPath, response.code) ->
                sendEvent(BigPictureEvent.ErrorOccurred(VxErrorType.Api, retried))
            response == null && exception != null && exception.message != "Canceled" ->
                sendEvent(BigPictureEvent.ErrorOccurred(VxErrorType.Network, retried))
        }
    }

    fun logDuplicatedPurchase(userId: String, productId: Long, isSubscription: Boolean) {
        sentryIntegration.logDuplicatedPurchase(userId, productId, isSubscription)
    }

    /**
     * Playback errors are always reported as not retried.
     */
    fun logPlaybackError() {
        sendEvent(BigPictureEvent.ErrorOccurred(VxErrorType.Media, false))
    }

    /**
     * Sets purchase state on each integration in one io task, then sends SUBSCRIBE_TAPPED only
     * when a subscription product exists; never subscribed means Subscription, otherwise
     * Reactivation.
     */
    fun setLastTappedSubscription(
        subscription: BillingProduct?,
        neverSubscribed: Boolean,
        screen: Screen
    ): Disposable =
        scheduler.scheduleDirect {
            forEachIntegration {
                it.lastTappedInApp = subscription
                it.lastTappedProductTitle = Branded.productName
                it.purchaseContext = if (neverSubscribed) {
                    AnalyticsIntegration.PurchaseContext.Subscription
                } else {
                    AnalyticsIntegration.PurchaseContext.Reactivation
                }
                it.isPreOrder = false
            }
            subscription?.let {
                sendEvent(PlatformEventType.SUBSCRIBE_TAPPED, screen)
            }
        }

    /**
     * Buy or Rent comes from isPurchase, and any earlier receipt is cleared; PURCHASE_SELECTED
     * carries tvodId as a Product item.
     */
    fun setLastTappedInApp(
        tvodId: Long,
        tvodTitle: String,
        inAppProduct: BillingProduct?,
        isPurchase: Boolean,
        isPreOrder: Boolean
    ): Disposable =
        scheduler.scheduleDirect {
            forEachIntegration {
                it.lastTappedInApp = inAppProduct
                it.lastTappedProductTitle = tvodTitle
                it.purchaseContext = if (isPurchase) {
                    AnalyticsIntegration.PurchaseContext.Buy
                } else {
                    AnalyticsIntegration.PurchaseContext.Rent
                }
                it.isPreOrder = isPreOrder
                it.lastReceiptData = null
            }
            inAppProduct?.let {
                sendEvent(
                    PlatformEventType.PURCHASE_SELECTED,
                    itemId = tvodId,
                    itemType = AnalyticsItemType.Product
                )
            }
        }

    /**
     * Stored asynchronously, so it lands after any setLastTapped task already queued only if the
     * scheduler runs them in that order.
     */
    fun setLastReceiptData(receiptData: ReceiptData) =
        forEachIntegrationAsync { it.lastReceiptData = receiptData }

    fun searchPerformed(searchQuery: String) {
        // Taken on the caller's thread so the time reflects the search, not the wait for the
        // device id.
        val timestamp = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())
        scheduler.scheduleDirect {
            awaitDeviceId()
            val event = AnalyticsPlatformEvent(
                timestamp = timestamp,
                name = PlatformEventType.SEARCH.value,
                type = "platform",
                platformId = platformId,
                userId = VHXApplication.preferences.getUserId(),
                userEmail = VHXApplication.preferences.getUserEmail().let { if (it.isEmail()) it else null },
                deviceId = deviceId,
                sessionId = sessionId,
                device = deviceType,
                platform = platformType,
                platformVersion = "v${VHXApplication.getVersionName()}",
                screenName = Screen.SEARCH.segmentValue,
                productId = Branded.productId,
                siteId = Branded.siteId.toLong(),
                searchQuery = searchQuery
            )
            // Unlike sendEventNow, integrations are called one after another in this task, with no
            // title lookup.
            forEachIntegration { it.trackEvent(event) }
        }
    }

    /**
     * The same device check fills both platformType and deviceType.
     */
    private val platformType by lazy { if (Device.isFireTv) "fire_tv" else if (Device.isFireTablet) "fire_tablet" else if (Device.type == Device.Type.TV) "android_tv" else "android" }
    private val deviceType by lazy { if (Device.isFireTv) "fire_tv" else if (Device.isFireTablet) "fire_tablet" else if (Device.type == Device.Type.TV) "android_tv" else "android" }
    /**
     * Read once when the object is first initialized.
     */
    val platformId = Branded.platformId

    /**
     * Null when Firebase Crashlytics cannot be obtained, so every use goes through ?. calls.
     */
    private val crashlytics by lazy {

        try {
            FirebaseCrashlytics.getInstance()
        } catch (e: Exception) {
            null
        }

    }

    // A new session starts after 30 minutes without a session lookup
    var sessionId: String = UUID.randomUUID().toString()
        get() {
            (TimeUnit.MINUTES.toMillis(30)).let {
                // Locks on the AnalyticsClient object, so concurrent readers see a single
                // rollover.
                synchronized(this) {
                    // lastEventTime is written only here, so with a start of 0 ms a read at
                    // 1_800_001 ms rolls over and the next rollover needs another 30 minutes from
                    // then.
                    if (System.currentTimeMillis() - lastEventTime > it) {
                        lastEventTime = System.currentTimeMillis()
                        field = UUID.randomUUID().toString()
                        // Needs sentryIntegration to be assigned before any rollover happens.
                        sentryIntegration.onSessionEnded()
                        muxEnabled = Random.nextBoolean()
                    }
                    return field
                }
            }
        }

    /**
     * Turns delivered player analytics maps into events; maps that fromMap cannot parse are
     * dropped.
     */
    var vimeoAnalyticsListener: VimeoAnalyticsListener = object : VimeoAnalyticsListener {
        override fun onEventDeliverySuccess(analyticsMap: Map<String, Any>) {
            AnalyticsEvent.fromMap(analyticsMap)?.let { event ->
                event.siteId = Branded.siteId.toLong()
                event.userEmail = VHXApplication.preferences.getUserEmail().let { if (it.isEmail()) it else null }
                event.device = deviceType
                event.platform = platformType
                event.platformVersion = "v${VHXApplication.getVersionName()}"
                if (event is AnalyticsVideoEvent) {
                    lastVideoDetailsIdSet.let {
                        // Context is applied only when the event's video matches the last detail
                        // screen; a non-Collection parent sets collectionId to null and productId
                        // falls back to Branded.productId.
                        if (event.videoId == it.videoId) {
                            event.collectionId = (it.contextParent as? ContextParent.Collection)?.id
                            event.productId = (it.contextParent as? ContextParent.Product)?.id ?: Branded.productId
                            event.fromLiveEvent = it.contextParent is ContextParent.LiveEvent
                        }
                    }
                }
                // Leaves the player's callback thread, then waits for the device id and fills
                // titles before dispatching to integrations.
                scheduler.scheduleDirect {
                    awaitDeviceId()
                    event.deviceId = deviceId
                    updateVideoAndCollectionTitles(event)
                    forEachIntegrationAsync { it.trackEvent(event) }
                }
            }
        }
    }

}

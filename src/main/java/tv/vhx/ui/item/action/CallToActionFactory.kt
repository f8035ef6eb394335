/*
 * Builds the call-to-action buttons shown for an item, each result delivered as an RxJava Single
 * of a list. getAccessCtas asks AccessController whether the item may be watched. If it may,
 * playbackCtas picks actions by the item's type; otherwise the code builds sign-in or purchase
 * actions from the product ids the access check returns. Some paths run suspend functions inside
 * Rx by blocking the current thread with runBlocking. Results also depend on global state read
 * from UserController, Device and the stored receipt preferences.
 */
package tv.vhx.ui.item.action

import com.vimeo.player.ott.models.video.LiveStatus
import com.vimeo.player.ott.models.video.OttVideo
import io.reactivex.Single
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.rx2.await
import tv.vhx.VHXApplication
import tv.vhx.api.client.VimeoOTTApiClient
import tv.vhx.api.client.remote.AccessApiClient
import tv.vhx.api.models.collection.Collection
import tv.vhx.api.models.live.LiveEvent
import tv.vhx.api.models.product.OTTProduct
import tv.vhx.api.models.product.ProductType
import tv.vhx.api.models.product.getType
import tv.vhx.api.models.product.isPreorder
import tv.vhx.controllers.UserController
import tv.vhx.controllers.access.AccessController
import tv.vhx.controllers.access.AccessResult
import tv.vhx.interactors.brand.BrandInteractor
import tv.vhx.interactors.collection.ContinueWatchingInteractor
import tv.vhx.ui.item.ContextParent
import tv.vhx.ui.item.ItemContext
import tv.vhx.util.Device

object CallToActionFactory {

    /**
     * config only reaches collection playback; the registration and purchase branches ignore it.
     */
    fun getAccessCtas(itemContext: ItemContext<*>, siteApiClient: VimeoOTTApiClient.SiteApiClient, config: Config? = null): Single<out List<CallToAction>> =
        when (val result = AccessController.checkWatch(itemContext)) {
            AccessResult.Granted -> playbackCtas(itemContext, siteApiClient, config)
            AccessResult.AccessDenied.RequiresRegistration -> Single.just(listOf(CallToAction.Authenticate()))
            is AccessResult.AccessDenied.RequiresPurchase -> getPurchaseCtas(itemContext, siteApiClient, result.options)
            // A NotAllowed result gives an empty list rather than an error.
            AccessResult.AccessDenied.NotAllowed -> Single.just(listOf())
        }

    /**
     * The unchecked casts below rely on the type check of item in the same branch; items of any
     * other type get an empty list.
     */
    fun playbackCtas(itemContext: ItemContext<*>, apiClient: VimeoOTTApiClient.SiteApiClient, config: Config? = null): Single<out List<CallToAction>> =
        when (itemContext.item) {
            is Collection -> getPlaybackCtasForCollection(itemContext, apiClient, config)
            is OttVideo -> getPlaybackCtasForVideo(itemContext as ItemContext<OttVideo>, apiClient)
            is LiveEvent -> getPlaybackCtasForLiveEvent(itemContext as ItemContext<LiveEvent>, apiClient)
            is OTTProduct -> getPlaybackCtasForProduct(itemContext as ItemContext<OTTProduct>)
            else -> Single.just(listOf<CallToAction>())
        }

    /**
     * Emits true when any play state returned for the video has a time code above zero and is not
     * completed. For example, 42 seconds in and unfinished gives true, while 0 seconds or a
     * completed play gives false. With no signed-in user it emits false and makes no request.
     */
    private fun showResumeForVideoSingle(client: VimeoOTTApiClient.SiteApiClient, id: Long): Single<Boolean> {
        val userId = UserController.authenticatedUserId
            ?: return Single.just(false)

        return VimeoOTTApiClient.UserApiClient(userId, client).playStateApi
            .updatePlayStateFor(listOf(id))
            .map { it.any { item -> item.timeCodeInSeconds > 0 && !item.completed }}
    }

    private fun getPlaybackCtasForVideo(itemContext: ItemContext<OttVideo>, siteApiClient: VimeoOTTApiClient.SiteApiClient): Single<List<CallToAction>> {
        // On mobile devices, and for videos canWatch rejects, no playback actions are offered.
        if (Device.isMobile() || !AccessController.canWatch(itemContext)) {
            return Single.just(emptyList())
        }

        val showResumeSingle = showResumeForVideoSingle(siteApiClient, itemContext.item.id)

        // Resuming offers two actions, resume first and then start over; otherwise only start
        // watching is offered.
        return showResumeSingle.map { showResume ->
            when (showResume) {
                true -> listOf(CallToAction.ResumeWatching(itemContext), CallToAction.StartOver(itemContext))
                false -> listOf(CallToAction.StartWatching(itemContext))
            }
        }
    }

    private fun isStarted(event: LiveEvent, client: VimeoOTTApiClient.SiteApiClient): Single<Boolean> =
        client.liveEvent(event.id).status.map { it.liveStatus == LiveStatus.STARTED }

    /**
     * The single WatchLive action appears only once the fetched live status is STARTED; before
     * that the list is empty.
     */
    private fun getPlaybackCtasForLiveEvent(itemContext: ItemContext<LiveEvent>, siteApiClient: VimeoOTTApiClient.SiteApiClient): Single<List<CallToAction.WatchLive>> {
        if (!AccessController.canWatch(itemContext)) {
            return Single.just(emptyList())
        }

        return isStarted(itemContext.item, siteApiClient)
            .map { isStarted -> if (isStarted) { listOf(CallToAction.WatchLive) } else { emptyList() } }
    }

    /**
     * A resumable video found in the collection is wrapped in a context whose parent is the
     * collection. Any error from that lookup switches to the fallback, which runs through
     * runBlocking on the thread that delivers the error. An exception thrown by the fallback
     * itself is not caught here.
     */
    private fun getPlaybackCtasForCollection(itemContext: ItemContext<*>, siteApiClient: VimeoOTTApiClient.SiteApiClient, config: Config?): Single<List<CallToAction>> =
        ContinueWatchingInteractor.getResumeVideoForCollection(itemContext.item.id, siteApiClient)
            .map { CallToAction.ResumeWatching(ItemContext(it, ContextParent.from(itemContext))) }
            .map<List<CallToAction>> { listOfNotNull(it) }
            .onErrorReturn { runBlocking { playbackCtasForCollectionFallback(itemContext, config) } }

    private fun getPlaybackCtasForProduct(itemContext: ItemContext<OTTProduct>): Single<out List<CallToAction>> =
        if (isPreorder(itemContext.item) && Device.isMobile()) {
            Single.just(listOf(CallToAction.PreOrdered(itemContext)))
        } else {
            // The product's first item is looked up with a blocking call. An empty product or a
            // failed request ends in an empty list.
            Single.fromCallable { runBlocking { productAccessContext(itemContext) } }
                .map { listOf(CallToAction.StartWatching(it)) }
                .onErrorReturn { emptyList() }
        }

    private fun getPurchaseCtas(itemContext: ItemContext<*>, siteApiClient: VimeoOTTApiClient.SiteApiClient, purchaseOptions: List<Long>): Single<List<CallToAction>> =
        siteApiClient.products(purchaseOptions).map { it.items }.flatMap { products ->
            val ctas = mutableListOf<CallToAction>()
            val isFreeSubscription = products.any { it.getType() == ProductType.FREE_SUBSCRIPTION }
            // A free subscription suppresses the paid subscription flag, and isTvod is also true
            // for a paid subscription. For example, products [SUBSCRIPTION] give
            // isFreeSubscription false, isSubscription true and isTvod true.
            val isSubscription = !isFreeSubscription && products.any { it.getType() == ProductType.SUBSCRIPTION }
            val isTvod = isSubscription || products.any { it.getType() == ProductType.TVOD }

            if (isFreeSubscription) {
                ctas += CallToAction.Authenticate()
            }

            // A stored, not yet sent receipt takes precedence over the remaining purchase options
            if (isTvod && VHXApplication.preferences.getUnsentReceiptData() != null) {
                val unsentPurchasedProduct = VHXApplication.preferences.getUnsentReceiptData()
                // A pending receipt gives PendingPurchase, otherwise CompleteRegistration. An
                // earlier Authenticate stays in the list, for example free subscription plus TVOD
                // gives [Authenticate, PendingPurchase].
                ctas += if (unsentPurchasedProduct?.isPending == true) {
                    CallToAction.PendingPurchase()
                } else {
                    CallToAction.CompleteRegistration()
                }
                return@flatMap Single.just<List<CallToAction>>(ctas)
            }

            if (isSubscription) {
                // Existing subscribers are shown how to upgrade instead of being asked to
                // subscribe again.
                ctas += if (UserController.isSubscriber) {
                    CallToAction.HowToUpgrade()
                } else {
                    CallToAction.Subscribe()
                }
            }

            // Only the first TVOD product has its access checked. Purchase is appended to the same
            // list only when that access is available, with the product as the item's parent. This
            // keeps the order Authenticate, then Subscribe or HowToUpgrade, then Purchase.
            val ctasSingle = products.firstOrNull { it.getType() == ProductType.TVOD }?.let { product ->
                AccessApiClient.getProductAccess(product).map {
                    if (it.isAvailable) {
                        ctas += CallToAction.Purchase(itemContext.copy(parent = ContextParent.from(product)), it)
                    }
                    ctas
                }
            } ?: Single.just(ctas)

            ctasSingle.map {
                // On TV, a list with no other action gets HowToWatch; a copy of the list is
                // emitted.
                if (ctas.isEmpty() && Device.isTv()) {
                    ctas.add(CallToAction.HowToWatch())
                }

                ctas.toList()
            }
        }

    /**
     * Without a video to resume, a collection offers to start watching its first video: of the
     * chosen season (config), or of the first season for a series.
     */
    private suspend fun playbackCtasForCollectionFallback(itemContext: ItemContext<*>, config: Config?): List<CallToAction> {
        // An item that is not a collection gives an empty list.
        val collection = itemContext.item as? Collection ?: return emptyList()
        val siteApiClient = BrandInteractor.siteApiClient
        val collectionParent = ContextParent.from(itemContext)
        // A seasonId in config causes that season to be loaded and used in place of the collection
        // itself.
        val listed: Collection = config?.seasonId?.let { siteApiClient.collection(it).get(false).firstOrError().await() } ?: collection
        // The identity check nests the season under the original collection only when a different
        // collection was loaded.
        var parent = if (listed === collection) collectionParent else ContextParent.from(listed, collectionParent)
        // Only the first item of the listed collection is read.
        var first = siteApiClient.collection(listed).items(1, 1).firstOrError().await().items.firstOrNull()
        // A series lists its seasons: the first video is the first season's.
        if (first is Collection) {
            parent = ContextParent.from(first, parent)
            // Only one level of nesting is followed: a season holding further collections yields
            // no video.
            first = siteApiClient.collection(first).items(1, 1).firstOrError().await().items.firstOrNull()
        }
        // An empty collection, or a first item that is not an OttVideo, gives an empty list.
        return listOfNotNull(first?.takeIf { it is OttVideo }?.let { CallToAction.StartWatching(ItemContext(it, parent)) })
    }

    /**
     * What "start watching" plays for a product: the first item the product holds, in the
     * product's context.
     */
    private suspend fun productAccessContext(itemContext: ItemContext<OTTProduct>): ItemContext<*> {
        val product = itemContext.item
        // A product with no items throws; getPlaybackCtasForProduct turns that into an empty list.
        val first = BrandInteractor.siteApiClient.product(product.id).items(1, 1).firstOrError().await().items.firstOrNull()
            ?: throw NoSuchElementException("The product holds no item")
        return ItemContext(first, ContextParent.from(itemContext))
    }

    /**
     * With seasonId left null, the collection itself is listed.
     */
    data class Config(val seasonId: Long? = null)
}

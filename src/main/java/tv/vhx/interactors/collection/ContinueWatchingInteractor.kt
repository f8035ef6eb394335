package tv.vhx.interactors.collection

import com.vimeo.player.ott.models.Item
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import tv.vhx.VHXApplication
import tv.vhx.api.client.VimeoOTTApiClient
import tv.vhx.api.client.local.VimeoOTTLocalStorage
import tv.vhx.api.models.resume.LocalResumeInfo
import tv.vhx.ui.item.ContextParent

/**
 * Where to resume a series, season, playlist or movie collection: when a video of it is watched
 * to the end, the next one is remembered on the device for the collection and the collections
 * above it; otherwise the API's resume point of the collection is used.
 */
object ContinueWatchingInteractor {

    /**
     * Progress of the video being played: its duration and position (ms), the video that plays
     * next and where the video was opened from.
     */
    data class ContinueWatchingInfo(
        val durationMs: Long,
        val positionMs: Long,
        val nextMediaId: Long?,
        val contextParent: ContextParent?
    ) {
        /**
         * Watched to the end: at least 90% and at most 5 minutes left, the rule of completed
         * play states.
         */
        val isFinished: Boolean
            get() = durationMs > 0 && positionMs * 100 / durationMs >= 90 &&
                    TimeUnit.MILLISECONDS.toMinutes(durationMs - positionMs) <= 5
    }

    fun storeContinueWatching(info: ContinueWatchingInfo) {
        val nextMediaId = info.nextMediaId ?: return
        if (!info.isFinished) return
        val now = System.currentTimeMillis()
        val resumeInfos = generateSequence(info.contextParent) { it.parent }
            .filterIsInstance<ContextParent.Collection>()
            .map { LocalResumeInfo(it.id, nextMediaId, now) }
            .toList()
        if (resumeInfos.isEmpty()) return
        Completable.fromAction { VimeoOTTLocalStorage.LocalResumeInfoStorage.save(*resumeInfos.toTypedArray()) }
            .subscribeOn(Schedulers.io())
            .onErrorComplete()
            .subscribe()
    }

    /**
     * The video to resume [collectionId] with: the one remembered on the device while it has not
     * expired (Preferences' continue-watching expiration, in days; 0 keeps it), else the API's.
     * Fails when there is none.
     */
    fun getResumeVideoForCollection(collectionId: Long, siteApiClient: VimeoOTTApiClient.SiteApiClient): Single<Item> {
        val remote: Single<Item> = Single.defer {
            val userId = VHXApplication.preferences.userId
                ?: return@defer Single.error<Item>(IllegalStateException("Not signed in"))
            siteApiClient.collection(collectionId).get().lastOrError()
                .flatMap { collection -> siteApiClient.remote.collectionApi(collection).resume(userId) }
                .map { page -> page.items.firstOrNull() ?: throw NoSuchElementException("No video to resume") }
        }
        return VimeoOTTLocalStorage.LocalResumeInfoStorage.get(collectionId)
            .filter { !it.isExpired() }
            .flatMapSingleElement { siteApiClient.video(it.videoId).get() }
            .map { it as Item }
            .switchIfEmpty(remote)
            .onErrorResumeNext { _: Throwable -> remote }
    }

    private fun LocalResumeInfo.isExpired(): Boolean {
        val days = VHXApplication.preferences.continueWatchingExpirationDays ?: 0L
        return days > 0 && System.currentTimeMillis() - updatedAt > TimeUnit.DAYS.toMillis(days)
    }
}

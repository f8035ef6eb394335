/*
 * Extensions on OfflineVideo that refresh a downloaded video's DRM license, check the license
 * host, and turn download byte counts into a percentage. updateLicense fetches the download stream
 * on the IO scheduler and gets the license bytes and duration from DrmHelper. It saves the result
 * through the offline content API, and on any error it falls back to the unchanged video.
 */
package tv.vhx.api.models.video

import com.vimeo.player.drm.DrmHelper
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import tv.vhx.extension.debugLog
import tv.vhx.interactors.brand.BrandInteractor
import tv.vhx.util.download.getOfflineContentApi

fun OfflineVideo.updateLicense(): Single<OfflineVideo> {
    // A video without DRM needs no license, so the same instance is emitted as is.
    return if (!hasDrm) {
        Single.just(this)
    } else {
        BrandInteractor.siteApiClient.video(id)
                .downloadStream()
                .map { stream ->
                    val licenseUrl = stream.drmLicenseUrl ?: throw Exception("Could not load license URL")
                    val format = stream.url?.let { DrmHelper.getFormatWithDrmInitData(it) } ?: throw Exception("Could not load DRM init data")
                    val licenseBytes = DrmHelper.downloadLicense(licenseUrl, format)
                    val licenseDuration = DrmHelper.getLicenseDuration(licenseUrl, licenseBytes)
                    // A positive duration sets the expiry to now plus that many seconds, in epoch
                    // milliseconds; 86400 gives one day ahead. Otherwise the stored license is
                    // cleared and the expiry is reset to 0.
                    if (licenseDuration > 0) {
                        val exp = Calendar.getInstance().apply { add(Calendar.SECOND, licenseDuration.toInt()) }.time.time
                        this.copy(legacyOfflineLicenseId = licenseBytes, drmExpirationDate = exp, licenseUrl = licenseUrl)
                    } else {
                        this.copy(legacyOfflineLicenseId = null, drmExpirationDate = 0L, licenseUrl = licenseUrl)
                    }
                }
                .subscribeOn(Schedulers.io())
                .doOnSuccess {
                    // This runs only after map succeeds. If it throws, onErrorReturn still emits
                    // the original video.
                    getOfflineContentApi().updateLicense(it.id, it.licenseUrl, it.drmExpirationDate, it.legacyOfflineLicenseId)
                }
                .doOnError { debugLog("[ DRM LICENSE ]", "Could not (re)fetch DRM license:", it) }
                .onErrorReturn { this }
    }
}

fun OfflineVideo.isFromCastlabs(): Boolean {
    // A null license URL gives false.
    return licenseUrl?.contains("lic.drmtoday.com") == true
}

val OfflineVideo.progress: Int
    get() = when {
        // A completed download reports 100 whatever its byte counts. Otherwise 250 of 1000 bytes
        // gives 25, and a total of zero or less gives 0, which avoids dividing by zero.
        legacyStatus == DownloadStatus.COMPLETED -> 100
        legacyTotalBytes.takeIf { it > 0 } != null -> {
            (100f * legacyCurrentBytes / legacyTotalBytes).toInt()
        }
        else -> 0
    }

package tv.vhx.util.download

import tv.vhx.api.client.local.VimeoOTTLocalStorage

/**
 * The store of offline videos, their licenses and subtitles.
 */
fun getOfflineContentApi(): VimeoOTTLocalStorage.OfflineStorage = VimeoOTTLocalStorage.offlineContent

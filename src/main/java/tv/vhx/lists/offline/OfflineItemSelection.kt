package tv.vhx.lists.offline

import androidx.fragment.app.Fragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext
import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.api.analytics.Screen
import tv.vhx.api.models.video.updateLicense
import tv.vhx.home.HomeActivity
import tv.vhx.navigation.NavigationOptions
import tv.vhx.routing.ItemRouter
import tv.vhx.ui.item.ItemContext

/**
 * Plays a finished download full screen, renewing its offline license first when it has expired.
 * A download still in progress cannot be played yet.
 */
suspend fun handleItemSelected(videoWithDownload: OfflineVideoWithDownload, fragment: Fragment) {
    if (!videoWithDownload.completed) {
        VHXApplication.showToast(R.string.library_offline_syncing_text)
        return
    }
    var video = videoWithDownload.video
    if (video.hasDrm && video.drmExpirationDate < System.currentTimeMillis()) {
        video = withContext(Dispatchers.IO) { video.updateLicense().await() }
    }
    val homeActivity = fragment.activity as? HomeActivity ?: return
    homeActivity.navigateTo(
        ItemRouter(Screen.OFFLINE_VIDEOS).getTargetFor(ItemContext(video), NavigationOptions.FULLSCREEN)
    )
}

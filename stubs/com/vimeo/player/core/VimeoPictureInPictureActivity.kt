// Stand-in for the maker's player SDK (com.vimeo.player.core), written from this app's callers only.
package com.vimeo.player.core

import android.app.RemoteAction
import android.content.pm.PackageManager
import android.os.Build
import androidx.appcompat.app.AppCompatActivity

/**
 * An activity that shrinks into a picture-in-picture window when the user leaves it while its
 * [VimeoPictureInPictureAdapter] says so (Android PiP API, Android 8 and later).
 */
abstract class VimeoPictureInPictureActivity : AppCompatActivity() {

    private var pictureInPictureAdapter: VimeoPictureInPictureAdapter? = null

    fun setVimeoPictureInPictureAdapter(adapter: VimeoPictureInPictureAdapter) {
        pictureInPictureAdapter = adapter
    }

    /** The adapter's buttons for the picture-in-picture window (none without an adapter). */
    protected val remoteActionsList: List<RemoteAction>
        get() = pictureInPictureAdapter?.getRemoteActionsList() ?: emptyList()

    /** Whether this device and Android version can show picture-in-picture windows. */
    open fun supportPictureInPicture(): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
            packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)

    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        val adapter = pictureInPictureAdapter ?: return
        if (supportPictureInPicture() && adapter.shouldEnterPictureInPictureMode() && !isInPictureInPictureMode) {
            enterPictureInPictureMode(adapter.getPictureInPictureParams())
        }
    }
}

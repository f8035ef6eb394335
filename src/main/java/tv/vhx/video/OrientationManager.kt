/*
 * Follows the device's physical rotation and passes the matching screen orientation to the
 * setOrientation callback, but only while system auto-rotate is on. A ContentObserver on the
 * auto-rotate setting switches the sensor listener on or off. onResume syncs with the setting and
 * registers the observer, and onPause turns the listener off and unregisters it. Sensor changes
 * are debounced before they are applied.
 */
package tv.vhx.video

import android.content.Context
import android.content.pm.ActivityInfo
import android.database.ContentObserver
import android.provider.Settings
import android.view.OrientationEventListener
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import tv.vhx.util.Device

class OrientationManager(
    context: Context,
    val setOrientation: (orientation: Int) -> Unit
) : OrientationEventListener(context.applicationContext) {

    /**
     * The orientation undoOrientationChanges restores: free sensor rotation on tablets, portrait
     * on phones.
     */
    private val originalOrientation = if (Device.isTablet()) {
        ActivityInfo.SCREEN_ORIENTATION_SENSOR
    } else {
        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    private var lastOrientation: Int? = null

    private val contentObserver: ContentObserver = object : ContentObserver(null) {
        override fun onChange(selfChange: Boolean) {
            // The setting counts as on only when it reads exactly 1; a missing value reads as 0,
            // which means off.
            val autoRotateOn = Settings.System.getInt(
                context.contentResolver,
                Settings.System.ACCELEROMETER_ROTATION, 0
            ) == 1
            if (autoRotateOn && canDetectOrientation()) {
                enable()
                // Re-applies the last sensed orientation so that turning auto-rotate back on takes
                // effect at once.
                lastOrientation?.let { setOrientation(it) }
            } else {
                disable()
            }
        }
    }

    private var timerDisposable: Disposable? = null

    override fun onOrientationChanged(orientation: Int) {
        // Angles are in degrees: 30 maps to portrait, 90 to reverse landscape and 270 to
        // landscape. Upside-down angles from 136 to 225 are ignored, and so is any angle outside
        // 0..360, such as an unknown reading.
        val newOrientation = when (orientation) {
            in 0..45, in 316..360 -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            in 46..135 -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
            in 136..225 -> return
            in 226..315 -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            else -> return
        }

        // The first reading is only recorded and never applied, so later changes are measured
        // against it.
        lastOrientation?.let { lastVal ->
            if (newOrientation != lastVal) {
                lastOrientation = newOrientation
                // Each new orientation cancels the pending timer, so only a pose held for 200 ms
                // reaches setOrientation, which runs on the main thread.
                timerDisposable?.dispose()
                timerDisposable = Observable.timer(200, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { setOrientation(newOrientation) }
            }
        } ?: run {
            lastOrientation = newOrientation
        }
    }

    fun onResume(context: Context) {
        // Calling onChange directly enables or disables the listener to match the current setting
        // before the observer is registered.
        contentObserver.onChange(false)
        val settingsUri = Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION)
        context.contentResolver.registerContentObserver(settingsUri, true, contentObserver)
    }

    fun onPause(context: Context) {
        disable()
        // Any exception from unregistering is swallowed.
        runCatching { context.contentResolver.unregisterContentObserver(contentObserver) }
    }

    fun undoOrientationChanges() {
        setOrientation(originalOrientation)
    }
}

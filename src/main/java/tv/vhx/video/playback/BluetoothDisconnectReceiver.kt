/*
 * Pauses local video playback when a Bluetooth device disconnects, leaving casting sessions
 * untouched.
 */
package tv.vhx.video.playback

import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import tv.vhx.VHXApplication

class BluetoothDisconnectReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Casting counts as not playing here, so a disconnect never pauses a cast session.
        val isPlaying = !VHXApplication.player.isCasting && VHXApplication.player.isPlaying
        if (intent.action == BluetoothDevice.ACTION_ACL_DISCONNECTED && isPlaying) {
            VHXApplication.player.pause()
        }
    }
}

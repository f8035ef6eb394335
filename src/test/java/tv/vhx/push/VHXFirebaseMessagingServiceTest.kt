/*
 * Drives a push notification end to end. A remote message built from a bundle goes straight into
 * the messaging service's onMessageReceived. The posted notification's content intent is then
 * replayed into HomeActivity, and the fragment list is checked for the details screen carrying the
 * payload's id. A second pass starts LauncherActivity with the payload as plain extras and follows
 * the activity it starts into a new home. Both passes poll with AppUnderTest.waitUntil because the
 * details fragment appears only after loading.
 */
package tv.vhx.push

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tv.vhx.LauncherActivity
import tv.vhx.VHXApplication
import tv.vhx.firebase.VHXFirebaseMessagingService
import tv.vhx.home.HomeActivity
import tv.vhx.testing.AppUnderTest
import tv.vhx.testing.ServerRule

/** A push with a "video" key shows a notification whose tap opens that video's page on the home screen. */
@RunWith(RobolectricTestRunner::class)
class VHXFirebaseMessagingServiceTest {

    @get:Rule
    val app = ServerRule()

    @Test
    fun pushWithVideoOpensThatVideo() {
        // The video id goes in as a string, but the fragment argument read back below is a Long,
        // so the app parses it on the way.
        val message = RemoteMessage(Bundle().apply {
            putString("video", "1003")
            putString("gcm.n.e", "1")
            putString("gcm.n.title", "New episode")
            putString("gcm.n.body", "Low Tide is out")
        })
        // Built through Robolectric so the service has a context, then called directly rather than
        // through a real delivery.
        Robolectric.buildService(VHXFirebaseMessagingService::class.java).create().get().onMessageReceived(message)

        val manager = VHXApplication.context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // single() fails the test if no notification or more than one was posted, so a duplicate
        // post is caught here.
        val notification = shadowOf(manager).allNotifications.single()
        assertEquals("Low Tide is out", shadowOf(notification).contentText)
        // savedIntent is the intent wrapped in the PendingIntent; starting HomeActivity with it
        // replays what a tap would deliver.
        val tap = shadowOf(notification.contentIntent).savedIntent
        val home = Robolectric.buildActivity(HomeActivity::class.java, tap).setup().get()
        // More than two fragments means one was pushed over the home's first ones, and last()
        // below then picks it.
        assertTrue(AppUnderTest.waitUntil { home.supportFragmentManager.fragments.size > 2 })
        val opened = home.supportFragmentManager.fragments.last()
        assertEquals("VideoDetailsFragment", opened.javaClass.simpleName)
        assertEquals(1003L, opened.requireArguments().getLong("VideoDetailsFragment.videoId"))

        // Delivered in the background, the push shows in the tray, whose tap starts the launcher with its data as extras.
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java, Intent().putExtra("video", "1004")).setup().get()
        // The launcher finishes after starting the home, and nextStartedActivity takes that intent
        // so its extras travel on as the launcher set them.
        val trayHome = Robolectric.buildActivity(HomeActivity::class.java, shadowOf(launcher).nextStartedActivity).setup().get()
        assertTrue(AppUnderTest.waitUntil { trayHome.supportFragmentManager.fragments.size > 2 })
        assertEquals(1004L, trayHome.supportFragmentManager.fragments.last().requireArguments().getLong("VideoDetailsFragment.videoId"))
    }
}

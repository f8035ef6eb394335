/*
 * Opens the help and contact-support screens and keeps the Zendesk SDK's identity in sync with the
 * app's login state. The init block sets up Zendesk and Support from string resources the first
 * time the object is used, so the SDK is ready before any method runs. setOnZendesk pushes an
 * identity, openZendeskActivity launches the help screen for the device type, and
 * openContactSupport shows a support fragment in the host activity or falls back to an email
 * chooser that supportEmailBody fills in.
 */
package tv.vhx.support

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build

import androidx.fragment.app.FragmentActivity

import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.util.Branded
import tv.vhx.util.Device

import zendesk.core.Zendesk
import zendesk.support.Support

object ZendeskHelper {

    const val OPEN_CONTACT_SUPPORT = "OPEN_CONTACT_SUPPORT"

    /**
     * Runs on first access to the object; the isInitialized check skips setup when the SDK was
     * already initialized.
     */
    init {
        if (!Zendesk.isInitialized()) {
            val helpCenterUrl = VHXApplication.context.getString(R.string.zendesk_help_center_url)
            val appId = VHXApplication.context.getString(R.string.zendesk_app_id)
            val oauthClientId = VHXApplication.context.getString(R.string.zendesk_oauth_client_id)
            Zendesk.init(VHXApplication.context, helpCenterUrl, appId, oauthClientId)
            Support.init(Zendesk)
        }
    }

    /**
     * Logged-in users get a named identity. Logged-out users get an anonymous one only when there
     * is no last identity or it isn't anonymous, so an existing anonymous identity is left in
     * place.
     */
    fun setOnZendesk() {
        if (VHXApplication.preferences.isLoggedIn) {
            ZendeskActivity.ZendeskIdentity(VHXApplication.preferences.userName, VHXApplication.preferences.userEmail).setOnZendesk()
        } else {
            val lastIdentity = ZendeskActivity.lastIdentity
            if (lastIdentity == null || !lastIdentity.isAnonymous()) {
                ZendeskActivity.ZendeskIdentity(null, null).setOnZendesk()
            }
        }
    }

    /**
     * Phones get ZendeskActivity and every other device type gets the tablet activity; any
     * exception while building or starting the intent is swallowed, so a failed launch does
     * nothing.
     */
    fun openZendeskActivity(context: Context, openContactSupport: Boolean = false) {
        try {
            val intent = when (Device.type) {
                Device.Type.PHONE -> {
                    Intent(context, ZendeskActivity::class.java).apply {
                        putExtra(OPEN_CONTACT_SUPPORT, openContactSupport)
                    }
                }
                else -> {
                    Intent(context, ZendeskTabletActivity::class.java).apply { putExtra(OPEN_CONTACT_SUPPORT, openContactSupport) }
                }
            }
            context.startActivity(intent)
        } catch (e: Exception) {
        }
    }

    /**
     * Falls back to email when the context isn't a FragmentActivity or the brand opts out of
     * Zendesk; otherwise swaps the fragment into R.id.container with a back stack entry so Back
     * returns to the previous screen.
     */
    fun openContactSupport(context: Context) {
        val fragmentActivity = context as? FragmentActivity
        if (fragmentActivity == null || Branded.zendeskOptOut) {
            context.startActivity(openFeedbackEmailIntent())
        } else {
            fragmentActivity.supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.container, ContactSupportFragment())
                    .addToBackStack("ContactSupportFragment")
                    .setReorderingAllowed(true)
                    .commit()
        }
    }

    private fun openFeedbackEmailIntent(): Intent {
        return Intent(Intent.ACTION_SENDTO).apply {
            data = Uri.parse("mailto:") // only email apps should handle this
            putExtra(Intent.EXTRA_EMAIL, arrayOf(Branded.supportEmail))
            putExtra(Intent.EXTRA_SUBJECT, VHXApplication.res.getString(R.string.settings_contact_support_email_title, Branded.appName + " - Android ${VHXApplication.getVersionName()}"))
            putExtra(Intent.EXTRA_TEXT, supportEmailBody)
        }.let { intent ->
            Intent.createChooser(intent, null).apply {
                // NEW_TASK lets the chooser start even when the context passed to
                // openContactSupport isn't an Activity.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
        }
    }

    private val supportEmailBody: String
        get() {
            // Capitalizes only the first letter, e.g. "samsung" becomes "Samsung".
            val manufacturer: String = Build.MANUFACTURER
                .substring(0, 1).uppercase() + Build.MANUFACTURER.substring(1)

            // trimMargin strips everything up to each "|", so the body starts with a blank line,
            // then the placeholder message, a separator and the app, device, version and OS lines.
            return """
                  |
                  |${VHXApplication.getString(R.string.settings_contact_support_email_placeholder_message)}
                  |- - -
                  |${Branded.appName}
                  |$manufacturer ${Build.MODEL}
                  |${VHXApplication.getVersion()}
                  |Android ${Build.VERSION.RELEASE}
                  """.trimMargin()
        }

}

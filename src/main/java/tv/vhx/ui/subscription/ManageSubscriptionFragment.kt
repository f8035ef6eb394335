/*
 * Shows a short message and one button that sends the user to wherever their subscription can be
 * managed. On click, the stored subscription source is mapped to a SubscriptionPlatform. For the
 * Google platform, a view intent opens the Play Store subscriptions page. In every other case, or
 * when no app can open that page, a dialog is shown for the source instead. The source is read
 * from preferences on each click, so a change after the view was created is picked up.
 */
package tv.vhx.ui.subscription

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.api.models.SubscriptionPlatform
import tv.vhx.dialog.showManageSubscriptionDialog

/**
 * Where the user's subscription is managed: a subscription bought in this app's store opens the
 * store's subscription page; any other platform (web, another store) is explained in a dialog.
 */
class ManageSubscriptionFragment : Fragment() {

    companion object {
        private const val GOOGLE_PLAY_SUBSCRIPTIONS_URL = "https://play.google.com/store/account/subscriptions"
    }

    /**
     * Read again on each access; null when no subscription info is stored.
     */
    private val subscriptionSource: String?
        get() = VHXApplication.preferences.userSubscriptionInfo?.subscriptionSource

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_manage_subscriptions, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.manage_subscription_message)?.setText(R.string.settings_manage_subscription_description_text)
        view.findViewById<View>(R.id.manage_subscription_button)?.setOnClickListener { manageSubscription() }
    }

    private fun manageSubscription() {
        // A missing source is passed on as an empty string, both to fromPlatform and to the
        // dialog.
        val source = subscriptionSource.orEmpty()
        val platform = SubscriptionPlatform.fromPlatform(source)
        if (platform == SubscriptionPlatform.GOOGLE) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(GOOGLE_PLAY_SUBSCRIPTIONS_URL))
            // The return runs only if startActivity succeeded. When no activity handles the
            // intent, the catch falls through to the dialog.
            try {
                startActivity(intent)
                return
            } catch (e: ActivityNotFoundException) {
                // No store app or browser: fall back to the explanation.
            }
        }
        parentFragmentManager.showManageSubscriptionDialog(source)
    }
}

/*
 * Picks the TV or phone success layout and title by device type, fills the description with the
 * app name, and points each possible finish button at the same ALL_SET event.
 */
package tv.vhx.ui.subscription.stepviews

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import tv.vhx.R
import tv.vhx.api.analytics.Screen
import tv.vhx.ui.access.GateFragment
import tv.vhx.util.Branded
import tv.vhx.util.Device

/**
 * "You're all set": the end of a sign-in, sign-up or purchase. Its button reports
 * [GateFragment.ALL_SET], which closes the gates.
 */
class SuccessStepFragment : StepFragment() {

    override fun getScreen(): Screen = Screen.LOGIN_SUCCESSFUL

    override fun createContentView(container: ViewGroup?) {
        container ?: return
        // The TV and phone layouts contain different finish buttons, which is why the button
        // lookups below are optional.
        val layout = if (Device.isTv()) R.layout.tv_subscription_success else R.layout.subscription_success_layout
        LayoutInflater.from(container.context).inflate(layout, container, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setStepTitle(if (Device.isTv()) R.string.subscription_success_title_tv_text else R.string.subscription_success_title_text)
        setStepDescription(getString(R.string.subscription_success_description_text, Branded.appName))
        // Any of these ids may be missing from the inflated layout; every one that is present
        // sends ALL_SET.
        listOf(R.id.start_watching, R.id.start_exploring_button, R.id.watch_now_button).forEach { id ->
            view.findViewById<View>(id)?.setOnClickListener { sendStepEvent(GateFragment.ALL_SET) }
        }
        // Gives a remote a focused starting point; the call does nothing when that button is
        // absent.
        view.findViewById<View>(R.id.start_watching)?.requestFocus()
    }
}

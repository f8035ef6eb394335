/*
 * Runs the sign-in-by-link flow. When the view is created it asks the shared AuthViewModel for a
 * link. A MagicLink answer starts polling its status URL at MAGIC_LINK_CHECK_INTERVAL, while an
 * Authenticated answer skips polling. In both cases success sends OAUTH_TOKEN_RECEIVED to the
 * gate, and any failure shows a dialog that offers to resend or to pop back. Only one chain is
 * live at a time: it is kept in request and disposed on resend and in onDestroyView.
 */
package tv.vhx.ui.subscription.stepviews.signin

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.api.analytics.Screen
import tv.vhx.api.models.authentication.AuthenticationResponse
import tv.vhx.dialog.showMagicLinkError
import tv.vhx.ui.access.AuthGateFragment
import tv.vhx.ui.access.AuthViewModel
import tv.vhx.ui.subscription.stepviews.StepFragment

/**
 * Sign in by email link: asks the server to mail a sign-in link, then polls the link's status URL
 * until the user opens it, which yields the OAuth token.
 */
class SignInMagicLinkStepFragment : StepFragment() {

    /**
     * Owned by the parent fragment, so all steps of the gate share one instance of the view model.
     */
    private val authViewModel by viewModels<AuthViewModel>(ownerProducer = { requireParentFragment() })

    /**
     * The current link request and its polling chain, replaced on every resend.
     */
    private var request: Disposable? = null

    override fun getScreen(): Screen = Screen.LOGIN_EMAIL_SENT

    override fun createContentView(container: ViewGroup?) {
        container ?: return
        LayoutInflater.from(container.context).inflate(R.layout.subscription_magic_link_layout, container, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setStepTitle(VHXApplication.preferences.subscriptionEmail)
        setStepDescription(getString(R.string.subscription_sign_in_magic_link_description_text))
        view.findViewById<View>(R.id.magic_link_open_email_button)?.setOnClickListener { openEmailApp() }
        view.findViewById<View>(R.id.magic_link_resend_email_button)?.setOnClickListener { requestLink() }
        // The first link is requested as soon as the view exists, with no tap needed.
        requestLink()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Ends the chain with the view, because its callbacks show dialogs and send step events
        // from this fragment.
        request?.dispose()
    }

    private fun requestLink() {
        // Disposing first stops any earlier poll, so a resend never leaves two status checks
        // running. Results come back on the main thread because both callbacks touch the UI.
        request?.dispose()
        request = authViewModel.requestMagicLink()
            .flatMap { result ->
                when (result) {
                    is AuthenticationResponse.Result.MagicLink ->
                        authViewModel.waitLinkActivation(result.statusUrl, AuthViewModel.MAGIC_LINK_CHECK_INTERVAL).map { Unit }
                    is AuthenticationResponse.Result.Authenticated -> Single.just(Unit)
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onSuccess = { sendStepEvent(AuthGateFragment.OAUTH_TOKEN_RECEIVED) },
                onError = {
                    showMagicLinkError(
                        onResendEmail = { requestLink() },
                        onCancel = { parentFragmentManager.popBackStack() }
                    )
                }
            )
    }

    private fun openEmailApp() {
        // Opens the device's email app in its own task. The request is disposed only on resend or
        // in onDestroyView, so the poll does not stop just because the user leaves for another
        // app.
        val intent = Intent(Intent.ACTION_MAIN)
            .addCategory(Intent.CATEGORY_APP_EMAIL)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // No email app: the user opens the link from any other device.
        }
    }
}

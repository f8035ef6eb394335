package tv.vhx.ui.access

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationResponse
import tv.vhx.R
import tv.vhx.api.analytics.Screen
import tv.vhx.dialog.showGenericConnectionError
import tv.vhx.ui.subscription.stepviews.StepFragment

/**
 * Single sign-on step: opens the site's authorize page in the browser (AppAuth, PKCE) and, when the
 * redirect comes back with an authorization code, hands the code and its verifier to the
 * AuthViewModel and reports [AuthGateFragment.OAUTH_TOKEN_RECEIVED]; account setup then exchanges
 * the code for a token.
 */
class SsoStepFragment : StepFragment() {

    companion object {
        private const val IS_SIGN_IN = "SsoStepFragment.isSignIn"

        /**
         * With isSignIn the browser opens as soon as the step is shown; otherwise the step waits
         * for the user to tap "log in or create account".
         */
        fun newInstance(isSignIn: Boolean): StepFragment = SsoStepFragment().withArguments {
            it.putBoolean(IS_SIGN_IN, isSignIn)
        }
    }

    private val authViewModel by viewModels<AuthViewModel>(ownerProducer = { requireParentFragment() })

    private val isSignIn: Boolean
        get() = arguments?.getBoolean(IS_SIGN_IN, false) ?: false

    private val ssoLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val data = result.data
        val response = data?.let { AuthorizationResponse.fromIntent(it) }
        val code = response?.authorizationCode
        when {
            result.resultCode != Activity.RESULT_CANCELED && response != null && code != null -> {
                authViewModel.ssoDataLiveData.value = SsoData(code, response.request.codeVerifier)
                sendStepEvent(AuthGateFragment.OAUTH_TOKEN_RECEIVED)
            }
            data != null && AuthorizationException.fromIntent(data) != null -> showGenericConnectionError()
            // Closing the browser leaves the user on this step.
        }
    }

    override fun getScreen(): Screen = if (isSignIn) Screen.LOGIN else Screen.ACCOUNT_CREATION

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.sso_step_fragment, container, false)

    override fun createContentView(container: ViewGroup?) = Unit

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.sso_create_account_button)?.setOnClickListener { launchSso() }
        if (isSignIn && savedInstanceState == null) {
            launchSso()
        }
    }

    private fun launchSso() {
        SsoManager.launchSsoScreenIntent(context)?.let { ssoLauncher.launch(it) }
    }
}

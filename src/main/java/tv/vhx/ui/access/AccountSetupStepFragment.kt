/*
 * Runs the account-setup step. Fetching user info through the parent's auth view model either
 * sends a login-success step event, or shows the error and sets the error state. The cancel paths
 * send account-setup-error or sign-out events.
 */
package tv.vhx.ui.access

import android.os.Bundle
import androidx.fragment.app.viewModels
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import tv.vhx.api.client.remote.AccessApiClient

class AccountSetupStepFragment : TransactionStepFragment() {

    /**
     * Owned by the parent fragment, so other fragments using that owner get the same instance.
     */
    private val authViewModel by viewModels<AuthViewModel>(ownerProducer = { requireParentFragment() })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AccessApiClient.clearCache()
    }

    override fun startTransaction() {
        // Dropping any earlier fetch keeps a retry from running two subscriptions at once.
        disposable?.dispose()
        disposable = AccessApiClient.fetchUserInfo(authViewModel)
            .doOnSubscribe {
                // Clears the previous error text as each new fetch starts.
                setErrorCodeText(null)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onSuccess = {
                    sendStepEvent("AuthGateFragment.loginSuccessful")
                },
                onError = { error ->
                    setErrorCodeText(error as? Exception)
                    state = State.ERROR
                }
            )
    }

    override fun showCancelTransactionButton() = sendStepEvent("GateFragment.accountSetupError")

    override fun onTransactionCanceled() = sendStepEvent("GateFragment.signOut")
}

/*
 * Shows a themed screen with one button that revokes the tokens of the user's other devices. Each
 * press disposes any request still running, shows the progress bar and observes the revoke call on
 * the main thread; success closes the screen, while failure hides the bar and shows a connection
 * toast. The one disposable field tracks the current request and is disposed in onStop, so a
 * result arriving after the screen stops is dropped.
 */
package tv.vhx.settings

import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy

import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.api.client.remote.AccessApiClient
import tv.vhx.extension.applyTheme
import tv.vhx.util.ui.theme.ThemeManager

class ManageDevicesActivity : AppCompatActivity() {

    /**
     * Holds the latest revoke subscription; null until the button is first pressed.
     */
    private var disposable: Disposable? = null
    private var progressBar: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        applyTheme()

        setContentView(R.layout.activity_manage_devices)

        // Set up the toolbar.
        val toolbar = findViewById<Toolbar>(R.id.manageDevicesToolbar)!!
        toolbar.setNavigationIcon(ThemeManager.getAttributeDrawable(this, R.attr.actionBarBackDrawable))
        setSupportActionBar(toolbar)

        // Set up progress bar.
        progressBar = findViewById<View>(R.id.progressBar)?.apply {
            setBackgroundColor(ContextCompat.getColor(this@ManageDevicesActivity, R.color.error_color))
        }

        // Set up sign out button.
        findViewById<AppCompatTextView>(R.id.primaryButton)!!.apply {
            background.setTint(ContextCompat.getColor(this@ManageDevicesActivity, R.color.error_color))
            setTextColor(ContextCompat.getColor(this@ManageDevicesActivity, R.color.white))
            setOnClickListener {
                signOutFromOtherDevices()
            }
        }
    }

    override fun onStop() {
        super.onStop()

        disposable?.dispose()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                // The item is reported as not consumed even though back navigation has already
                // run.
                return false
            }
        }

        return super.onOptionsItemSelected(item)
    }

    private fun signOutFromOtherDevices() {
        // A second tap cancels the earlier request, so only the latest result reaches the screen.
        disposable?.dispose()
        progressBar?.visibility = View.VISIBLE

        disposable = AccessApiClient.revokeOtherDevicesToken()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    progressBar?.visibility = View.GONE
                    VHXApplication.showToast(R.string.general_errors_generic_check_connection_error)
                },
                onSuccess = {
                    finish()
                }
            )
    }
}

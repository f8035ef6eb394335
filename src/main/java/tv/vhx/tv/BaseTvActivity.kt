/*
 * Base for TV activities: it applies the browse theme, inflates the layout, adds the subclass's
 * content fragment under a fixed tag and may cover it with the welcome gate. Order in onCreate
 * matters: theme before setContentView, then the content commit, which is what triggers the gate
 * check. Because the content fragment is looked up by tag, a recreated activity reuses the
 * restored fragment and neither adds a second copy nor shows the gate again.
 */
package tv.vhx.tv

import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment

import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.extension.stackTag
import tv.vhx.ui.access.WelcomeGateFragment
import tv.vhx.util.Branded
import tv.vhx.util.ui.theme.ThemeManager

abstract class BaseTvActivity : AppCompatActivity() {

    /**
     * Snapshot of the login state, taken in onCreate and refreshed by updatePermission.
     */
    private var isAuthenticated = false

    companion object {
        private const val CONTENT_FRAGMENT_TAG = "BaseTvActivity.ContentFragment"
        private const val ERROR_FRAGMENT_TAG = "BaseTvActivity.ErrorFragment"
    }

    abstract fun instantiateContentFragment(): Fragment
    open val layoutContentId: Int
        get() = R.layout.activity_tv_base

    val contentFragment: Fragment?
        get() = supportFragmentManager.findFragmentByTag(CONTENT_FRAGMENT_TAG)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before setContentView so the inflated views pick up the theme.
        setTheme(ThemeManager.getTvBrowseThemeBasedOnLuminosity())
        isAuthenticated = VHXApplication.preferences.isLoggedIn
        setContentView(layoutContentId)

        // On the QA server, shows the base URL in the serverInfo view; layouts without that view
        // skip this through the safe call.
        if (VHXApplication.isUsingQaServer()) {
            findViewById<AppCompatTextView>(R.id.serverInfo)?.let {
                it.visibility = View.VISIBLE
                var formatString = getString(R.string.tv_qa_server_info)
                formatString = String.format(formatString, VHXApplication.preferences.baseUrl)
                it.text = formatString
            }
        }

        commitContentFragment()

        // auto-enable browsing when the welcome gate is never shown
        if (Branded.welcomeGatePolicy == Branded.WelcomeGatePolicy.never) {
            VHXApplication.preferences.isBrowsingEnabled = true
        }
    }

    /**
     * Clears the session and then restarts the app from this activity.
     */
    fun signOut() {
        VHXApplication.signOut()
        VHXApplication.restart(this)
    }

    fun updatePermission() {
        isAuthenticated = VHXApplication.preferences.isLoggedIn
    }

    /**
     * Acts only when no content fragment exists yet. The same transaction removes a leftover error
     * fragment. commitNow attaches the content synchronously so the gate transaction that follows
     * can see and hide it.
     */
    private fun commitContentFragment() {
        val contentFragment = this.contentFragment
        if (contentFragment == null) {
            supportFragmentManager.beginTransaction().run {
                supportFragmentManager.findFragmentByTag(ERROR_FRAGMENT_TAG)?.let { errorFragment ->
                    remove(errorFragment)
                }
                add(R.id.container, instantiateContentFragment(), CONTENT_FRAGMENT_TAG)
                setReorderingAllowed(true)
                commitNow()
            }
            showWelcomeGateIfNeeded()
        }
    }

    /**
     * Logged-in users never see the gate. For logged-out users, never skips it, always shows it
     * each time, and first_launch shows it only until browsing is enabled.
     */
    private fun showWelcomeGateIfNeeded() {
        if (!VHXApplication.preferences.isLoggedIn) {
            when (Branded.welcomeGatePolicy) {
                Branded.WelcomeGatePolicy.never -> return
                Branded.WelcomeGatePolicy.always -> Unit
                Branded.WelcomeGatePolicy.first_launch -> {
                    if (VHXApplication.preferences.isBrowsingEnabled) {
                        return
                    }
                }
            }
            supportFragmentManager.beginTransaction().run {
                val welcomeGateFragment = WelcomeGateFragment()
                // Hide any active fragments
                supportFragmentManager.fragments.filter {
                    !it.isHidden
                }.forEach {
                    hide(it)
                }
                // Add our fragment on top of the backstack
                add(R.id.gate_container, welcomeGateFragment, welcomeGateFragment.stackTag)
                // Popping this entry reverses both the hide and the add, bringing the content
                // back.
                addToBackStack(welcomeGateFragment.stackTag)
                setReorderingAllowed(true)
                commit()
            }
        }
    }
}

/*
 * Shows the subscription-management screen. onCreate applies the theme, inflates the layout,
 * installs the toolbar as the action bar with a back icon read from the theme's
 * actionBarBackDrawable attribute, and then places a ManageSubscriptionFragment in the container.
 * The toolbar's home button runs the back action.
 */
package tv.vhx.ui.subscription

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import tv.vhx.R
import tv.vhx.extension.applyTheme
import tv.vhx.util.ui.theme.ThemeManager

class ManageSubscriptionActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyTheme()

        setContentView(R.layout.activity_manage_susbcription)

        val toolbar = findViewById<Toolbar>(R.id.manage_subscription_toolbar)

        // The ?. call leaves the icon unset if the toolbar id is absent from the layout;
        // setSupportActionBar then receives null.
        toolbar?.setNavigationIcon(ThemeManager.getAttributeDrawable(this, R.attr.actionBarBackDrawable))

        setSupportActionBar(toolbar)

        addManageSubscriptionFragment()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        when (item.itemId) {
            // The toolbar's navigation button acts as back, and the method then returns false, so
            // the item is reported as not consumed.
            android.R.id.home -> {
                onBackPressed()
                false
            }
            else -> super.onOptionsItemSelected(item)
        }

    private fun addManageSubscriptionFragment() {
        // The fragment's canonical class name is its tag, so the fragment manager can look it up
        // by that name.
        val canonicalName = ManageSubscriptionFragment::class.java.canonicalName

        supportFragmentManager.beginTransaction()
            .replace(
                R.id.container,
                ManageSubscriptionFragment(),
                canonicalName
            )
            .setReorderingAllowed(true)
            .commit()
    }
}

/*
 * Activity helpers: a lazy view lookup by id, a billing client chosen by install source, and theme
 * setup that merges the theme's status bar flags into the window's current flags.
 */
package tv.vhx.extension

import android.app.Activity
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity

import tv.vhx.VHXApplication
import tv.vhx.billing.AmazonBillingApi
import tv.vhx.billing.BillingApi
import tv.vhx.billing.GoogleBillingApi
import tv.vhx.util.ui.theme.ThemeManager

inline fun <reified T : View> Activity.lazyBind(resourceId: Int) = LazyBinder({ findViewById<T>(it) }, resourceId)

fun FragmentActivity.createSubscriptionHandler(): BillingApi = if (VHXApplication.wasInstalledFromAmazon) AmazonBillingApi() else GoogleBillingApi()

fun AppCompatActivity.applyTheme() {
    setTheme(ThemeManager.getThemeBasedOnLuminosity())
    // OR-ing keeps any flags already set on the decor view instead of replacing them.
    ThemeManager.getThemeStatusBarFlags(this).let { themeFlags ->
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or themeFlags
    }
}

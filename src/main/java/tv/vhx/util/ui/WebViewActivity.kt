/*
 * Shows a web page inside the app, with a themed toolbar whose back button finishes the activity.
 * launchFor packs the URL into the intent data as packageName:url, and onCreate strips that prefix
 * and loads it in a WebView with JavaScript on. The WebView stays hidden, with the progress bar
 * shown during resource loads, until the page is committed or finished. Then it is revealed and
 * the toolbar takes the page title. An Espresso idling counter is raised before loading and
 * lowered in hideProgressBar.
 */
package tv.vhx.util.ui

import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import tv.vhx.EspressoIdlingResource
import tv.vhx.R
import tv.vhx.api.analytics.AnalyticsClient
import tv.vhx.api.analytics.Screen
import tv.vhx.extension.applyTheme
import tv.vhx.extension.lazyBind
import tv.vhx.util.Branded
import tv.vhx.util.ui.theme.ThemeManager

open class WebViewActivity : AppCompatActivity() {

    val progressBar: ProgressBar by lazyBind(R.id.web_view_progress_bar)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        applyTheme()

        setContentView(R.layout.activity_web_view)

        val toolbar = findViewById<Toolbar>(R.id.web_view_activity_toolbar)?.apply {
            setNavigationIcon(ThemeManager.getAttributeDrawable(context, R.attr.actionBarBackDrawable))
            setNavigationOnClickListener {
                finish()
            }
        }

        val webView = findViewById<WebView>(R.id.web_view)?.also { webView ->
            webView.settings.javaScriptEnabled = true
            webView.visibility = View.GONE
            webView.webViewClient = object : WebViewClient() {
                override fun onLoadResource(view: WebView?, url: String?) {
                    super.onLoadResource(view, url)
                    // Resource loads show the progress bar only until the content is revealed.
                    if (webView.visibility != View.VISIBLE) {
                        showProgressBar()
                    }
                }
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    if (webView.visibility != View.VISIBLE) {
                        webView.visibility = View.VISIBLE
                        hideProgressBar()
                        toolbar?.title = view?.title
                    }
                }
                // Unlike onPageFinished, this reveals the page and hides the progress bar
                // unconditionally, whichever of the two callbacks arrives first.
                override fun onPageCommitVisible(view: WebView?, url: String?) {
                    webView.visibility = View.VISIBLE
                    hideProgressBar()
                    super.onPageCommitVisible(view, url)
                    toolbar?.title = view?.title
                }
            }
        }

        // Without intent data nothing is loaded and the WebView stays hidden; data lacking the
        // prefix is loaded as it is.
        intent.data?.toString()?.let { it.removePrefix("$packageName:") }?.also { url ->
            webView?.let { web ->
                EspressoIdlingResource.increment("")
                web.loadUrl(url)
                // A screen event is sent only when the loaded URL equals the branded privacy
                // policy or terms of service URL, compared after launchFor's https rewrite.
                when {
                    url == Branded.privacyPolicyUrl -> Screen.PRIVACY_POLICY
                    url == Branded.termsOfServiceUrl -> Screen.TERM_OF_SERVICE
                    else -> null
                }?.let { screen ->
                    AnalyticsClient.sendScreenEvent(screen)
                }
            }
        }
    }

    @TargetApi(23)
    override fun applyOverrideConfiguration(overrideConfiguration: Configuration) {
        // On API 21 and 22 the override configuration is dropped; it is only forwarded from API 23
        // up.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            super.applyOverrideConfiguration(overrideConfiguration)
        }
    }

    private fun showProgressBar() {
        progressBar?.also { progressBar ->
            if (progressBar.visibility != View.VISIBLE) {
                progressBar.visibility = View.VISIBLE
            }
        }
    }

    private fun hideProgressBar() {
        progressBar?.also { progressBar ->
            if (progressBar.visibility == View.VISIBLE) {
                progressBar.visibility = View.GONE
            }
        }
        // The decrement runs on every call, even when the bar was already hidden.
        EspressoIdlingResource.decrement("")
    }

    companion object {
        fun launchFor(context: Context, url: String) {
            // Plain http URLs are rewritten to https before launch.
            val safeUrl = url.replace("http://", "https://")
            val intent = Intent(context, WebViewActivity::class.java)
            intent.data = Uri.parse("${context.packageName}:$safeUrl")
            context.startActivity(intent)
        }
    }
}

/*
 * Hosts the Zendesk support screens: on creation it either shows HelpCenterFragment or, when an
 * article id is passed, opens the SDK article viewer and closes itself. ZendeskIdentity describes
 * the user and pushes a matching identity to the Zendesk SDK, skipping the call when it equals the
 * last identity set.
 */
package tv.vhx.support

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import tv.vhx.R
import tv.vhx.extension.popBackStackAllowingStateLoss
import tv.vhx.util.ui.theme.ThemeManager
import zendesk.core.AnonymousIdentity
import zendesk.core.Identity
import zendesk.core.Zendesk
import zendesk.support.guide.ViewArticleActivity

open class ZendeskActivity: AppCompatActivity() {

    companion object {
        const val ARTICLE_ID = "ZendeskActivity.ARTICLE_ID"

        /**
         * Shared by every ZendeskIdentity in the process; setOnZendesk compares against it using
         * data-class equality on name and email.
         */
        internal var lastIdentity: ZendeskIdentity? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or ThemeManager.getThemeStatusBarFlags(this)
        setContentView(R.layout.activity_support_contact)

        ZendeskHelper.setOnZendesk()

        val isArticle = intent.getBooleanExtra("OPEN_CONTACT_SUPPORT", false)
        val articleId = intent.getLongOrNull(ARTICLE_ID)
        if (articleId == null) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.container, HelpCenterFragment.newInstance(isArticle))
                    .setReorderingAllowed(true)
                    .commit()
        } else {
            // The article viewer is shown with its contact button hidden, and finish() keeps this
            // activity off the back stack.
            ViewArticleActivity.builder(articleId).withContactUsButtonVisible(false).show(this)
            finish()
        }
    }

    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            // Back pops a fragment entry first; the activity closes only when the back stack is
            // empty.
            supportFragmentManager.popBackStackAllowingStateLoss()
        } else {
            super.onBackPressed()
        }
    }

    data class ZendeskIdentity(
            val name: String?,
            val email: String?
    ) {
        /**
         * Anonymity depends on email alone, so a name without an email still yields a plain
         * AnonymousIdentity.
         */
        fun isAnonymous(): Boolean {
            return email == null
        }

        @Suppress("deprecation")
        private fun buildIdentity(): Identity {
            return when {
                isAnonymous() -> AnonymousIdentity()
                else -> AnonymousIdentity.Builder().withNameIdentifier(name).withEmailIdentifier(email).build()
            }
        }

        fun setOnZendesk() {
            if (this != lastIdentity) {
                Zendesk.INSTANCE.setIdentity(buildIdentity())
                lastIdentity = this
            }
        }
    }




    private fun Intent.getLongOrNull(key: String): Long? {
        return if (hasExtra(key)) {
            // The -1 default is never returned for a missing key, because hasExtra is checked
            // first.
            getLongExtra(key, -1);
        } else {
            null
        }
    }
}

// Stand-in for the Zendesk support SDK (not served by any registry here), written from this app's callers only.
// There is no support-desk service here: the help center is read from its content, help-center.json
// beside HelpCenterProvider, and support requests are accepted and kept in memory for this process.
package zendesk.support.guide

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.text.HtmlCompat
import com.zendesk.service.ErrorResponse
import com.zendesk.service.ZendeskCallback
import zendesk.support.Article
import zendesk.support.Support

/** Shows one help-center article; closes when the article cannot be had. */
class ViewArticleActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val text = TextView(this)
        setContentView(text)
        val provider = Support.INSTANCE.provider()?.helpCenterProvider()
        val articleId = intent.getLongExtra(EXTRA_ARTICLE_ID, -1L)
        if (provider == null || articleId < 0) {
            finish()
            return
        }
        provider.getArticle(articleId, object : ZendeskCallback<Article>() {
            override fun onSuccess(result: Article?) {
                if (result == null) {
                    finish()
                } else {
                    title = result.title
                    text.text = HtmlCompat.fromHtml(result.body.orEmpty(), HtmlCompat.FROM_HTML_MODE_COMPACT)
                }
            }

            override fun onError(errorResponse: ErrorResponse?) {
                finish()
            }
        })
    }

    class Builder internal constructor(private val articleId: Long) {
        private var contactUsButtonVisible = true

        fun withContactUsButtonVisible(visible: Boolean): Builder = apply { contactUsButtonVisible = visible }

        fun show(context: Context) {
            context.startActivity(
                Intent(context, ViewArticleActivity::class.java)
                    .putExtra(EXTRA_ARTICLE_ID, articleId)
                    .putExtra(EXTRA_CONTACT_US_VISIBLE, contactUsButtonVisible)
            )
        }
    }

    companion object {
        private const val EXTRA_ARTICLE_ID = "article_id"
        private const val EXTRA_CONTACT_US_VISIBLE = "contact_us_visible"

        fun builder(articleId: Long): Builder = Builder(articleId)
    }
}

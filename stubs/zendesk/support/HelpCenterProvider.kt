// Stand-in for the Zendesk support SDK (not served by any registry here), written from this app's callers only.
// There is no support-desk service here: the help center holds two fixed sections of this app's
// category (articles labelled with the app's knowledge-base labels), and support requests are
// accepted and kept in memory for this process.
package zendesk.support

import android.os.Handler
import android.os.Looper
import com.zendesk.service.ErrorResponse
import com.zendesk.service.ZendeskCallback

/**
 * Reads the help center: two sections of category 360004166233, one article each carries an unknown
 * label. Answers come later on the main thread, as the SDK's network answers do.
 */
class HelpCenterProvider internal constructor() {

    private val main = Handler(Looper.getMainLooper())

    private val sections: Map<Long, List<Section>> = mapOf(360004166233L to listOf(Section(1L, "Getting started"), Section(2L, "Playback")))
    private val articles: Map<Long, List<Article>> = mapOf(
        1L to listOf(Article(11L, "Signing in", "Use your e-mail and password.", listOf("account")),
            Article(12L, "Store credits", "Not for this app.", listOf("ios"))),
        2L to listOf(Article(21L, "Video will not play", "Check your connection.", listOf("playback"))),
    )

    /** The sections of a help-center category. */
    fun getSections(categoryId: Long, callback: ZendeskCallback<List<Section>>) {
        main.post { callback.onSuccess(sections[categoryId].orEmpty()) }
    }

    /** The articles of a section. */
    fun getArticles(sectionId: Long, callback: ZendeskCallback<List<Article>>) {
        main.post { callback.onSuccess(articles[sectionId].orEmpty()) }
    }

    /** One article; an unknown id is an error. */
    fun getArticle(articleId: Long, callback: ZendeskCallback<Article>?) {
        val article = articles.values.flatten().firstOrNull { it.id == articleId }
        main.post { if (article != null) callback?.onSuccess(article) else callback?.onError(ErrorResponse("No article ")) }
    }
}

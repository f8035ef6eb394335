// Stand-in for the Zendesk support SDK (not served by any registry here), written from this app's callers only.
// There is no support-desk service here: the help center has no sections or articles, and support
// requests are accepted and kept in memory for this process.
package zendesk.support

import com.zendesk.service.ErrorResponse
import com.zendesk.service.ZendeskCallback

/** Reads the help center. This one holds no sections and no articles. */
class HelpCenterProvider internal constructor() {

    private val sections: Map<Long, List<Section>> = emptyMap()
    private val articles: Map<Long, List<Article>> = emptyMap()

    /** The sections of a help-center category. */
    fun getSections(categoryId: Long, callback: ZendeskCallback<List<Section>>) {
        callback.onSuccess(sections[categoryId].orEmpty())
    }

    /** The articles of a section. */
    fun getArticles(sectionId: Long, callback: ZendeskCallback<List<Article>>) {
        callback.onSuccess(articles[sectionId].orEmpty())
    }

    /** One article; an unknown id is an error. */
    fun getArticle(articleId: Long, callback: ZendeskCallback<Article>?) {
        val article = articles.values.flatten().firstOrNull { it.id == articleId }
        if (article != null) callback?.onSuccess(article) else callback?.onError(ErrorResponse("No article "))
    }
}

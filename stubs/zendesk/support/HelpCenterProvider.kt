// Stand-in for the Zendesk support SDK (not served by any registry here), written from this app's callers only.
// There is no support-desk service here: the help center is read from its content, help-center.json
// beside this file, and support requests are accepted and kept in memory for this process.
package zendesk.support

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.zendesk.service.ErrorResponse
import com.zendesk.service.ZendeskCallback
import java.io.File

/**
 * Reads the help center from [contentFile]: a category's sections, a section's articles, an article
 * by id. Answers come later on the main thread, as the SDK's network answers do.
 */
class HelpCenterProvider internal constructor() {

    private class Content(val categories: List<CategoryContent>)
    private class CategoryContent(val id: Long, val sections: List<SectionContent>)
    private class SectionContent(val id: Long, val name: String, val articles: List<Article>)

    private val main = Handler(Looper.getMainLooper())

    /** The sections of a help-center category. */
    fun getSections(categoryId: Long, callback: ZendeskCallback<List<Section>>) {
        val sections = read().categories.filter { it.id == categoryId }.flatMap { it.sections }.map { Section(it.id, it.name) }
        main.post { callback.onSuccess(sections) }
    }

    /** The articles of a section. */
    fun getArticles(sectionId: Long, callback: ZendeskCallback<List<Article>>) {
        val articles = sections().filter { it.id == sectionId }.flatMap { it.articles }
        main.post { callback.onSuccess(articles) }
    }

    /** One article; an unknown id is an error. */
    fun getArticle(articleId: Long, callback: ZendeskCallback<Article>?) {
        val article = sections().flatMap { it.articles }.firstOrNull { it.id == articleId }
        main.post { if (article != null) callback?.onSuccess(article) else callback?.onError(ErrorResponse("No article $articleId")) }
    }

    private fun sections() = read().categories.flatMap { it.sections }

    private fun read(): Content = contentFile.reader().use { gson.fromJson(it, Content::class.java) }

    companion object {
        /** The help center's content; a test may point it at its own. */
        var contentFile = File("stubs/zendesk/support/help-center.json")

        private val gson = Gson()
    }
}

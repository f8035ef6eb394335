/*
 * Builds a help-center listing from the Zendesk provider: sections under one top-level category
 * are fetched, then each section's articles are fetched and kept only when a label matches the
 * app's configured list. Every request goes through newZendeskCallback, which posts a null result
 * or an error to loadErrorLiveData and decrements the Espresso idling counter. Once the final list
 * is posted, every kept article is requested again through cacheAllArticles.
 */
package tv.vhx.support

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zendesk.service.ErrorResponse
import com.zendesk.service.ZendeskCallback
import tv.vhx.EspressoIdlingResource
import tv.vhx.R
import tv.vhx.VHXApplication
import zendesk.support.Article
import zendesk.support.Support

class HelpCenterViewModel: ViewModel() {

    companion object {
        // Help center top level category
        const val BASE_CATEGORY_ID = 360004166233L
    }

    /**
     * Null when the Support SDK yields no provider; loadArticles then posts an error, and the
     * other methods skip their requests.
     */
    private val provider = Support.INSTANCE.provider()?.helpCenterProvider()

    val helpCenterSectionsLiveData: MutableLiveData<List<HelpCenterSection>> = MutableLiveData()

    val loadErrorLiveData: MutableLiveData<Exception> = MutableLiveData()

    /**
     * articles is mutable because each section is created empty and filled later by its own
     * article callback.
     */
    data class HelpCenterSection(
            val id: Long,
            val name: String,
            val articles: MutableList<HelpCenterArticle>
    )

    data class HelpCenterArticle(
            val id: Long,
            val title: String
    )

    fun loadArticles() {
        val sectionList = mutableListOf<HelpCenterSection>()
        // An article is kept when any one of its labels equals one of these strings.
        val whitelistedTags = VHXApplication.res.getStringArray(R.array.knowledgeBaseLabels)

        if (provider == null) {
            loadErrorLiveData.postValue(NullPointerException("Provider is null"))
            return
        }

        // Each increment is matched by the decrement in newZendeskCallback, whether the request
        // succeeds or fails.
        EspressoIdlingResource.increment()
        provider.getSections(BASE_CATEGORY_ID, newZendeskCallback(onSuccess = { sections ->

            for (zenDeskSection in sections) {
                // Sections without an id or name are skipped. If every section is skipped, an empty
                // list is posted.
                val id = zenDeskSection.id ?: continue
                val name = zenDeskSection.name ?: continue

                val helpCenterSection = HelpCenterSection(
                        id,
                        name,
                        mutableListOf()
                )
                sectionList.add(helpCenterSection)

                EspressoIdlingResource.increment()
                // Articles with a null title are dropped; a null id throws.
                provider.getArticles(id, newZendeskCallback<List<Article>>( onSuccess = { sectionArticles ->

                    val taggedArticles = sectionArticles.filter { zenDeskArticle ->
                        zenDeskArticle.labelNames.any { label ->
                            return@any whitelistedTags.contains(label)
                        }
                    }

                    helpCenterSection.articles.addAll(
                            taggedArticles
                                    .mapNotNull{ zenDeskArticle -> zenDeskArticle.title?.let { HelpCenterArticle(zenDeskArticle.id!!, it) } }
                    )

                    // If no tags matched for this section, remove it.
                    if (helpCenterSection.articles.isEmpty()) {
                        sectionList.remove(helpCenterSection)
                    }

                    // only if final result (all sections & articles counted)
                    if (sectionList.isEmpty() || sectionList.all { areArticlesLoadedForSection -> areArticlesLoadedForSection.articles.isNotEmpty() }) {
                        // Sections whose articles have not arrived yet still have empty lists, so
                        // this posts only once every remaining section is filled. Example:
                        // sections A and B; A returns two matching articles while B is pending, so
                        // B is empty and nothing is posted; B then returns none, is removed, and
                        // the list [A] is posted and cached.
                        helpCenterSectionsLiveData.postValue(sectionList)
                        cacheAllArticles(sectionList)
                    }
                }))
            }
            if (sectionList.isEmpty()) {
                helpCenterSectionsLiveData.postValue(sectionList)
            }
        }))
    }


    /**
     * The returned LiveData receives the article only on success; with a null provider no request
     * is made and it never receives a value.
     */
    fun cacheArticle(articleId: Long): LiveData<Article> {
        val articleLiveData = MutableLiveData<Article>()
        provider?.getArticle(articleId, newZendeskCallback(
                onSuccess = { article ->
                    articleLiveData.postValue(article)
                }))
        return articleLiveData
    }

    /**
     * Flattens every section's articles and requests each one by id with no callback, so the
     * responses are not handled here.
     */
    private fun cacheAllArticles(sectionList: List<HelpCenterSection>) {
        val allArticles = mutableListOf<HelpCenterArticle>()
        for (zendeskSection in sectionList) {
            allArticles.addAll(zendeskSection.articles)
        }
        for (article in allArticles) {
            provider?.getArticle(article.id, null)
        }
    }

    /**
     * On failure, the error response body becomes the message of the exception posted to
     * loadErrorLiveData.
     */
    private fun <T: Any> newZendeskCallback(onSuccess: (result: T) -> Unit): ZendeskCallback<T> {
        return object: ZendeskCallback<T>() {
            override fun onSuccess(result: T?) {
                // Results are always passed on, and the idling counter is then decremented.
                if (result != null) {
                    onSuccess.invoke(result)
                } else {
                    loadErrorLiveData.postValue(NullPointerException("Result is null"))
                }
                EspressoIdlingResource.decrement()
            }

            override fun onError(errorResponse: ErrorResponse?) {
                EspressoIdlingResource.decrement()
                loadErrorLiveData.postValue(Exception(errorResponse?.responseBody))
            }
        }
    }
}

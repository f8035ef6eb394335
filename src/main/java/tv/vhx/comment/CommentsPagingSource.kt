package tv.vhx.comment

import androidx.paging.PagingSource
import androidx.paging.PagingState
import kotlinx.coroutines.rx2.await
import tv.vhx.VHXApplication
import tv.vhx.api.client.VimeoOTTApiClient
import tv.vhx.api.models.video.comment.Comment

/**
 * Pages of a video's comments, or of one comment's replies, newest first as the API sends them.
 * Comments of users the viewer blocked are left out.
 */
class CommentsPagingSource(
    private val itemCommentsApiClient: VimeoOTTApiClient.ItemCommentsApiClient,
    private val parentComment: Comment?
) : PagingSource<Int, Comment>() {

    companion object {
        const val PAGE_SIZE = 20
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Comment> {
        val page = params.key ?: 1
        return try {
            val result = (parentComment?.let { itemCommentsApiClient.comment(it).replies(page, PAGE_SIZE) }
                ?: itemCommentsApiClient.items(page, PAGE_SIZE)).await()
            LoadResult.Page(
                data = result.comments.filterNot { VHXApplication.preferences.isUserBlocked(it.userId) },
                prevKey = if (page > 1) page - 1 else null,
                nextKey = if (result.pagination.hasNextPage) page + 1 else null
            )
        } catch (e: Exception) {
            LoadResult.Error(e)
        }
    }

    override fun getRefreshKey(state: PagingState<Int, Comment>): Int? = null
}

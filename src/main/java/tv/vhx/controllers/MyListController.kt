/*
 * Toggles whether an item is on the user's My List and wraps the outcome in a Result that holds
 * the new state and a localized message. The list work runs on the IO scheduler, and the Result is
 * delivered on the main thread so callers can show it in the UI.
 */
package tv.vhx.controllers

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.api.analytics.Screen
import tv.vhx.ui.item.ItemContext

/**
 * Controller class for My List-related logic.
 */
class MyListController(
    val screen: Screen
) {

    fun toggleWatchlist(itemContext: ItemContext<*>): Single<Result> {
        // The defaults describe removal and switch to the add strings only when the item is not
        // yet on the list.
        var successMessageResourceId = R.string.general_my_list_removed_message_text
        var errorMessageResourceId = R.string.general_actions_my_list_remove_error
        return UserController.myListManager?.let { myListManager ->
            myListManager.isOnMyList(itemContext.item).flatMap { isOnMyList ->
                val completable = if (isOnMyList) {
                    myListManager.removeFromWatchlist(itemContext, screen)
                } else {
                    successMessageResourceId = R.string.general_my_list_added_message_text
                    errorMessageResourceId = R.string.general_actions_my_list_add_error
                    myListManager.addToWatchlist(itemContext, screen)
                }
                completable.toSingle {
                    Result(!isOnMyList, VHXApplication.getString(successMessageResourceId))
                }.onErrorReturn {
                    Result(isOnMyList, VHXApplication.getString(errorMessageResourceId))
                }
            }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        } ?: Single.just(Result(false, VHXApplication.getString(R.string.general_actions_my_list_add_error)))
    }

    data class Result(
        val isOnMyList: Boolean,
        val message: String
    )
}

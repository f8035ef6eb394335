/*
 * Routes a chosen item action (my list, download, reminder, share, remove) to its controller after
 * an access check, and reports completion through optional callbacks. handleAction asks
 * AccessController first, and a denial goes to onAccessDenied and ends the call. Reminder and
 * share run at once and return. My-list, download and remove each build a Completable that is
 * subscribed at the end and kept in a shared CompositeDisposable until destroy clears it. The
 * companion extensions use the same access check to decide which actions an item lists or unlocks.
 */
package tv.vhx.controllers

import android.content.Context

import com.vimeo.player.offline.completed
import com.vimeo.player.ott.models.video.OttVideo

import io.reactivex.Completable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo

import tv.vhx.VHXApplication
import tv.vhx.api.analytics.Screen
import tv.vhx.api.models.product.purchased.PurchasedProduct
import tv.vhx.controllers.access.AccessController
import tv.vhx.controllers.access.AccessResult
import tv.vhx.controllers.access.check
import tv.vhx.dialog.showRemoveDownloadDialog
import tv.vhx.ui.item.ItemContext
import tv.vhx.util.ToastHelper
import tv.vhx.util.download.DLManager

class ItemActionsController(
        private val getMyListScreen: () -> Screen
) {

    /**
     * Holds each subscription started by handleAction so destroy can dispose them together; clear
     * leaves the container usable for later calls.
     */
    private val disposables = CompositeDisposable()

    enum class Action {
        MY_LIST, DOWNLOAD, SET_REMINDER, SHARE, REMOVE
    }

    fun handleAction(
            context: Context,
            action: Action,
            itemContext: ItemContext<*>,
            onFinish: ((action: Action) -> Unit)? = null,
            onAccessDenied: ((accessDenied: AccessResult.AccessDenied) -> Unit)? = null
    ) {
        val access = AccessController.check(itemContext, action)
        // A denial stops the call before any action runs; the callback is wrapped in a Completable
        // so it is tracked with the other subscriptions.
        if (access is AccessResult.AccessDenied) {
            Completable.fromAction {
                onAccessDenied?.invoke(access)
            }.subscribe().addTo(disposables)
            return
        }

        val invokable: Completable? = when (action) {
            Action.SET_REMINDER -> {
                SetReminderController(context).forItem(itemContext)
                onFinish?.invoke(action)
                // Returns early because reminders produce no Completable to subscribe.
                return
            }
            Action.MY_LIST -> MyListController(getMyListScreen()).toggleWatchlist(itemContext).doOnSuccess { result ->
                ToastHelper.showToast(VHXApplication.context, result.message)
                onFinish?.invoke(action)
            }
                    .ignoreElement()
            Action.DOWNLOAD -> {
                // Items that are not videos cannot be downloaded, so the method exits here without
                // calling onFinish.
                val ottVideo = itemContext.item as? OttVideo ?: return

                val alreadyDownloaded = DLManager.getVideoDownload(ottVideo.id)?.completed ?: false
                // A completed download turns the action into a removal prompt, and onFinish fires
                // only if the user confirms removal.
                if (alreadyDownloaded) {
                    // Already downloaded: offer to remove it instead
                    Completable.fromAction {
                        context.showRemoveDownloadDialog(onRemove = {
                            DLManager.remove(ottVideo.id)
                            onFinish?.invoke(action)
                        })
                    }
                } else {
                    DownloadController().download(
                            ottVideo,
                            itemContext.parent?.id
                    ) {
                        onFinish?.invoke(action)
                    }
                }
            }
            Action.SHARE -> {
                ShareController(context).share(itemContext.item)
                onFinish?.invoke(action)
                return
            }
            Action.REMOVE -> {
                val product = itemContext.item as? PurchasedProduct
                // If the item is not a purchased product, invokable is null and nothing is
                // subscribed.
                product?.let { PurchasesController.remove(it).doOnComplete { onFinish?.invoke(action) } }
            }
        }
        // The chosen work starts only when it is subscribed here, and it is registered for
        // disposal at the same time.
        invokable?.let { disposables.add(it.subscribe()) }
    }

    fun destroy() {
        disposables.clear()
    }

    companion object {
        fun ItemContext<*>.getAllowedActions(isOnlyOnPreOrder: Boolean? = false): List<Action> =
                Action.values().mapNotNull { action ->
                    when (AccessController.check(this, action, isOnlyOnPreOrder)) {
                        // Only a NotAllowed denial hides an action, and other denial kinds keep it
                        // in the list.
                        AccessResult.AccessDenied.NotAllowed -> null
                        else -> action
                    }
                }

        fun ItemContext<*>.getUnlockedActions(): List<Action> {
            return Action.values().mapNotNull { action ->
                when (AccessController.check(this, action)) {
                    // This check is stricter than getAllowedActions, because any result other than
                    // Granted drops the action.
                    AccessResult.Granted -> action
                    else -> null
                }
            }
        }
    }
}

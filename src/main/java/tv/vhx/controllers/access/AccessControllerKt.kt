/*
 * Routes an item action to the matching AccessController check, with an async form that refreshes
 * permissions first. The when has no else branch, so it must cover every Action value.
 */
@file:JvmName("AccessControllerKt")

package tv.vhx.controllers.access

import io.reactivex.Single
import tv.vhx.api.client.remote.AccessApiClient
import tv.vhx.controllers.ItemActionsController
import tv.vhx.controllers.ItemActionsController.Action.DOWNLOAD
import tv.vhx.controllers.ItemActionsController.Action.MY_LIST
import tv.vhx.controllers.ItemActionsController.Action.REMOVE
import tv.vhx.controllers.ItemActionsController.Action.SET_REMINDER
import tv.vhx.controllers.ItemActionsController.Action.SHARE
import tv.vhx.ui.item.ItemContext

/**
 * isOnlyOnPreOrder reaches only the download check; the other actions ignore it.
 */
fun AccessController.check(itemContext: ItemContext<*>,
                          action: ItemActionsController.Action,
                          isOnlyOnPreOrder: Boolean? = null): AccessResult = when (action) {
        MY_LIST -> checkMyList(itemContext)
        DOWNLOAD -> checkDownload(itemContext, isOnlyOnPreOrder)
        SET_REMINDER -> checkReminder(itemContext)
        SHARE -> checkShare(itemContext)
        REMOVE -> checkRemove(itemContext)
    }

/**
 * Waits for updateUserPermissions to emit, then checks against the refreshed unlocked ids. The
 * pre-order flag is not forwarded, so downloads use its null default.
 */
fun AccessController.checkAsync(itemContext: ItemContext<*>,
                                action: ItemActionsController.Action): Single<AccessResult> =
        AccessApiClient.updateUserPermissions()
                .map { check(itemContext, action) }

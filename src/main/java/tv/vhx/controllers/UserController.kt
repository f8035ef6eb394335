/*
 * Derives the signed-in user's state from stored preferences and the unlocked product ids, and
 * hands out per-user API helpers. Each helper is built again on every read from the stored user
 * id, so nothing is cached here, and once no id is stored all of them are null. The with functions
 * run a block only when their helper exists and otherwise return null.
 */
package tv.vhx.controllers

import tv.vhx.VHXApplication
import tv.vhx.api.client.VimeoOTTApiClient.AccountApiClient
import tv.vhx.api.client.VimeoOTTApiClient.UserApiClient
import tv.vhx.api.client.remote.AccessApiClient
import tv.vhx.api.response.UserStatus
import tv.vhx.interactors.brand.BrandInteractor
import tv.vhx.lists.mylist.MyListManager
import tv.vhx.tvod.PurchasesManager
import tv.vhx.util.Branded
import tv.vhx.watching.ResumeManager

object UserController {

    val isAuthenticated: Boolean
        get() = VHXApplication.preferences.isLoggedIn

    val authenticatedUserId: String?
        get() = VHXApplication.preferences.userId

    /**
     * Either source is enough: the unlocked product ids containing the brand's product, or stored
     * subscription info with an active subscription. A live data value that is still null counts
     * as not unlocked.
     */
    val isSubscriber: Boolean
        get() = (AccessApiClient.unlockedProductIdsLiveData.value?.contains(Branded.productId) == true)
                || VHXApplication.preferences.userSubscriptionInfo?.hasActiveSubscription == true

    val isPaidSubscriber: Boolean
        get() = Branded.isPaid && isSubscriber

    /**
     * True when no subscription info is stored at all, so a logged-out user also counts as never
     * subscribed.
     */
    val neverSubscribed: Boolean
        get() = VHXApplication.preferences.userSubscriptionInfo?.userStatus == null ||
                VHXApplication.preferences.userSubscriptionInfo?.userStatus == UserStatus.NeverSubscribed

    /**
     * Null when no user id is stored; otherwise a new client for that id comes from the site
     * client on each access.
     */
    private val userApiClient: UserApiClient?
        get() = authenticatedUserId?.let {
            BrandInteractor.siteApiClient.user(it)
        }

    fun <T : Any> withUserApiClient(block: (UserApiClient) -> T?): T? =
            with(userApiClient, block)

    val myListManager: MyListManager?
        get() = userApiClient?.myListManager

    fun <T : Any> withMyListManager(block: (MyListManager) -> T?): T? =
            with(myListManager, block)

    val resumeManager: ResumeManager?
        get() = userApiClient?.resumeManager

    fun <T : Any> withResumeManager(block: (ResumeManager) -> T?): T? =
            with(resumeManager, block)

    val purchasesManager: PurchasesManager?
        get() = userApiClient?.purchasesManager

    fun <T : Any> withPurchasesManager(block: (PurchasesManager) -> T?): T? =
            with(purchasesManager, block)

    /**
     * A new AccountApiClient wraps the user client on each read, so it is null in the same cases.
     */
    private val accountApiClient: AccountApiClient?
        get() = userApiClient?.let { AccountApiClient(it) }

    fun <T : Any> withAccountApiClient(block: (AccountApiClient) -> T?): T? =
            with(accountApiClient, block)

    // runs the block on the instance, or returns null when there is no instance
    fun <X, T> with(instance: X?, block: (X) -> T?): T? =
            if (instance != null) block(instance) else null
}

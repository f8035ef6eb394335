package tv.vhx.ui.item.action

import androidx.annotation.AttrRes
import androidx.annotation.StringRes
import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.ui.access.ProductAccessInfo
import tv.vhx.ui.item.ItemContext
import tv.vhx.util.Branded

/**
 * What an item's details screen offers to do with the item (watch it, or get access to it).
 * [iconResourceId] is a theme attribute holding the drawable.
 */
sealed class CallToAction(@StringRes private val labelResourceId: Int, @AttrRes val iconResourceId: Int) {

    open val label: String
        get() = VHXApplication.getString(labelResourceId)

    class Authenticate : CallToAction(
        if (Branded.isFree) R.string.subscription_start_create_account_button_avod else R.string.subscription_sign_in_button,
        R.attr.accentLockIconDrawable
    )

    class StartWatching(val itemContext: ItemContext<*>) :
        CallToAction(R.string.item_details_start_watching_button, R.attr.accentPlayIconDrawable)

    class StartOver(val itemContext: ItemContext<*>) :
        CallToAction(R.string.general_actions_start_over_button, R.attr.accentStartOverIconDrawable)

    class ResumeWatching(val itemContext: ItemContext<*>) :
        CallToAction(R.string.item_details_resume_watching_button, R.attr.accentPlayIconDrawable)

    object WatchLive : CallToAction(R.string.browse_featured_watch_live_button, R.attr.accentPlayIconDrawable)

    class Purchase(val itemContext: ItemContext<*>, val productAccessInfo: ProductAccessInfo) :
        CallToAction(R.string.product_buy_or_rent_text, R.attr.accentLockIconDrawable) {
        override val label: String
            get() = productAccessInfo.label
    }

    class Subscribe : CallToAction(R.string.subscription_subscribe_button, R.attr.accentLockIconDrawable)

    class HowToWatch : CallToAction(R.string.general_how_to_watch_text, R.attr.accentLockIconDrawable)

    class HowToUpgrade : CallToAction(R.string.product_purchase_how_to_watch_title_text, R.attr.accentLockIconDrawable)

    class PreOrdered(val itemContext: ItemContext<*>) :
        CallToAction(R.string.product_preorder_purchased_button_title_text, R.attr.accentCalendarIconDrawable)

    class CompleteRegistration : CallToAction(R.string.subscription_resume_registration_button, R.attr.accentLockIconDrawable)

    class PendingPurchase : CallToAction(R.string.subscription_tvod_purchase_pending_button, R.attr.accentLockIconDrawable)

    class SetReminder(val itemContext: ItemContext<*>) :
        CallToAction(R.string.browse_featured_remind_me_button, R.attr.accentCalendarIconDrawable)
}

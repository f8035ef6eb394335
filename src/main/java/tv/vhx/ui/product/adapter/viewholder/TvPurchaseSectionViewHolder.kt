/*
 * Groups the leanback Presenter view holders of the TV purchase screen, which bind the same
 * ProductAccessInfo as the phone rows. The header and details holders hand the user's choices back
 * through constructor callbacks. The more-options holder has no callback: it only shows the label
 * and icon of the state it is given, and its clicks are left to the row's item-click handling.
 */
package tv.vhx.ui.product.adapter.viewholder

import android.view.View
import androidx.core.view.isVisible
import androidx.leanback.widget.Presenter
import tv.vhx.R
import tv.vhx.api.models.item.listThumbnailOrBlank
import tv.vhx.databinding.TvPurchaseDetailsLayoutBinding
import tv.vhx.databinding.TvPurchaseMoreOptionsButtonBinding
import tv.vhx.databinding.TvPurchaseProductDetailsLayoutBinding
import tv.vhx.ui.access.ProductAccessInfo
import tv.vhx.ui.item.ItemContext
import tv.vhx.ui.label.getFormattedCount
import tv.vhx.ui.product.PurchaseDialogSection
import tv.vhx.util.Branded
import tv.vhx.util.imaging.loadImage

/**
 * The leanback view holders of the TV purchase screen.
 */
internal object TvPurchaseSectionViewHolder {

    /** The product bought: artwork, title, item count; its button opens the product. */
    class TvItemHeaderViewHolder(itemView: View, private val onSelected: (ItemContext<*>) -> Unit) : Presenter.ViewHolder(itemView) {

        private val binding = TvPurchaseProductDetailsLayoutBinding.bind(itemView)

        fun bind(info: ProductAccessInfo) {
            val product = info.product
            binding.productTitle.text = product.title
            binding.productThumbnail.loadImage(product.listThumbnailOrBlank)
            // The button's title is fixed text and its description is the product's formatted
            // count, so the count sits under the details action.
            binding.productDetailsButton.title = view.context.getString(R.string.general_actions_product_details_button)
            binding.productDetailsButton.description = product.getFormattedCount()
            // Opens the bought product itself by passing ItemContext(product) to onSelected.
            binding.productDetailsButton.setOnClickListener { onSelected(ItemContext(product)) }
        }
    }

    /** The buy / rent actions with their prices, and the terms of service. */
    class TvPurchaseDetailsViewHolder(
        itemView: View,
        private val onPurchase: (PurchaseType, ProductAccessInfo) -> Unit
    ) : Presenter.ViewHolder(itemView) {

        private val binding = TvPurchaseDetailsLayoutBinding.bind(itemView)

        /**
         * The bind ends by moving focus to buy when it is visible and otherwise to rent, so the
         * remote starts on a purchase action. This depends on both visibilities having been set
         * before that point.
         */
        fun bind(info: ProductAccessInfo) {
            val context = view.context
            val isPreOrder = info.product.preOrder.enabled
            binding.buyButton.apply {
                // Buy shows whenever an in-app buy offer exists, using the pre-order wording for a
                // pre-order. Its title is null when there is no offer.
                isVisible = info.buyInApp != null
                title = info.buyInApp?.let {
                    context.getString(if (isPreOrder) R.string.product_preorder_buy_text else R.string.product_buy_text, it.price)
                }
                setOnClickListener { onPurchase(PurchaseType.BUY, info) }
            }
            binding.rentButton.apply {
                // Rent stays hidden for a pre-order even when a rent offer exists.
                isVisible = info.rentInApp != null && !isPreOrder
                title = info.rentInApp?.let { context.getString(R.string.product_rent_text, it.price) }
                setOnClickListener { onPurchase(PurchaseType.RENT, info) }
            }
            binding.termsOfService.text = Branded.termsOfServiceUrl
            (if (binding.buyButton.isVisible) binding.buyButton else binding.rentButton).requestFocus()
        }
    }

    /** "Also available in" (or "Back") over the other products. */
    class TvMoreOptionsViewHolder(itemView: View) : Presenter.ViewHolder(itemView) {

        private val binding = TvPurchaseMoreOptionsButtonBinding.bind(itemView)

        /**
         * The label and the end-side icon both come from the state, so switching between
         * MORE_OPTIONS and BACK only needs a rebind with the other state. The zeros leave the
         * start, top and bottom without icons.
         */
        fun bind(state: PurchaseDialogSection.MoreOptionsHeader.State) {
            binding.moreOptionsLabel.setText(state.textResourceId)
            binding.moreOptionsLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, state.iconResourceId, 0)
        }
    }
}

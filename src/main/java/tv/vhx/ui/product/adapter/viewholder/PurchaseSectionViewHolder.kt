/*
 * Binds the three kinds of row on the phone and tablet purchase sheet from a ProductAccessInfo and
 * passes the user's choices back through callbacks given at construction, without acting on them
 * itself. A product row either opens another product through onSelected or, as the header, ignores
 * taps. The details row reports buy or rent together with the info it was bound with, and the
 * more-options row reports its own adapter position. Each bind sets visibility and listeners again
 * on every call, so a recycled holder keeps nothing from the row it showed before.
 */
package tv.vhx.ui.product.adapter.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import tv.vhx.R
import tv.vhx.api.models.item.listThumbnailOrBlank
import tv.vhx.databinding.PurchaseDetailsViewBinding
import tv.vhx.databinding.PurchaseMoreOptionsButtonBinding
import tv.vhx.ui.access.ProductAccessInfo
import tv.vhx.ui.item.ItemContext
import tv.vhx.ui.label.getFormattedCount
import tv.vhx.util.Branded
import tv.vhx.util.imaging.loadImage

/**
 * The rows of the phone / tablet purchase sheet.
 */
sealed class PurchaseSectionViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * A product as a list row: the product bought (header), or another product that also holds the
     * item (option; tapping it opens that product).
     */
    class ItemViewHolder(view: View, private val onSelected: (ItemContext<*>) -> Unit) : PurchaseSectionViewHolder(view) {

        /**
         * Each view is looked up as optional, so the holder can be used with row layouts that lack
         * some of these views; a missing view is skipped by the safe calls in bind.
         */
        private val thumbnail: ImageView? = view.findViewById(R.id.item_thumb)
        private val title: TextView? = view.findViewById(R.id.item_title)
        private val subtitle: TextView? = view.findViewById(R.id.item_subtitle)
        private val options: View? = view.findViewById(R.id.collection_item_options)
        private val progress: View? = view.findViewById(R.id.collection_item_progress)
        private val duration: View? = view.findViewById(R.id.collection_item_duration)

        fun bind(info: ProductAccessInfo, purchaseHeader: Boolean = false) {
            val product = info.product
            title?.text = product.title
            subtitle?.text = product.getFormattedCount()
            thumbnail?.loadImage(product.listThumbnailOrBlank)
            // The options menu, watch progress and duration views are hidden for every product
            // row, whether it is the header or an option.
            options?.isVisible = false
            progress?.isVisible = false
            duration?.isVisible = false
            // The header is not clickable and its listener is cleared. Otherwise a recycled holder
            // that was an option row would still open its old product. An option row sends
            // ItemContext(product) to onSelected, so tapping a bundle row passes that bundle.
            itemView.isClickable = !purchaseHeader
            itemView.setOnClickListener(if (purchaseHeader) null else View.OnClickListener { onSelected(ItemContext(product)) })
        }
    }

    /**
     * The buy / rent buttons with their prices, the rental terms and the terms of service. A
     * pre-order offers only "pre-order".
     */
    internal class PurchaseDetailsViewHolder(
        view: View,
        private val onPurchase: (PurchaseType, ProductAccessInfo) -> Unit
    ) : PurchaseSectionViewHolder(view) {

        private val binding = PurchaseDetailsViewBinding.bind(view)

        fun bind(info: ProductAccessInfo) {
            val context = itemView.context
            // A pre-order changes the buy wording and hides renting entirely; the visibility rules
            // below all check this flag.
            val isPreOrder = info.product.preOrder.enabled
            binding.buyButton.apply {
                val buy = info.buyInApp
                isVisible = buy != null
                // With no in-app buy offer the button is hidden and its text is blanked. Otherwise
                // buy.price fills in the pre-order wording for a pre-order and the plain buy
                // wording for anything else.
                text = when {
                    buy == null -> ""
                    isPreOrder -> context.getString(R.string.product_preorder_buy_text, buy.price)
                    else -> context.getString(R.string.product_buy_text, buy.price)
                }
                // The click passes the same info this row was bound with, so the caller picks the
                // offer from it.
                setOnClickListener { onPurchase(PurchaseType.BUY, info) }
            }
            binding.rentButton.apply {
                val rent = info.rentInApp
                // Rent shows only when an in-app rent offer exists and the product is not a
                // pre-order. The disclaimer below uses the same test, so it never appears without
                // the button.
                isVisible = rent != null && !isPreOrder
                text = rent?.let { context.getString(R.string.product_rent_text, it.price) }
                setOnClickListener { onPurchase(PurchaseType.RENT, info) }
            }
            binding.rentalDisclaimerTextView.isVisible = info.rentInApp != null && !isPreOrder
            binding.tosTextView.text = Branded.termsOfServiceUrl
        }
    }

    /** "Also available in" / "Back": shows or hides the other products. */
    class MoreOptionsViewHolder(view: View, private val onClick: (position: Int) -> Unit) : PurchaseSectionViewHolder(view) {

        private val binding = PurchaseMoreOptionsButtonBinding.bind(view)

        /**
         * The position is captured at bind time and handed back on click, so the adapter can tell
         * which row was tapped.
         */
        fun bind(position: Int) {
            binding.moreOptionsLabel.setText(R.string.product_also_available_in_text)
            itemView.setOnClickListener { onClick(position) }
        }
    }
}

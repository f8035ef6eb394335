/*
 * Chooses leanback presenters for the TV purchase dialog's sections and sends user actions from
 * their views back to one callback. The selector maps each section type to one of four presenters,
 * built once with the shared action handler. A shared base class inflates each presenter's layout,
 * casts the bound item to its section type and passes it to bindViewHolder. Each presenter's view
 * holder callback then turns clicks into an AbstractProductPurchaseAdapter.Action.
 */
package tv.vhx.ui.product.tv.presenters

import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterSelector
import tv.vhx.R
import tv.vhx.extension.inflate
import tv.vhx.tv.presenter.CardPresenter
import tv.vhx.ui.item.ItemContext
import tv.vhx.ui.product.PurchaseDialogSection
import tv.vhx.ui.product.adapter.AbstractProductPurchaseAdapter
import tv.vhx.ui.product.adapter.viewholder.PurchaseType
import tv.vhx.ui.product.adapter.viewholder.TvPurchaseSectionViewHolder.TvItemHeaderViewHolder
import tv.vhx.ui.product.adapter.viewholder.TvPurchaseSectionViewHolder.TvMoreOptionsViewHolder
import tv.vhx.ui.product.adapter.viewholder.TvPurchaseSectionViewHolder.TvPurchaseDetailsViewHolder

internal class TvPurchaseSectionPresenterSelector(actionHandler: (AbstractProductPurchaseAdapter.Action) -> Unit) : PresenterSelector() {

    /**
     * Each presenter is created once here and reused for every item of its section type.
     */
    private val itemHeaderPresenter = ItemHeaderPresenter(actionHandler)
    private val purchaseDetailsPresenter = PurchaseDetailsPresenter(actionHandler)
    private val moreOptionsPresenter = MoreOptionsPresenter(actionHandler)
    private val productOptionPresenter = ProductOptionPresenter(actionHandler)

    /**
     * Matching is by runtime type, so any item that is not one of the three named sections, null
     * included, falls through to the product option card presenter.
     */
    override fun getPresenter(item: Any?): Presenter = when (item) {
        is PurchaseDialogSection.ItemHeader -> itemHeaderPresenter
        is PurchaseDialogSection.PurchaseDetails -> purchaseDetailsPresenter
        is PurchaseDialogSection.MoreOptionsHeader -> moreOptionsPresenter
        else -> productOptionPresenter
    }

    /**
     * Returns the same four instances that getPresenter hands out.
     */
    override fun getPresenters(): Array<Presenter> =
        arrayOf(itemHeaderPresenter, purchaseDetailsPresenter, moreOptionsPresenter, productOptionPresenter)

    /**
     * T is the view holder type and X the section type a subclass binds; both are only enforced by
     * the unchecked cast in onBindViewHolder.
     */
    abstract class PurchaseSectionPresenter<T : Presenter.ViewHolder, X : PurchaseDialogSection>
        : Presenter() {

        override fun onCreateViewHolder(parent: ViewGroup): ViewHolder =
            createViewHolder(parent.inflate(getLayoutResourceId()))

        // A null holder or an item that is not a PurchaseDialogSection is skipped silently; a
        // section of the wrong subtype passes the erased cast but fails once the subclass's
        // bindViewHolder runs, so the selector must pair each section with its matching presenter.
        override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
            viewHolder?.let {
                (item as? PurchaseDialogSection)?.let { section ->
                    @Suppress("UNCHECKED_CAST")
                    bindViewHolder(viewHolder as T, section as X)
                }
            }
        }

        // Nothing is released on unbind; each holder keeps its last bound content until it is
        // bound again.
        override fun onUnbindViewHolder(viewHolder: ViewHolder?) {}

        abstract fun createViewHolder(itemView: View): ViewHolder

        abstract fun bindViewHolder(viewHolder: T, section: X)

        abstract fun getLayoutResourceId(): Int

        // Subclasses return the handler they were built with; the view holder callbacks call this
        // at click time, not at creation.
        abstract fun getActionHandler(): (AbstractProductPurchaseAdapter.Action) -> Unit
    }

    class ItemHeaderPresenter(private val actionHandler: (AbstractProductPurchaseAdapter.Action) -> Unit) :
        PurchaseSectionPresenter<TvItemHeaderViewHolder, PurchaseDialogSection.ItemHeader>() {

        override fun getActionHandler(): (AbstractProductPurchaseAdapter.Action) -> Unit = actionHandler

        /**
         * Whatever the header view holder passes to its callback is forwarded as an OptionSelected
         * action.
         */
        override fun createViewHolder(itemView: View): ViewHolder =
            TvItemHeaderViewHolder(itemView) { getActionHandler().invoke(AbstractProductPurchaseAdapter.Action.OptionSelected(it)) }

        override fun bindViewHolder(viewHolder: TvItemHeaderViewHolder, section: PurchaseDialogSection.ItemHeader) =
            viewHolder.bind(section.productAccessInfo)

        override fun getLayoutResourceId(): Int = R.layout.tv_purchase_product_details_layout
    }

    class PurchaseDetailsPresenter(private val actionHandler: (AbstractProductPurchaseAdapter.Action) -> Unit) :
        PurchaseSectionPresenter<TvPurchaseDetailsViewHolder, PurchaseDialogSection.PurchaseDetails>() {

        override fun getActionHandler(): (AbstractProductPurchaseAdapter.Action) -> Unit = actionHandler

        /**
         * The details holder reports which button kind was pressed and for which access info; BUY
         * becomes a Buy action and RENT a Rent action, each carrying that same info.
         */
        override fun createViewHolder(itemView: View): ViewHolder =
            TvPurchaseDetailsViewHolder(itemView) { purchaseType, productAccessInfo ->
                getActionHandler().invoke(
                    when (purchaseType) {
                        // The when covers every PurchaseType value, so adding a value to that enum
                        // stops this from compiling until it is mapped here.
                        PurchaseType.BUY -> AbstractProductPurchaseAdapter.Action.PurchaseOptionPressed.Buy(productAccessInfo)
                        PurchaseType.RENT -> AbstractProductPurchaseAdapter.Action.PurchaseOptionPressed.Rent(productAccessInfo)
                    }
                )
            }

        override fun bindViewHolder(viewHolder: TvPurchaseDetailsViewHolder, section: PurchaseDialogSection.PurchaseDetails) =
            viewHolder.bind(section.productAccessInfo)

        override fun getLayoutResourceId(): Int = R.layout.tv_purchase_details_layout
    }

    class MoreOptionsPresenter(private val actionHandler: (AbstractProductPurchaseAdapter.Action) -> Unit) :
        PurchaseSectionPresenter<TvMoreOptionsViewHolder, PurchaseDialogSection.MoreOptionsHeader>() {

        override fun getActionHandler(): (AbstractProductPurchaseAdapter.Action) -> Unit = actionHandler

        /**
         * No callback is wired, so this holder only shows the section's state and sends no action
         * from this presenter.
         */
        override fun createViewHolder(itemView: View): ViewHolder =
            TvMoreOptionsViewHolder(itemView)

        override fun bindViewHolder(viewHolder: TvMoreOptionsViewHolder, section: PurchaseDialogSection.MoreOptionsHeader) =
            viewHolder.bind(section.state)

        override fun getLayoutResourceId(): Int = R.layout.tv_purchase_more_options_button
    }

    class ProductOptionPresenter(private val actionHandler: (AbstractProductPurchaseAdapter.Action) -> Unit) :
        PurchaseSectionPresenter<Presenter.ViewHolder, PurchaseDialogSection.ProductOption>() {

        /**
         * Card creation and binding both go through this instance, fetched once per presenter.
         */
        private val cardPresenter = CardPresenter.getInstance()

        override fun getActionHandler(): (AbstractProductPurchaseAdapter.Action) -> Unit = actionHandler

        override fun createViewHolder(itemView: View): ViewHolder =
            ViewHolder(itemView)

        // Card views are created by the shared card presenter, not inflated from a layout
        override fun onCreateViewHolder(parent: ViewGroup): ViewHolder =
            cardPresenter.onCreateViewHolder(parent)

        override fun bindViewHolder(
            viewHolder: ViewHolder,
            section: PurchaseDialogSection.ProductOption
        ) {
            // The whole ProductOption section is handed to the card presenter as its item, so that
            // presenter decides how the card is drawn.
            cardPresenter.onBindViewHolder(viewHolder, section)
            // The listener is set on every bind and captures the section being bound, so a
            // recycled card reports the product of its current section, wrapped in an ItemContext
            // inside an OptionSelected action.
            cardPresenter.setOnClickListener(viewHolder) {
                getActionHandler().invoke(AbstractProductPurchaseAdapter.Action.OptionSelected(ItemContext(section.productAccessInfo.product)))
            }
        }

        override fun getLayoutResourceId(): Int = -1
    }
}

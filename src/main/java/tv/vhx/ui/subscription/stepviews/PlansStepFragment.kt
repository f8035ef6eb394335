/*
 * Renders the two plan buttons from BillingViewModel's subscriptions LiveData and keeps the last
 * products it emitted, which buy later searches by SKU. Each emission rewrites the button titles
 * and descriptions, falling back to fixed resource titles for a plan the store did not return. The
 * sign-in, restore and terms buttons only send step events or open the legal dialog, and their
 * visibility depends on login state and branding flags. onResume is forwarded to BillingViewModel
 * with the current context.
 */
package tv.vhx.ui.subscription.stepviews

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.api.analytics.Screen
import tv.vhx.billing.BillingProduct
import tv.vhx.billing.BillingViewModel
import tv.vhx.billing.SubscriptionsBillingProducts
import tv.vhx.dialog.showLegalDialog
import tv.vhx.dialog.showStoreUnavailableError
import tv.vhx.ui.access.BuyInfo
import tv.vhx.ui.access.GateFragment
import tv.vhx.ui.access.SubscriptionGateFragment
import tv.vhx.ui.subscription.utils.IconDescriptionButton
import tv.vhx.ui.subscription.utils.formattedDescription
import tv.vhx.ui.subscription.utils.formattedTitle
import tv.vhx.util.Branded

/**
 * The subscription plans (monthly, yearly) as the store prices them. Choosing a plan sends
 * [GateFragment.SKU_PURCHASE_REQUESTED] with its [BuyInfo]; when the store has no plan to sell
 * (store unavailable) the store error is shown instead and nothing is bought.
 */
class PlansStepFragment : StepFragment() {

    /**
     * The latest products from the billing LiveData. It is null until the first emission, and buy
     * treats null as having no plan to sell.
     */
    private var plans: SubscriptionsBillingProducts? = null

    override fun getScreen(): Screen = Screen.PLAN_SELECTION

    override fun createContentView(container: ViewGroup?) {
        // Nothing is inflated without a container; the base class passes in the step frame's
        // content view.
        container ?: return
        LayoutInflater.from(container.context).inflate(R.layout.subscription_plans_layout, container, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setStepTitle(R.string.subscription_plans_title_text)
        // Only the description depends on the free-trial flag; the title is the same either way.
        setStepDescription(getString(if (Branded.freeTrial) R.string.subscription_plans_description_text_free_trial else R.string.subscription_plans_description_text))

        // Each button passes a fixed SKU from branding. buy only goes ahead if the store returned
        // a product with that id.
        view.findViewById<View>(R.id.subscription_plans_monthly_button)?.setOnClickListener { buy(Branded.monthlySubscriptionId) }
        view.findViewById<View>(R.id.subscription_plans_yearly_button)?.setOnClickListener { buy(Branded.yearlySubscriptionId) }
        view.findViewById<View>(R.id.subscription_plans_sign_in)?.apply {
            // Hidden once the user is signed in.
            visibility = if (VHXApplication.preferences.isLoggedIn) View.GONE else View.VISIBLE
            setOnClickListener { sendStepEvent(GateFragment.SIGN_IN_REQUESTED) }
        }
        view.findViewById<View>(R.id.subscription_plans_restore_button)?.apply {
            visibility = if (Branded.hasRestoreButton) View.VISIBLE else View.GONE
            setOnClickListener { sendStepEvent(GateFragment.RESTORE_REQUESTED) }
        }
        view.findViewById<View>(R.id.subscription_plans_terms_button)?.setOnClickListener { showLegalDialog() }
        // The already-subscribed label is always hidden on this step.
        view.findViewById<TextView>(R.id.subscription_plans_already_subscribed_label)?.visibility = View.GONE

        // The observer is tied to the view's lifecycle, so updates stop when the view is
        // destroyed. A new view gets the latest value as soon as it observes.
        BillingViewModel.subscriptionsLiveData.observe(viewLifecycleOwner) { render(it) }
    }

    override fun onResume() {
        super.onResume()
        context?.let { BillingViewModel.onResume(it) }
    }

    private fun render(plans: SubscriptionsBillingProducts?) {
        this.plans = plans
        // plans is stored before the null-view return, so a later buy always sees the newest
        // products.
        val view = view ?: return
        bindPlan(view.findViewById(R.id.subscription_plans_monthly_button), plans?.monthly, R.string.subscription_plans_monthly_option_title_button)
        bindPlan(view.findViewById(R.id.subscription_plans_yearly_button), plans?.yearly, R.string.subscription_plans_annually_option_title_button)
    }

    private fun bindPlan(button: View?, product: BillingProduct?, defaultTitle: Int) {
        // Without a product, the resource title is used and the description is null. A store that
        // returns only the monthly plan leaves the yearly button on its default title with no
        // description.
        val title = product?.formattedTitle(isRenew = false) ?: getString(defaultTitle)
        val description = product?.formattedDescription(isRenew = false)
        // A view of any other type, or a missing view, is left unchanged.
        when (button) {
            is IconDescriptionButton -> {
                button.title = title
                button.description = description
            }
            is TextView -> button.text = title
        }
    }

    private fun buy(sku: String) {
        // The SKU is matched against the products the store returned. Tapping yearly when only
        // monthly was loaded finds nothing, so the store error is shown.
        val product = listOfNotNull(plans?.monthly, plans?.yearly).firstOrNull { it.id == sku }
        if (sku.isEmpty() || product == null) {
            // The store did not offer this plan: it is unavailable on this device.
            showStoreUnavailableError()
            return
        }
        // BuyInfo pairs the store product id with the branding product id and travels in the same
        // result bundle as the event.
        sendStepEvent(
            GateFragment.SKU_PURCHASE_REQUESTED,
            bundleOf(SubscriptionGateFragment.BUY_INFO_KEY to BuyInfo(product.id, Branded.productId))
        )
    }
}

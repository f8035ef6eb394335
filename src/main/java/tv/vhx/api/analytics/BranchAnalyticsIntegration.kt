/*
 * Sends registration, login and purchase-flow events to Branch as BranchEvent objects, with one
 * logEvent call for each. Construction attaches the Segment anonymous id as request metadata and
 * turns on Branch logging when QA settings are enabled. The tracking flag, identify and reset go
 * straight to the Branch singleton.
 */
package tv.vhx.api.analytics

import android.content.Context
import io.branch.indexing.BranchUniversalObject
import io.branch.referral.Branch
import io.branch.referral.util.BranchEvent
import io.branch.referral.util.CurrencyType
import tv.vhx.VHXApplication
import tv.vhx.api.analytics.models.LoginAnalyticsEvent
import tv.vhx.api.analytics.models.PurchaseFlowAnalyticsEvent
import tv.vhx.api.analytics.models.RegisteredAnalyticsEvent

class BranchAnalyticsIntegration(
        context: Context,
        segmentAnonymousId: String?
) : ThirdPartyAnalyticsIntegration<BranchEvent>() {

    /**
     * The application context is kept instead of the given one, so an Activity passed in is not
     * held.
     */
    private val applicationContext = context.applicationContext

    /**
     * Branch takes a disable flag, so the setter passes the inverse of the value before storing
     * it.
     */
    override var isTrackingEnabled = super.isTrackingEnabled
        set(value) {
            Branch.getAutoInstance(applicationContext).disableTracking(!value)
            field = value
        }

    init {
        segmentAnonymousId?.let {
            Branch.getAutoInstance(applicationContext).setRequestMetadata("\$segment_anonymous_id", it)
        }
        if (VHXApplication.preferences.isQaSettingsEnabled) {
            Branch.enableLogging()
        }
    }

    override fun parseRegisteredEvent(event: RegisteredAnalyticsEvent): BranchEvent {
        return BranchEvent("COMPLETE_REGISTRATION")
    }

    override fun parseLoginEvent(event: LoginAnalyticsEvent): BranchEvent {
        return BranchEvent("LOGIN")
    }

    /**
     * Each of the four purchase types maps to a Branch event name. Every event also gets the
     * price, the currency from the currency code, the term name, the platform, and a content item
     * with the product title and SKU.
     */
    override fun parsePurchaseFlowEvent(event: PurchaseFlowAnalyticsEvent): BranchEvent {
        val feature = when (event.type) {
            PurchaseFlowAnalyticsEvent.Type.BEGIN_CHECKOUT -> "INITIATE_PURCHASE"
            PurchaseFlowAnalyticsEvent.Type.PURCHASE -> "PURCHASE"
            PurchaseFlowAnalyticsEvent.Type.SUBSCRIBE -> "SUBSCRIBE"
            PurchaseFlowAnalyticsEvent.Type.ADD_TO_CART -> "ADD_TO_CART"
        }
        val properties = BranchEvent(feature).apply {
            setRevenue(event.price)
            setCurrency(CurrencyType.getValue(event.currencyCode))
            setDescription(event.term.name)
            addCustomDataProperty("platform", getPlatform())
            addContentItems(BranchUniversalObject()
                                    .setTitle(event.productTitle)
                                    .setCanonicalIdentifier(event.productSku))
        }
        return properties
    }

    override fun track(parsedEvents: List<BranchEvent>) {
        parsedEvents.forEach {
            it.logEvent(applicationContext)
        }
    }

    /**
     * Only userId is passed to Branch; ssoId, email and name are ignored.
     */
    override fun identify(userId: String, ssoId: String?, email: String, name: String) {
        Branch.getInstance().setIdentity(userId)
    }

    /**
     * Logs the Branch user out, which undoes identify.
     */
    override fun reset() {
        Branch.getInstance().logout()
    }
}

/*
 * Builds a product URI by putting a numeric id into PRODUCT_URI.
 */
package tv.vhx.api.models.subscription

import java.util.Locale

object ProductHelper {

    fun buildURI(productId: Long): String {
        // Locale.US keeps the id in plain ASCII digits whatever the device locale.
        return String.format(Locale.US, PRODUCT_URI, productId)
    }
}

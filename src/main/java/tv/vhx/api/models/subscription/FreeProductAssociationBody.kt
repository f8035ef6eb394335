package tv.vhx.api.models.subscription

import com.google.gson.annotations.SerializedName
import tv.vhx.api.models.JSONModel

/**
 * Body of PUT /customers/{id}/products that adds the site's free product to a customer.
 */
data class FreeProductAssociationBody(
    @SerializedName("product")
    val productUrl: String
) : JSONModel()

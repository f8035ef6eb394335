/*
 * Product kinds derived from the tier; TVOD means bought or rented.
 */
package tv.vhx.api.models.product

enum class ProductType {
    SUBSCRIPTION,
    FREE_SUBSCRIPTION,
    TVOD
}

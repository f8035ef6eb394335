package tv.vhx.ui

import android.os.Bundle
import com.google.gson.Gson
import com.vimeo.player.ott.models.Item
import io.reactivex.Single
import tv.vhx.api.client.VimeoOTTApiClient
import tv.vhx.api.models.product.OTTProduct
import tv.vhx.ui.item.ContextParent
import tv.vhx.ui.item.ItemContext

/**
 * Puts an [ItemContext] into fragment arguments (or a fragment result) and reads it back: the item
 * as its JSON with its class, the parent as a parcelable. A product is read back fresh from the
 * API, since its prices and access may have changed.
 */
object FragmentBundleHelper {

    private const val ITEM_JSON = ".itemJson"
    private const val ITEM_CLASS = ".itemClass"
    private const val PARENT = ".parent"

    private val gson = Gson()

    fun putItemContext(bundle: Bundle, key: String, itemContext: ItemContext<*>) {
        bundle.putString(key + ITEM_CLASS, itemContext.item.javaClass.name)
        bundle.putString(key + ITEM_JSON, gson.toJson(itemContext.item))
        bundle.putParcelable(key + PARENT, itemContext.parent)
    }

    /**
     * @param fallbackItem used when the bundle holds no item under [key].
     */
    fun getItemContext(
        bundle: Bundle,
        key: String,
        siteApiClient: VimeoOTTApiClient.SiteApiClient,
        fallbackItem: Item?
    ): Single<ItemContext<*>> {
        @Suppress("DEPRECATION")
        val parent = bundle.getParcelable<ContextParent>(key + PARENT)
        val item = readItem(bundle, key) ?: fallbackItem
            ?: return Single.error(IllegalArgumentException("No item stored under $key"))
        return if (item is OTTProduct) {
            siteApiClient.products(listOf(item.id))
                .map<ItemContext<*>> { page -> ItemContext(page.items.firstOrNull { it.id == item.id } ?: item, parent) }
        } else {
            Single.just<ItemContext<*>>(ItemContext(item, parent))
        }
    }

    private fun readItem(bundle: Bundle, key: String): Item? {
        val className = bundle.getString(key + ITEM_CLASS) ?: return null
        val json = bundle.getString(key + ITEM_JSON) ?: return null
        return try {
            gson.fromJson(json, Class.forName(className)) as? Item
        } catch (e: ClassNotFoundException) {
            null
        }
    }
}

package tv.vhx.api.client.remote

import tv.vhx.ui.item.UpNextType

/**
 * The context_type the API takes for this kind of up-next parent.
 */
internal val UpNextType.value: String
    get() = when (this) {
        UpNextType.Product -> "product"
        UpNextType.LiveEvent -> "live_event"
        UpNextType.Collection -> "collection"
    }

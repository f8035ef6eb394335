package tv.vhx.tv.home.settings

import tv.vhx.tv.adapter.TypedArrayAdapter

/**
 * The adapter of the settings grids.
 */
typealias Adapter<T> = TypedArrayAdapter<T>

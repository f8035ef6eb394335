package tv.vhx.api.models

import com.vimeo.player.ott.models.Item

/**
 * One page of a list response (read by ItemListPageDeserializer): [count] items in the whole
 * list, [total] pages, the page's [links] and its [items].
 */
class ItemListPage<T : Item>() {

    var current: Int = 1
    var count: Int = 0
    var total: Int = 0
    var links: ListLinks? = null
    var items: List<T> = emptyList()

    constructor(current: Int, count: Int, links: ListLinks?, items: List<T>) : this() {
        this.current = current
        this.count = count
        this.links = links
        this.items = items
    }
}

package tv.vhx

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * Counts the work in flight (loads, web pages) so that UI tests can wait until the app is idle;
 * [tag] keeps separate counts per kind of work.
 */
object EspressoIdlingResource {

    private val counters = ConcurrentHashMap<String, AtomicInteger>()

    fun increment(tag: String = "") {
        counters.getOrPut(tag) { AtomicInteger() }.incrementAndGet()
    }

    fun decrement(tag: String = "") {
        counters[tag]?.let { counter -> counter.updateAndGet { (it - 1).coerceAtLeast(0) } }
    }
}

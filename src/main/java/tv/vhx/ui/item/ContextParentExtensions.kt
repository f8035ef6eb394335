/*
 * Converts a ContextParent into an UpNextContext and finds its nearest Product ancestor by walking
 * parent links.
 */
package tv.vhx.ui.item

import androidx.annotation.CheckResult

/**
 * Series must be matched before the general Collection branch, so series yield null.
 */
@CheckResult
internal fun ContextParent.toUpNextContext() = when(this) {
    is ContextParent.Product ->  UpNextContext(id, UpNextType.Product)
    is ContextParent.LiveEvent -> UpNextContext(id, UpNextType.LiveEvent)
    is ContextParent.Collection.Series -> null
    is ContextParent.Collection -> UpNextContext(id, UpNextType.Collection)
}

/**
 * The receiver itself is never returned; the result is null once the chain ends.
 */
@get:CheckResult
internal val ContextParent.closestProductParent: ContextParent.Product? get() = (this.parent as? ContextParent.Product) ?: this.parent?.closestProductParent

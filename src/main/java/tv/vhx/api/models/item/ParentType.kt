/*
 * Source-retained IntDef that lets lint flag any parent-type integer other than these two codes;
 * the annotation itself is dropped after compilation.
 */
package tv.vhx.api.models.item

import androidx.annotation.IntDef

/**
 * Parent kinds of item_relationships rows: 0 product, 1 collection.
 */
@IntDef(ParentType.PRODUCT, ParentType.COLLECTION)
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.PROPERTY, AnnotationTarget.FIELD, AnnotationTarget.FUNCTION)
annotation class ParentType {
    companion object {
        const val PRODUCT = 0
        const val COLLECTION = 1
    }
}

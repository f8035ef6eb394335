package tv.vhx.api.client.local.products

import io.reactivex.Completable
import io.reactivex.Single
import tv.vhx.api.models.product.OTTProduct

/**
 * DAO of the products table (implemented by ProductDao_Impl).
 */
interface ProductDao {
    fun save(product: OTTProduct): Completable

    fun save(vararg products: OTTProduct): Completable

    fun get(id: Long): Single<OTTProduct>

    fun deleteAll()
}

/*
 * Declares storage for purchase records keyed by product id, where every write returns a
 * Completable and every read a Single, and listExpired takes the current time from its caller as
 * the moment expiry is judged against.
 */
package tv.vhx.api.client.local.purchase

import io.reactivex.Completable
import io.reactivex.Single
import java.util.Date
import tv.vhx.api.models.product.PurchaseInfo

/**
 * DAO of the purchases table (implemented by PurchaseDao_Impl).
 */
interface PurchaseDao {
    fun save(purchase: PurchaseInfo): Completable

    fun save(vararg purchases: PurchaseInfo): Completable

    fun delete(productId: Long): Completable

    fun deleteAll(): Completable

    fun get(productId: Long): Single<PurchaseInfo>

    fun list(productIds: List<Long>): Single<List<PurchaseInfo>>

    fun list(): Single<List<PurchaseInfo>>

    fun listExpired(now: Date): Single<List<PurchaseInfo>>
}

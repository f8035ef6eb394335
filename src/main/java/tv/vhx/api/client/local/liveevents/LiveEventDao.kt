package tv.vhx.api.client.local.liveevents

import io.reactivex.Completable
import io.reactivex.Single
import tv.vhx.api.models.live.LiveEvent

/**
 * DAO of the live_events table (implemented by LiveEventDao_Impl).
 */
interface LiveEventDao {
    fun get(id: Long): Single<LiveEvent>

    fun save(vararg value: LiveEvent): Completable

    fun deleteAll()
}

/*
 * Declares access to play_states. Saving returns a Completable, reads for a video id come as a
 * one-shot Single or an Observable, and deletes are plain blocking calls.
 */
package tv.vhx.api.client.local.video.playstate

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import tv.vhx.api.models.video.playstate.PlayState

/**
 * DAO of the play_states table (implemented by PlayStateDao_Impl).
 */
interface PlayStateDao {
    fun save(vararg playState: PlayState): Completable

    fun delete(playStateId: Long)

    fun deleteAll()

    fun playStateSingle(videoId: Long): Single<PlayState>

    fun playStateObservable(videoId: Long): Observable<PlayState>
}

package tv.vhx.api.client.local.continuewatching

import io.reactivex.Completable
import io.reactivex.Single
import tv.vhx.api.models.resume.LocalResumeInfo

/**
 * DAO of the local_resume_info table (implemented by LocalResumeInfoDao_Impl).
 */
interface LocalResumeInfoDao {
    fun get(id: Long): Single<LocalResumeInfo>

    fun save(vararg value: LocalResumeInfo)

    fun delete(id: Long): Completable
}

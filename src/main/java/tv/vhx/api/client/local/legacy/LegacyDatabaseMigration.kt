/*
 * Copies offline downloads, their metadata and subtitles, saved play positions and stored
 * analytics events from the legacy SQLite file into the new offline content database, then deletes
 * the legacy file. migrate finds the file, then opens it on a new thread and calls
 * migrateOfflineContent. That method first fills six per-video metadata maps held on the object,
 * because migrateOfflineVideos reads them while building each OfflineVideo. Every table step reads
 * all rows through one cursor, looks up column indexes once, converts values with the safeGet
 * helpers, which return defaults for absent columns, and saves the rows in a single batch. A
 * failure in one table is logged and swallowed so the remaining tables still run, and the overall
 * result reaches the caller through a callback posted to the main thread.
 */
package tv.vhx.api.client.local.legacy

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.os.Environment
import android.os.Handler
import android.os.Looper
import com.vimeo.player.core.TextTrack
import com.vimeo.player.ott.models.Thumbnail
import com.vimeo.player.ott.models.video.Duration
import com.vimeo.player.ott.models.video.metadata.CastMember
import com.vimeo.player.ott.models.video.metadata.CrewMember
import com.vimeo.player.ott.models.video.metadata.Genre
import com.vimeo.player.ott.models.video.metadata.Metadata
import com.vimeo.player.ott.models.video.metadata.Rating
import com.vimeo.player.ott.models.video.metadata.ReleaseDate
import com.vimeo.player.ott.models.video.metadata.Tag
import java.io.IOException
import java.util.Date
import kotlin.concurrent.thread
import tv.vhx.VHXApplication
import tv.vhx.api.analytics.AnalyticsClient
import tv.vhx.api.analytics.models.AnalyticsPlatformEvent
import tv.vhx.api.analytics.models.AnalyticsVideoEvent
import tv.vhx.api.client.local.LegacyVimeoOttDatabase
import tv.vhx.api.models.ThumbnailsImp
import tv.vhx.api.models.video.ApiTextTrack
import tv.vhx.api.models.video.DownloadStatus
import tv.vhx.api.models.video.OfflineVideo
import tv.vhx.api.models.video.playstate.PlayState
import tv.vhx.extension.debugLog

/**
 * A singleton, so the metadata maps below are shared state across calls. Each table step opens its
 * own cursor on the legacy database and closes it in a finally block, so a failing table never
 * leaves a cursor open.
 */
object LegacyDatabaseMigration {
    /**
     * This is the total number of attempts, not extra retries: the loop runs retryCount 0 until
     * maxRetryCount, so the default gives at most 5 attempts. A value of 0 or less runs no attempt
     * and reports false.
     */
    private const val DEFAULT_RETRY_COUNT = 5
    /**
     * NORM_PRIORITY is 5, so the migration thread runs at priority 7. That is above the default
     * but below MAX_PRIORITY (10).
     */
    private const val THREAD_PRIORITY = Thread.NORM_PRIORITY + 2

    /**
     * Passed as the version argument to DatabaseOpenHelper each time an attempt opens the legacy
     * file.
     */
    private const val LEGACY_VERSION = 15

    /**
     * The target database, read once when this object is first initialized; every save in this
     * object goes through one of its DAOs.
     */
    private val offlineDb = VHXApplication.offlineContentDatabase

    /**
     * Legacy video id mapped to that video's cast. collectCastMembers fills it at the start of
     * migrateOfflineContent, and only migrateOfflineVideos reads it, so it must be assigned before
     * that call. The contents stay until the next migrateOfflineContent replaces them.
     */
    private var castMembers: Map<Long, Set<CastMember>> = mapOf()
    /**
     * Video id to crew members, filled by collectCrewMembers and read by migrateOfflineVideos.
     */
    private var crewMembers: Map<Long, Set<CrewMember>> = mapOf()
    /**
     * Video id to release dates, filled by collectReleaseDates before offline videos are built.
     */
    private var releaseDates: Map<Long, Set<ReleaseDate>> = mapOf()
    /**
     * Video id to ratings, filled by collectVideoRatings before offline videos are built.
     */
    private var ratings: Map<Long, Set<Rating>> = mapOf()
    /**
     * Video id to genres, filled by collectGenres before offline videos are built.
     */
    private var genres: Map<Long, Set<Genre>> = mapOf()
    /**
     * Video id to tags, filled by collectTags before offline videos are built.
     */
    private var tags: Map<Long, Set<Tag>> = mapOf()

    /**
     * Migrates the old VimeoOttDatabase to OttOfflineContentDatabase
     *
     * Tables that get migrated:
     * cast_members
     * crew_members
     * release_dates
     * video_ratings
     * genres
     * tags
     * offline_videos
     * play_states
     * offline_subtitles
     * video_events
     * platform_events
     */
    fun migrate(maxRetryCount: Int = DEFAULT_RETRY_COUNT, callback: (success: Boolean) -> Unit = { _ -> }) {
        // The file name comes from preferences and falls back to "vimeo-ott.db" when none is
        // stored. A successful migration clears the stored name, so a later launch checks the
        // default name and stops at the exists check if that file is absent.
        val oldDbName = VHXApplication.preferences.databaseName ?: "vimeo-ott.db"

        // getDatabasePath only resolves the name inside the app's database directory; it does not
        // create the file.
        val oldDb = VHXApplication.context.getDatabasePath(oldDbName)

        // With no legacy file there is nothing to migrate. The method returns before any thread
        // starts, and the callback is not called in this case.
        if (!oldDb.exists()) return
        debugLog(this, "[MIGRATION] - INFO: Starting VimeoOttDatabase migration to Room database...")

        val context = VHXApplication.context

        // Create the legacy database once before migrating on a background thread
        LegacyVimeoOttDatabase.create(context).close()

        // thread() starts the thread at once, so migrate returns to its caller before any table is
        // copied. Callers learn the outcome only through the callback.
        thread(
            name = "LegacyDatabaseMigrationThread",
            isDaemon = false,
            priority = THREAD_PRIORITY
        ) {
            // Stays false unless an attempt gets all the way through deleting the legacy file.
            // This is the single value handed to the callback.
            var success = false

            // Only unexpected exceptions lead to another attempt
            for (retryCount in 0 until maxRetryCount) {
                // Each attempt builds a new helper and reopens the legacy file, so a retry starts
                // again from the first table.
                try {
                    val legacyOpenHelper = DatabaseOpenHelper(context.applicationContext, oldDbName, LEGACY_VERSION)
                    legacyOpenHelper.openDatabase(SQLiteDatabase.OPEN_READWRITE)

                    // If db is null, the !! below throws a NullPointerException. The generic
                    // Exception branch catches it, so a null database counts as an unexpected
                    // error and is retried.
                    val legacyDb = legacyOpenHelper.db

                    // Table-level errors are caught inside the per-table methods, so most failures
                    // never reach this try. The old file is then deleted even when some tables
                    // were skipped.
                    migrateOfflineContent(legacyDb!!)

                    // Closed before deleteDatabase so the legacy file is no longer held open while
                    // it is removed.
                    legacyOpenHelper.close()

                    // Context.deleteDatabase removes the database file together with its journal
                    // files. After this call no later attempt can read the legacy data.
                    context.applicationContext.deleteDatabase(oldDbName)
                    // Clearing the stored name makes the next launch fall back to the default file
                    // name.
                    VHXApplication.preferences.databaseName = null

                    success = true
                    debugLog(this, "[MIGRATION] - DELETED: Old VimeoOttDatabase DataBase")
                    // Leaves the loop after the first complete success, so the remaining attempts
                    // never run.
                    break
                } catch (e: IOException) {
                    debugLog(this, "[MIGRATION] - ERROR MIGRATING DATABASE", e)
                    break
                } catch (e: SQLiteException) {
                    debugLog(this, "[MIGRATION] - ERROR MIGRATING DATABASE", e)
                    break
                } catch (error: Exception) {
                    debugLog(this, "[MIGRATION] - ERROR MIGRATING DATABASE", error)
                    AnalyticsClient.logException(error)
                }
            }

            // Posting to the main looper means the callback runs on the UI thread. It runs exactly
            // once for every thread that migrate started, whether the migration succeeded or
            // failed.
            Handler(Looper.getMainLooper()).post {
                callback(success)
            }
        }
    }

    /**
     * The collect steps must run first because migrateOfflineVideos attaches their maps to each
     * video. Their queries join offline_videos, so only metadata for downloaded videos is kept.
     * The later steps each handle their own table, and one failing table does not stop the others.
     */
    private fun migrateOfflineContent(db: SQLiteDatabase) {
        castMembers = collectCastMembers(db)
        crewMembers = collectCrewMembers(db)
        releaseDates = collectReleaseDates(db)
        ratings = collectVideoRatings(db)
        genres = collectGenres(db)
        tags = collectTags(db)

        migratePlayStates(db)
        migrateOfflineVideos(db)
        migrateOfflineSubtitles(db)
        migrateAnalyticsVideoEvents(db)
        migrateAnalyticsPlatformEvents(db)
    }

    /**
     * A generic form of the per-table pattern. The default cursor expression runs at call time
     * using the db and tableName arguments. mapTables runs once, on the first row, to produce the
     * column index map; instanceCreator runs once per row with that map; save receives every row
     * in one list. The cursor is closed in finally even when the caller supplied it.
     */
    private fun <T> migrateTable(
        db: SQLiteDatabase,
        tableName: String,
        cursor: Cursor = db.rawQuery("SELECT * FROM $tableName", null),
        mapTables: (Cursor) -> Map<String, Int>,
        instanceCreator: (Cursor, Map<String, Int>) -> T,
        save: (List<T>) -> Unit
    ) {
        try {
            // moveToFirst returns false for an empty result, which takes the else branch and logs
            // instead of saving.
            if (cursor.moveToFirst()) {
                val columns = mapTables(cursor)

                // Presized to the row count so the list does not grow while rows are added.
                var items = ArrayList<T>(cursor.count)

                do {
                    items.add(instanceCreator(cursor, columns))
                } while (cursor.moveToNext())

                // Saving happens only after every row converts. An exception on any row skips the
                // save, so none of the table's rows are written.
                save(items)
            } else {
                debugLog(db, "Empty table $tableName")
            }
        } catch (error: Exception) {
            // Errors are logged and not rethrown, so the caller carries on with the next table.
            debugLog(db, "Failed to migrate $tableName", error)
        } finally {
            cursor.close()
        }
    }

    /**
     * Copies saved playback positions. It uses SELECT * because column names match the new fields
     * directly, apart from the conversions the safeGet helpers do.
     */
    private fun migratePlayStates(db: SQLiteDatabase) {
        val tableName = "play_states"

        val cursor = db.rawQuery("SELECT * FROM $tableName", null)

        try {
            if (cursor.moveToFirst()) {
                // getColumnIndex returns -1 for a column the legacy table lacks, and the safeGet
                // helpers turn that into a default. For example, if "completed" is absent, every
                // migrated PlayState gets completed = false and every missing long becomes 0.
                val columns: Map<String, Int> = mapOf(
                    "videoId" to cursor.getColumnIndex("videoId"),
                    "timeCodeInSeconds" to cursor.getColumnIndex("timeCodeInSeconds"),
                    "durationInSeconds" to cursor.getColumnIndex("durationInSeconds"),
                    "platform" to cursor.getColumnIndex("platform"),
                    "timestamp" to cursor.getColumnIndex("timestamp"),
                    "completed" to cursor.getColumnIndex("completed")
                )

                var items = ArrayList<PlayState>(cursor.count)

                do {
                    items.add(
                        PlayState(
                            videoId = cursor.safeGetLong(columns["videoId"]),
                            timeCodeInSeconds = cursor.safeGetLong(columns["timeCodeInSeconds"]),
                            durationInSeconds = cursor.safeGetLong(columns["durationInSeconds"]),
                            platform = cursor.safeGetString(columns["platform"]),
                            timestamp = cursor.safeGetLong(columns["timestamp"]),
                            completed = cursor.safeGetBoolean(columns["completed"])
                        )
                    )
                } while (cursor.moveToNext())

                // All rows are saved in one call after the whole cursor is read. An exception
                // while reading any row means none of this table is saved. The save is a
                // Completable: it runs here, on the migration thread.
                offlineDb.playStates().save(*items.toTypedArray()).blockingAwait()
            } else {
                debugLog(db, "Empty table $tableName")
            }
        } catch (error: Exception) {
            debugLog(db, "Failed to migrate $tableName", error)
        } finally {
            cursor.close()
        }
    }

    /**
     * Copies downloaded videos together with their catalogue details. Because of the INNER JOIN,
     * an offline_videos row without a matching videos row is not migrated.
     */
    private fun migrateOfflineVideos(db: SQLiteDatabase) {
        val tableName = "offline_videos"

        // Both joined tables expose a status column, so SELECT * alone would return two columns
        // with the same name. The alias pins the download status to offline_videos.status. The two
        // id columns hold equal values because of the join condition, so either one can be read.
        val cursor = db.rawQuery("""
                    SELECT offline_videos.status as status_offline_video, * FROM 
                    $tableName INNER JOIN videos ON offline_videos.id = videos.id
                """, null)

        try {
            if (cursor.moveToFirst()) {
                // Keys are the new field names; values are indexes of the legacy columns. Several
                // are renamed, for example title from videoTitle, durationInSeconds from seconds
                // and pageUrl from video_linksvideoPage. 16:9 thumbnails come from the plain
                // small/medium/large/source/blurred columns, and every other ratio comes from its
                // additional_aspect_ratio_* columns.
                val columns: Map<String, Int> = mapOf(
                    "id" to cursor.getColumnIndex("id"),
                    "title" to cursor.getColumnIndex("videoTitle"),
                    "parentName" to cursor.getColumnIndex("parentName"),
                    "licenseUrl" to cursor.getColumnIndex("licenseUrl"),
                    "offlineLicenseId" to cursor.getColumnIndex("offlineLicenseId"),
                    "drmExpirationDate" to cursor.getColumnIndex("drmExpirationDate"),
                    "path" to cursor.getColumnIndex("path"),
                    "downloadId" to cursor.getColumnIndex("downloadId"),
                    "downloadOrder" to cursor.getColumnIndex("downloadOrder"),
                    "totalBytes" to cursor.getColumnIndex("totalBytes"),
                    "currentBytes" to cursor.getColumnIndex("currentBytes"),
                    "status" to cursor.getColumnIndex("status_offline_video"),
                    "description" to cursor.getColumnIndex("description"),
                    "shortDescription" to cursor.getColumnIndex("shortDescription"),
                    "pageUrl" to cursor.getColumnIndex("video_linksvideoPage"),
                    "commentsEnabled" to cursor.getColumnIndex("isCommentingEnabled"),
                    "durationInSeconds" to cursor.getColumnIndex("seconds"),
                    "isFree" to cursor.getColumnIndex("isFree"),
                    "slug" to cursor.getColumnIndex("slug"),
                    "thumbnailUrl" to cursor.getColumnIndex("thumbnailUrl"),
                    "thumbnails_16_9_small" to cursor.getColumnIndex("small"),
                    "thumbnails_16_9_medium" to cursor.getColumnIndex("medium"),
                    "thumbnails_16_9_large" to cursor.getColumnIndex("large"),
                    "thumbnails_16_9_source" to cursor.getColumnIndex("source"),
                    "thumbnails_16_9_blurred" to cursor.getColumnIndex("blurred"),
                    "thumbnails_1_1_small" to cursor.getColumnIndex("additional_aspect_ratio_1_1_small"),
                    "thumbnails_1_1_medium" to cursor.getColumnIndex("additional_aspect_ratio_1_1_medium"),
                    "thumbnails_1_1_large" to cursor.getColumnIndex("additional_aspect_ratio_1_1_large"),
                    "thumbnails_1_1_source" to cursor.getColumnIndex("additional_aspect_ratio_1_1_source"),
                    "thumbnails_1_1_blurred" to cursor.getColumnIndex("additional_aspect_ratio_1_1_blurred"),
                    "thumbnails_2_3_small" to cursor.getColumnIndex("additional_aspect_ratio_2_3_small"),
                    "thumbnails_2_3_medium" to cursor.getColumnIndex("additional_aspect_ratio_2_3_medium"),
                    "thumbnails_2_3_large" to cursor.getColumnIndex("additional_aspect_ratio_2_3_large"),
                    "thumbnails_2_3_source" to cursor.getColumnIndex("additional_aspect_ratio_2_3_source"),
                    "thumbnails_2_3_blurred" to cursor.getColumnIndex("additional_aspect_ratio_2_3_blurred"),
                    "thumbnails_16_6_small" to cursor.getColumnIndex("additional_aspect_ratio_16_6_small"),
                    "thumbnails_16_6_medium" to cursor.getColumnIndex("additional_aspect_ratio_16_6_medium"),
                    "thumbnails_16_6_large" to cursor.getColumnIndex("additional_aspect_ratio_16_6_large"),
                    "thumbnails_16_6_source" to cursor.getColumnIndex("additional_aspect_ratio_16_6_source"),
                    "thumbnails_16_6_blurred" to cursor.getColumnIndex("additional_aspect_ratio_16_6_blurred"),
                    "thumbnails_16_14_small" to cursor.getColumnIndex("additional_aspect_ratio_16_14_small"),
                    "thumbnails_16_14_medium" to cursor.getColumnIndex("additional_aspect_ratio_16_14_medium"),
                    "thumbnails_16_14_large" to cursor.getColumnIndex("additional_aspect_ratio_16_14_large"),
                    "thumbnails_16_14_source" to cursor.getColumnIndex("additional_aspect_ratio_16_14_source"),
                    "thumbnails_16_14_blurred" to cursor.getColumnIndex("additional_aspect_ratio_16_14_blurred")
                )

                var items = ArrayList<OfflineVideo>(cursor.count)

                do {
                    // A missing id column yields 0, and every metadata lookup below then uses key
                    // 0.
                    val videoId = cursor.safeGetLong(columns["id"])

                    // Each lookup returns null, not an empty list, for a video with no rows in
                    // that metadata table.
                    val metadata = Metadata(
                        cast = castMembers[videoId]?.toList(),
                        crew = crewMembers[videoId]?.toList(),
                        tags = tags[videoId]?.toList(),
                        genres = genres[videoId]?.toList(),
                        releaseDates = releaseDates[videoId]?.toList(),
                        ratings = ratings[videoId]?.toList()
                    )

                    val title = cursor.safeGetString(columns["title"])
                    val duration = Duration(cursor.safeGetLong(columns["durationInSeconds"]))
                    val parentName = cursor.safeGetString(columns["parentName"])
                    val licenseUrl = cursor.safeGetString(columns["licenseUrl"])
                    // Stays null when the column is absent or holds SQL NULL.
                    val offlineLicenseId = cursor.safeGetBlob(columns["offlineLicenseId"])
                    val drmExpirationDate = cursor.safeGetLong(columns["drmExpirationDate"])
                    // Kotlin's replaceFirst with string arguments is a literal match, not a regex.
                    // Only the first "Movies" segment becomes "Download", so
                    // "/storage/x/Movies/42.mp4" becomes "/storage/x/Download/42.mp4", and a path
                    // without "Movies" is kept unchanged.
                    val path = cursor.safeGetString(columns["path"]).replaceFirst(
                        Environment.DIRECTORY_MOVIES,
                        Environment.DIRECTORY_DOWNLOADS
                    )
                    val downloadId = cursor.safeGetLong(columns["downloadId"])
                    val downloadOrder = cursor.safeGetInt(columns["downloadOrder"])
                    val totalBytes = cursor.safeGetLong(columns["totalBytes"])
                    val currentBytes = cursor.safeGetLong(columns["currentBytes"])

                    // Any status code that fromCode cannot map falls back to QUEUED.
                    val status = DownloadStatus.fromCode(cursor.safeGetInt(columns["status"])) ?: DownloadStatus.QUEUED

                    // The medium 16:9 image falls back to thumbnailUrl. The fallback is used only
                    // when the 16:9 medium column is absent or NULL, not when it holds an empty
                    // string. The fallback value is read for every row because default arguments
                    // are evaluated before the call.
                    val thumbnail = Thumbnail(
                        small = cursor.safeGetString(columns["thumbnails_16_9_small"]),
                        medium = cursor.safeGetString(columns["thumbnails_16_9_medium"], cursor.safeGetString(columns["thumbnailUrl"])),
                        large = cursor.safeGetString(columns["thumbnails_16_9_large"]),
                        source = cursor.safeGetString(columns["thumbnails_16_9_source"]),
                        blurred = cursor.safeGetString(columns["thumbnails_16_9_blurred"])
                    )

                    val thumbnail_1_1 = Thumbnail(
                        small = cursor.safeGetString(columns["thumbnails_1_1_small"]),
                        medium = cursor.safeGetString(columns["thumbnails_1_1_medium"]),
                        large = cursor.safeGetString(columns["thumbnails_1_1_large"]),
                        source = cursor.safeGetString(columns["thumbnails_1_1_source"]),
                        blurred = cursor.safeGetString(columns["thumbnails_1_1_blurred"])
                    )

                    val thumbnail_2_3 = Thumbnail(
                        small = cursor.safeGetString(columns["thumbnails_2_3_small"]),
                        medium = cursor.safeGetString(columns["thumbnails_2_3_medium"]),
                        large = cursor.safeGetString(columns["thumbnails_2_3_large"]),
                        source = cursor.safeGetString(columns["thumbnails_2_3_source"]),
                        blurred = cursor.safeGetString(columns["thumbnails_2_3_blurred"])
                    )

                    val thumbnail_16_6 = Thumbnail(
                        small = cursor.safeGetString(columns["thumbnails_16_6_small"]),
                        medium = cursor.safeGetString(columns["thumbnails_16_6_medium"]),
                        large = cursor.safeGetString(columns["thumbnails_16_6_large"]),
                        source = cursor.safeGetString(columns["thumbnails_16_6_source"]),
                        blurred = cursor.safeGetString(columns["thumbnails_16_6_blurred"])
                    )

                    val thumbnail_16_14 = Thumbnail(
                        small = cursor.safeGetString(columns["thumbnails_16_14_small"]),
                        medium = cursor.safeGetString(columns["thumbnails_16_14_medium"]),
                        large = cursor.safeGetString(columns["thumbnails_16_14_large"]),
                        source = cursor.safeGetString(columns["thumbnails_16_14_source"]),
                        blurred = cursor.safeGetString(columns["thumbnails_16_14_blurred"])
                    )

                    // The background and logo images are set to null; no legacy column is read for
                    // them.
                    val thumbnails = ThumbnailsImp(
                        aspectRatio16by9 = thumbnail,
                        aspectRatio1by1 = thumbnail_1_1,
                        aspectRatio2by3 = thumbnail_2_3,
                        aspectRatio16by6 = thumbnail_16_6,
                        aspectRatio16by14 = thumbnail_16_14,
                        aspectRatio16by9Background = null,
                        aspectRatio12by5Logo = null
                    )

                    val description = cursor.safeGetString(columns["description"])
                    val shortDescription = cursor.safeGetString(columns["shortDescription"])
                    val pageUrl = cursor.safeGetString(columns["pageUrl"])
                    val commentsEnabled = cursor.safeGetBoolean(columns["commentsEnabled"])
                    val isFree = cursor.safeGetBoolean(columns["isFree"])
                    val slug = cursor.safeGetString(columns["slug"])

                    // Named and positional arguments are mixed here. The two unnamed values fill
                    // the constructor parameters in the positions that follow slug, which Kotlin
                    // allows only while they stay in their declared positions.
                    items.add(
                        OfflineVideo(
                            id = videoId,
                            parentName = parentName,
                            licenseUrl = licenseUrl,
                            drmExpirationDate = drmExpirationDate,
                            downloadOrder = downloadOrder,
                            legacyOfflineLicenseId = offlineLicenseId,
                            legacyPath = path,
                            legacyDownloadId = downloadId,
                            legacyTotalBytes = totalBytes,
                            legacyCurrentBytes = currentBytes,
                            legacyStatus = status,
                            description = description,
                            shortDescription = shortDescription,
                            pageUrl = pageUrl,
                            thumbnails = thumbnails,
                            title = title,
                            commentsEnabled = commentsEnabled,
                            duration = duration,
                            isFree = isFree,
                            slug = slug,
                            emptyList(),
                            0L,
                            metadata = metadata
                        )
                    )
                } while (cursor.moveToNext())

                // All videos are saved in one call after the whole cursor is read, so an error on
                // any row skips this table entirely.
                offlineDb.offlineVideos().save(*items.toTypedArray())
            } else {
                debugLog(db, "Empty table $tableName")
            }
        } catch (error: Exception) {
            debugLog(db, "Failed to migrate $tableName", error)
        } finally {
            cursor.close()
        }
    }

    /**
     * Copies downloaded subtitle tracks. The INNER JOIN with offline_videos keeps only tracks
     * whose video is still in offline_videos.
     */
    private fun migrateOfflineSubtitles(db: SQLiteDatabase) {
        val tableName = "offline_subtitles"

        // Both tables have an id column, so the subtitle id is aliased to tell it apart from the
        // video id.
        val cursor = db.rawQuery("""
                    SELECT
                     offline_subtitles.id as id_offline_sub, *                     
                     FROM $tableName INNER JOIN offline_videos ON offline_videos.id = offlineVideoId
                """, null)

        try {
            if (cursor.moveToFirst()) {
                val columns: Map<String, Int> = mapOf(
                    "id" to cursor.getColumnIndex("id_offline_sub"),
                    "videoId" to cursor.getColumnIndex("offlineVideoId"),
                    "label" to cursor.getColumnIndex("label"),
                    "language" to cursor.getColumnIndex("language"),
                    "languageCode" to cursor.getColumnIndex("languageCode"),
                    "kind" to cursor.getColumnIndex("kind"),
                    "srtLink" to cursor.getColumnIndex("_linkssrt"),
                    "vttLink" to cursor.getColumnIndex("_linksvtt"),
                    "srtDownloadStatus" to cursor.getColumnIndex("srtDownloadStatus"),
                    "vttDownloadStatus" to cursor.getColumnIndex("vttDownloadStatus"),
                    "srtPath" to cursor.getColumnIndex("srtPath"),
                    "vttPath" to cursor.getColumnIndex("vttPath"),
                )

                var items = ArrayList<ApiTextTrack>(cursor.count)

                do {
                    val kind = cursor.safeGetString(columns["kind"])
                    // An empty VTT link becomes null so the code below falls back to the SRT link.
                    val vttLink: String? = cursor.safeGetString(columns["vttLink"]).let { if (it.isNotEmpty()) it else null }
                    val srtLink = cursor.safeGetString(columns["srtLink"])

                    // remoteUrl prefers the VTT link and otherwise uses the SRT link, which may
                    // itself be empty. The type is the first TextTrack.Type whose value equals the
                    // legacy kind string, or null if none matches.
                    val textTrack = ApiTextTrack(
                        remoteUrl = vttLink ?: srtLink,
                        label = cursor.safeGetString(columns["label"]),
                        languageCode = cursor.safeGetString(columns["languageCode"]),
                        type = TextTrack.Type.values().firstOrNull { it.value == kind },
                        videoId = cursor.safeGetLong(columns["videoId"])
                    )

                    // The MIME type, download status and local path must all describe the format
                    // chosen for remoteUrl. For example, an empty vttLink with srtLink "a.srt"
                    // gives SRT, srtDownloadStatus and srtPath.
                    if (vttLink != null) {
                        textTrack.sampleMimeType = TextTrack.MimeType.VTT
                        textTrack.downloadStatus = cursor.safeGetInt(columns["vttDownloadStatus"])
                        textTrack.localUrl = cursor.safeGetString(columns["vttPath"])
                    } else {
                        textTrack.sampleMimeType = TextTrack.MimeType.SRT
                        textTrack.downloadStatus = cursor.safeGetInt(columns["srtDownloadStatus"])
                        textTrack.localUrl = cursor.safeGetString(columns["srtPath"])
                    }

                    items.add(textTrack)
                } while (cursor.moveToNext())

                // Tracks with neither link have an empty remoteUrl and are dropped here. The other
                // tracks are still saved together in one call.
                offlineDb.apiTextTracks().save(*items.filter { it.remoteUrl.isNotEmpty() }.toTypedArray())
            } else {
                debugLog(db, "Empty table $tableName")
            }
        } catch (error: Exception) {
            debugLog(db, "Failed to migrate $tableName", error)
        } finally {
            cursor.close()
        }
    }

    /**
     * Copies queued video analytics events field by field. The legacy flag columns isDrm,
     * isFullscreen, isLive, isTrailer, isChromecast and isAirplay go into hasDrm, fullscreen,
     * liveVideo, trailer, onChromecast and onAirplay, and they stay Ints rather than Booleans.
     */
    private fun migrateAnalyticsVideoEvents(db: SQLiteDatabase) {
        val tableName = "video_events"

        val cursor = db.rawQuery("SELECT * FROM $tableName", null)

        try {
            if (cursor.moveToFirst()) {
                val columns: Map<String, Int> = mapOf(
                    "id" to cursor.getColumnIndex("id"),
                    "timestamp" to cursor.getColumnIndex("timestamp"),
                    "name" to cursor.getColumnIndex("name"),
                    "type" to cursor.getColumnIndex("type"),
                    "platformId" to cursor.getColumnIndex("platformId"),
                    "userId" to cursor.getColumnIndex("userId"),
                    "userEmail" to cursor.getColumnIndex("userEmail"),
                    "deviceId" to cursor.getColumnIndex("deviceId"),
                    "sessionId" to cursor.getColumnIndex("sessionId"),
                    "device" to cursor.getColumnIndex("device"),
                    "platform" to cursor.getColumnIndex("platform"),
                    "platformVersion" to cursor.getColumnIndex("platformVersion"),
                    "seconds" to cursor.getColumnIndex("seconds"),
                    "videoId" to cursor.getColumnIndex("videoId"),
                    "collectionId" to cursor.getColumnIndex("collectionId"),
                    "currentSrc" to cursor.getColumnIndex("currentSrc"),
                    "currentType" to cursor.getColumnIndex("currentType"),
                    "currentSubtitle" to cursor.getColumnIndex("currentSubtitle"),
                    "timecode" to cursor.getColumnIndex("timecode"),
                    "duration" to cursor.getColumnIndex("duration"),
                    "isDrm" to cursor.getColumnIndex("isDrm"),
                    "isFullscreen" to cursor.getColumnIndex("isFullscreen"),
                    "isLive" to cursor.getColumnIndex("isLive"),
                    "isTrailer" to cursor.getColumnIndex("isTrailer"),
                    "isChromecast" to cursor.getColumnIndex("isChromecast"),
                    "isAirplay" to cursor.getColumnIndex("isAirplay"),
                    "productId" to cursor.getColumnIndex("productId"),
                    "siteId" to cursor.getColumnIndex("siteId")
                )

                var items = ArrayList<AnalyticsVideoEvent>(cursor.count)

                do {
                    items.add(
                        AnalyticsVideoEvent(
                            id = cursor.safeGetLong(columns["id"]),
                            timestamp = cursor.safeGetLong(columns["timestamp"]),
                            name = cursor.safeGetString(columns["name"]),
                            type = cursor.safeGetString(columns["type"]),
                            platformId = cursor.safeGetInt(columns["platformId"]),
                            userId = cursor.safeGetString(columns["userId"]),
                            userEmail = cursor.safeGetString(columns["userEmail"]),
                            deviceId = cursor.safeGetString(columns["deviceId"]),
                            sessionId = cursor.safeGetString(columns["sessionId"]),
                            device = cursor.safeGetString(columns["device"]),
                            platform = cursor.safeGetString(columns["platform"]),
                            platformVersion = cursor.safeGetString(columns["platformVersion"]),
                            seconds = cursor.safeGetInt(columns["seconds"]),
                            videoId = cursor.safeGetLong(columns["videoId"]),
                            collectionId = cursor.safeGetLong(columns["collectionId"]),
                            currentSrc = cursor.safeGetString(columns["currentSrc"]),
                            currentType = cursor.safeGetString(columns["currentType"]),
                            currentSubtitle = cursor.safeGetString(columns["currentSubtitle"]),
                            timecode = cursor.safeGetInt(columns["timecode"]),
                            duration = cursor.safeGetInt(columns["duration"]),
                            hasDrm = cursor.safeGetInt(columns["isDrm"]),
                            fullscreen = cursor.safeGetInt(columns["isFullscreen"]),
                            liveVideo = cursor.safeGetInt(columns["isLive"]),
                            trailer = cursor.safeGetInt(columns["isTrailer"]),
                            onChromecast = cursor.safeGetInt(columns["isChromecast"]),
                            onAirplay = cursor.safeGetInt(columns["isAirplay"]),
                            productId = cursor.safeGetLong(columns["productId"]),
                            siteId = cursor.safeGetLong(columns["siteId"])
                        )
                    )
                } while (cursor.moveToNext())

                // One batch save after all rows convert; an error on any row saves none of them.
                offlineDb.analyticsVideoEvents().save(*items.toTypedArray())
            } else {
                debugLog(db, "Empty table $tableName")
            }
        } catch (error: Exception) {
            debugLog(db, "Failed to migrate $tableName", error)
        } finally {
            cursor.close()
        }
    }

    /**
     * Copies queued platform analytics events. It follows the same read-all-then-save pattern as
     * the video events, with screenName in place of the playback fields.
     */
    private fun migrateAnalyticsPlatformEvents(db: SQLiteDatabase) {
        val tableName = "platform_events"

        val cursor = db.rawQuery("SELECT * FROM $tableName", null)

        try {
            if (cursor.moveToFirst()) {
                val columns: Map<String, Int> = mapOf(
                    "id" to cursor.getColumnIndex("id"),
                    "timestamp" to cursor.getColumnIndex("timestamp"),
                    "name" to cursor.getColumnIndex("name"),
                    "type" to cursor.getColumnIndex("type"),
                    "platformId" to cursor.getColumnIndex("platformId"),
                    "userId" to cursor.getColumnIndex("userId"),
                    "userEmail" to cursor.getColumnIndex("userEmail"),
                    "deviceId" to cursor.getColumnIndex("deviceId"),
                    "sessionId" to cursor.getColumnIndex("sessionId"),
                    "device" to cursor.getColumnIndex("device"),
                    "platform" to cursor.getColumnIndex("platform"),
                    "platformVersion" to cursor.getColumnIndex("platformVersion"),
                    "screenName" to cursor.getColumnIndex("screenName"),
                    "productId" to cursor.getColumnIndex("productId"),
                    "siteId" to cursor.getColumnIndex("siteId"),
                    "videoId" to cursor.getColumnIndex("videoId"),
                    "collectionId" to cursor.getColumnIndex("collectionId")
                )

                var items = ArrayList<AnalyticsPlatformEvent>(cursor.count)

                do {
                    items.add(
                        AnalyticsPlatformEvent(
                            id = cursor.safeGetLong(columns["id"]),
                            timestamp = cursor.safeGetLong(columns["timestamp"]),
                            name = cursor.safeGetString(columns["name"]),
                            type = cursor.safeGetString(columns["type"]),
                            platformId = cursor.safeGetInt(columns["platformId"]),
                            userId = cursor.safeGetString(columns["userId"]),
                            userEmail = cursor.safeGetString(columns["userEmail"]),
                            deviceId = cursor.safeGetString(columns["deviceId"]),
                            sessionId = cursor.safeGetString(columns["sessionId"]),
                            device = cursor.safeGetString(columns["device"]),
                            platform = cursor.safeGetString(columns["platform"]),
                            platformVersion = cursor.safeGetString(columns["platformVersion"]),
                            screenName = cursor.safeGetString(columns["screenName"]),
                            productId = cursor.safeGetLong(columns["productId"]),
                            siteId = cursor.safeGetLong(columns["siteId"]),
                            videoId = cursor.safeGetLong(columns["videoId"]),
                            collectionId = cursor.safeGetLong(columns["collectionId"])
                        )
                    )
                } while (cursor.moveToNext())

                // One batch save after all rows convert; an error on any row saves none of them.
                offlineDb.analyticsPlatformEvents().save(*items.toTypedArray())
            } else {
                debugLog(db, "Empty table $tableName")
            }
        } catch (error: Exception) {
            debugLog(db, "Failed to migrate $tableName", error)
        } finally {
            cursor.close()
        }
    }

    /**
     * Builds the per-video cast map consumed by migrateOfflineVideos. If reading fails partway,
     * the error is logged and the rows grouped so far are still returned. An empty or failing
     * table gives an empty map, never an exception.
     */
    private fun collectCastMembers(db: SQLiteDatabase): Map<Long, Set<CastMember>> {
        // Map of video ID to set of related cast members
        var castMembers: MutableMap<Long, MutableSet<CastMember>> = HashMap<Long, MutableSet<CastMember>>(20)

        val tableName = "cast_members"

        // Columns are aliased so they cannot clash with same-named offline_videos columns that the
        // join brings in. The join drops cast rows whose parentId is not a downloaded video.
        val cursor = db.rawQuery("""
                    SELECT
                    $tableName.parentId as parent_id_cast_member,  
                    $tableName.actor as actor_cast_member,
                    $tableName.character as character_cast_member
                    FROM $tableName JOIN offline_videos ON offline_videos.id = parentId
                """, null)

        try {
            if (cursor.moveToFirst()) {
                val columns: Map<String, Int> = mapOf(
                    "parentId" to cursor.getColumnIndex("parent_id_cast_member"),
                    "actor" to cursor.getColumnIndex("actor_cast_member"),
                    "character" to cursor.getColumnIndex("character_cast_member")
                )

                do {
                    val actor = cursor.safeGetString(columns["actor"])
                    val character = cursor.safeGetString(columns["character"])

                    val member = CastMember(character, actor)

                    val videoId = cursor.safeGetLong(columns["parentId"])

                    // getOrPut seeds a new set with the member, then add inserts the same object
                    // again. Because equals is reflexive, the set still holds it only once.
                    // Whether two separate rows with equal values merge depends on CastMember's
                    // equals.
                    castMembers.getOrPut(videoId) { mutableSetOf(member) }.add(member)
                } while (cursor.moveToNext())
            } else {
                debugLog(db, "Empty table $tableName")
            }
        } catch (error: Exception) {
            debugLog(db, "Failed to migrate $tableName", error)
        } finally {
            cursor.close()
        }

        return castMembers
    }

    /**
     * Builds the per-video crew map the same way. A failure partway returns the crew grouped so
     * far.
     */
    private fun collectCrewMembers(db: SQLiteDatabase): Map<Long, Set<CrewMember>> {
        // Map of video ID to set of related crew members
        var crewMembers: MutableMap<Long, MutableSet<CrewMember>> = HashMap<Long, MutableSet<CrewMember>>(20)
        val tableName = "crew_members"

        // Aliased columns avoid clashes with offline_videos columns; the join keeps only crew of
        // downloaded videos.
        val cursor = db.rawQuery("""
                    SELECT 
                    $tableName.parentId as parent_id_crew,
                    $tableName.name as name_crew,
                    $tableName.role as role_crew
                    FROM $tableName JOIN offline_videos ON offline_videos.id = parentId
                """, null)

        try {
            if (cursor.moveToFirst()) {
                val columns: Map<String, Int> = mapOf(
                    "parentId" to cursor.getColumnIndex("parent_id_crew"),
                    "name" to cursor.getColumnIndex("name_crew"),
                    "role" to cursor.getColumnIndex("role_crew")
                )

                do {
                    val member = CrewMember(
                        cursor.safeGetString(columns["name"]),
                        cursor.safeGetString(columns["role"])
                    )

                    val videoId = cursor.safeGetLong(columns["parentId"])

                    // The first row for a video creates the set, and re-adding that same object
                    // leaves one entry.
                    crewMembers.getOrPut(videoId) { mutableSetOf(member) }.add(member)
                } while (cursor.moveToNext())
            } else {
                debugLog(db, "Empty table $tableName")
            }
        } catch (error: Exception) {
            debugLog(db, "Failed to migrate $tableName", error)
        } finally {
            cursor.close()
        }

        return crewMembers
    }

    /**
     * Builds the per-video release date map. A failure partway returns what was grouped so far.
     */
    private fun collectReleaseDates(db: SQLiteDatabase): Map<Long, Set<ReleaseDate>> {
        // Map of video ID to set of related release dates
        var releaseDates: MutableMap<Long, MutableSet<ReleaseDate>> = HashMap<Long, MutableSet<ReleaseDate>>(20)

        val tableName = "release_dates"

        val cursor = db.rawQuery("""
                    SELECT 
                    $tableName.parentId as parent_id_release_date, 
                    $tableName.date as date_release_date,
                    $tableName.location as location_release_date
                    FROM $tableName JOIN offline_videos ON offline_videos.id = parentId
                """, null)

        try {
            if (cursor.moveToFirst()) {
                val columns: Map<String, Int> = mapOf(
                    "parentId" to cursor.getColumnIndex("parent_id_release_date"),
                    "date" to cursor.getColumnIndex("date_release_date"),
                    "location" to cursor.getColumnIndex("location_release_date")
                )

                do {
                    // The stored long is passed to java.sql.Date as milliseconds since the epoch.
                    // A missing or NULL date column reads as 0 and yields the epoch instant
                    // itself.
                    val date: Date = java.sql.Date(cursor.safeGetLong(columns["date"]))
                    val location = cursor.safeGetString(columns["location"])
                    val releaseDate = ReleaseDate(date, location)

                    val videoId = cursor.safeGetLong(columns["parentId"])

                    // Same getOrPut-then-add grouping as the other collect methods, keyed by
                    // parentId.
                    releaseDates.getOrPut(videoId) { mutableSetOf(releaseDate) }.add(releaseDate)
                } while (cursor.moveToNext())
            } else {
                debugLog(db, "Empty table $tableName")
            }
        } catch (error: Exception) {
            debugLog(db, "Failed to migrate $tableName", error)
        } finally {
            cursor.close()
        }

        return releaseDates
    }

    /**
     * Builds the per-video rating map. A failure partway returns what was grouped so far.
     */
    private fun collectVideoRatings(db: SQLiteDatabase): Map<Long, Set<Rating>> {
        // Map of video ID to set of related ratings
        var ratings: MutableMap<Long, MutableSet<Rating>> = HashMap<Long, MutableSet<Rating>>(20)
        val tableName = "video_ratings"

        // In SQLite, JOIN with the condition in WHERE returns the same rows as JOIN ... ON here.
        // Only ratings of downloaded videos are kept.
        val cursor = db.rawQuery("""
                    SELECT
                    $tableName.parentId as parent_id_rating,
                    $tableName.rating as rating_rating,
                    $tableName.location as location_rating
                    FROM $tableName JOIN offline_videos WHERE offline_videos.id = parentId
                 """, null)

        try {
            if (cursor.moveToFirst()) {
                val columns: Map<String, Int> = mapOf(
                    "parentId" to cursor.getColumnIndex("parent_id_rating"),
                    "rating" to cursor.getColumnIndex("rating_rating"),
                    "location" to cursor.getColumnIndex("location_rating")
                )

                do {
                    val rating = cursor.safeGetString(columns["rating"])
                    val location = cursor.safeGetString(columns["location"])
                    // Location comes first, then the rating text. No legacy column is read for the
                    // third argument.
                    val videoRating = Rating(location, rating, "")

                    val videoId = cursor.safeGetLong(columns["parentId"])

                    ratings.getOrPut(videoId) { mutableSetOf(videoRating) }.add(videoRating)
                } while (cursor.moveToNext())
            } else {
                debugLog(db, "Empty table $tableName")
            }
        } catch (error: Exception) {
            debugLog(db, "Failed to migrate $tableName", error)
        } finally {
            cursor.close()
        }

        return ratings
    }

    /**
     * Builds the per-video genre map. A failure partway returns what was grouped so far.
     */
    private fun collectGenres(db: SQLiteDatabase): Map<Long, Set<Genre>> {
        // Map of video ID to set of related genre
        var genres: MutableMap<Long, MutableSet<Genre>> = HashMap<Long, MutableSet<Genre>>(20)
        val tableName = "genres"

        // Aliased columns keep name and keyword from clashing with offline_videos columns in the
        // join.
        val cursor = db.rawQuery("""
                    SELECT
                    $tableName.parentId as parent_id_genre,
                    $tableName.name as name_genre,
                    $tableName.keyword as keyword_genre 
                    FROM $tableName JOIN offline_videos ON offline_videos.id = parentId
                """, null)

        try {
            if (cursor.moveToFirst()) {
                val columns: Map<String, Int> = mapOf(
                    "parentId" to cursor.getColumnIndex("parent_id_genre"),
                    "name" to cursor.getColumnIndex("name_genre"),
                    "keyword" to cursor.getColumnIndex("keyword_genre")
                )

                do {
                    val genre = Genre(
                        cursor.safeGetString(columns["name"]),
                        cursor.safeGetString(columns["keyword"])
                    )
                    val videoId = cursor.safeGetLong(columns["parentId"])
                    // The first genre for a video seeds the set; later genres for the same video
                    // are added to it.
                    genres.getOrPut(videoId) { mutableSetOf(genre) }.add(genre)
                } while (cursor.moveToNext())
            } else {
                debugLog(db, "Empty table $tableName")
            }
        } catch (error: Exception) {
            debugLog(db, "Failed to migrate $tableName", error)
        } finally {
            cursor.close()
        }

        return genres
    }

    /**
     * Builds the per-video tag map. A failure partway returns what was grouped so far.
     */
    private fun collectTags(db: SQLiteDatabase): Map<Long, Set<Tag>> {
        // Map of video ID to set of related tags
        var tags: MutableMap<Long, MutableSet<Tag>> = HashMap<Long, MutableSet<Tag>>(20)
        val tableName = "tags"

        // Uses WHERE for the join condition, which in SQLite keeps the same rows as an ON clause.
        // Only tags of downloaded videos survive.
        val cursor = db.rawQuery("""
                    SELECT 
                    $tableName.parentId as parent_id_tag,
                    $tableName.name as name_tag
                    FROM $tableName JOIN offline_videos WHERE offline_videos.id = parentId
                """, null)

        try {
            if (cursor.moveToFirst()) {
                val columns: Map<String, Int> = mapOf(
                    "parentId" to cursor.getColumnIndex("parent_id_tag"),
                    "name" to cursor.getColumnIndex("name_tag")
                )

                do {
                    val tag = Tag(cursor.safeGetString(columns["name"]))
                    val videoId = cursor.safeGetLong(columns["parentId"])
                    // The first tag for a video seeds the set; later tags for the same video are
                    // added to it.
                    tags.getOrPut(videoId) { mutableSetOf(tag) }.add(tag)
                } while (cursor.moveToNext())
            } else {
                debugLog(db, "Empty table $tableName")
            }
        } catch (error: Exception) {
            debugLog(db, "Failed to migrate $tableName", error)
        } finally {
            cursor.close()
        }

        return tags
    }

    /**
     * A null index (key absent from the column map) or -1 (column absent from the cursor) returns
     * defaultValue without touching the cursor. On Android's SQLite cursor, a NULL cell read with
     * getInt gives 0.
     */
    private fun Cursor.safeGetInt(columnIndex: Int?, defaultValue: Int = 0): Int {
        return if (columnIndex != null && columnIndex > -1) {
            this.getInt(columnIndex)
        } else {
            defaultValue
        }
    }

    /**
     * Only a stored 1 counts as true. A value of 0, 2 or -1, a NULL cell and a missing column all
     * give false.
     */
    private fun Cursor.safeGetBoolean(columnIndex: Int?): Boolean {
        return if (columnIndex != null && columnIndex > -1) {
            // The index was already checked above, so this call always reaches getInt.
            safeGetInt(columnIndex, 0) == 1
        } else {
            false
        }
    }

    /**
     * Returns defaultValue both for a missing column and for a SQL NULL cell. An empty string
     * stored in the column is returned as is.
     */
    private fun Cursor.safeGetString(columnIndex: Int?, defaultValue: String = ""): String {
        return if (columnIndex != null && columnIndex > -1) {
            this.getString(columnIndex) ?: defaultValue
        } else {
            defaultValue
        }
    }

    /**
     * A missing column returns defaultValue (0 unless given). A NULL cell read with getLong on
     * Android's SQLite cursor also gives 0.
     */
    private fun Cursor.safeGetLong(columnIndex: Int?, defaultValue: Long = 0): Long {
        return if (columnIndex != null && columnIndex > -1) {
            this.getLong(columnIndex)
        } else {
            defaultValue
        }
    }

    /**
     * Returns defaultValue, null by default, for a missing column or a NULL cell. Otherwise it
     * returns the bytes from getBlob.
     */
    private fun Cursor.safeGetBlob(columnIndex: Int?, defaultValue: ByteArray? = null): ByteArray? {
        return if (columnIndex != null && columnIndex > -1) {
            this.getBlob(columnIndex) ?: defaultValue
        } else {
            defaultValue
        }
    }
}

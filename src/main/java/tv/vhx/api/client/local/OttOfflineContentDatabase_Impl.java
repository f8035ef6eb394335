/*
 * Defines the on-disk SQLite schema behind OttOfflineContentDatabase on top of the Room library:
 * six tables for per-video play state, downloaded videos, their text tracks, two queues of
 * analytics events and per-collection resume info. On open, RoomOpenHelper drives the delegate
 * below: it creates the tables on a fresh file, drops and recreates them on a destructive
 * migration, and checks the live schema against the expected column and index sets before any DAO
 * runs. The six DAO accessors each build their implementation lazily, once, against this same
 * instance, so every DAO shares one open helper, one transaction state and one invalidation
 * tracker. The tracker watches the same six table names that the DDL creates. clearAllTables wipes
 * the rows of those six tables and then compacts the file.
 */
package tv.vhx.api.client.local;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import tv.vhx.api.analytics.local.AnalyticsPlatformEventDao;
import tv.vhx.api.analytics.local.AnalyticsPlatformEventDao_Impl;
import tv.vhx.api.analytics.local.AnalyticsVideoEventDao;
import tv.vhx.api.analytics.local.AnalyticsVideoEventDao_Impl;
import tv.vhx.api.client.local.continuewatching.LocalResumeInfoDao;
import tv.vhx.api.client.local.continuewatching.LocalResumeInfoDao_Impl;
import tv.vhx.api.client.local.video.OfflineVideoDao;
import tv.vhx.api.client.local.video.OfflineVideoDao_Impl;
import tv.vhx.api.client.local.video.playstate.PlayStateDao;
import tv.vhx.api.client.local.video.playstate.PlayStateDao_Impl;
import tv.vhx.api.client.local.video.subtitle.ApiTextTrackDao;
import tv.vhx.api.client.local.video.subtitle.ApiTextTrackDao_Impl;

/**
 * Concrete database that the DAO implementations receive as `this`; it owns the open helper, the
 * invalidation tracker and one cached instance of each DAO.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class OttOfflineContentDatabase_Impl extends OttOfflineContentDatabase {
  // Each DAO cache is volatile so that the unlocked null check in its accessor sees either null or
  // a fully constructed instance published under the lock, never a half-built one.
  private volatile PlayStateDao _playStateDao;

  // Cache for offlineVideos(); it stays null until that accessor's first call.
  private volatile OfflineVideoDao _offlineVideoDao;

  // Cache for apiTextTracks(); it stays null until that accessor's first call.
  private volatile ApiTextTrackDao _apiTextTrackDao;

  // Cache for analyticsVideoEvents(); it stays null until that accessor's first call.
  private volatile AnalyticsVideoEventDao _analyticsVideoEventDao;

  // Cache for analyticsPlatformEvents(); it stays null until that accessor's first call.
  private volatile AnalyticsPlatformEventDao _analyticsPlatformEventDao;

  // Cache for seriesInfo(), which hands out the DAO for the local_resume_info table.
  private volatile LocalResumeInfoDao _localResumeInfoDao;

  // Assembles the open helper: a RoomOpenHelper callback that knows how to create, drop and
  // validate this schema, wrapped in whatever SupportSQLiteOpenHelper the configuration's factory
  // produces.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Schema version 5 is compared with the version stored in the file; RoomOpenHelper runs
    // migrations from the configuration or, where destructive fallback applies, drops and
    // recreates tables. It also compares the hash stored in room_master_table with the first hash
    // argument; that value must equal the one inserted in createAllTables, or opening reports a
    // schema mismatch.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(5) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // videoId is the sole primary key, so the table holds at most one play state per video;
        // the progress, duration, timestamp and completed columns cannot be null, while platform
        // can be.
        db.execSQL("CREATE TABLE IF NOT EXISTS `play_states` (`videoId` INTEGER NOT NULL, `timeCodeInSeconds` INTEGER NOT NULL, `durationInSeconds` INTEGER NOT NULL, `platform` TEXT, `timestamp` INTEGER NOT NULL, `completed` INTEGER NOT NULL, PRIMARY KEY(`videoId`))");
        // The widest table: 70 columns, with id as the primary key. Eight thumbnail groups each
        // get six nullable TEXT columns named thumbnails_<group>_<size>, with the sizes small,
        // medium, large, extraLarge, source and blurred. offlineLicenseId is the only BLOB column
        // in the schema.
        db.execSQL("CREATE TABLE IF NOT EXISTS `offline_videos` (`id` INTEGER NOT NULL, `parentName` TEXT, `licenseUrl` TEXT, `drmExpirationDate` INTEGER NOT NULL, `downloadOrder` INTEGER NOT NULL, `offlineLicenseId` BLOB, `path` TEXT, `downloadId` INTEGER NOT NULL, `totalBytes` INTEGER NOT NULL, `currentBytes` INTEGER NOT NULL, `status` INTEGER NOT NULL, `description` TEXT, `shortDescription` TEXT, `pageUrl` TEXT, `title` TEXT NOT NULL, `commentsEnabled` INTEGER NOT NULL, `isFree` INTEGER NOT NULL, `slug` TEXT, `productIds` TEXT, `canonicalCollectionId` INTEGER NOT NULL, `metadata` TEXT, `thumbnails_16_9_small` TEXT, `thumbnails_16_9_medium` TEXT, `thumbnails_16_9_large` TEXT, `thumbnails_16_9_extraLarge` TEXT, `thumbnails_16_9_source` TEXT, `thumbnails_16_9_blurred` TEXT, `thumbnails_1_1_small` TEXT, `thumbnails_1_1_medium` TEXT, `thumbnails_1_1_large` TEXT, `thumbnails_1_1_extraLarge` TEXT, `thumbnails_1_1_source` TEXT, `thumbnails_1_1_blurred` TEXT, `thumbnails_2_3_small` TEXT, `thumbnails_2_3_medium` TEXT, `thumbnails_2_3_large` TEXT, `thumbnails_2_3_extraLarge` TEXT, `thumbnails_2_3_source` TEXT, `thumbnails_2_3_blurred` TEXT, `thumbnails_16_6_small` TEXT, `thumbnails_16_6_medium` TEXT, `thumbnails_16_6_large` TEXT, `thumbnails_16_6_extraLarge` TEXT, `thumbnails_16_6_source` TEXT, `thumbnails_16_6_blurred` TEXT, `thumbnails_16_14_small` TEXT, `thumbnails_16_14_medium` TEXT, `thumbnails_16_14_large` TEXT, `thumbnails_16_14_extraLarge` TEXT, `thumbnails_16_14_source` TEXT, `thumbnails_16_14_blurred` TEXT, `thumbnails_2_3_featured_small` TEXT, `thumbnails_2_3_featured_medium` TEXT, `thumbnails_2_3_featured_large` TEXT, `thumbnails_2_3_featured_extraLarge` TEXT, `thumbnails_2_3_featured_source` TEXT, `thumbnails_2_3_featured_blurred` TEXT, `thumbnails_16_9_background_small` TEXT, `thumbnails_16_9_background_medium` TEXT, `thumbnails_16_9_background_large` TEXT, `thumbnails_16_9_background_extraLarge` TEXT, `thumbnails_16_9_background_source` TEXT, `thumbnails_16_9_background_blurred` TEXT, `thumbnails_12_5_logo_small` TEXT, `thumbnails_12_5_logo_medium` TEXT, `thumbnails_12_5_logo_large` TEXT, `thumbnails_12_5_logo_extraLarge` TEXT, `thumbnails_12_5_logo_source` TEXT, `thumbnails_12_5_logo_blurred` TEXT, `seconds` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Tracks are keyed by vttUrl rather than by a numeric id, so two rows with the same vttUrl
        // cannot coexist even if their videoId values differ.
        db.execSQL("CREATE TABLE IF NOT EXISTS `api_text_tracks` (`vttUrl` TEXT NOT NULL, `label` TEXT NOT NULL, `languageCode` TEXT NOT NULL, `type` TEXT, `videoId` INTEGER NOT NULL, `downloadStatus` INTEGER NOT NULL, `path` TEXT, `sampleMimeType` TEXT NOT NULL, PRIMARY KEY(`vttUrl`))");
        // A non-unique index speeds lookups by videoId; its name, column and ordering must match
        // the Index expected in onValidateSchema, or opening the database fails validation.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_api_text_tracks_videoId` ON `api_text_tracks` (`videoId`)");
        // AUTOINCREMENT makes SQLite assign ids above any id ever used in this table, so ids from
        // deleted events are not handed out again. Most context fields are NOT NULL, while user,
        // video, collection, product and site fields may be null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `video_events` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` INTEGER NOT NULL, `name` TEXT NOT NULL, `type` TEXT NOT NULL, `platformId` INTEGER NOT NULL, `userId` TEXT, `userEmail` TEXT, `deviceId` TEXT NOT NULL, `sessionId` TEXT NOT NULL, `device` TEXT NOT NULL, `platform` TEXT NOT NULL, `platformVersion` TEXT NOT NULL, `seconds` INTEGER, `videoId` INTEGER, `videoTitle` TEXT, `collectionId` INTEGER, `collectionTitle` TEXT, `currentSrc` TEXT NOT NULL, `currentType` TEXT NOT NULL, `currentSubtitle` TEXT, `timecode` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `isDrm` INTEGER NOT NULL, `isFullscreen` INTEGER NOT NULL, `isLive` INTEGER NOT NULL, `isTrailer` INTEGER NOT NULL, `isChromecast` INTEGER NOT NULL, `productId` INTEGER, `siteId` INTEGER)");
        // Shares its first twelve columns with video_events and then adds view and search fields
        // in place of the playback fields; its ids are also AUTOINCREMENT.
        db.execSQL("CREATE TABLE IF NOT EXISTS `platform_events` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` INTEGER NOT NULL, `name` TEXT NOT NULL, `type` TEXT NOT NULL, `platformId` INTEGER NOT NULL, `userId` TEXT, `userEmail` TEXT, `deviceId` TEXT NOT NULL, `sessionId` TEXT NOT NULL, `device` TEXT NOT NULL, `platform` TEXT NOT NULL, `platformVersion` TEXT NOT NULL, `view` TEXT, `productId` INTEGER, `siteId` INTEGER, `videoId` INTEGER, `videoTitle` TEXT, `collectionId` INTEGER, `collectionTitle` TEXT, `searchQuery` TEXT)");
        // collectionId is the primary key, so each collection maps to a single videoId together
        // with an updatedAt value.
        db.execSQL("CREATE TABLE IF NOT EXISTS `local_resume_info` (`collectionId` INTEGER NOT NULL, `videoId` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`collectionId`))");
        // Bookkeeping table that RoomOpenHelper reads on later opens to decide whether the file's
        // schema matches this code.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed id together with INSERT OR REPLACE keeps exactly one row in this table,
        // overwriting the stored hash rather than adding a second row on re-creation.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'faa76ba314ff58338e8dde5d706fb06e')");
      }

      // Runs during a destructive migration, before the tables are created again. Only the six
      // entity tables are dropped; room_master_table survives and has its hash rewritten by the
      // next createAllTables.
      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `play_states`");
        db.execSQL("DROP TABLE IF EXISTS `offline_videos`");
        db.execSQL("DROP TABLE IF EXISTS `api_text_tracks`");
        db.execSQL("DROP TABLE IF EXISTS `video_events`");
        db.execSQL("DROP TABLE IF EXISTS `platform_events`");
        db.execSQL("DROP TABLE IF EXISTS `local_resume_info`");
        // mCallbacks is null when no callbacks were registered on the builder; the indexed loop
        // visits them in registration order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      // RoomOpenHelper calls this only when the file is created fresh and the tables have been
      // built, so callbacks can seed data; it does not run on later opens.
      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      // Runs on each open after any creation or migration and validation have finished.
      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // mDatabase is assigned before the tracker is initialised and before the callbacks run, so
        // both already see an open connection.
        mDatabase = db;
        // Sets up the triggers and bookkeeping the invalidation tracker needs on this connection;
        // observers on the six tables depend on this step.
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      // Removes FTS synchronisation triggers before migrations change tables, so those triggers
      // cannot fire against half-migrated tables.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Left empty because no triggers or other objects need rebuilding after a migration.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      // Compares the live schema table by table with the expected shape and returns on the first
      // mismatch, so the tables after a failing one are not examined. The failure text names the
      // table and its model class and prints both the expected and found descriptions;
      // RoomOpenHelper treats a false result as a failed open or migration.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // The map capacity matches the six columns. The Column arguments are name, affinity,
        // notNull, primary-key position, default value and origin; for example, videoId has
        // notNull true and position 1, marking it as the first and only key column, while position
        // 0 marks a column outside the key.
        final HashMap<String, TableInfo.Column> _columnsPlayStates = new HashMap<String, TableInfo.Column>(6);
        _columnsPlayStates.put("videoId", new TableInfo.Column("videoId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlayStates.put("timeCodeInSeconds", new TableInfo.Column("timeCodeInSeconds", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlayStates.put("durationInSeconds", new TableInfo.Column("durationInSeconds", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // platform is the only nullable column here (notNull false), matching the CREATE
        // statement, where it is the one column without NOT NULL.
        _columnsPlayStates.put("platform", new TableInfo.Column("platform", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlayStates.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlayStates.put("completed", new TableInfo.Column("completed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Empty sets mean this table is expected to carry no foreign keys and no indices.
        final HashSet<TableInfo.ForeignKey> _foreignKeysPlayStates = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPlayStates = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPlayStates = new TableInfo("play_states", _columnsPlayStates, _foreignKeysPlayStates, _indicesPlayStates);
        // Reads the actual columns, keys and indices of the table from the open file for the
        // comparison below.
        final TableInfo _existingPlayStates = TableInfo.read(db, "play_states");
        // The columns are held in a map keyed by name, so the comparison does not depend on the
        // order in which columns were declared or added.
        if (! _infoPlayStates.equals(_existingPlayStates)) {
          // The failure message pairs the table name with its model class, so a mismatch points
          // straight at the entity whose shape drifted.
          return new RoomOpenHelper.ValidationResult(false, "play_states(tv.vhx.api.models.video.playstate.PlayState).\n"
                  + " Expected:\n" + _infoPlayStates + "\n"
                  + " Found:\n" + _existingPlayStates);
        }
        // The capacity of 70 matches the column count: 21 plain columns, 8 thumbnail groups × 6
        // sizes = 48, and seconds, giving 21 + 48 + 1 = 70.
        final HashMap<String, TableInfo.Column> _columnsOfflineVideos = new HashMap<String, TableInfo.Column>(70);
        _columnsOfflineVideos.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineVideos.put("parentName", new TableInfo.Column("parentName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineVideos.put("licenseUrl", new TableInfo.Column("licenseUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineVideos.put("drmExpirationDate", new TableInfo.Column("drmExpirationDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineVideos.put("downloadOrder", new TableInfo.Column("downloadOrder", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // BLOB affinity with notNull false; changing this column's type in only one of the two
        // places breaks validation.
        _columnsOfflineVideos.put("offlineLicenseId", new TableInfo.Column("offlineLicenseId", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineVideos.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineVideos.put("downloadId", new TableInfo.Column("downloadId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineVideos.put("totalBytes", new TableInfo.Column("totalBytes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineVideos.put("currentBytes", new TableInfo.Column("currentBytes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineVideos.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineVideos.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineVideos.put("shortDescription", new TableInfo.Column("shortDescription", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineVideos.put("pageUrl", new TableInfo.Column("pageUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // title is the only TEXT column in this table marked notNull, matching `title TEXT NOT
        // NULL` in the DDL.
        _columnsOfflineVideos.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineVideos.put("commentsEnabled", new TableInfo.Column("commentsEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineVideos.put("isFree", new TableInfo.Column("isFree", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineVideos.put("slug", new TableInfo.Column("slug", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineVideos.put("productIds", new TableInfo.Column("productIds", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineVideos.put("canonicalCollectionId", new TableInfo.Column("canonicalCollectionId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineVideos.put("metadata", new TableInfo.Column("metadata", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The thumbnail columns begin here; each group repeats the same six size suffixes, and all
        // of them are nullable.
        _columnsOfflineVideos.put("thumbnails_16_9_small", new TableInfo.Column("thumbnails_16_9_small", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineVideos.put("thumbnails_16_9_medium", new TableInfo.Column("thumbnails_16_9_medium", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineVideos.put("thumbnails_16_9_large", new TableInfo.Column("thumbnails_16_9_large", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineVideos.put("thumbnails_16_9_extraLarge", new TableInfo.Column("thumbnails_16_9_extraLarge", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineVideos.put("thumbnails_16_9_source", new TableInfo.Column("thumbnails_16_9_source", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineVideos.put("thumbnails_16_9_blurred", new TableInfo.Column("thumbnails_16_9_blurred", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineVideos.put("thumbnails_1_1_small", new TableInfo.Column("thumbnails_1_1_small", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineVideos.put("thumbnails_1_1_medium", new TableInfo.Column("thumbnails_1_1_medium", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineVideos.put("thumbnails_1_1_large", new TableInfo.Column("thumbnails_1_1_large", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineVideos.put("thumbnails_1_1_extraLarge", new TableInfo.Column("thumbnails_1_1_extraLarge", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineVideos.put("thumbnails_1_1_source", new TableInfo.Column("thumbnails_1_1_source", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineVideos.put("thumbnails_1_1_blurred", new TableInfo.Column("thumbnails_1_1_blurred", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineVideos.put("thumbnails_2_3_small", new TableInfo.Column("thumbnails_2_3_small", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineVideos.put("thumbnails_2_3_medium", new TableInfo.Column("thumbnails_2_3_medium", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineVideos.put("thumbnails_2_3_large", new TableInfo.Column("thumbnails_2_3_large", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineVideos.put("thumbnails_2_3_extraLarge", new TableInfo.Column("thumbnails_2_3_extraLarge", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineVideos.put("thumbnails_2_3_source", new TableInfo.Column("thumbnails_2_3_source", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineVideos.put("thumbnails_2_3_blurred", new TableInfo.Column("thumbnails_2_3_blurred", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineVideos.put("thumbnails_16_6_small", new TableInfo.Column("thumbnails_16_6_small", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineVideos.put("thumbnails_16_6_medium", new TableInfo.Column("thumbnails_16_6_medium", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineVideos.put("thumbnails_16_6_large", new TableInfo.Column("thumbnails_16_6_large", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineVideos.put("thumbnails_16_6_extraLarge", new TableInfo.Column("thumbnails_16_6_extraLarge", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineVideos.put("thumbnails_16_6_source", new TableInfo.Column("thumbnails_16_6_source", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineVideos.put("thumbnails_16_6_blurred", new TableInfo.Column("thumbnails_16_6_blurred", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineVideos.put("thumbnails_16_14_small", new TableInfo.Column("thumbnails_16_14_small", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineVideos.put("thumbnails_16_14_medium", new TableInfo.Column("thumbnails_16_14_medium", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineVideos.put("thumbnails_16_14_large", new TableInfo.Column("thumbnails_16_14_large", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineVideos.put("thumbnails_16_14_extraLarge", new TableInfo.Column("thumbnails_16_14_extraLarge", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineVideos.put("thumbnails_16_14_source", new TableInfo.Column("thumbnails_16_14_source", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineVideos.put("thumbnails_16_14_blurred", new TableInfo.Column("thumbnails_16_14_blurred", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineVideos.put("thumbnails_2_3_featured_small", new TableInfo.Column("thumbnails_2_3_featured_small", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineVideos.put("thumbnails_2_3_featured_medium", new TableInfo.Column("thumbnails_2_3_featured_medium", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineVideos.put("thumbnails_2_3_featured_large", new TableInfo.Column("thumbnails_2_3_featured_large", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineVideos.put("thumbnails_2_3_featured_extraLarge", new TableInfo.Column("thumbnails_2_3_featured_extraLarge", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineVideos.put("thumbnails_2_3_featured_source", new TableInfo.Column("thumbnails_2_3_featured_source", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineVideos.put("thumbnails_2_3_featured_blurred", new TableInfo.Column("thumbnails_2_3_featured_blurred", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineVideos.put("thumbnails_16_9_background_small", new TableInfo.Column("thumbnails_16_9_background_small", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineVideos.put("thumbnails_16_9_background_medium", new TableInfo.Column("thumbnails_16_9_background_medium", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineVideos.put("thumbnails_16_9_background_large", new TableInfo.Column("thumbnails_16_9_background_large", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineVideos.put("thumbnails_16_9_background_extraLarge", new TableInfo.Column("thumbnails_16_9_background_extraLarge", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineVideos.put("thumbnails_16_9_background_source", new TableInfo.Column("thumbnails_16_9_background_source", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineVideos.put("thumbnails_16_9_background_blurred", new TableInfo.Column("thumbnails_16_9_background_blurred", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineVideos.put("thumbnails_12_5_logo_small", new TableInfo.Column("thumbnails_12_5_logo_small", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineVideos.put("thumbnails_12_5_logo_medium", new TableInfo.Column("thumbnails_12_5_logo_medium", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineVideos.put("thumbnails_12_5_logo_large", new TableInfo.Column("thumbnails_12_5_logo_large", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineVideos.put("thumbnails_12_5_logo_extraLarge", new TableInfo.Column("thumbnails_12_5_logo_extraLarge", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineVideos.put("thumbnails_12_5_logo_source", new TableInfo.Column("thumbnails_12_5_logo_source", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineVideos.put("thumbnails_12_5_logo_blurred", new TableInfo.Column("thumbnails_12_5_logo_blurred", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // seconds comes last in the DDL but, because columns are compared by name, its place here
        // has no effect; it must stay INTEGER and notNull.
        _columnsOfflineVideos.put("seconds", new TableInfo.Column("seconds", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOfflineVideos = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOfflineVideos = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOfflineVideos = new TableInfo("offline_videos", _columnsOfflineVideos, _foreignKeysOfflineVideos, _indicesOfflineVideos);
        final TableInfo _existingOfflineVideos = TableInfo.read(db, "offline_videos");
        if (! _infoOfflineVideos.equals(_existingOfflineVideos)) {
          return new RoomOpenHelper.ValidationResult(false, "offline_videos(tv.vhx.api.models.video.OfflineVideo).\n"
                  + " Expected:\n" + _infoOfflineVideos + "\n"
                  + " Found:\n" + _existingOfflineVideos);
        }
        // Eight columns; vttUrl is a TEXT primary key at position 1, which matches the DDL.
        final HashMap<String, TableInfo.Column> _columnsApiTextTracks = new HashMap<String, TableInfo.Column>(8);
        _columnsApiTextTracks.put("vttUrl", new TableInfo.Column("vttUrl", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApiTextTracks.put("label", new TableInfo.Column("label", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApiTextTracks.put("languageCode", new TableInfo.Column("languageCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApiTextTracks.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApiTextTracks.put("videoId", new TableInfo.Column("videoId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApiTextTracks.put("downloadStatus", new TableInfo.Column("downloadStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApiTextTracks.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApiTextTracks.put("sampleMimeType", new TableInfo.Column("sampleMimeType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysApiTextTracks = new HashSet<TableInfo.ForeignKey>(0);
        // Unlike the other tables, this one expects exactly one index.
        final HashSet<TableInfo.Index> _indicesApiTextTracks = new HashSet<TableInfo.Index>(1);
        // Expected index: name index_api_text_tracks_videoId, unique false, on the single column
        // videoId in ascending order; it mirrors the CREATE INDEX statement.
        _indicesApiTextTracks.add(new TableInfo.Index("index_api_text_tracks_videoId", false, Arrays.asList("videoId"), Arrays.asList("ASC")));
        final TableInfo _infoApiTextTracks = new TableInfo("api_text_tracks", _columnsApiTextTracks, _foreignKeysApiTextTracks, _indicesApiTextTracks);
        final TableInfo _existingApiTextTracks = TableInfo.read(db, "api_text_tracks");
        if (! _infoApiTextTracks.equals(_existingApiTextTracks)) {
          return new RoomOpenHelper.ValidationResult(false, "api_text_tracks(tv.vhx.api.models.video.ApiTextTrack).\n"
                  + " Expected:\n" + _infoApiTextTracks + "\n"
                  + " Found:\n" + _existingApiTextTracks);
        }
        // Twenty-nine columns; id is the primary key at position 1.
        final HashMap<String, TableInfo.Column> _columnsVideoEvents = new HashMap<String, TableInfo.Column>(29);
        _columnsVideoEvents.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoEvents.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoEvents.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoEvents.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoEvents.put("platformId", new TableInfo.Column("platformId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoEvents.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoEvents.put("userEmail", new TableInfo.Column("userEmail", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoEvents.put("deviceId", new TableInfo.Column("deviceId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoEvents.put("sessionId", new TableInfo.Column("sessionId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoEvents.put("device", new TableInfo.Column("device", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoEvents.put("platform", new TableInfo.Column("platform", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoEvents.put("platformVersion", new TableInfo.Column("platformVersion", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // seconds is nullable here, whereas the column of the same name in offline_videos is
        // notNull.
        _columnsVideoEvents.put("seconds", new TableInfo.Column("seconds", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoEvents.put("videoId", new TableInfo.Column("videoId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoEvents.put("videoTitle", new TableInfo.Column("videoTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoEvents.put("collectionId", new TableInfo.Column("collectionId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoEvents.put("collectionTitle", new TableInfo.Column("collectionTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoEvents.put("currentSrc", new TableInfo.Column("currentSrc", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoEvents.put("currentType", new TableInfo.Column("currentType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoEvents.put("currentSubtitle", new TableInfo.Column("currentSubtitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // timecode and duration are notNull, so every stored video event carries a playback
        // position and a length.
        _columnsVideoEvents.put("timecode", new TableInfo.Column("timecode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoEvents.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoEvents.put("isDrm", new TableInfo.Column("isDrm", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoEvents.put("isFullscreen", new TableInfo.Column("isFullscreen", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoEvents.put("isLive", new TableInfo.Column("isLive", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoEvents.put("isTrailer", new TableInfo.Column("isTrailer", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoEvents.put("isChromecast", new TableInfo.Column("isChromecast", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoEvents.put("productId", new TableInfo.Column("productId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoEvents.put("siteId", new TableInfo.Column("siteId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVideoEvents = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVideoEvents = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVideoEvents = new TableInfo("video_events", _columnsVideoEvents, _foreignKeysVideoEvents, _indicesVideoEvents);
        final TableInfo _existingVideoEvents = TableInfo.read(db, "video_events");
        if (! _infoVideoEvents.equals(_existingVideoEvents)) {
          return new RoomOpenHelper.ValidationResult(false, "video_events(tv.vhx.api.analytics.models.AnalyticsVideoEvent).\n"
                  + " Expected:\n" + _infoVideoEvents + "\n"
                  + " Found:\n" + _existingVideoEvents);
        }
        // Twenty columns, matching the platform_events DDL.
        final HashMap<String, TableInfo.Column> _columnsPlatformEvents = new HashMap<String, TableInfo.Column>(20);
        _columnsPlatformEvents.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlatformEvents.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlatformEvents.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlatformEvents.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlatformEvents.put("platformId", new TableInfo.Column("platformId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlatformEvents.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlatformEvents.put("userEmail", new TableInfo.Column("userEmail", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlatformEvents.put("deviceId", new TableInfo.Column("deviceId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlatformEvents.put("sessionId", new TableInfo.Column("sessionId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlatformEvents.put("device", new TableInfo.Column("device", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlatformEvents.put("platform", new TableInfo.Column("platform", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlatformEvents.put("platformVersion", new TableInfo.Column("platformVersion", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlatformEvents.put("view", new TableInfo.Column("view", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlatformEvents.put("productId", new TableInfo.Column("productId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlatformEvents.put("siteId", new TableInfo.Column("siteId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlatformEvents.put("videoId", new TableInfo.Column("videoId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlatformEvents.put("videoTitle", new TableInfo.Column("videoTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlatformEvents.put("collectionId", new TableInfo.Column("collectionId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlatformEvents.put("collectionTitle", new TableInfo.Column("collectionTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // searchQuery is the last column and nullable; it exists only in this event table.
        _columnsPlatformEvents.put("searchQuery", new TableInfo.Column("searchQuery", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPlatformEvents = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPlatformEvents = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPlatformEvents = new TableInfo("platform_events", _columnsPlatformEvents, _foreignKeysPlatformEvents, _indicesPlatformEvents);
        final TableInfo _existingPlatformEvents = TableInfo.read(db, "platform_events");
        if (! _infoPlatformEvents.equals(_existingPlatformEvents)) {
          return new RoomOpenHelper.ValidationResult(false, "platform_events(tv.vhx.api.analytics.models.AnalyticsPlatformEvent).\n"
                  + " Expected:\n" + _infoPlatformEvents + "\n"
                  + " Found:\n" + _existingPlatformEvents);
        }
        // Three columns, all notNull, with collectionId as the key at position 1.
        final HashMap<String, TableInfo.Column> _columnsLocalResumeInfo = new HashMap<String, TableInfo.Column>(3);
        _columnsLocalResumeInfo.put("collectionId", new TableInfo.Column("collectionId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalResumeInfo.put("videoId", new TableInfo.Column("videoId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalResumeInfo.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLocalResumeInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLocalResumeInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLocalResumeInfo = new TableInfo("local_resume_info", _columnsLocalResumeInfo, _foreignKeysLocalResumeInfo, _indicesLocalResumeInfo);
        final TableInfo _existingLocalResumeInfo = TableInfo.read(db, "local_resume_info");
        if (! _infoLocalResumeInfo.equals(_existingLocalResumeInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "local_resume_info(tv.vhx.api.models.resume.LocalResumeInfo).\n"
                  + " Expected:\n" + _infoLocalResumeInfo + "\n"
                  + " Found:\n" + _existingLocalResumeInfo);
        }
        // Reached only when all six tables have matched their expected shape.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "faa76ba314ff58338e8dde5d706fb06e", "eb7c46f666564d024c164ecdc5b48323");
    // The helper configuration takes the context, the database name and the callback above; with a
    // null name, SupportSQLiteOpenHelper works on an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // The factory comes from the builder configuration, so a custom SQLite implementation can be
    // plugged in; the callback runs when the database is first opened through this helper.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Builds the tracker that tells observers which tables changed. The six names must match the
  // tables the DDL creates; no FTS shadow tables and no views are mapped.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "play_states","offline_videos","api_text_tracks","video_events","platform_events","local_resume_info");
  }

  // Deletes every row of the six tables inside one transaction, leaving the schema and the
  // room_master_table row in place. DELETE does not reset the AUTOINCREMENT counters, so new event
  // ids continue above those that were removed.
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless main-thread queries were allowed on the
    // builder.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The deletes run in a single transaction so that a failure in any of them rolls back all
      // six.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `play_states`");
      _db.execSQL("DELETE FROM `offline_videos`");
      _db.execSQL("DELETE FROM `api_text_tracks`");
      _db.execSQL("DELETE FROM `video_events`");
      _db.execSQL("DELETE FROM `platform_events`");
      _db.execSQL("DELETE FROM `local_resume_info`");
      // If any DELETE throws, this is skipped, and endTransaction in the finally block rolls the
      // deletes back.
      super.setTransactionSuccessful();
    } finally {
      // Commits or rolls back, depending on whether setTransactionSuccessful was reached.
      super.endTransaction();
      // A FULL checkpoint moves write-ahead-log pages into the main file; the cursor is closed at
      // once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when the caller still holds an
      // outer transaction; otherwise it shrinks the file after the mass delete.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Maps each DAO interface to the converter classes its implementation declares, so the library
  // can check that those converters were supplied when the database was built.
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(PlayStateDao.class, PlayStateDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(OfflineVideoDao.class, OfflineVideoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ApiTextTrackDao.class, ApiTextTrackDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AnalyticsVideoEventDao.class, AnalyticsVideoEventDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AnalyticsPlatformEventDao.class, AnalyticsPlatformEventDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(LocalResumeInfoDao.class, LocalResumeInfoDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // No auto-migration specs are needed, so an empty set is returned.
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // An empty list means this schema defines no auto-migrations; moving an older file to version 5
  // depends on migrations given to the builder or on destructive fallback.
  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  // Double-checked lazy creation: the fast path returns the cached DAO without locking; otherwise
  // the second null check under the lock makes sure two racing threads still create only one
  // instance.
  @Override
  public PlayStateDao playStates() {
    if (_playStateDao != null) {
      return _playStateDao;
    } else {
      // The lock is the database object itself and is shared by all six accessors, so a first call
      // to one accessor can briefly block the first call to another.
      synchronized(this) {
        if(_playStateDao == null) {
          _playStateDao = new PlayStateDao_Impl(this);
        }
        return _playStateDao;
      }
    }
  }

  // The same lazy pattern for the offline video DAO; the instance is built with this database and
  // cached in _offlineVideoDao.
  @Override
  public OfflineVideoDao offlineVideos() {
    if (_offlineVideoDao != null) {
      return _offlineVideoDao;
    } else {
      synchronized(this) {
        if(_offlineVideoDao == null) {
          _offlineVideoDao = new OfflineVideoDao_Impl(this);
        }
        return _offlineVideoDao;
      }
    }
  }

  // The same lazy pattern for the text track DAO, cached in _apiTextTrackDao.
  @Override
  public ApiTextTrackDao apiTextTracks() {
    if (_apiTextTrackDao != null) {
      return _apiTextTrackDao;
    } else {
      synchronized(this) {
        if(_apiTextTrackDao == null) {
          _apiTextTrackDao = new ApiTextTrackDao_Impl(this);
        }
        return _apiTextTrackDao;
      }
    }
  }

  // The same lazy pattern for the video event DAO, cached in _analyticsVideoEventDao.
  @Override
  public AnalyticsVideoEventDao analyticsVideoEvents() {
    if (_analyticsVideoEventDao != null) {
      return _analyticsVideoEventDao;
    } else {
      synchronized(this) {
        if(_analyticsVideoEventDao == null) {
          _analyticsVideoEventDao = new AnalyticsVideoEventDao_Impl(this);
        }
        return _analyticsVideoEventDao;
      }
    }
  }

  // The same lazy pattern for the platform event DAO, cached in _analyticsPlatformEventDao.
  @Override
  public AnalyticsPlatformEventDao analyticsPlatformEvents() {
    if (_analyticsPlatformEventDao != null) {
      return _analyticsPlatformEventDao;
    } else {
      synchronized(this) {
        if(_analyticsPlatformEventDao == null) {
          _analyticsPlatformEventDao = new AnalyticsPlatformEventDao_Impl(this);
        }
        return _analyticsPlatformEventDao;
      }
    }
  }

  // Despite its name, seriesInfo returns the DAO for local_resume_info, created lazily in the same
  // way and cached in _localResumeInfoDao.
  @Override
  public LocalResumeInfoDao seriesInfo() {
    if (_localResumeInfoDao != null) {
      return _localResumeInfoDao;
    } else {
      synchronized(this) {
        if(_localResumeInfoDao == null) {
          _localResumeInfoDao = new LocalResumeInfoDao_Impl(this);
        }
        return _localResumeInfoDao;
      }
    }
  }
}

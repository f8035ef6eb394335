/*
 * Defines the seventeen-table SQLite schema, at version 15, behind LegacyVimeoOttDatabase, and the
 * hooks Room's RoomOpenHelper calls while the database file is opened. createOpenHelper wires a
 * delegate into that helper. On a new file the delegate creates every table and records the
 * identity hash. When an upgrade has no usable migration, it can drop and recreate the tables.
 * After migrations it compares each table's live structure with the expected one. Every open
 * stores the connection in mDatabase, switches on foreign keys and starts the invalidation
 * tracker, whose table list names the same seventeen tables; clearAllTables empties all of them in
 * one transaction, then checkpoints and vacuums the file.
 */
package tv.vhx.api.client.local;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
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

/**
 * Concrete database with no fields of its own: it works through inherited members such as
 * mDatabase, mCallbacks, beginTransaction, endTransaction and getOpenHelper. The same seventeen
 * table names appear in createAllTables, dropAllTables, onValidateSchema,
 * createInvalidationTracker and clearAllTables, so adding, renaming or removing a table means
 * editing all five places together.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class LegacyVimeoOttDatabase_Impl extends LegacyVimeoOttDatabase {
  // Builds the SupportSQLiteOpenHelper the superclass uses for its connections. The RoomOpenHelper
  // wrapped around the delegate receives SQLite's create, upgrade and open events and turns them
  // into calls on createAllTables, the migrations held in config, onValidateSchema, dropAllTables
  // and onOpen. The two strings passed after the delegate are the identity hash it expects to find
  // in room_master_table and a second hash it also accepts; a stored value matching neither makes
  // the open fail with an IllegalStateException.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The 15 is the schema version compared with the file's stored version. A new file goes
    // through createAllTables and onCreate. A file at a lower version goes through onPreMigrate,
    // the migrations from config, onValidateSchema and onPostMigrate, or through dropAllTables and
    // createAllTables when no migration path exists and the builder allowed destructive fallback.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(15) {
      // Runs for a file that has no schema yet, and on the destructive path right after
      // dropAllTables. Every statement uses IF NOT EXISTS, so an existing table of the same name
      // is kept as it is rather than causing an error. The parent tables collections and videos
      // are created before video_files and canonical_collections, which point at them.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Keyed by id. A column is nullable unless it is marked NOT NULL. The NOT NULL columns
        // (id, title, createdAt, updatedAt, hasFreeVideos, itemsCount, filesCount, videosCount,
        // seasonsCount, isFeatured) have no DEFAULT, so an insert without them fails. The 48
        // thumbnails_* columns are eight groups (16_9, 1_1, 2_3, 16_6, 16_14, 2_3_featured,
        // 16_9_background, 12_5_logo) of six size variants each, all nullable TEXT; the same 48
        // appear in videos, products and offline_videos. Names, types, nullability and key here
        // must agree with the collections map in onValidateSchema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `collections` (`id` INTEGER NOT NULL, `title` TEXT NOT NULL, `description` TEXT, `playbackFeatures` TEXT, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `siteId` INTEGER, `slug` TEXT, `hasFreeVideos` INTEGER NOT NULL, `type` TEXT, `itemsCount` INTEGER NOT NULL, `filesCount` INTEGER NOT NULL, `videosCount` INTEGER NOT NULL, `seasonsCount` INTEGER NOT NULL, `episodesCount` INTEGER, `isFeatured` INTEGER NOT NULL, `trailerId` INTEGER, `pageUrl` TEXT, `thumbnailType` TEXT, `analyticsTitle` TEXT, `duration_seconds` INTEGER, `thumbnails_16_9_small` TEXT, `thumbnails_16_9_medium` TEXT, `thumbnails_16_9_large` TEXT, `thumbnails_16_9_extraLarge` TEXT, `thumbnails_16_9_source` TEXT, `thumbnails_16_9_blurred` TEXT, `thumbnails_1_1_small` TEXT, `thumbnails_1_1_medium` TEXT, `thumbnails_1_1_large` TEXT, `thumbnails_1_1_extraLarge` TEXT, `thumbnails_1_1_source` TEXT, `thumbnails_1_1_blurred` TEXT, `thumbnails_2_3_small` TEXT, `thumbnails_2_3_medium` TEXT, `thumbnails_2_3_large` TEXT, `thumbnails_2_3_extraLarge` TEXT, `thumbnails_2_3_source` TEXT, `thumbnails_2_3_blurred` TEXT, `thumbnails_16_6_small` TEXT, `thumbnails_16_6_medium` TEXT, `thumbnails_16_6_large` TEXT, `thumbnails_16_6_extraLarge` TEXT, `thumbnails_16_6_source` TEXT, `thumbnails_16_6_blurred` TEXT, `thumbnails_16_14_small` TEXT, `thumbnails_16_14_medium` TEXT, `thumbnails_16_14_large` TEXT, `thumbnails_16_14_extraLarge` TEXT, `thumbnails_16_14_source` TEXT, `thumbnails_16_14_blurred` TEXT, `thumbnails_2_3_featured_small` TEXT, `thumbnails_2_3_featured_medium` TEXT, `thumbnails_2_3_featured_large` TEXT, `thumbnails_2_3_featured_extraLarge` TEXT, `thumbnails_2_3_featured_source` TEXT, `thumbnails_2_3_featured_blurred` TEXT, `thumbnails_16_9_background_small` TEXT, `thumbnails_16_9_background_medium` TEXT, `thumbnails_16_9_background_large` TEXT, `thumbnails_16_9_background_extraLarge` TEXT, `thumbnails_16_9_background_source` TEXT, `thumbnails_16_9_background_blurred` TEXT, `thumbnails_12_5_logo_small` TEXT, `thumbnails_12_5_logo_medium` TEXT, `thumbnails_12_5_logo_large` TEXT, `thumbnails_12_5_logo_extraLarge` TEXT, `thumbnails_12_5_logo_source` TEXT, `thumbnails_12_5_logo_blurred` TEXT, PRIMARY KEY(`id`))");
        // Shares the 48 thumbnail columns with collections and ends with a NOT NULL seconds
        // column; title is nullable here although collections.title is not. It is the parent of
        // video_files and canonical_collections. With foreign keys on, deleting a videos row also
        // deletes the rows in both child tables whose videoId names it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `videos` (`createdAt` INTEGER NOT NULL, `description` TEXT, `id` INTEGER NOT NULL, `pageUrl` TEXT, `siteId` INTEGER, `playbackFeatures` TEXT, `title` TEXT, `updatedAt` INTEGER NOT NULL, `canonicalCollectionId` INTEGER, `commentsEnabled` INTEGER NOT NULL, `isFree` INTEGER NOT NULL, `liveStatus` TEXT, `isLiveVideo` INTEGER NOT NULL, `isLiveDvr` INTEGER NOT NULL, `liveEventId` INTEGER, `metadata` TEXT, `productIds` TEXT, `scheduledAt` INTEGER, `shortDescription` TEXT, `slug` TEXT, `trailer` INTEGER NOT NULL, `thumbnails_16_9_small` TEXT, `thumbnails_16_9_medium` TEXT, `thumbnails_16_9_large` TEXT, `thumbnails_16_9_extraLarge` TEXT, `thumbnails_16_9_source` TEXT, `thumbnails_16_9_blurred` TEXT, `thumbnails_1_1_small` TEXT, `thumbnails_1_1_medium` TEXT, `thumbnails_1_1_large` TEXT, `thumbnails_1_1_extraLarge` TEXT, `thumbnails_1_1_source` TEXT, `thumbnails_1_1_blurred` TEXT, `thumbnails_2_3_small` TEXT, `thumbnails_2_3_medium` TEXT, `thumbnails_2_3_large` TEXT, `thumbnails_2_3_extraLarge` TEXT, `thumbnails_2_3_source` TEXT, `thumbnails_2_3_blurred` TEXT, `thumbnails_16_6_small` TEXT, `thumbnails_16_6_medium` TEXT, `thumbnails_16_6_large` TEXT, `thumbnails_16_6_extraLarge` TEXT, `thumbnails_16_6_source` TEXT, `thumbnails_16_6_blurred` TEXT, `thumbnails_16_14_small` TEXT, `thumbnails_16_14_medium` TEXT, `thumbnails_16_14_large` TEXT, `thumbnails_16_14_extraLarge` TEXT, `thumbnails_16_14_source` TEXT, `thumbnails_16_14_blurred` TEXT, `thumbnails_2_3_featured_small` TEXT, `thumbnails_2_3_featured_medium` TEXT, `thumbnails_2_3_featured_large` TEXT, `thumbnails_2_3_featured_extraLarge` TEXT, `thumbnails_2_3_featured_source` TEXT, `thumbnails_2_3_featured_blurred` TEXT, `thumbnails_16_9_background_small` TEXT, `thumbnails_16_9_background_medium` TEXT, `thumbnails_16_9_background_large` TEXT, `thumbnails_16_9_background_extraLarge` TEXT, `thumbnails_16_9_background_source` TEXT, `thumbnails_16_9_background_blurred` TEXT, `thumbnails_12_5_logo_small` TEXT, `thumbnails_12_5_logo_medium` TEXT, `thumbnails_12_5_logo_large` TEXT, `thumbnails_12_5_logo_extraLarge` TEXT, `thumbnails_12_5_logo_source` TEXT, `thumbnails_12_5_logo_blurred` TEXT, `seconds` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // At most one row per videoId, since videoId is the whole primary key. There is no foreign
        // key to videos, so a row here stays after its video is deleted, and a row can be stored
        // for an id that videos does not hold.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `play_states` (`videoId` INTEGER NOT NULL, `timeCodeInSeconds` INTEGER NOT NULL, `durationInSeconds` INTEGER NOT NULL, `platform` TEXT, `timestamp` INTEGER NOT NULL, `completed` INTEGER NOT NULL, PRIMARY KEY(`videoId`))");
        // With foreign keys on, an insert whose videoId names no videos.id fails with a constraint
        // error, and deleting video 5 removes every row here with videoId 5. ON UPDATE NO ACTION
        // makes changing the id of a video that still has file rows fail when the statement ends.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `video_files` (`id` INTEGER NOT NULL, `videoId` INTEGER NOT NULL, `format` TEXT, `method` TEXT, `quality` TEXT, `mimeType` TEXT, `createdAt` INTEGER, `updatedAt` INTEGER, `codec` TEXT, `bytes` INTEGER, `formatted` TEXT, `self` TEXT, `video` TEXT, `source` TEXT, `signature` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`videoId`) REFERENCES `videos`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // The key spans parent_id, parent_type and child_position, so a parent holds one child per
        // position. For example, rows (7, 1, 0) and (7, 1, 1) can both exist, even with the same
        // child_id, while a second row for (7, 1, 0) conflicts. child_id is outside the key, so
        // nothing stops one child from sitting at several positions. The key order sets the
        // positions 1, 2 and 3 that onValidateSchema expects.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `item_relationships` (`parent_id` INTEGER NOT NULL, `child_id` INTEGER NOT NULL, `parent_type` INTEGER NOT NULL, `child_type` INTEGER NOT NULL, `child_position` INTEGER NOT NULL, PRIMARY KEY(`parent_id`, `parent_type`, `child_position`))");
        // Keyed by id, with the 48 thumbnail columns plus preorder_, skus_ and tier_ columns; of
        // those, only preorder_enabled is NOT NULL. trailerVideoId has no foreign key, so it can
        // hold an id that is absent from videos.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `products` (`id` INTEGER NOT NULL, `title` TEXT, `description` TEXT, `pageUrl` TEXT, `playbackFeatures` TEXT, `siteId` INTEGER, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `itemsCount` INTEGER NOT NULL, `rentalAccessPeriodInSeconds` INTEGER, `trailerVideoId` INTEGER, `thumbnails_16_9_small` TEXT, `thumbnails_16_9_medium` TEXT, `thumbnails_16_9_large` TEXT, `thumbnails_16_9_extraLarge` TEXT, `thumbnails_16_9_source` TEXT, `thumbnails_16_9_blurred` TEXT, `thumbnails_1_1_small` TEXT, `thumbnails_1_1_medium` TEXT, `thumbnails_1_1_large` TEXT, `thumbnails_1_1_extraLarge` TEXT, `thumbnails_1_1_source` TEXT, `thumbnails_1_1_blurred` TEXT, `thumbnails_2_3_small` TEXT, `thumbnails_2_3_medium` TEXT, `thumbnails_2_3_large` TEXT, `thumbnails_2_3_extraLarge` TEXT, `thumbnails_2_3_source` TEXT, `thumbnails_2_3_blurred` TEXT, `thumbnails_16_6_small` TEXT, `thumbnails_16_6_medium` TEXT, `thumbnails_16_6_large` TEXT, `thumbnails_16_6_extraLarge` TEXT, `thumbnails_16_6_source` TEXT, `thumbnails_16_6_blurred` TEXT, `thumbnails_16_14_small` TEXT, `thumbnails_16_14_medium` TEXT, `thumbnails_16_14_large` TEXT, `thumbnails_16_14_extraLarge` TEXT, `thumbnails_16_14_source` TEXT, `thumbnails_16_14_blurred` TEXT, `thumbnails_2_3_featured_small` TEXT, `thumbnails_2_3_featured_medium` TEXT, `thumbnails_2_3_featured_large` TEXT, `thumbnails_2_3_featured_extraLarge` TEXT, `thumbnails_2_3_featured_source` TEXT, `thumbnails_2_3_featured_blurred` TEXT, `thumbnails_16_9_background_small` TEXT, `thumbnails_16_9_background_medium` TEXT, `thumbnails_16_9_background_large` TEXT, `thumbnails_16_9_background_extraLarge` TEXT, `thumbnails_16_9_background_source` TEXT, `thumbnails_16_9_background_blurred` TEXT, `thumbnails_12_5_logo_small` TEXT, `thumbnails_12_5_logo_medium` TEXT, `thumbnails_12_5_logo_large` TEXT, `thumbnails_12_5_logo_extraLarge` TEXT, `thumbnails_12_5_logo_source` TEXT, `thumbnails_12_5_logo_blurred` TEXT, `preorder_enabled` INTEGER NOT NULL, `preorder_releaseDate` INTEGER, `skus_googlePurchase` TEXT, `skus_googleRental` TEXT, `skus_amazonPurchase` TEXT, `skus_amazonRental` TEXT, `tier_level` INTEGER, `tier_free` INTEGER, PRIMARY KEY(`id`))");
        // Keyed by id with no foreign key to videos, so deleting a videos row leaves the matching
        // row here in place. Compared with videos, title and canonicalCollectionId are NOT NULL.
        // offlineLicenseId is the only BLOB column in the schema. drmExpirationDate,
        // downloadOrder, downloadId, totalBytes, currentBytes and status are NOT NULL integers
        // with no default, so an insert must supply each one.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `offline_videos` (`id` INTEGER NOT NULL, `parentName` TEXT, `licenseUrl` TEXT, `drmExpirationDate` INTEGER NOT NULL, `downloadOrder` INTEGER NOT NULL, `offlineLicenseId` BLOB, `path` TEXT, `downloadId` INTEGER NOT NULL, `totalBytes` INTEGER NOT NULL, `currentBytes` INTEGER NOT NULL, `status` INTEGER NOT NULL, `description` TEXT, `shortDescription` TEXT, `pageUrl` TEXT, `title` TEXT NOT NULL, `commentsEnabled` INTEGER NOT NULL, `isFree` INTEGER NOT NULL, `slug` TEXT, `productIds` TEXT, `canonicalCollectionId` INTEGER NOT NULL, `metadata` TEXT, `thumbnails_16_9_small` TEXT, `thumbnails_16_9_medium` TEXT, `thumbnails_16_9_large` TEXT, `thumbnails_16_9_extraLarge` TEXT, `thumbnails_16_9_source` TEXT, `thumbnails_16_9_blurred` TEXT, `thumbnails_1_1_small` TEXT, `thumbnails_1_1_medium` TEXT, `thumbnails_1_1_large` TEXT, `thumbnails_1_1_extraLarge` TEXT, `thumbnails_1_1_source` TEXT, `thumbnails_1_1_blurred` TEXT, `thumbnails_2_3_small` TEXT, `thumbnails_2_3_medium` TEXT, `thumbnails_2_3_large` TEXT, `thumbnails_2_3_extraLarge` TEXT, `thumbnails_2_3_source` TEXT, `thumbnails_2_3_blurred` TEXT, `thumbnails_16_6_small` TEXT, `thumbnails_16_6_medium` TEXT, `thumbnails_16_6_large` TEXT, `thumbnails_16_6_extraLarge` TEXT, `thumbnails_16_6_source` TEXT, `thumbnails_16_6_blurred` TEXT, `thumbnails_16_14_small` TEXT, `thumbnails_16_14_medium` TEXT, `thumbnails_16_14_large` TEXT, `thumbnails_16_14_extraLarge` TEXT, `thumbnails_16_14_source` TEXT, `thumbnails_16_14_blurred` TEXT, `thumbnails_2_3_featured_small` TEXT, `thumbnails_2_3_featured_medium` TEXT, `thumbnails_2_3_featured_large` TEXT, `thumbnails_2_3_featured_extraLarge` TEXT, `thumbnails_2_3_featured_source` TEXT, `thumbnails_2_3_featured_blurred` TEXT, `thumbnails_16_9_background_small` TEXT, `thumbnails_16_9_background_medium` TEXT, `thumbnails_16_9_background_large` TEXT, `thumbnails_16_9_background_extraLarge` TEXT, `thumbnails_16_9_background_source` TEXT, `thumbnails_16_9_background_blurred` TEXT, `thumbnails_12_5_logo_small` TEXT, `thumbnails_12_5_logo_medium` TEXT, `thumbnails_12_5_logo_large` TEXT, `thumbnails_12_5_logo_extraLarge` TEXT, `thumbnails_12_5_logo_source` TEXT, `thumbnails_12_5_logo_blurred` TEXT, `seconds` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Keyed by the vttUrl text, so two tracks with the same URL cannot both be stored, even
        // for different videoId values. videoId has no foreign key, so rows here stay after their
        // video is deleted.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `api_text_tracks` (`vttUrl` TEXT NOT NULL, `label` TEXT NOT NULL, `languageCode` TEXT NOT NULL, `type` TEXT, `videoId` INTEGER NOT NULL, `downloadStatus` INTEGER NOT NULL, `path` TEXT, `sampleMimeType` TEXT NOT NULL, PRIMARY KEY(`vttUrl`))");
        // Non-unique index, so queries filtered by videoId can avoid a full table scan, and
        // several tracks may share one videoId. onValidateSchema expects exactly this name, column
        // and ascending order; a file whose index differs fails validation after a migration.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_api_text_tracks_videoId` ON `api_text_tracks` (`videoId`)");
        // AUTOINCREMENT makes SQLite issue ids larger than any it has issued before, tracked in
        // sqlite_sequence, so ids are not reused after rows are deleted. Inserting NULL for id
        // lets SQLite choose the next one. The user columns are nullable, while the device,
        // session and platform columns are NOT NULL and need a value on every insert.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `platform_events` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` INTEGER NOT NULL, `name` TEXT NOT NULL, `type` TEXT NOT NULL, `platformId` INTEGER NOT NULL, `userId` TEXT, `userEmail` TEXT, `deviceId` TEXT NOT NULL, `sessionId` TEXT NOT NULL, `device` TEXT NOT NULL, `platform` TEXT NOT NULL, `platformVersion` TEXT NOT NULL, `view` TEXT, `productId` INTEGER, `siteId` INTEGER, `videoId` INTEGER, `videoTitle` TEXT, `collectionId` INTEGER, `collectionTitle` TEXT, `searchQuery` TEXT)");
        // Repeats the twelve shared event columns of platform_events, then adds playback fields.
        // seconds, currentSubtitle, productId and siteId are nullable. currentSrc, currentType,
        // timecode, duration and the five is* columns are NOT NULL with no default.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `video_events` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` INTEGER NOT NULL, `name` TEXT NOT NULL, `type` TEXT NOT NULL, `platformId` INTEGER NOT NULL, `userId` TEXT, `userEmail` TEXT, `deviceId` TEXT NOT NULL, `sessionId` TEXT NOT NULL, `device` TEXT NOT NULL, `platform` TEXT NOT NULL, `platformVersion` TEXT NOT NULL, `seconds` INTEGER, `videoId` INTEGER, `videoTitle` TEXT, `collectionId` INTEGER, `collectionTitle` TEXT, `currentSrc` TEXT NOT NULL, `currentType` TEXT NOT NULL, `currentSubtitle` TEXT, `timecode` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `isDrm` INTEGER NOT NULL, `isFullscreen` INTEGER NOT NULL, `isLive` INTEGER NOT NULL, `isTrailer` INTEGER NOT NULL, `isChromecast` INTEGER NOT NULL, `productId` INTEGER, `siteId` INTEGER)");
        // The six tables from cast_members to tags share one shape: an AUTOINCREMENT id, a NOT
        // NULL parentId with no foreign key, and one or two nullable value columns. Because there
        // is no foreign key, nothing removes these rows when the row that parentId names is
        // deleted; only explicit deletes or clearAllTables do.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `cast_members` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `parentId` INTEGER NOT NULL, `label` TEXT, `value` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `crew_members` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `parentId` INTEGER NOT NULL, `name` TEXT, `role` TEXT)");
        // Unlike its sibling tables, release_dates keeps its date as a nullable INTEGER rather
        // than TEXT, and onValidateSchema expects that type.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `release_dates` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `parentId` INTEGER NOT NULL, `date` INTEGER, `location` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `video_ratings` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `parentId` INTEGER NOT NULL, `rating` TEXT, `location` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `genres` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `parentId` INTEGER NOT NULL, `name` TEXT, `value` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tags` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `parentId` INTEGER NOT NULL, `name` TEXT)");
        // Has two foreign keys with different rules. Deleting a video cascades to its rows here.
        // Deleting a collection that parentCollectionId still names fails when the statement ends
        // (NO ACTION), as long as foreign keys are on and not deferred. parentCollectionId is
        // nullable, and a NULL value skips that check, so a row need not point at any collection.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `canonical_collections` (`id` INTEGER NOT NULL, `videoId` INTEGER NOT NULL, `parentCollectionId` INTEGER, `name` TEXT, `href` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`videoId`) REFERENCES `videos`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`parentCollectionId`) REFERENCES `collections`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        // Bookkeeping table that RoomOpenHelper reads on each open to check the stored hash. It is
        // not listed in dropAllTables, clearAllTables, onValidateSchema or the invalidation
        // tracker, so it keeps its contents across a destructive rebuild and a clear.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps exactly one row, overwritten in place on each
        // createAllTables. The value written must match one of the two strings passed to
        // RoomOpenHelper after the delegate; otherwise the next open fails the identity check.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '524c295ee4c214c3b50fb4ae312d188f')");
      }

      // Used on the destructive path, when an upgrade finds no migration and the builder allowed
      // falling back, and followed by createAllTables. Every row in the seventeen tables is lost.
      // room_master_table survives, and createAllTables then rewrites its single row.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Tables are dropped in the same order they are created. IF EXISTS makes a table that was
        // never created, as in a file from an older schema, a no-op instead of an error.
        _db.execSQL("DROP TABLE IF EXISTS `collections`");
        _db.execSQL("DROP TABLE IF EXISTS `videos`");
        _db.execSQL("DROP TABLE IF EXISTS `play_states`");
        _db.execSQL("DROP TABLE IF EXISTS `video_files`");
        _db.execSQL("DROP TABLE IF EXISTS `item_relationships`");
        _db.execSQL("DROP TABLE IF EXISTS `products`");
        _db.execSQL("DROP TABLE IF EXISTS `offline_videos`");
        _db.execSQL("DROP TABLE IF EXISTS `api_text_tracks`");
        _db.execSQL("DROP TABLE IF EXISTS `platform_events`");
        _db.execSQL("DROP TABLE IF EXISTS `video_events`");
        _db.execSQL("DROP TABLE IF EXISTS `cast_members`");
        _db.execSQL("DROP TABLE IF EXISTS `crew_members`");
        _db.execSQL("DROP TABLE IF EXISTS `release_dates`");
        _db.execSQL("DROP TABLE IF EXISTS `video_ratings`");
        _db.execSQL("DROP TABLE IF EXISTS `genres`");
        _db.execSQL("DROP TABLE IF EXISTS `tags`");
        _db.execSQL("DROP TABLE IF EXISTS `canonical_collections`");
        // mCallbacks holds the builder's RoomDatabase.Callback list and is checked because it can
        // be null. Each callback runs after every table above is gone, in list order, so it sees a
        // schema emptied apart from room_master_table.
        if (mCallbacks != null) {
          // The size is read once before the loop, so callbacks added to the list during the loop
          // are not called this time.
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs after createAllTables on a new file and only forwards to the builder's callbacks, in
      // list order, so they act on tables that exist but are empty.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on each open, after any create or upgrade has finished. The order matters: mDatabase
      // is set first because the tracker setup and the callbacks work through the stored
      // connection, and foreign keys are switched on before any callback can write rows.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Prepares this connection for the InvalidationTracker built in createInvalidationTracker,
        // so that later writes to the seventeen listed tables can be reported to observers.
        internalInitInvalidationTracker(_db);
        // Callbacks are told last, so any query they run already has foreign keys enforced and
        // change tracking in place.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs on an upgrade before the migrations from config. It removes Room's FTS content-sync
      // triggers so that migrations can change tables without those triggers firing. No table here
      // is declared as FTS, and the shadow-table map in createInvalidationTracker is empty.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Runs after migrations. For each of the seventeen tables, in createAllTables order, it
      // builds the expected TableInfo, reads the live one from the file, and returns a failed
      // result for the first table that differs. A failed result makes RoomOpenHelper throw an
      // IllegalStateException, so a migration that missed a column, key or index is caught at open
      // time rather than at the first query. Tables after the first mismatch are not checked.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The capacity 69 equals the number of put calls that follow for this table: 21 plain
        // columns plus 48 thumbnail ones. It only sizes the map, so a wrong figure changes no
        // result.
        final HashMap<String, TableInfo.Column> _columnsCollections = new HashMap<String, TableInfo.Column>(69);
        // The arguments are name, declared type, NOT NULL flag, position in the primary key (1 for
        // the first key column, 0 for a column outside the key), default value, and origin. Here
        // id is INTEGER, NOT NULL and key position 1, matching PRIMARY KEY(`id`) in
        // createAllTables.
        _columnsCollections.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // notNull is true because the CREATE statement declares title as TEXT NOT NULL; changing
        // only one side makes validation fail for collections.
        _columnsCollections.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("playbackFeatures", new TableInfo.Column("playbackFeatures", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("siteId", new TableInfo.Column("siteId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("slug", new TableInfo.Column("slug", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("hasFreeVideos", new TableInfo.Column("hasFreeVideos", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("itemsCount", new TableInfo.Column("itemsCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("filesCount", new TableInfo.Column("filesCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("videosCount", new TableInfo.Column("videosCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("seasonsCount", new TableInfo.Column("seasonsCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // episodesCount is the only count column passed false, matching its plain INTEGER
        // declaration, while itemsCount, filesCount, videosCount and seasonsCount are NOT NULL.
        _columnsCollections.put("episodesCount", new TableInfo.Column("episodesCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("isFeatured", new TableInfo.Column("isFeatured", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("trailerId", new TableInfo.Column("trailerId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("pageUrl", new TableInfo.Column("pageUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("thumbnailType", new TableInfo.Column("thumbnailType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("analyticsTitle", new TableInfo.Column("analyticsTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("duration_seconds", new TableInfo.Column("duration_seconds", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // From here the 48 thumbnail columns follow as eight groups of six: all TEXT, nullable and
        // outside the key. The same run is repeated for videos, products and offline_videos.
        _columnsCollections.put("thumbnails_16_9_small", new TableInfo.Column("thumbnails_16_9_small", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("thumbnails_16_9_medium", new TableInfo.Column("thumbnails_16_9_medium", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("thumbnails_16_9_large", new TableInfo.Column("thumbnails_16_9_large", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("thumbnails_16_9_extraLarge", new TableInfo.Column("thumbnails_16_9_extraLarge", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("thumbnails_16_9_source", new TableInfo.Column("thumbnails_16_9_source", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("thumbnails_16_9_blurred", new TableInfo.Column("thumbnails_16_9_blurred", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("thumbnails_1_1_small", new TableInfo.Column("thumbnails_1_1_small", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("thumbnails_1_1_medium", new TableInfo.Column("thumbnails_1_1_medium", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("thumbnails_1_1_large", new TableInfo.Column("thumbnails_1_1_large", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("thumbnails_1_1_extraLarge", new TableInfo.Column("thumbnails_1_1_extraLarge", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("thumbnails_1_1_source", new TableInfo.Column("thumbnails_1_1_source", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("thumbnails_1_1_blurred", new TableInfo.Column("thumbnails_1_1_blurred", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("thumbnails_2_3_small", new TableInfo.Column("thumbnails_2_3_small", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("thumbnails_2_3_medium", new TableInfo.Column("thumbnails_2_3_medium", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("thumbnails_2_3_large", new TableInfo.Column("thumbnails_2_3_large", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("thumbnails_2_3_extraLarge", new TableInfo.Column("thumbnails_2_3_extraLarge", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("thumbnails_2_3_source", new TableInfo.Column("thumbnails_2_3_source", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("thumbnails_2_3_blurred", new TableInfo.Column("thumbnails_2_3_blurred", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("thumbnails_16_6_small", new TableInfo.Column("thumbnails_16_6_small", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("thumbnails_16_6_medium", new TableInfo.Column("thumbnails_16_6_medium", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("thumbnails_16_6_large", new TableInfo.Column("thumbnails_16_6_large", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("thumbnails_16_6_extraLarge", new TableInfo.Column("thumbnails_16_6_extraLarge", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("thumbnails_16_6_source", new TableInfo.Column("thumbnails_16_6_source", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("thumbnails_16_6_blurred", new TableInfo.Column("thumbnails_16_6_blurred", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("thumbnails_16_14_small", new TableInfo.Column("thumbnails_16_14_small", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("thumbnails_16_14_medium", new TableInfo.Column("thumbnails_16_14_medium", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("thumbnails_16_14_large", new TableInfo.Column("thumbnails_16_14_large", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("thumbnails_16_14_extraLarge", new TableInfo.Column("thumbnails_16_14_extraLarge", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("thumbnails_16_14_source", new TableInfo.Column("thumbnails_16_14_source", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("thumbnails_16_14_blurred", new TableInfo.Column("thumbnails_16_14_blurred", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("thumbnails_2_3_featured_small", new TableInfo.Column("thumbnails_2_3_featured_small", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("thumbnails_2_3_featured_medium", new TableInfo.Column("thumbnails_2_3_featured_medium", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("thumbnails_2_3_featured_large", new TableInfo.Column("thumbnails_2_3_featured_large", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("thumbnails_2_3_featured_extraLarge", new TableInfo.Column("thumbnails_2_3_featured_extraLarge", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("thumbnails_2_3_featured_source", new TableInfo.Column("thumbnails_2_3_featured_source", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("thumbnails_2_3_featured_blurred", new TableInfo.Column("thumbnails_2_3_featured_blurred", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("thumbnails_16_9_background_small", new TableInfo.Column("thumbnails_16_9_background_small", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("thumbnails_16_9_background_medium", new TableInfo.Column("thumbnails_16_9_background_medium", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("thumbnails_16_9_background_large", new TableInfo.Column("thumbnails_16_9_background_large", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("thumbnails_16_9_background_extraLarge", new TableInfo.Column("thumbnails_16_9_background_extraLarge", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("thumbnails_16_9_background_source", new TableInfo.Column("thumbnails_16_9_background_source", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("thumbnails_16_9_background_blurred", new TableInfo.Column("thumbnails_16_9_background_blurred", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("thumbnails_12_5_logo_small", new TableInfo.Column("thumbnails_12_5_logo_small", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("thumbnails_12_5_logo_medium", new TableInfo.Column("thumbnails_12_5_logo_medium", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("thumbnails_12_5_logo_large", new TableInfo.Column("thumbnails_12_5_logo_large", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("thumbnails_12_5_logo_extraLarge", new TableInfo.Column("thumbnails_12_5_logo_extraLarge", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("thumbnails_12_5_logo_source", new TableInfo.Column("thumbnails_12_5_logo_source", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("thumbnails_12_5_logo_blurred", new TableInfo.Column("thumbnails_12_5_logo_blurred", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // collections declares no foreign keys or indices, so both sets are empty, and
        // TableInfo.read must also find none on the file for the comparison to pass.
        final HashSet<TableInfo.ForeignKey> _foreignKeysCollections = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCollections = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCollections = new TableInfo("collections", _columnsCollections, _foreignKeysCollections, _indicesCollections);
        final TableInfo _existingCollections = TableInfo.read(_db, "collections");
        // The comparison covers the table name, each column's name, its type affinity, nullability
        // and key position, the foreign keys and the indices. Column order in the file does not
        // matter, because columns are held in maps keyed by name.
        if (! _infoCollections.equals(_existingCollections)) {
          // The message names the table and the entity class it maps to, then prints both
          // descriptions so the differing column or key can be found by comparing them.
          return new RoomOpenHelper.ValidationResult(false, "collections(tv.vhx.api.models.collection.Collection).\n"
                  + " Expected:\n" + _infoCollections + "\n"
                  + " Found:\n" + _existingCollections);
        }
        // 70 columns: 21 plain ones, the 48 thumbnail columns, and seconds.
        final HashMap<String, TableInfo.Column> _columnsVideos = new HashMap<String, TableInfo.Column>(70);
        _columnsVideos.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideos.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // In videos the key column is listed third but still gets position 1, because the position
        // counts within PRIMARY KEY(`id`), not among all columns.
        _columnsVideos.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideos.put("pageUrl", new TableInfo.Column("pageUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideos.put("siteId", new TableInfo.Column("siteId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideos.put("playbackFeatures", new TableInfo.Column("playbackFeatures", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Passed false because videos.title is declared as plain TEXT, unlike the NOT NULL title
        // of collections and offline_videos.
        _columnsVideos.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideos.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideos.put("canonicalCollectionId", new TableInfo.Column("canonicalCollectionId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideos.put("commentsEnabled", new TableInfo.Column("commentsEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideos.put("isFree", new TableInfo.Column("isFree", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideos.put("liveStatus", new TableInfo.Column("liveStatus", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideos.put("isLiveVideo", new TableInfo.Column("isLiveVideo", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideos.put("isLiveDvr", new TableInfo.Column("isLiveDvr", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideos.put("liveEventId", new TableInfo.Column("liveEventId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideos.put("metadata", new TableInfo.Column("metadata", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideos.put("productIds", new TableInfo.Column("productIds", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideos.put("scheduledAt", new TableInfo.Column("scheduledAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideos.put("shortDescription", new TableInfo.Column("shortDescription", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideos.put("slug", new TableInfo.Column("slug", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // trailer is checked as a NOT NULL integer, matching `trailer` INTEGER NOT NULL in the
        // CREATE statement.
        _columnsVideos.put("trailer", new TableInfo.Column("trailer", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideos.put("thumbnails_16_9_small", new TableInfo.Column("thumbnails_16_9_small", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideos.put("thumbnails_16_9_medium", new TableInfo.Column("thumbnails_16_9_medium", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideos.put("thumbnails_16_9_large", new TableInfo.Column("thumbnails_16_9_large", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideos.put("thumbnails_16_9_extraLarge", new TableInfo.Column("thumbnails_16_9_extraLarge", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideos.put("thumbnails_16_9_source", new TableInfo.Column("thumbnails_16_9_source", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideos.put("thumbnails_16_9_blurred", new TableInfo.Column("thumbnails_16_9_blurred", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideos.put("thumbnails_1_1_small", new TableInfo.Column("thumbnails_1_1_small", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideos.put("thumbnails_1_1_medium", new TableInfo.Column("thumbnails_1_1_medium", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideos.put("thumbnails_1_1_large", new TableInfo.Column("thumbnails_1_1_large", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideos.put("thumbnails_1_1_extraLarge", new TableInfo.Column("thumbnails_1_1_extraLarge", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideos.put("thumbnails_1_1_source", new TableInfo.Column("thumbnails_1_1_source", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideos.put("thumbnails_1_1_blurred", new TableInfo.Column("thumbnails_1_1_blurred", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideos.put("thumbnails_2_3_small", new TableInfo.Column("thumbnails_2_3_small", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideos.put("thumbnails_2_3_medium", new TableInfo.Column("thumbnails_2_3_medium", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideos.put("thumbnails_2_3_large", new TableInfo.Column("thumbnails_2_3_large", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideos.put("thumbnails_2_3_extraLarge", new TableInfo.Column("thumbnails_2_3_extraLarge", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideos.put("thumbnails_2_3_source", new TableInfo.Column("thumbnails_2_3_source", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideos.put("thumbnails_2_3_blurred", new TableInfo.Column("thumbnails_2_3_blurred", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideos.put("thumbnails_16_6_small", new TableInfo.Column("thumbnails_16_6_small", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideos.put("thumbnails_16_6_medium", new TableInfo.Column("thumbnails_16_6_medium", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideos.put("thumbnails_16_6_large", new TableInfo.Column("thumbnails_16_6_large", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideos.put("thumbnails_16_6_extraLarge", new TableInfo.Column("thumbnails_16_6_extraLarge", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideos.put("thumbnails_16_6_source", new TableInfo.Column("thumbnails_16_6_source", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideos.put("thumbnails_16_6_blurred", new TableInfo.Column("thumbnails_16_6_blurred", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideos.put("thumbnails_16_14_small", new TableInfo.Column("thumbnails_16_14_small", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideos.put("thumbnails_16_14_medium", new TableInfo.Column("thumbnails_16_14_medium", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideos.put("thumbnails_16_14_large", new TableInfo.Column("thumbnails_16_14_large", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideos.put("thumbnails_16_14_extraLarge", new TableInfo.Column("thumbnails_16_14_extraLarge", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideos.put("thumbnails_16_14_source", new TableInfo.Column("thumbnails_16_14_source", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideos.put("thumbnails_16_14_blurred", new TableInfo.Column("thumbnails_16_14_blurred", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideos.put("thumbnails_2_3_featured_small", new TableInfo.Column("thumbnails_2_3_featured_small", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideos.put("thumbnails_2_3_featured_medium", new TableInfo.Column("thumbnails_2_3_featured_medium", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideos.put("thumbnails_2_3_featured_large", new TableInfo.Column("thumbnails_2_3_featured_large", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideos.put("thumbnails_2_3_featured_extraLarge", new TableInfo.Column("thumbnails_2_3_featured_extraLarge", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideos.put("thumbnails_2_3_featured_source", new TableInfo.Column("thumbnails_2_3_featured_source", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideos.put("thumbnails_2_3_featured_blurred", new TableInfo.Column("thumbnails_2_3_featured_blurred", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideos.put("thumbnails_16_9_background_small", new TableInfo.Column("thumbnails_16_9_background_small", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideos.put("thumbnails_16_9_background_medium", new TableInfo.Column("thumbnails_16_9_background_medium", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideos.put("thumbnails_16_9_background_large", new TableInfo.Column("thumbnails_16_9_background_large", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideos.put("thumbnails_16_9_background_extraLarge", new TableInfo.Column("thumbnails_16_9_background_extraLarge", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideos.put("thumbnails_16_9_background_source", new TableInfo.Column("thumbnails_16_9_background_source", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideos.put("thumbnails_16_9_background_blurred", new TableInfo.Column("thumbnails_16_9_background_blurred", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideos.put("thumbnails_12_5_logo_small", new TableInfo.Column("thumbnails_12_5_logo_small", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideos.put("thumbnails_12_5_logo_medium", new TableInfo.Column("thumbnails_12_5_logo_medium", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideos.put("thumbnails_12_5_logo_large", new TableInfo.Column("thumbnails_12_5_logo_large", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideos.put("thumbnails_12_5_logo_extraLarge", new TableInfo.Column("thumbnails_12_5_logo_extraLarge", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideos.put("thumbnails_12_5_logo_source", new TableInfo.Column("thumbnails_12_5_logo_source", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideos.put("thumbnails_12_5_logo_blurred", new TableInfo.Column("thumbnails_12_5_logo_blurred", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // seconds is the only NOT NULL column after the thumbnails, so an insert into videos
        // without it fails.
        _columnsVideos.put("seconds", new TableInfo.Column("seconds", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVideos = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVideos = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVideos = new TableInfo("videos", _columnsVideos, _foreignKeysVideos, _indicesVideos);
        final TableInfo _existingVideos = TableInfo.read(_db, "videos");
        if (! _infoVideos.equals(_existingVideos)) {
          return new RoomOpenHelper.ValidationResult(false, "videos(tv.vhx.api.models.video.Video).\n"
                  + " Expected:\n" + _infoVideos + "\n"
                  + " Found:\n" + _existingVideos);
        }
        // Six columns. videoId is the only key column and carries position 1; no other column is
        // part of the key.
        final HashMap<String, TableInfo.Column> _columnsPlayStates = new HashMap<String, TableInfo.Column>(6);
        _columnsPlayStates.put("videoId", new TableInfo.Column("videoId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlayStates.put("timeCodeInSeconds", new TableInfo.Column("timeCodeInSeconds", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlayStates.put("durationInSeconds", new TableInfo.Column("durationInSeconds", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlayStates.put("platform", new TableInfo.Column("platform", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlayStates.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlayStates.put("completed", new TableInfo.Column("completed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign key is expected here, consistent with play_states keeping rows for videos
        // that are no longer stored.
        final HashSet<TableInfo.ForeignKey> _foreignKeysPlayStates = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPlayStates = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPlayStates = new TableInfo("play_states", _columnsPlayStates, _foreignKeysPlayStates, _indicesPlayStates);
        final TableInfo _existingPlayStates = TableInfo.read(_db, "play_states");
        if (! _infoPlayStates.equals(_existingPlayStates)) {
          return new RoomOpenHelper.ValidationResult(false, "play_states(tv.vhx.api.models.video.playstate.PlayState).\n"
                  + " Expected:\n" + _infoPlayStates + "\n"
                  + " Found:\n" + _existingPlayStates);
        }
        // 15 columns; only id and videoId are NOT NULL, and every other file attribute may be
        // missing.
        final HashMap<String, TableInfo.Column> _columnsVideoFiles = new HashMap<String, TableInfo.Column>(15);
        _columnsVideoFiles.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoFiles.put("videoId", new TableInfo.Column("videoId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoFiles.put("format", new TableInfo.Column("format", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoFiles.put("method", new TableInfo.Column("method", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoFiles.put("quality", new TableInfo.Column("quality", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoFiles.put("mimeType", new TableInfo.Column("mimeType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoFiles.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoFiles.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoFiles.put("codec", new TableInfo.Column("codec", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoFiles.put("bytes", new TableInfo.Column("bytes", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoFiles.put("formatted", new TableInfo.Column("formatted", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoFiles.put("self", new TableInfo.Column("self", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoFiles.put("video", new TableInfo.Column("video", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoFiles.put("source", new TableInfo.Column("source", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoFiles.put("signature", new TableInfo.Column("signature", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // One expected foreign key. The file must hold it exactly, with the same target table,
        // actions and columns, or validation fails.
        final HashSet<TableInfo.ForeignKey> _foreignKeysVideoFiles = new HashSet<TableInfo.ForeignKey>(1);
        // The arguments are the referenced table, the ON DELETE action, the ON UPDATE action, the
        // local columns and the referenced columns. CASCADE comes before NO ACTION here even
        // though the CREATE statement writes ON UPDATE first.
        _foreignKeysVideoFiles.add(new TableInfo.ForeignKey("videos", "CASCADE", "NO ACTION", Arrays.asList("videoId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesVideoFiles = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVideoFiles = new TableInfo("video_files", _columnsVideoFiles, _foreignKeysVideoFiles, _indicesVideoFiles);
        final TableInfo _existingVideoFiles = TableInfo.read(_db, "video_files");
        if (! _infoVideoFiles.equals(_existingVideoFiles)) {
          return new RoomOpenHelper.ValidationResult(false, "video_files(tv.vhx.api.models.video.VideoFile).\n"
                  + " Expected:\n" + _infoVideoFiles + "\n"
                  + " Found:\n" + _existingVideoFiles);
        }
        // Five columns, three of them in the composite key.
        final HashMap<String, TableInfo.Column> _columnsItemRelationships = new HashMap<String, TableInfo.Column>(5);
        _columnsItemRelationships.put("parent_id", new TableInfo.Column("parent_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // child_id is NOT NULL but has position 0, so it is not part of the key and duplicates
        // across positions are allowed.
        _columnsItemRelationships.put("child_id", new TableInfo.Column("child_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // parent_type is the second key column, so it gets position 2, matching its place in
        // PRIMARY KEY(`parent_id`, `parent_type`, `child_position`).
        _columnsItemRelationships.put("parent_type", new TableInfo.Column("parent_type", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemRelationships.put("child_type", new TableInfo.Column("child_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // child_position is the third key column and gets position 3; swapping the key order in
        // the CREATE statement would require swapping these numbers too.
        _columnsItemRelationships.put("child_position", new TableInfo.Column("child_position", "INTEGER", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysItemRelationships = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesItemRelationships = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoItemRelationships = new TableInfo("item_relationships", _columnsItemRelationships, _foreignKeysItemRelationships, _indicesItemRelationships);
        final TableInfo _existingItemRelationships = TableInfo.read(_db, "item_relationships");
        if (! _infoItemRelationships.equals(_existingItemRelationships)) {
          return new RoomOpenHelper.ValidationResult(false, "item_relationships(tv.vhx.api.models.item.ItemRelationship).\n"
                  + " Expected:\n" + _infoItemRelationships + "\n"
                  + " Found:\n" + _existingItemRelationships);
        }
        // 67 columns: 11 plain ones, the 48 thumbnail columns, and 8 preorder_, skus_ and tier_
        // columns.
        final HashMap<String, TableInfo.Column> _columnsProducts = new HashMap<String, TableInfo.Column>(67);
        _columnsProducts.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("pageUrl", new TableInfo.Column("pageUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("playbackFeatures", new TableInfo.Column("playbackFeatures", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("siteId", new TableInfo.Column("siteId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("itemsCount", new TableInfo.Column("itemsCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("rentalAccessPeriodInSeconds", new TableInfo.Column("rentalAccessPeriodInSeconds", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("trailerVideoId", new TableInfo.Column("trailerVideoId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("thumbnails_16_9_small", new TableInfo.Column("thumbnails_16_9_small", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("thumbnails_16_9_medium", new TableInfo.Column("thumbnails_16_9_medium", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("thumbnails_16_9_large", new TableInfo.Column("thumbnails_16_9_large", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("thumbnails_16_9_extraLarge", new TableInfo.Column("thumbnails_16_9_extraLarge", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("thumbnails_16_9_source", new TableInfo.Column("thumbnails_16_9_source", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("thumbnails_16_9_blurred", new TableInfo.Column("thumbnails_16_9_blurred", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("thumbnails_1_1_small", new TableInfo.Column("thumbnails_1_1_small", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("thumbnails_1_1_medium", new TableInfo.Column("thumbnails_1_1_medium", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("thumbnails_1_1_large", new TableInfo.Column("thumbnails_1_1_large", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("thumbnails_1_1_extraLarge", new TableInfo.Column("thumbnails_1_1_extraLarge", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("thumbnails_1_1_source", new TableInfo.Column("thumbnails_1_1_source", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("thumbnails_1_1_blurred", new TableInfo.Column("thumbnails_1_1_blurred", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("thumbnails_2_3_small", new TableInfo.Column("thumbnails_2_3_small", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("thumbnails_2_3_medium", new TableInfo.Column("thumbnails_2_3_medium", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("thumbnails_2_3_large", new TableInfo.Column("thumbnails_2_3_large", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("thumbnails_2_3_extraLarge", new TableInfo.Column("thumbnails_2_3_extraLarge", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("thumbnails_2_3_source", new TableInfo.Column("thumbnails_2_3_source", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("thumbnails_2_3_blurred", new TableInfo.Column("thumbnails_2_3_blurred", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("thumbnails_16_6_small", new TableInfo.Column("thumbnails_16_6_small", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("thumbnails_16_6_medium", new TableInfo.Column("thumbnails_16_6_medium", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("thumbnails_16_6_large", new TableInfo.Column("thumbnails_16_6_large", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("thumbnails_16_6_extraLarge", new TableInfo.Column("thumbnails_16_6_extraLarge", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("thumbnails_16_6_source", new TableInfo.Column("thumbnails_16_6_source", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("thumbnails_16_6_blurred", new TableInfo.Column("thumbnails_16_6_blurred", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("thumbnails_16_14_small", new TableInfo.Column("thumbnails_16_14_small", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("thumbnails_16_14_medium", new TableInfo.Column("thumbnails_16_14_medium", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("thumbnails_16_14_large", new TableInfo.Column("thumbnails_16_14_large", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("thumbnails_16_14_extraLarge", new TableInfo.Column("thumbnails_16_14_extraLarge", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("thumbnails_16_14_source", new TableInfo.Column("thumbnails_16_14_source", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("thumbnails_16_14_blurred", new TableInfo.Column("thumbnails_16_14_blurred", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("thumbnails_2_3_featured_small", new TableInfo.Column("thumbnails_2_3_featured_small", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("thumbnails_2_3_featured_medium", new TableInfo.Column("thumbnails_2_3_featured_medium", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("thumbnails_2_3_featured_large", new TableInfo.Column("thumbnails_2_3_featured_large", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("thumbnails_2_3_featured_extraLarge", new TableInfo.Column("thumbnails_2_3_featured_extraLarge", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("thumbnails_2_3_featured_source", new TableInfo.Column("thumbnails_2_3_featured_source", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("thumbnails_2_3_featured_blurred", new TableInfo.Column("thumbnails_2_3_featured_blurred", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("thumbnails_16_9_background_small", new TableInfo.Column("thumbnails_16_9_background_small", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("thumbnails_16_9_background_medium", new TableInfo.Column("thumbnails_16_9_background_medium", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("thumbnails_16_9_background_large", new TableInfo.Column("thumbnails_16_9_background_large", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("thumbnails_16_9_background_extraLarge", new TableInfo.Column("thumbnails_16_9_background_extraLarge", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("thumbnails_16_9_background_source", new TableInfo.Column("thumbnails_16_9_background_source", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("thumbnails_16_9_background_blurred", new TableInfo.Column("thumbnails_16_9_background_blurred", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("thumbnails_12_5_logo_small", new TableInfo.Column("thumbnails_12_5_logo_small", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("thumbnails_12_5_logo_medium", new TableInfo.Column("thumbnails_12_5_logo_medium", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("thumbnails_12_5_logo_large", new TableInfo.Column("thumbnails_12_5_logo_large", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("thumbnails_12_5_logo_extraLarge", new TableInfo.Column("thumbnails_12_5_logo_extraLarge", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("thumbnails_12_5_logo_source", new TableInfo.Column("thumbnails_12_5_logo_source", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("thumbnails_12_5_logo_blurred", new TableInfo.Column("thumbnails_12_5_logo_blurred", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // preorder_enabled is the only NOT NULL column among the prefixed preorder_, skus_ and
        // tier_ columns; preorder_releaseDate and both tier_ columns are nullable integers.
        _columnsProducts.put("preorder_enabled", new TableInfo.Column("preorder_enabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("preorder_releaseDate", new TableInfo.Column("preorder_releaseDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("skus_googlePurchase", new TableInfo.Column("skus_googlePurchase", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("skus_googleRental", new TableInfo.Column("skus_googleRental", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("skus_amazonPurchase", new TableInfo.Column("skus_amazonPurchase", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("skus_amazonRental", new TableInfo.Column("skus_amazonRental", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("tier_level", new TableInfo.Column("tier_level", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("tier_free", new TableInfo.Column("tier_free", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // products expects no foreign keys, so trailerVideoId is not tied to videos.
        final HashSet<TableInfo.ForeignKey> _foreignKeysProducts = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesProducts = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoProducts = new TableInfo("products", _columnsProducts, _foreignKeysProducts, _indicesProducts);
        final TableInfo _existingProducts = TableInfo.read(_db, "products");
        if (! _infoProducts.equals(_existingProducts)) {
          return new RoomOpenHelper.ValidationResult(false, "products(tv.vhx.api.models.product.OTTProduct).\n"
                  + " Expected:\n" + _infoProducts + "\n"
                  + " Found:\n" + _existingProducts);
        }
        // 70 columns: 21 plain ones, the 48 thumbnail columns, and seconds, the same count as
        // videos but with a different set of plain columns.
        final HashMap<String, TableInfo.Column> _columnsOfflineVideos = new HashMap<String, TableInfo.Column>(70);
        _columnsOfflineVideos.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineVideos.put("parentName", new TableInfo.Column("parentName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineVideos.put("licenseUrl", new TableInfo.Column("licenseUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineVideos.put("drmExpirationDate", new TableInfo.Column("drmExpirationDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineVideos.put("downloadOrder", new TableInfo.Column("downloadOrder", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The BLOB type gives this column BLOB affinity, so the file must declare it as BLOB; a
        // TEXT column here would fail the comparison.
        _columnsOfflineVideos.put("offlineLicenseId", new TableInfo.Column("offlineLicenseId", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineVideos.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineVideos.put("downloadId", new TableInfo.Column("downloadId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineVideos.put("totalBytes", new TableInfo.Column("totalBytes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineVideos.put("currentBytes", new TableInfo.Column("currentBytes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineVideos.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineVideos.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineVideos.put("shortDescription", new TableInfo.Column("shortDescription", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineVideos.put("pageUrl", new TableInfo.Column("pageUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // title is true here, unlike videos.title, so an offline row always carries a title.
        _columnsOfflineVideos.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineVideos.put("commentsEnabled", new TableInfo.Column("commentsEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineVideos.put("isFree", new TableInfo.Column("isFree", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineVideos.put("slug", new TableInfo.Column("slug", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineVideos.put("productIds", new TableInfo.Column("productIds", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // canonicalCollectionId is NOT NULL here but nullable in videos, so an offline row must
        // store some number for it.
        _columnsOfflineVideos.put("canonicalCollectionId", new TableInfo.Column("canonicalCollectionId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineVideos.put("metadata", new TableInfo.Column("metadata", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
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
        _columnsOfflineVideos.put("seconds", new TableInfo.Column("seconds", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign keys are expected, which keeps offline rows independent of the videos table.
        final HashSet<TableInfo.ForeignKey> _foreignKeysOfflineVideos = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOfflineVideos = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOfflineVideos = new TableInfo("offline_videos", _columnsOfflineVideos, _foreignKeysOfflineVideos, _indicesOfflineVideos);
        final TableInfo _existingOfflineVideos = TableInfo.read(_db, "offline_videos");
        if (! _infoOfflineVideos.equals(_existingOfflineVideos)) {
          return new RoomOpenHelper.ValidationResult(false, "offline_videos(tv.vhx.api.models.video.OfflineVideo).\n"
                  + " Expected:\n" + _infoOfflineVideos + "\n"
                  + " Found:\n" + _existingOfflineVideos);
        }
        // Eight columns. The key is the text column vttUrl rather than an integer id.
        final HashMap<String, TableInfo.Column> _columnsApiTextTracks = new HashMap<String, TableInfo.Column>(8);
        // vttUrl is TEXT with key position 1, so each track URL can appear once.
        _columnsApiTextTracks.put("vttUrl", new TableInfo.Column("vttUrl", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApiTextTracks.put("label", new TableInfo.Column("label", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApiTextTracks.put("languageCode", new TableInfo.Column("languageCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApiTextTracks.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApiTextTracks.put("videoId", new TableInfo.Column("videoId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApiTextTracks.put("downloadStatus", new TableInfo.Column("downloadStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApiTextTracks.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApiTextTracks.put("sampleMimeType", new TableInfo.Column("sampleMimeType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysApiTextTracks = new HashSet<TableInfo.ForeignKey>(0);
        // One expected index. An index created by hand on the file with a different name, or a
        // missing index, makes the sets differ.
        final HashSet<TableInfo.Index> _indicesApiTextTracks = new HashSet<TableInfo.Index>(1);
        // The arguments are index name, unique flag (false), indexed columns and their sort
        // orders. They must match the CREATE INDEX statement in createAllTables.
        _indicesApiTextTracks.add(new TableInfo.Index("index_api_text_tracks_videoId", false, Arrays.asList("videoId"), Arrays.asList("ASC")));
        final TableInfo _infoApiTextTracks = new TableInfo("api_text_tracks", _columnsApiTextTracks, _foreignKeysApiTextTracks, _indicesApiTextTracks);
        final TableInfo _existingApiTextTracks = TableInfo.read(_db, "api_text_tracks");
        if (! _infoApiTextTracks.equals(_existingApiTextTracks)) {
          return new RoomOpenHelper.ValidationResult(false, "api_text_tracks(tv.vhx.api.models.video.ApiTextTrack).\n"
                  + " Expected:\n" + _infoApiTextTracks + "\n"
                  + " Found:\n" + _existingApiTextTracks);
        }
        // 20 columns: the twelve shared event columns plus view, productId, siteId, videoId,
        // videoTitle, collectionId, collectionTitle and searchQuery.
        final HashMap<String, TableInfo.Column> _columnsPlatformEvents = new HashMap<String, TableInfo.Column>(20);
        // Column carries no AUTOINCREMENT flag, so for id this check confirms only the INTEGER
        // type, NOT NULL and key position 1; the AUTOINCREMENT keyword from createAllTables is not
        // compared.
        _columnsPlatformEvents.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlatformEvents.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlatformEvents.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlatformEvents.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlatformEvents.put("platformId", new TableInfo.Column("platformId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlatformEvents.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlatformEvents.put("userEmail", new TableInfo.Column("userEmail", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // deviceId, sessionId, device, platform and platformVersion are all NOT NULL, so every
        // stored platform event must carry them.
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
        _columnsPlatformEvents.put("searchQuery", new TableInfo.Column("searchQuery", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPlatformEvents = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPlatformEvents = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPlatformEvents = new TableInfo("platform_events", _columnsPlatformEvents, _foreignKeysPlatformEvents, _indicesPlatformEvents);
        final TableInfo _existingPlatformEvents = TableInfo.read(_db, "platform_events");
        if (! _infoPlatformEvents.equals(_existingPlatformEvents)) {
          return new RoomOpenHelper.ValidationResult(false, "platform_events(tv.vhx.api.analytics.models.AnalyticsPlatformEvent).\n"
                  + " Expected:\n" + _infoPlatformEvents + "\n"
                  + " Found:\n" + _existingPlatformEvents);
        }
        // 29 columns: the twelve shared event columns, five content columns, five playback
        // columns, five is* columns, and productId and siteId.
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
        // seconds is nullable in video_events, unlike the NOT NULL seconds in videos and
        // offline_videos.
        _columnsVideoEvents.put("seconds", new TableInfo.Column("seconds", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoEvents.put("videoId", new TableInfo.Column("videoId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoEvents.put("videoTitle", new TableInfo.Column("videoTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoEvents.put("collectionId", new TableInfo.Column("collectionId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoEvents.put("collectionTitle", new TableInfo.Column("collectionTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoEvents.put("currentSrc", new TableInfo.Column("currentSrc", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoEvents.put("currentType", new TableInfo.Column("currentType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoEvents.put("currentSubtitle", new TableInfo.Column("currentSubtitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoEvents.put("timecode", new TableInfo.Column("timecode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoEvents.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // isDrm and the four is* columns after it are NOT NULL integers, matching their INTEGER
        // NOT NULL declarations.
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
        final TableInfo _existingVideoEvents = TableInfo.read(_db, "video_events");
        if (! _infoVideoEvents.equals(_existingVideoEvents)) {
          return new RoomOpenHelper.ValidationResult(false, "video_events(tv.vhx.api.analytics.models.AnalyticsVideoEvent).\n"
                  + " Expected:\n" + _infoVideoEvents + "\n"
                  + " Found:\n" + _existingVideoEvents);
        }
        // Four columns. As with the other parentId tables, id is the key and parentId is NOT NULL
        // but outside the key.
        final HashMap<String, TableInfo.Column> _columnsCastMembers = new HashMap<String, TableInfo.Column>(4);
        _columnsCastMembers.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCastMembers.put("parentId", new TableInfo.Column("parentId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCastMembers.put("label", new TableInfo.Column("label", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCastMembers.put("value", new TableInfo.Column("value", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign key is expected for parentId, so deleting a parent row leaves cast rows
        // behind.
        final HashSet<TableInfo.ForeignKey> _foreignKeysCastMembers = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCastMembers = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCastMembers = new TableInfo("cast_members", _columnsCastMembers, _foreignKeysCastMembers, _indicesCastMembers);
        final TableInfo _existingCastMembers = TableInfo.read(_db, "cast_members");
        if (! _infoCastMembers.equals(_existingCastMembers)) {
          return new RoomOpenHelper.ValidationResult(false, "cast_members(tv.vhx.api.models.video.Metadata.CastMember).\n"
                  + " Expected:\n" + _infoCastMembers + "\n"
                  + " Found:\n" + _existingCastMembers);
        }
        final HashMap<String, TableInfo.Column> _columnsCrewMembers = new HashMap<String, TableInfo.Column>(4);
        _columnsCrewMembers.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCrewMembers.put("parentId", new TableInfo.Column("parentId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCrewMembers.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCrewMembers.put("role", new TableInfo.Column("role", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCrewMembers = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCrewMembers = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCrewMembers = new TableInfo("crew_members", _columnsCrewMembers, _foreignKeysCrewMembers, _indicesCrewMembers);
        final TableInfo _existingCrewMembers = TableInfo.read(_db, "crew_members");
        if (! _infoCrewMembers.equals(_existingCrewMembers)) {
          return new RoomOpenHelper.ValidationResult(false, "crew_members(tv.vhx.api.models.video.Metadata.CrewMember).\n"
                  + " Expected:\n" + _infoCrewMembers + "\n"
                  + " Found:\n" + _existingCrewMembers);
        }
        // release_dates differs from its sibling tables only in date being an INTEGER column.
        final HashMap<String, TableInfo.Column> _columnsReleaseDates = new HashMap<String, TableInfo.Column>(4);
        _columnsReleaseDates.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReleaseDates.put("parentId", new TableInfo.Column("parentId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // date is INTEGER and nullable here, so a TEXT date column in the file would fail the
        // comparison.
        _columnsReleaseDates.put("date", new TableInfo.Column("date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReleaseDates.put("location", new TableInfo.Column("location", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysReleaseDates = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesReleaseDates = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoReleaseDates = new TableInfo("release_dates", _columnsReleaseDates, _foreignKeysReleaseDates, _indicesReleaseDates);
        final TableInfo _existingReleaseDates = TableInfo.read(_db, "release_dates");
        if (! _infoReleaseDates.equals(_existingReleaseDates)) {
          return new RoomOpenHelper.ValidationResult(false, "release_dates(tv.vhx.api.models.video.Metadata.ReleaseDate).\n"
                  + " Expected:\n" + _infoReleaseDates + "\n"
                  + " Found:\n" + _existingReleaseDates);
        }
        final HashMap<String, TableInfo.Column> _columnsVideoRatings = new HashMap<String, TableInfo.Column>(4);
        _columnsVideoRatings.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoRatings.put("parentId", new TableInfo.Column("parentId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoRatings.put("rating", new TableInfo.Column("rating", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoRatings.put("location", new TableInfo.Column("location", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVideoRatings = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVideoRatings = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVideoRatings = new TableInfo("video_ratings", _columnsVideoRatings, _foreignKeysVideoRatings, _indicesVideoRatings);
        final TableInfo _existingVideoRatings = TableInfo.read(_db, "video_ratings");
        if (! _infoVideoRatings.equals(_existingVideoRatings)) {
          return new RoomOpenHelper.ValidationResult(false, "video_ratings(tv.vhx.api.models.video.Metadata.Rating).\n"
                  + " Expected:\n" + _infoVideoRatings + "\n"
                  + " Found:\n" + _existingVideoRatings);
        }
        final HashMap<String, TableInfo.Column> _columnsGenres = new HashMap<String, TableInfo.Column>(4);
        _columnsGenres.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGenres.put("parentId", new TableInfo.Column("parentId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGenres.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGenres.put("value", new TableInfo.Column("value", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGenres = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGenres = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGenres = new TableInfo("genres", _columnsGenres, _foreignKeysGenres, _indicesGenres);
        final TableInfo _existingGenres = TableInfo.read(_db, "genres");
        if (! _infoGenres.equals(_existingGenres)) {
          return new RoomOpenHelper.ValidationResult(false, "genres(tv.vhx.api.models.video.Metadata.Genre).\n"
                  + " Expected:\n" + _infoGenres + "\n"
                  + " Found:\n" + _existingGenres);
        }
        // tags has only three columns, one fewer than the other parentId tables.
        final HashMap<String, TableInfo.Column> _columnsTags = new HashMap<String, TableInfo.Column>(3);
        _columnsTags.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTags.put("parentId", new TableInfo.Column("parentId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTags.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTags = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTags = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTags = new TableInfo("tags", _columnsTags, _foreignKeysTags, _indicesTags);
        final TableInfo _existingTags = TableInfo.read(_db, "tags");
        if (! _infoTags.equals(_existingTags)) {
          return new RoomOpenHelper.ValidationResult(false, "tags(tv.vhx.api.models.video.Metadata.Tag).\n"
                  + " Expected:\n" + _infoTags + "\n"
                  + " Found:\n" + _existingTags);
        }
        // Five columns; only id and videoId are NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsCanonicalCollections = new HashMap<String, TableInfo.Column>(5);
        _columnsCanonicalCollections.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCanonicalCollections.put("videoId", new TableInfo.Column("videoId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // parentCollectionId is nullable, which lets a row carry no collection and so bypass its
        // foreign key.
        _columnsCanonicalCollections.put("parentCollectionId", new TableInfo.Column("parentCollectionId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCanonicalCollections.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCanonicalCollections.put("href", new TableInfo.Column("href", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Two expected foreign keys. They are compared as a set, so their order does not matter,
        // but each must match exactly.
        final HashSet<TableInfo.ForeignKey> _foreignKeysCanonicalCollections = new HashSet<TableInfo.ForeignKey>(2);
        // A videos foreign key with ON DELETE CASCADE and ON UPDATE NO ACTION, the same shape as
        // the one on video_files.
        _foreignKeysCanonicalCollections.add(new TableInfo.ForeignKey("videos", "CASCADE", "NO ACTION", Arrays.asList("videoId"), Arrays.asList("id")));
        // A collections foreign key with NO ACTION for both delete and update, matching the CREATE
        // statement, so deleting a referenced collection is blocked rather than cascaded.
        _foreignKeysCanonicalCollections.add(new TableInfo.ForeignKey("collections", "NO ACTION", "NO ACTION", Arrays.asList("parentCollectionId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesCanonicalCollections = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCanonicalCollections = new TableInfo("canonical_collections", _columnsCanonicalCollections, _foreignKeysCanonicalCollections, _indicesCanonicalCollections);
        final TableInfo _existingCanonicalCollections = TableInfo.read(_db, "canonical_collections");
        if (! _infoCanonicalCollections.equals(_existingCanonicalCollections)) {
          return new RoomOpenHelper.ValidationResult(false, "canonical_collections(tv.vhx.api.models.video.Metadata.CanonicalCollectionRelation).\n"
                  + " Expected:\n" + _infoCanonicalCollections + "\n"
                  + " Found:\n" + _existingCanonicalCollections);
        }
        // Reached only after all seventeen comparisons matched. The message is null because a
        // valid result carries none.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      // Runs after migrations and a passing validation. It is empty because no FTS triggers or
      // views exist here to recreate after onPreMigrate.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "524c295ee4c214c3b50fb4ae312d188f", "99b7cdfb6c687dc79e0e42d2814e3522");
    // Configuration for the low-level helper: the context from config, the file name, and the
    // RoomOpenHelper callback. A null name gives an in-memory database that does not outlive the
    // helper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the builder through config, so the SQLite implementation used lives
    // outside this class. The returned helper is what getOpenHelper later hands out.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Creates the tracker that turns writes to tables into change notifications for observers. Its
  // table list is what the tracker knows about.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema has no FTS tables with shadow content and no database
    // views, so each tracked name stands only for itself.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The list must name all seventeen tables. A table left out here would still work for queries,
    // but observers of it would never be told about changes.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "collections","videos","play_states","video_files","item_relationships","products","offline_videos","api_text_tracks","platform_events","video_events","cast_members","crew_members","release_dates","video_ratings","genres","tags","canonical_collections");
  }

  // Deletes every row from all seventeen tables but keeps the tables, their columns and the
  // room_master_table row. It must run off the main thread and blocks until the file has been
  // vacuumed.
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries,
    // because the deletes and VACUUM below can take long.
    super.assertNotMainThread();
    // Getting the writable database opens the file if needed, which can first run createAllTables
    // or the migrations and onValidateSchema.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // The try block holds the deletes; the finally block ends the transaction and tidies the file
    // whether or not a delete threw.
    try {
      // Going through RoomDatabase instead of _db lets the invalidation tracker sync its state
      // first and refresh when the outermost transaction ends, so observers of the cleared tables
      // are notified. If the caller is already in a transaction, this one nests inside it.
      super.beginTransaction();
      // Defers foreign key checks until commit. Without it, deleting collections while
      // canonical_collections rows still name a collection would fail on the NO ACTION rule at
      // statement end. With it, that row is gone by commit and the check passes.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      // For example, a collection 3 named by a canonical_collections row is deleted here first;
      // the violation only counts if that row still exists at commit, and the later delete of
      // canonical_collections removes it.
      _db.execSQL("DELETE FROM `collections`");
      // With foreign keys on, deleting videos cascades to video_files and canonical_collections,
      // so their own deletes further down find fewer or no rows left.
      _db.execSQL("DELETE FROM `videos`");
      _db.execSQL("DELETE FROM `play_states`");
      _db.execSQL("DELETE FROM `video_files`");
      _db.execSQL("DELETE FROM `item_relationships`");
      _db.execSQL("DELETE FROM `products`");
      _db.execSQL("DELETE FROM `offline_videos`");
      _db.execSQL("DELETE FROM `api_text_tracks`");
      // DELETE empties platform_events and video_events but leaves their sqlite_sequence entries,
      // so new event ids continue above the largest id issued before the clear.
      _db.execSQL("DELETE FROM `platform_events`");
      _db.execSQL("DELETE FROM `video_events`");
      _db.execSQL("DELETE FROM `cast_members`");
      _db.execSQL("DELETE FROM `crew_members`");
      _db.execSQL("DELETE FROM `release_dates`");
      _db.execSQL("DELETE FROM `video_ratings`");
      _db.execSQL("DELETE FROM `genres`");
      _db.execSQL("DELETE FROM `tags`");
      _db.execSQL("DELETE FROM `canonical_collections`");
      // Marks the transaction to commit. If any delete above throws, this line is skipped and
      // endTransaction rolls everything back, so either all seventeen tables are emptied or none
      // is.
      super.setTransactionSuccessful();
    } finally {
      // Ends this transaction. If it is nested in a caller's transaction, nothing is committed
      // until that outer transaction ends.
      super.endTransaction();
      // Runs a full WAL checkpoint so the deleted pages are written back into the main file before
      // VACUUM. The returned cursor is closed immediately because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so the file is only rebuilt when no outer
      // transaction remains open. VACUUM rewrites the file without the freed pages, shrinking it
      // after the deletes.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Returns an empty map: no DAO here declares type converters that the database would have to
  // provide or check at build time.
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    return _typeConvertersMap;
  }

  // Returns an empty set, since no auto-migration specs are declared, so the builder has no spec
  // instances to require.
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // Returns no auto-migrations, so upgrades rely only on the migrations passed in config or,
  // failing those, on the destructive path through dropAllTables.
  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return new ArrayList<Migration>();
  }
}

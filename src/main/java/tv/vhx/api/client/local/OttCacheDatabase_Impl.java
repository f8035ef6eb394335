/*
 * Defines the on-device SQLite schema for seven cached tables and the code that opens, checks,
 * clears and hands out access objects for them. createOpenHelper wires a RoomOpenHelper delegate
 * whose callbacks create or drop the tables, turn on foreign keys when a connection opens, and
 * compare the live schema with an expected TableInfo for each table, stopping at the first
 * mismatch. createInvalidationTracker names the same seven tables, so writes to them reach
 * observers. clearAllTables empties them in one transaction and then compacts the file. Each DAO
 * getter builds one implementation bound to this database on first use and caches it in a volatile
 * field, so later calls return that same instance.
 */
package tv.vhx.api.client.local;

import androidx.annotation.NonNull;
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

import tv.vhx.api.client.local.collection.CollectionDao;
import tv.vhx.api.client.local.collection.CollectionDao_Impl;
import tv.vhx.api.client.local.item.ItemRelationshipDao;
import tv.vhx.api.client.local.item.ItemRelationshipDao_Impl;
import tv.vhx.api.client.local.liveevents.LiveEventDao;
import tv.vhx.api.client.local.liveevents.LiveEventDao_Impl;
import tv.vhx.api.client.local.products.ProductDao;
import tv.vhx.api.client.local.products.ProductDao_Impl;
import tv.vhx.api.client.local.purchase.PurchaseDao;
import tv.vhx.api.client.local.purchase.PurchaseDao_Impl;
import tv.vhx.api.client.local.video.VideoDao;
import tv.vhx.api.client.local.video.VideoDao_Impl;
import tv.vhx.api.client.local.video.files.VideoFileDao;
import tv.vhx.api.client.local.video.files.VideoFileDao_Impl;

/**
 * Concrete database behind OttCacheDatabase. The warning suppression covers every member of the
 * class, including the inherited protected fields mCallbacks and mDatabase that the delegate below
 * reads and writes. All seven DAO getters share this object's monitor for their lazy creation, and
 * every DAO they build receives this instance, so all DAOs work on the same open helper,
 * transactions and invalidation tracker.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class OttCacheDatabase_Impl extends OttCacheDatabase {
  // Cached collections DAO, null until collections() first runs. It is volatile so a thread that
  // reads it outside the lock sees either null or a fully constructed object, never one whose
  // constructor has not finished; that visibility is what lets the getter skip the lock once the
  // field is set.
  private volatile CollectionDao _collectionDao;

  // Cached videos DAO, filled lazily by videos(); volatile for the same lock-free read in the
  // getter's fast path.
  private volatile VideoDao _videoDao;

  // Cached relationships DAO, filled lazily by items(); volatile so the unlocked first check in
  // the getter is sound.
  private volatile ItemRelationshipDao _itemRelationshipDao;

  // Cached video-file DAO, filled lazily by videoFiles(); volatile for the unlocked fast-path
  // read.
  private volatile VideoFileDao _videoFileDao;

  // Cached live-event DAO, filled lazily by liveEvents(); volatile for the unlocked fast-path
  // read.
  private volatile LiveEventDao _liveEventDao;

  // Cached product DAO, filled lazily by products(); volatile for the unlocked fast-path read.
  private volatile ProductDao _productDao;

  // Cached purchase DAO, filled lazily by purchases(); volatile for the unlocked fast-path read.
  private volatile PurchaseDao _purchaseDao;

  // Builds the low-level open helper that RoomDatabase uses for every connection. The callback
  // handed to it is a RoomOpenHelper wrapping the anonymous delegate below, so creation, upgrade,
  // open and schema checks all pass through the delegate methods. Changing any table here without
  // changing the matching block in onValidateSchema, and the identity hash in both places, makes
  // every open of an existing database fail validation.
  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The delegate is built for schema version 1; RoomOpenHelper compares that number with the
    // version stored in the SQLite file to decide between onCreate, onUpgrade and a plain open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      // Runs inside the helper's creation path for a new file, and after a destructive drop. Every
      // statement uses IF NOT EXISTS, so running it against a database that already holds some of
      // these tables leaves those tables as they are instead of failing, which is why the
      // validation pass must follow in that case.
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Collections keyed by a single integer id. title, createdAt, updatedAt, hasFreeVideos,
        // itemsCount, filesCount, videosCount, seasonsCount and isFeatured are NOT NULL, so an
        // insert with null in any of them is rejected by SQLite. The thumbnails_ columns repeat
        // one pattern: eight prefixes, each followed by small, medium, large, extraLarge, source
        // and blurred, giving 48 nullable TEXT columns.
        db.execSQL("CREATE TABLE IF NOT EXISTS `collections` (`id` INTEGER NOT NULL, `title` TEXT NOT NULL, `description` TEXT, `playbackFeatures` TEXT, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `siteId` INTEGER, `slug` TEXT, `hasFreeVideos` INTEGER NOT NULL, `type` TEXT, `itemsCount` INTEGER NOT NULL, `filesCount` INTEGER NOT NULL, `videosCount` INTEGER NOT NULL, `seasonsCount` INTEGER NOT NULL, `episodesCount` INTEGER, `isFeatured` INTEGER NOT NULL, `trailerId` INTEGER, `pageUrl` TEXT, `thumbnailType` TEXT, `analyticsTitle` TEXT, `duration_seconds` INTEGER, `thumbnails_16_9_small` TEXT, `thumbnails_16_9_medium` TEXT, `thumbnails_16_9_large` TEXT, `thumbnails_16_9_extraLarge` TEXT, `thumbnails_16_9_source` TEXT, `thumbnails_16_9_blurred` TEXT, `thumbnails_1_1_small` TEXT, `thumbnails_1_1_medium` TEXT, `thumbnails_1_1_large` TEXT, `thumbnails_1_1_extraLarge` TEXT, `thumbnails_1_1_source` TEXT, `thumbnails_1_1_blurred` TEXT, `thumbnails_2_3_small` TEXT, `thumbnails_2_3_medium` TEXT, `thumbnails_2_3_large` TEXT, `thumbnails_2_3_extraLarge` TEXT, `thumbnails_2_3_source` TEXT, `thumbnails_2_3_blurred` TEXT, `thumbnails_16_6_small` TEXT, `thumbnails_16_6_medium` TEXT, `thumbnails_16_6_large` TEXT, `thumbnails_16_6_extraLarge` TEXT, `thumbnails_16_6_source` TEXT, `thumbnails_16_6_blurred` TEXT, `thumbnails_16_14_small` TEXT, `thumbnails_16_14_medium` TEXT, `thumbnails_16_14_large` TEXT, `thumbnails_16_14_extraLarge` TEXT, `thumbnails_16_14_source` TEXT, `thumbnails_16_14_blurred` TEXT, `thumbnails_2_3_featured_small` TEXT, `thumbnails_2_3_featured_medium` TEXT, `thumbnails_2_3_featured_large` TEXT, `thumbnails_2_3_featured_extraLarge` TEXT, `thumbnails_2_3_featured_source` TEXT, `thumbnails_2_3_featured_blurred` TEXT, `thumbnails_16_9_background_small` TEXT, `thumbnails_16_9_background_medium` TEXT, `thumbnails_16_9_background_large` TEXT, `thumbnails_16_9_background_extraLarge` TEXT, `thumbnails_16_9_background_source` TEXT, `thumbnails_16_9_background_blurred` TEXT, `thumbnails_12_5_logo_small` TEXT, `thumbnails_12_5_logo_medium` TEXT, `thumbnails_12_5_logo_large` TEXT, `thumbnails_12_5_logo_extraLarge` TEXT, `thumbnails_12_5_logo_source` TEXT, `thumbnails_12_5_logo_blurred` TEXT, PRIMARY KEY(`id`))");
        // Videos keyed by id. Column order differs from collections, with seconds at the very end,
        // but validation matches columns by name in a map, so order in this statement does not
        // affect the schema check. This table is the parent side of the video_files foreign key
        // below, so its id values are what file rows must point to.
        db.execSQL("CREATE TABLE IF NOT EXISTS `videos` (`createdAt` INTEGER NOT NULL, `description` TEXT, `id` INTEGER NOT NULL, `pageUrl` TEXT, `siteId` INTEGER, `playbackFeatures` TEXT, `title` TEXT, `updatedAt` INTEGER NOT NULL, `canonicalCollectionId` INTEGER, `commentsEnabled` INTEGER NOT NULL, `isFree` INTEGER NOT NULL, `liveStatus` TEXT, `isLiveVideo` INTEGER NOT NULL, `isLiveDvr` INTEGER NOT NULL, `liveEventId` INTEGER, `metadata` TEXT, `productIds` TEXT, `scheduledAt` INTEGER, `shortDescription` TEXT, `slug` TEXT, `trailer` INTEGER NOT NULL, `thumbnails_16_9_small` TEXT, `thumbnails_16_9_medium` TEXT, `thumbnails_16_9_large` TEXT, `thumbnails_16_9_extraLarge` TEXT, `thumbnails_16_9_source` TEXT, `thumbnails_16_9_blurred` TEXT, `thumbnails_1_1_small` TEXT, `thumbnails_1_1_medium` TEXT, `thumbnails_1_1_large` TEXT, `thumbnails_1_1_extraLarge` TEXT, `thumbnails_1_1_source` TEXT, `thumbnails_1_1_blurred` TEXT, `thumbnails_2_3_small` TEXT, `thumbnails_2_3_medium` TEXT, `thumbnails_2_3_large` TEXT, `thumbnails_2_3_extraLarge` TEXT, `thumbnails_2_3_source` TEXT, `thumbnails_2_3_blurred` TEXT, `thumbnails_16_6_small` TEXT, `thumbnails_16_6_medium` TEXT, `thumbnails_16_6_large` TEXT, `thumbnails_16_6_extraLarge` TEXT, `thumbnails_16_6_source` TEXT, `thumbnails_16_6_blurred` TEXT, `thumbnails_16_14_small` TEXT, `thumbnails_16_14_medium` TEXT, `thumbnails_16_14_large` TEXT, `thumbnails_16_14_extraLarge` TEXT, `thumbnails_16_14_source` TEXT, `thumbnails_16_14_blurred` TEXT, `thumbnails_2_3_featured_small` TEXT, `thumbnails_2_3_featured_medium` TEXT, `thumbnails_2_3_featured_large` TEXT, `thumbnails_2_3_featured_extraLarge` TEXT, `thumbnails_2_3_featured_source` TEXT, `thumbnails_2_3_featured_blurred` TEXT, `thumbnails_16_9_background_small` TEXT, `thumbnails_16_9_background_medium` TEXT, `thumbnails_16_9_background_large` TEXT, `thumbnails_16_9_background_extraLarge` TEXT, `thumbnails_16_9_background_source` TEXT, `thumbnails_16_9_background_blurred` TEXT, `thumbnails_12_5_logo_small` TEXT, `thumbnails_12_5_logo_medium` TEXT, `thumbnails_12_5_logo_large` TEXT, `thumbnails_12_5_logo_extraLarge` TEXT, `thumbnails_12_5_logo_source` TEXT, `thumbnails_12_5_logo_blurred` TEXT, `seconds` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Each file row must point at an existing videos row through videoId. With foreign keys
        // enabled in onOpen, deleting a video deletes its files through ON DELETE CASCADE; for
        // example, removing video 10 also removes every video_files row whose videoId is 10.
        // Inserting a file whose videoId has no video row fails the constraint.
        db.execSQL("CREATE TABLE IF NOT EXISTS `video_files` (`id` INTEGER NOT NULL, `videoId` INTEGER NOT NULL, `format` TEXT, `method` TEXT, `quality` TEXT, `mimeType` TEXT, `createdAt` INTEGER, `updatedAt` INTEGER, `codec` TEXT, `bytes` INTEGER, `formatted` TEXT, `self` TEXT, `video` TEXT, `source` TEXT, `signature` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`videoId`) REFERENCES `videos`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // The composite key is parent_id, parent_type and child_position, and child_id is not part
        // of it. So a given parent of a given type holds at most one child at each position: rows
        // (7, type 1, position 0, child 20) and (7, type 1, position 0, child 21) conflict, while
        // the same child may appear at several positions or under several parents.
        db.execSQL("CREATE TABLE IF NOT EXISTS `item_relationships` (`parent_id` INTEGER NOT NULL, `child_id` INTEGER NOT NULL, `parent_type` INTEGER NOT NULL, `child_type` INTEGER NOT NULL, `child_position` INTEGER NOT NULL, PRIMARY KEY(`parent_id`, `parent_type`, `child_position`))");
        // Live events keyed by id, with the same 48 thumbnail columns as the tables above. The
        // three latest_video_ columns at the end are all nullable, so an event with no recorded
        // latest video stores nulls there rather than failing an insert.
        db.execSQL("CREATE TABLE IF NOT EXISTS `live_events` (`id` INTEGER NOT NULL, `title` TEXT NOT NULL, `description` TEXT, `pageUrl` TEXT, `siteId` INTEGER, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `metadata` TEXT, `canonicalCollectionId` INTEGER, `commentsEnabled` INTEGER NOT NULL, `isFree` INTEGER NOT NULL, `productIds` TEXT, `slug` TEXT, `itemsCount` INTEGER NOT NULL, `shortDescription` TEXT, `playbackFeatures` TEXT, `thumbnails_16_9_small` TEXT, `thumbnails_16_9_medium` TEXT, `thumbnails_16_9_large` TEXT, `thumbnails_16_9_extraLarge` TEXT, `thumbnails_16_9_source` TEXT, `thumbnails_16_9_blurred` TEXT, `thumbnails_1_1_small` TEXT, `thumbnails_1_1_medium` TEXT, `thumbnails_1_1_large` TEXT, `thumbnails_1_1_extraLarge` TEXT, `thumbnails_1_1_source` TEXT, `thumbnails_1_1_blurred` TEXT, `thumbnails_2_3_small` TEXT, `thumbnails_2_3_medium` TEXT, `thumbnails_2_3_large` TEXT, `thumbnails_2_3_extraLarge` TEXT, `thumbnails_2_3_source` TEXT, `thumbnails_2_3_blurred` TEXT, `thumbnails_16_6_small` TEXT, `thumbnails_16_6_medium` TEXT, `thumbnails_16_6_large` TEXT, `thumbnails_16_6_extraLarge` TEXT, `thumbnails_16_6_source` TEXT, `thumbnails_16_6_blurred` TEXT, `thumbnails_16_14_small` TEXT, `thumbnails_16_14_medium` TEXT, `thumbnails_16_14_large` TEXT, `thumbnails_16_14_extraLarge` TEXT, `thumbnails_16_14_source` TEXT, `thumbnails_16_14_blurred` TEXT, `thumbnails_2_3_featured_small` TEXT, `thumbnails_2_3_featured_medium` TEXT, `thumbnails_2_3_featured_large` TEXT, `thumbnails_2_3_featured_extraLarge` TEXT, `thumbnails_2_3_featured_source` TEXT, `thumbnails_2_3_featured_blurred` TEXT, `thumbnails_16_9_background_small` TEXT, `thumbnails_16_9_background_medium` TEXT, `thumbnails_16_9_background_large` TEXT, `thumbnails_16_9_background_extraLarge` TEXT, `thumbnails_16_9_background_source` TEXT, `thumbnails_16_9_background_blurred` TEXT, `thumbnails_12_5_logo_small` TEXT, `thumbnails_12_5_logo_medium` TEXT, `thumbnails_12_5_logo_large` TEXT, `thumbnails_12_5_logo_extraLarge` TEXT, `thumbnails_12_5_logo_source` TEXT, `thumbnails_12_5_logo_blurred` TEXT, `latest_video_id` INTEGER, `latest_video_status` TEXT, `latest_video_scheduledAt` INTEGER, PRIMARY KEY(`id`))");
        // Products keyed by id. Unlike collections, title is nullable here, while preorder_enabled
        // is NOT NULL and preorder_releaseDate may be null. The skus_ and tier_ columns are all
        // nullable, so a product row can be stored with none of them set.
        db.execSQL("CREATE TABLE IF NOT EXISTS `products` (`id` INTEGER NOT NULL, `title` TEXT, `description` TEXT, `pageUrl` TEXT, `playbackFeatures` TEXT, `siteId` INTEGER, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `itemsCount` INTEGER NOT NULL, `rentalAccessPeriodInSeconds` INTEGER, `trailerVideoId` INTEGER, `thumbnails_16_9_small` TEXT, `thumbnails_16_9_medium` TEXT, `thumbnails_16_9_large` TEXT, `thumbnails_16_9_extraLarge` TEXT, `thumbnails_16_9_source` TEXT, `thumbnails_16_9_blurred` TEXT, `thumbnails_1_1_small` TEXT, `thumbnails_1_1_medium` TEXT, `thumbnails_1_1_large` TEXT, `thumbnails_1_1_extraLarge` TEXT, `thumbnails_1_1_source` TEXT, `thumbnails_1_1_blurred` TEXT, `thumbnails_2_3_small` TEXT, `thumbnails_2_3_medium` TEXT, `thumbnails_2_3_large` TEXT, `thumbnails_2_3_extraLarge` TEXT, `thumbnails_2_3_source` TEXT, `thumbnails_2_3_blurred` TEXT, `thumbnails_16_6_small` TEXT, `thumbnails_16_6_medium` TEXT, `thumbnails_16_6_large` TEXT, `thumbnails_16_6_extraLarge` TEXT, `thumbnails_16_6_source` TEXT, `thumbnails_16_6_blurred` TEXT, `thumbnails_16_14_small` TEXT, `thumbnails_16_14_medium` TEXT, `thumbnails_16_14_large` TEXT, `thumbnails_16_14_extraLarge` TEXT, `thumbnails_16_14_source` TEXT, `thumbnails_16_14_blurred` TEXT, `thumbnails_2_3_featured_small` TEXT, `thumbnails_2_3_featured_medium` TEXT, `thumbnails_2_3_featured_large` TEXT, `thumbnails_2_3_featured_extraLarge` TEXT, `thumbnails_2_3_featured_source` TEXT, `thumbnails_2_3_featured_blurred` TEXT, `thumbnails_16_9_background_small` TEXT, `thumbnails_16_9_background_medium` TEXT, `thumbnails_16_9_background_large` TEXT, `thumbnails_16_9_background_extraLarge` TEXT, `thumbnails_16_9_background_source` TEXT, `thumbnails_16_9_background_blurred` TEXT, `thumbnails_12_5_logo_small` TEXT, `thumbnails_12_5_logo_medium` TEXT, `thumbnails_12_5_logo_large` TEXT, `thumbnails_12_5_logo_extraLarge` TEXT, `thumbnails_12_5_logo_source` TEXT, `thumbnails_12_5_logo_blurred` TEXT, `preorder_enabled` INTEGER NOT NULL, `preorder_releaseDate` INTEGER, `skus_googlePurchase` TEXT, `skus_googleRental` TEXT, `skus_amazonPurchase` TEXT, `skus_amazonRental` TEXT, `tier_level` INTEGER, `tier_free` INTEGER, PRIMARY KEY(`id`))");
        // Purchases are keyed by productId alone, so the table holds at most one row per product.
        // There is no foreign key to products, so a purchase row can exist for a product id that
        // has no cached products row, and deleting a product leaves its purchase row in place.
        db.execSQL("CREATE TABLE IF NOT EXISTS `purchases` (`productId` INTEGER NOT NULL, `expiresAt` INTEGER, `purchaseType` TEXT, `purchasedAt` INTEGER, `access` TEXT, `source` TEXT, PRIMARY KEY(`productId`))");
        // Bookkeeping table that RoomOpenHelper reads on every open to check the stored schema
        // identity against the one this class was built with.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Writes the identity string under a fixed id; INSERT OR REPLACE overwrites that one row
        // rather than adding a second. The string must match the first hash argument passed to
        // RoomOpenHelper at the end of this delegate, or the next open reports a schema identity
        // mismatch.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1263eb476df08d1c8a26f7f3c66c2c6e')");
      }

      // Called by RoomOpenHelper when it falls back to a destructive upgrade; it removes the seven
      // tables and then tells callbacks, after which the helper recreates them. All cached rows
      // are lost on this path.
      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // IF EXISTS lets this run on a database that lacks some of the tables without throwing.
        // video_files is dropped after videos; whatever dependent rows the videos drop touches,
        // the following statement removes the file table anyway.
        db.execSQL("DROP TABLE IF EXISTS `collections`");
        db.execSQL("DROP TABLE IF EXISTS `videos`");
        db.execSQL("DROP TABLE IF EXISTS `video_files`");
        db.execSQL("DROP TABLE IF EXISTS `item_relationships`");
        db.execSQL("DROP TABLE IF EXISTS `live_events`");
        db.execSQL("DROP TABLE IF EXISTS `products`");
        db.execSQL("DROP TABLE IF EXISTS `purchases`");
        // Reads the inherited callback list once into a local; the list may be null when no
        // callbacks were registered, hence the null check before iterating.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            // Each registered callback learns that the data was wiped, after the drops have run on
            // the same database handle.
            _callback.onDestructiveMigration(db);
          }
        }
      }

      // Runs once, after the tables for a new database file have been created, and only forwards
      // the event to registered callbacks; it does no schema work itself.
      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      // Runs each time a connection is opened, after creation or upgrade. The order matters: the
      // handle is stored first, foreign keys are enabled, the invalidation tracker is set up on
      // this connection, and only then do user callbacks run, so anything they write is already
      // subject to the cascade rule and seen by observers.
      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // Stores the open handle in the inherited field that RoomDatabase uses for its own
        // operations on this connection.
        mDatabase = db;
        db.execSQL("PRAGMA foreign_keys = ON");
        // Prepares change tracking on this connection for the seven tables named in
        // createInvalidationTracker, so later writes can be reported to observers.
        internalInitInvalidationTracker(db);
        // Same single read of the callback list as in dropAllTables; a null list means there is
        // nothing to notify.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      // Runs before any migration steps. It removes Room's full-text-search sync triggers so a
      // migration can alter tables freely; the seven tables created above are all plain tables.
      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Runs after migrations; it is empty, so nothing has to be rebuilt once migration steps
      // finish.
      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      // RoomOpenHelper calls this after migrations run, and when tables are created in a database
      // that already held some, then throws if the result is invalid. For each table in turn it
      // builds the expected TableInfo, reads the actual one from SQLite, and returns a failure
      // naming the table, the entity class and both descriptions at the first difference, so
      // tables after a mismatching one are not checked in that pass.
      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull final SupportSQLiteDatabase db) {
        // The initial capacity equals the 69 columns put below. Each key is the column name, and
        // TableInfo compares these maps by key, so the order of the put calls does not matter.
        final HashMap<String, TableInfo.Column> _columnsCollections = new HashMap<String, TableInfo.Column>(69);
        // The Column arguments are name, declared type, not-null flag, primary key position,
        // default value and where the definition came from. A position of 0 means the column is
        // not in the key; id here is position 1, the only key column of collections.
        _columnsCollections.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // title is the only not-null TEXT column in collections; an existing table where title
        // allows null would fail the equality check below.
        _columnsCollections.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("playbackFeatures", new TableInfo.Column("playbackFeatures", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("siteId", new TableInfo.Column("siteId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("slug", new TableInfo.Column("slug", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Boolean-like values such as hasFreeVideos are declared INTEGER and not null, matching
        // the CREATE statement; a change in either the type or the flag on one side only produces
        // a mismatch.
        _columnsCollections.put("hasFreeVideos", new TableInfo.Column("hasFreeVideos", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("itemsCount", new TableInfo.Column("itemsCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("filesCount", new TableInfo.Column("filesCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("videosCount", new TableInfo.Column("videosCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("seasonsCount", new TableInfo.Column("seasonsCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // episodesCount is nullable while the other count columns are not, mirroring the CREATE
        // statement for collections.
        _columnsCollections.put("episodesCount", new TableInfo.Column("episodesCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("isFeatured", new TableInfo.Column("isFeatured", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("trailerId", new TableInfo.Column("trailerId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("pageUrl", new TableInfo.Column("pageUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("thumbnailType", new TableInfo.Column("thumbnailType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("analyticsTitle", new TableInfo.Column("analyticsTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // duration_seconds is nullable, so a collection without a duration stores null rather than
        // needing a placeholder value.
        _columnsCollections.put("duration_seconds", new TableInfo.Column("duration_seconds", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Start of the 48 thumbnail columns, all nullable TEXT; the same block appears for videos,
        // live_events and products, and each table's copy must keep matching its own CREATE
        // statement.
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
        // Collections declares no foreign keys and no indices, so an existing table that had
        // gained either would not be equal to the expected info and would fail validation.
        final HashSet<TableInfo.ForeignKey> _foreignKeysCollections = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCollections = new HashSet<TableInfo.Index>(0);
        // Expected description of the collections table, built only from the values above.
        final TableInfo _infoCollections = new TableInfo("collections", _columnsCollections, _foreignKeysCollections, _indicesCollections);
        // Reads the table's actual columns, foreign keys and indices from the open database, so
        // the comparison reflects the file on disk rather than this class.
        final TableInfo _existingCollections = TableInfo.read(db, "collections");
        // Equality compares table name, columns, foreign keys and indices. For example, if the
        // disk copy declared updatedAt without NOT NULL, the updatedAt columns would differ in the
        // not-null flag and this branch would return a failure.
        if (!_infoCollections.equals(_existingCollections)) {
          // The message names the table and its entity class and prints both descriptions so a
          // mismatch can be diagnosed; returning here skips checks for all later tables.
          return new RoomOpenHelper.ValidationResult(false, "collections(tv.vhx.api.models.collection.Collection).\n"
                  + " Expected:\n" + _infoCollections + "\n"
                  + " Found:\n" + _existingCollections);
        }
        // Expected videos columns, capacity 70 matching the puts below. Because lookup is by name,
        // the CREATE statement listing createdAt first and id third does not affect the
        // comparison.
        final HashMap<String, TableInfo.Column> _columnsVideos = new HashMap<String, TableInfo.Column>(70);
        _columnsVideos.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideos.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // id is primary key position 1, the only key column; it is also the referenced column of
        // the video_files foreign key.
        _columnsVideos.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideos.put("pageUrl", new TableInfo.Column("pageUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideos.put("siteId", new TableInfo.Column("siteId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideos.put("playbackFeatures", new TableInfo.Column("playbackFeatures", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // title is nullable for videos, unlike collections and live_events, and must stay so on
        // both sides to validate.
        _columnsVideos.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideos.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideos.put("canonicalCollectionId", new TableInfo.Column("canonicalCollectionId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // commentsEnabled, isFree, isLiveVideo, isLiveDvr and trailer are INTEGER and not null
        // here, matching the CREATE statement for videos.
        _columnsVideos.put("commentsEnabled", new TableInfo.Column("commentsEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideos.put("isFree", new TableInfo.Column("isFree", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideos.put("liveStatus", new TableInfo.Column("liveStatus", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideos.put("isLiveVideo", new TableInfo.Column("isLiveVideo", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideos.put("isLiveDvr", new TableInfo.Column("isLiveDvr", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideos.put("liveEventId", new TableInfo.Column("liveEventId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideos.put("metadata", new TableInfo.Column("metadata", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideos.put("productIds", new TableInfo.Column("productIds", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // scheduledAt is a nullable INTEGER, so a video without a schedule stores null.
        _columnsVideos.put("scheduledAt", new TableInfo.Column("scheduledAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideos.put("shortDescription", new TableInfo.Column("shortDescription", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideos.put("slug", new TableInfo.Column("slug", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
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
        // seconds is the last column and is not null; it sits outside the thumbnail block but is
        // still checked by name like every other column.
        _columnsVideos.put("seconds", new TableInfo.Column("seconds", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign keys are declared on videos itself; the relation to files is declared only on
        // the child table video_files.
        final HashSet<TableInfo.ForeignKey> _foreignKeysVideos = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVideos = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVideos = new TableInfo("videos", _columnsVideos, _foreignKeysVideos, _indicesVideos);
        final TableInfo _existingVideos = TableInfo.read(db, "videos");
        if (!_infoVideos.equals(_existingVideos)) {
          return new RoomOpenHelper.ValidationResult(false, "videos(tv.vhx.api.models.video.Video).\n"
                  + " Expected:\n" + _infoVideos + "\n"
                  + " Found:\n" + _existingVideos);
        }
        // Expected video_files columns, capacity 15 matching the puts below.
        final HashMap<String, TableInfo.Column> _columnsVideoFiles = new HashMap<String, TableInfo.Column>(15);
        _columnsVideoFiles.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // videoId is not null, so every file row must name a video; together with the foreign key
        // this forces each file to belong to an existing videos row when enforcement is on.
        _columnsVideoFiles.put("videoId", new TableInfo.Column("videoId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoFiles.put("format", new TableInfo.Column("format", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoFiles.put("method", new TableInfo.Column("method", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoFiles.put("quality", new TableInfo.Column("quality", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoFiles.put("mimeType", new TableInfo.Column("mimeType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // createdAt and updatedAt are nullable here, unlike the not-null timestamps of the other
        // content tables.
        _columnsVideoFiles.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoFiles.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoFiles.put("codec", new TableInfo.Column("codec", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoFiles.put("bytes", new TableInfo.Column("bytes", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoFiles.put("formatted", new TableInfo.Column("formatted", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoFiles.put("self", new TableInfo.Column("self", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoFiles.put("video", new TableInfo.Column("video", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoFiles.put("source", new TableInfo.Column("source", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoFiles.put("signature", new TableInfo.Column("signature", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // One foreign key is expected for video_files; a disk table missing it, or carrying an
        // extra one, fails the set comparison.
        final HashSet<TableInfo.ForeignKey> _foreignKeysVideoFiles = new HashSet<TableInfo.ForeignKey>(1);
        // The ForeignKey arguments are referenced table, on-delete action, on-update action, local
        // columns and referenced columns, so CASCADE here matches ON DELETE CASCADE and NO ACTION
        // matches ON UPDATE NO ACTION in the CREATE statement.
        _foreignKeysVideoFiles.add(new TableInfo.ForeignKey("videos", "CASCADE", "NO ACTION",Arrays.asList("videoId"),Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesVideoFiles = new HashSet<TableInfo.Index>(0);
        // Expected description combines the 15 columns, the single foreign key and no indices.
        final TableInfo _infoVideoFiles = new TableInfo("video_files", _columnsVideoFiles, _foreignKeysVideoFiles, _indicesVideoFiles);
        final TableInfo _existingVideoFiles = TableInfo.read(db, "video_files");
        if (!_infoVideoFiles.equals(_existingVideoFiles)) {
          return new RoomOpenHelper.ValidationResult(false, "video_files(tv.vhx.api.models.video.VideoFile).\n"
                  + " Expected:\n" + _infoVideoFiles + "\n"
                  + " Found:\n" + _existingVideoFiles);
        }
        // Expected item_relationships columns, capacity 5 matching the puts below; all five are
        // not null.
        final HashMap<String, TableInfo.Column> _columnsItemRelationships = new HashMap<String, TableInfo.Column>(5);
        // parent_id is key position 1; together with parent_type at 2 and child_position at 3
        // these positions describe the composite key in the order of the CREATE statement's
        // PRIMARY KEY clause.
        _columnsItemRelationships.put("parent_id", new TableInfo.Column("parent_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // child_id has position 0, so it is outside the key and two rows may share a child_id as
        // long as parent, type and position differ.
        _columnsItemRelationships.put("child_id", new TableInfo.Column("child_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemRelationships.put("parent_type", new TableInfo.Column("parent_type", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemRelationships.put("child_type", new TableInfo.Column("child_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // child_position is the third key column, which is what limits each parent and type to one
        // child per position.
        _columnsItemRelationships.put("child_position", new TableInfo.Column("child_position", "INTEGER", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysItemRelationships = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesItemRelationships = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoItemRelationships = new TableInfo("item_relationships", _columnsItemRelationships, _foreignKeysItemRelationships, _indicesItemRelationships);
        final TableInfo _existingItemRelationships = TableInfo.read(db, "item_relationships");
        if (!_infoItemRelationships.equals(_existingItemRelationships)) {
          return new RoomOpenHelper.ValidationResult(false, "item_relationships(tv.vhx.api.models.item.ItemRelationship).\n"
                  + " Expected:\n" + _infoItemRelationships + "\n"
                  + " Found:\n" + _existingItemRelationships);
        }
        // Expected live_events columns, capacity 67 matching the puts below.
        final HashMap<String, TableInfo.Column> _columnsLiveEvents = new HashMap<String, TableInfo.Column>(67);
        _columnsLiveEvents.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // title is not null for live events, as for collections, while description and most other
        // text columns are nullable.
        _columnsLiveEvents.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveEvents.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveEvents.put("pageUrl", new TableInfo.Column("pageUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveEvents.put("siteId", new TableInfo.Column("siteId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveEvents.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveEvents.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveEvents.put("metadata", new TableInfo.Column("metadata", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveEvents.put("canonicalCollectionId", new TableInfo.Column("canonicalCollectionId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveEvents.put("commentsEnabled", new TableInfo.Column("commentsEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveEvents.put("isFree", new TableInfo.Column("isFree", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveEvents.put("productIds", new TableInfo.Column("productIds", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveEvents.put("slug", new TableInfo.Column("slug", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // itemsCount is not null here, matching the CREATE statement.
        _columnsLiveEvents.put("itemsCount", new TableInfo.Column("itemsCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveEvents.put("shortDescription", new TableInfo.Column("shortDescription", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveEvents.put("playbackFeatures", new TableInfo.Column("playbackFeatures", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveEvents.put("thumbnails_16_9_small", new TableInfo.Column("thumbnails_16_9_small", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveEvents.put("thumbnails_16_9_medium", new TableInfo.Column("thumbnails_16_9_medium", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveEvents.put("thumbnails_16_9_large", new TableInfo.Column("thumbnails_16_9_large", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveEvents.put("thumbnails_16_9_extraLarge", new TableInfo.Column("thumbnails_16_9_extraLarge", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveEvents.put("thumbnails_16_9_source", new TableInfo.Column("thumbnails_16_9_source", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveEvents.put("thumbnails_16_9_blurred", new TableInfo.Column("thumbnails_16_9_blurred", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveEvents.put("thumbnails_1_1_small", new TableInfo.Column("thumbnails_1_1_small", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveEvents.put("thumbnails_1_1_medium", new TableInfo.Column("thumbnails_1_1_medium", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveEvents.put("thumbnails_1_1_large", new TableInfo.Column("thumbnails_1_1_large", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveEvents.put("thumbnails_1_1_extraLarge", new TableInfo.Column("thumbnails_1_1_extraLarge", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveEvents.put("thumbnails_1_1_source", new TableInfo.Column("thumbnails_1_1_source", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveEvents.put("thumbnails_1_1_blurred", new TableInfo.Column("thumbnails_1_1_blurred", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveEvents.put("thumbnails_2_3_small", new TableInfo.Column("thumbnails_2_3_small", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveEvents.put("thumbnails_2_3_medium", new TableInfo.Column("thumbnails_2_3_medium", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveEvents.put("thumbnails_2_3_large", new TableInfo.Column("thumbnails_2_3_large", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveEvents.put("thumbnails_2_3_extraLarge", new TableInfo.Column("thumbnails_2_3_extraLarge", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveEvents.put("thumbnails_2_3_source", new TableInfo.Column("thumbnails_2_3_source", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveEvents.put("thumbnails_2_3_blurred", new TableInfo.Column("thumbnails_2_3_blurred", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveEvents.put("thumbnails_16_6_small", new TableInfo.Column("thumbnails_16_6_small", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveEvents.put("thumbnails_16_6_medium", new TableInfo.Column("thumbnails_16_6_medium", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveEvents.put("thumbnails_16_6_large", new TableInfo.Column("thumbnails_16_6_large", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveEvents.put("thumbnails_16_6_extraLarge", new TableInfo.Column("thumbnails_16_6_extraLarge", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveEvents.put("thumbnails_16_6_source", new TableInfo.Column("thumbnails_16_6_source", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveEvents.put("thumbnails_16_6_blurred", new TableInfo.Column("thumbnails_16_6_blurred", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveEvents.put("thumbnails_16_14_small", new TableInfo.Column("thumbnails_16_14_small", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveEvents.put("thumbnails_16_14_medium", new TableInfo.Column("thumbnails_16_14_medium", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveEvents.put("thumbnails_16_14_large", new TableInfo.Column("thumbnails_16_14_large", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveEvents.put("thumbnails_16_14_extraLarge", new TableInfo.Column("thumbnails_16_14_extraLarge", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveEvents.put("thumbnails_16_14_source", new TableInfo.Column("thumbnails_16_14_source", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveEvents.put("thumbnails_16_14_blurred", new TableInfo.Column("thumbnails_16_14_blurred", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveEvents.put("thumbnails_2_3_featured_small", new TableInfo.Column("thumbnails_2_3_featured_small", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveEvents.put("thumbnails_2_3_featured_medium", new TableInfo.Column("thumbnails_2_3_featured_medium", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveEvents.put("thumbnails_2_3_featured_large", new TableInfo.Column("thumbnails_2_3_featured_large", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveEvents.put("thumbnails_2_3_featured_extraLarge", new TableInfo.Column("thumbnails_2_3_featured_extraLarge", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveEvents.put("thumbnails_2_3_featured_source", new TableInfo.Column("thumbnails_2_3_featured_source", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveEvents.put("thumbnails_2_3_featured_blurred", new TableInfo.Column("thumbnails_2_3_featured_blurred", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveEvents.put("thumbnails_16_9_background_small", new TableInfo.Column("thumbnails_16_9_background_small", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveEvents.put("thumbnails_16_9_background_medium", new TableInfo.Column("thumbnails_16_9_background_medium", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveEvents.put("thumbnails_16_9_background_large", new TableInfo.Column("thumbnails_16_9_background_large", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveEvents.put("thumbnails_16_9_background_extraLarge", new TableInfo.Column("thumbnails_16_9_background_extraLarge", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveEvents.put("thumbnails_16_9_background_source", new TableInfo.Column("thumbnails_16_9_background_source", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveEvents.put("thumbnails_16_9_background_blurred", new TableInfo.Column("thumbnails_16_9_background_blurred", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveEvents.put("thumbnails_12_5_logo_small", new TableInfo.Column("thumbnails_12_5_logo_small", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveEvents.put("thumbnails_12_5_logo_medium", new TableInfo.Column("thumbnails_12_5_logo_medium", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveEvents.put("thumbnails_12_5_logo_large", new TableInfo.Column("thumbnails_12_5_logo_large", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveEvents.put("thumbnails_12_5_logo_extraLarge", new TableInfo.Column("thumbnails_12_5_logo_extraLarge", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveEvents.put("thumbnails_12_5_logo_source", new TableInfo.Column("thumbnails_12_5_logo_source", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveEvents.put("thumbnails_12_5_logo_blurred", new TableInfo.Column("thumbnails_12_5_logo_blurred", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The three latest_video_ columns are nullable INTEGER, TEXT and INTEGER and close the
        // column list for live_events.
        _columnsLiveEvents.put("latest_video_id", new TableInfo.Column("latest_video_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveEvents.put("latest_video_status", new TableInfo.Column("latest_video_status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveEvents.put("latest_video_scheduledAt", new TableInfo.Column("latest_video_scheduledAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // live_events declares no foreign keys; latest_video_id is a plain column with no
        // reference to videos, so it is not checked against that table.
        final HashSet<TableInfo.ForeignKey> _foreignKeysLiveEvents = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLiveEvents = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLiveEvents = new TableInfo("live_events", _columnsLiveEvents, _foreignKeysLiveEvents, _indicesLiveEvents);
        final TableInfo _existingLiveEvents = TableInfo.read(db, "live_events");
        if (!_infoLiveEvents.equals(_existingLiveEvents)) {
          return new RoomOpenHelper.ValidationResult(false, "live_events(tv.vhx.api.models.live.LiveEvent).\n"
                  + " Expected:\n" + _infoLiveEvents + "\n"
                  + " Found:\n" + _existingLiveEvents);
        }
        // Expected products columns, capacity 67 matching the puts below.
        final HashMap<String, TableInfo.Column> _columnsProducts = new HashMap<String, TableInfo.Column>(67);
        _columnsProducts.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // title is nullable for products, so validation expects the not-null flag to be false
        // here.
        _columnsProducts.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("pageUrl", new TableInfo.Column("pageUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("playbackFeatures", new TableInfo.Column("playbackFeatures", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("siteId", new TableInfo.Column("siteId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // itemsCount is not null, while the neighbouring rentalAccessPeriodInSeconds and
        // trailerVideoId are nullable.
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
        // preorder_enabled is the only not-null column among the trailing groups; every other
        // preorder_, skus_ and tier_ column is nullable.
        _columnsProducts.put("preorder_enabled", new TableInfo.Column("preorder_enabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("preorder_releaseDate", new TableInfo.Column("preorder_releaseDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The four skus_ columns are nullable TEXT, so a product with no store identifiers stores
        // null in each.
        _columnsProducts.put("skus_googlePurchase", new TableInfo.Column("skus_googlePurchase", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("skus_googleRental", new TableInfo.Column("skus_googleRental", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("skus_amazonPurchase", new TableInfo.Column("skus_amazonPurchase", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("skus_amazonRental", new TableInfo.Column("skus_amazonRental", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // tier_level and tier_free are nullable INTEGER, matching the CREATE statement.
        _columnsProducts.put("tier_level", new TableInfo.Column("tier_level", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("tier_free", new TableInfo.Column("tier_free", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Products declares no foreign keys or indices, so trailerVideoId is not tied to the
        // videos table.
        final HashSet<TableInfo.ForeignKey> _foreignKeysProducts = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesProducts = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoProducts = new TableInfo("products", _columnsProducts, _foreignKeysProducts, _indicesProducts);
        final TableInfo _existingProducts = TableInfo.read(db, "products");
        if (!_infoProducts.equals(_existingProducts)) {
          return new RoomOpenHelper.ValidationResult(false, "products(tv.vhx.api.models.product.OTTProduct).\n"
                  + " Expected:\n" + _infoProducts + "\n"
                  + " Found:\n" + _existingProducts);
        }
        // Expected purchases columns, capacity 6 matching the puts below.
        final HashMap<String, TableInfo.Column> _columnsPurchases = new HashMap<String, TableInfo.Column>(6);
        // productId is key position 1 and the only key column, giving one purchase row per
        // product.
        _columnsPurchases.put("productId", new TableInfo.Column("productId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // expiresAt and purchasedAt are nullable INTEGER, so a purchase row may lack either
        // timestamp.
        _columnsPurchases.put("expiresAt", new TableInfo.Column("expiresAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPurchases.put("purchaseType", new TableInfo.Column("purchaseType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPurchases.put("purchasedAt", new TableInfo.Column("purchasedAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPurchases.put("access", new TableInfo.Column("access", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPurchases.put("source", new TableInfo.Column("source", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign key from purchases to products is expected, matching the CREATE statement.
        final HashSet<TableInfo.ForeignKey> _foreignKeysPurchases = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPurchases = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPurchases = new TableInfo("purchases", _columnsPurchases, _foreignKeysPurchases, _indicesPurchases);
        final TableInfo _existingPurchases = TableInfo.read(db, "purchases");
        if (!_infoPurchases.equals(_existingPurchases)) {
          return new RoomOpenHelper.ValidationResult(false, "purchases(tv.vhx.api.models.product.PurchaseInfo).\n"
                  + " Expected:\n" + _infoPurchases + "\n"
                  + " Found:\n" + _existingPurchases);
        }
        // Reached only when all seven tables matched their expected descriptions in turn.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "1263eb476df08d1c8a26f7f3c66c2c6e", "90206ef00a960000a697b9f2901d75e4");
    // The configuration carries the context, the file name from the builder configuration and the
    // RoomOpenHelper callback; every open of the file goes through that callback.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // The helper comes from the factory carried in the builder configuration, so how the file is
    // actually opened depends on that factory rather than on this class.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    // The returned helper is what RoomDatabase keeps and uses for readable and writable
    // connections.
    return _helper;
  }

  // Builds the tracker that reports changes on the named tables to observers such as queries that
  // refresh when data changes.
  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // Empty, since none of the tables has a full-text-search shadow table to map back to a content
    // table.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    // Empty, since no database views are defined and so no view depends on these tables.
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Lists all seven table names; a new table added to createAllTables but not here would not
    // notify observers when it is written.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "collections", "videos", "video_files", "item_relationships", "live_events", "products", "purchases");
  }

  // Deletes every row of every table while keeping the schema. It must not run on the main thread;
  // the deletes share one transaction so they take effect together or not at all, and the file is
  // checkpointed and vacuumed afterwards when no outer transaction is still open.
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the database was configured to permit
    // main-thread queries.
    super.assertNotMainThread();
    // Gets the writable handle before the transaction starts, since the finally block needs it for
    // the checkpoint and vacuum even when a delete throws.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Begins through RoomDatabase rather than the raw handle, so the database's own transaction
      // handling, including the invalidation tracker, sees it.
      super.beginTransaction();
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      // Whole-table deletes in one fixed order; deleting from videos also removes any remaining
      // video_files rows through the cascade, and the explicit delete of video_files then has
      // whatever is left to clear.
      _db.execSQL("DELETE FROM `collections`");
      _db.execSQL("DELETE FROM `videos`");
      _db.execSQL("DELETE FROM `video_files`");
      _db.execSQL("DELETE FROM `item_relationships`");
      _db.execSQL("DELETE FROM `live_events`");
      _db.execSQL("DELETE FROM `products`");
      _db.execSQL("DELETE FROM `purchases`");
      // Marks success only after all seven deletes; if any delete throws, this is skipped and
      // endTransaction rolls every delete back.
      super.setTransactionSuccessful();
    } finally {
      // Ends the transaction, committing when it was marked successful and rolling back otherwise,
      // before the maintenance steps that need it closed.
      super.endTransaction();
      // A full WAL checkpoint copies journaled changes into the main database file; only its side
      // effect is needed, so the returned cursor is closed at once.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction; if the caller had an outer transaction open,
      // ending the inner one leaves it active and the vacuum is skipped.
      if (!_db.inTransaction()) {
        // Rebuilds the file so space freed by the deletes is returned instead of staying as free
        // pages.
        _db.execSQL("VACUUM");
      }
    }
  }

  // Maps each DAO interface to the converter classes its implementation needs; Room checks this
  // map against the converters supplied to the builder when the database is set up.
  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Filled with one entry per DAO, seven in all, and returned as built.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Each list comes from the matching implementation's static getRequiredConverters, so the
    // converter requirements stay with each DAO implementation.
    _typeConvertersMap.put(CollectionDao.class, CollectionDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(VideoDao.class, VideoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ItemRelationshipDao.class, ItemRelationshipDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(VideoFileDao.class, VideoFileDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(LiveEventDao.class, LiveEventDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ProductDao.class, ProductDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PurchaseDao.class, PurchaseDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // Returns a new empty set: no auto-migration spec classes are required for this database.
  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // Returns a new empty list regardless of the specs passed in, so this class contributes no
  // automatic migrations for any pair of versions.
  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return new ArrayList<Migration>();
  }

  // Lazily creates and caches the collections DAO with double-checked locking. The first unlocked
  // read returns quickly once the field is set; otherwise the thread locks this database, checks
  // again, and builds the implementation only if another thread has not already done so.
  @Override
  public CollectionDao collections() {
    // Fast path: a non-null value here is fully constructed because the field is volatile.
    if (_collectionDao != null) {
      return _collectionDao;
    } else {
      // Locks on the database object itself, the same monitor every other DAO getter uses, so
      // creating two different DAOs at once from two threads is serialized.
      synchronized(this) {
        // The second check stops a thread that waited on the lock from building another instance
        // after the first thread finished, so exactly one implementation is created.
        if(_collectionDao == null) {
          // The implementation receives this database, so its queries run on this class's open
          // helper and transactions.
          _collectionDao = new CollectionDao_Impl(this);
        }
        // Returns from inside the lock, where the field is guaranteed non-null after the check and
        // assignment above.
        return _collectionDao;
      }
    }
  }

  // Same double-checked lazy creation as collections(), for the videos DAO; concurrent first calls
  // still yield a single shared instance.
  @Override
  public VideoDao videos() {
    if (_videoDao != null) {
      return _videoDao;
    } else {
      synchronized(this) {
        if(_videoDao == null) {
          _videoDao = new VideoDao_Impl(this);
        }
        return _videoDao;
      }
    }
  }

  // Same double-checked lazy creation, for the item relationships DAO; the instance is built once
  // and bound to this database.
  @Override
  public ItemRelationshipDao items() {
    if (_itemRelationshipDao != null) {
      return _itemRelationshipDao;
    } else {
      synchronized(this) {
        if(_itemRelationshipDao == null) {
          _itemRelationshipDao = new ItemRelationshipDao_Impl(this);
        }
        return _itemRelationshipDao;
      }
    }
  }

  // Same double-checked lazy creation, for the video-file DAO, using the shared lock on this
  // database.
  @Override
  public VideoFileDao videoFiles() {
    if (_videoFileDao != null) {
      return _videoFileDao;
    } else {
      synchronized(this) {
        if(_videoFileDao == null) {
          _videoFileDao = new VideoFileDao_Impl(this);
        }
        return _videoFileDao;
      }
    }
  }

  // Same double-checked lazy creation, for the live-event DAO; later calls skip the lock once the
  // field is set.
  @Override
  public LiveEventDao liveEvents() {
    if (_liveEventDao != null) {
      return _liveEventDao;
    } else {
      synchronized(this) {
        if(_liveEventDao == null) {
          _liveEventDao = new LiveEventDao_Impl(this);
        }
        return _liveEventDao;
      }
    }
  }

  // Same double-checked lazy creation, for the product DAO, yielding one shared instance bound to
  // this database.
  @Override
  public ProductDao products() {
    if (_productDao != null) {
      return _productDao;
    } else {
      synchronized(this) {
        if(_productDao == null) {
          _productDao = new ProductDao_Impl(this);
        }
        return _productDao;
      }
    }
  }

  // Same double-checked lazy creation, for the purchase DAO, using the same monitor as the other
  // six getters.
  @Override
  public PurchaseDao purchases() {
    if (_purchaseDao != null) {
      return _purchaseDao;
    } else {
      synchronized(this) {
        if(_purchaseDao == null) {
          _purchaseDao = new PurchaseDao_Impl(this);
        }
        return _purchaseDao;
      }
    }
  }
}

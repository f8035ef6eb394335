/*
 * Implements the Room database for one table, OtherAppVideo, whose only column is the text primary
 * key name. createOpenHelper supplies a delegate at schema version 7 that creates, drops and
 * validates that table and forwards create, open and destructive-migration events to registered
 * callbacks. The hash strings passed with the delegate let Room compare the identity stored in
 * room_master_table with this schema. createInvalidationTracker watches the same table,
 * clearAllTables empties it, and getDao lazily builds one shared DAO instance.
 */
package tv.vhx.util;

import androidx.annotation.NonNull;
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
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class OtherAppDatabase_Impl extends OtherAppDatabase {
  /**
   * volatile so that the unlocked first check in getDao sees a fully constructed DAO.
   */
  private volatile OtherAppVideoDao _otherAppVideoDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Room compares version 7 with the stored database version to decide whether migrations must
    // run.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(7) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `OtherAppVideo` (`name` TEXT NOT NULL, PRIMARY KEY(`name`))");
        // INSERT OR REPLACE on a fixed id keeps exactly one row, holding the identity hash that
        // Room checks on later opens.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '79be1e16bcc2961c4036d13418aecefd')");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `OtherAppVideo`");
        // Callbacks hear about the destructive migration only after the table has been dropped.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(final SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase db) {
        // The database is stored and the invalidation tracker initialized before callbacks run, so
        // they see a fully opened database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(final SupportSQLiteDatabase db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsOtherAppVideo = new HashMap<String, TableInfo.Column>(1);
        // Expected column: name, type TEXT, not null, first primary-key position, no default
        // value.
        _columnsOtherAppVideo.put("name", new TableInfo.Column("name", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOtherAppVideo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOtherAppVideo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOtherAppVideo = new TableInfo("OtherAppVideo", _columnsOtherAppVideo, _foreignKeysOtherAppVideo, _indicesOtherAppVideo);
        final TableInfo _existingOtherAppVideo = TableInfo.read(db, "OtherAppVideo");
        // The comparison also covers foreign keys and indices, both expected empty; a mismatch
        // returns false with the expected and found dumps, which makes opening fail.
        if (! _infoOtherAppVideo.equals(_existingOtherAppVideo)) {
          return new RoomOpenHelper.ValidationResult(false, "OtherAppVideo(tv.vhx.util.OtherAppVideo).\n"
                  + " Expected:\n" + _infoOtherAppVideo + "\n"
                  + " Found:\n" + _existingOtherAppVideo);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "79be1e16bcc2961c4036d13418aecefd", "c6fd949fa3536acdfaae65114bbd7e35");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    // The database file name comes from config.name, and the helper comes from the configured
    // factory.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // No shadow tables or views exist, so only OtherAppVideo is tracked for change notifications.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "OtherAppVideo");
  }

  @Override
  public void clearAllTables() {
    // This blocking delete is rejected on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `OtherAppVideo`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A full WAL checkpoint and then VACUUM reclaim file space; VACUUM runs only outside a
      // transaction because SQLite refuses it inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(OtherAppVideoDao.class, OtherAppVideoDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return new ArrayList<Migration>();
  }

  @Override
  public OtherAppVideoDao getDao() {
    // Double-checked locking: the fast path skips the lock once the DAO exists, and the check
    // inside the lock prevents building two instances.
    if (_otherAppVideoDao != null) {
      return _otherAppVideoDao;
    } else {
      synchronized(this) {
        if(_otherAppVideoDao == null) {
          _otherAppVideoDao = new OtherAppVideoDao_Impl(this);
        }
        return _otherAppVideoDao;
      }
    }
  }
}

/*
 * Stores analytics events in the platform_events SQLite table and reads them back, implementing
 * AnalyticsPlatformEventDao on top of a RoomDatabase. The writes (save, delete, deleteAll) run
 * synchronously on the caller's thread, each inside its own database transaction. The reads (all,
 * latest) return an RxJava Single that runs its query each time it is subscribed. The constructor
 * builds one insert adapter and two shared delete statements, and each write call reuses them
 * against the same database. Each of the five data operations opens a Sentry child span under the
 * current span when one exists and finishes it when the work ends, so database time appears in
 * tracing.
 */
package tv.vhx.api.analytics.local;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Single;
import io.sentry.ISpan;
import io.sentry.Sentry;
import io.sentry.SpanStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import tv.vhx.api.analytics.models.AnalyticsPlatformEvent;

/**
 * The class holds no state beyond the database handle and three reusable statement helpers, all
 * created once in the constructor, so one instance can serve repeated calls.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AnalyticsPlatformEventDao_Impl implements AnalyticsPlatformEventDao {
  // Every statement and query in this class runs against this database, and its transaction
  // methods bracket each write.
  private final RoomDatabase __db;

  // Turns one AnalyticsPlatformEvent into one INSERT OR REPLACE row and is used only by save.
  private final EntityInsertionAdapter<AnalyticsPlatformEvent> __insertionAdapterOfAnalyticsPlatformEvent;

  // Reusable compiled statement that deletes one row by id; each delete call acquires it and then
  // releases it.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  // Reusable compiled statement that empties the table; only deleteAll uses it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Only wires up the helper objects around the given database; nothing in this constructor itself
  // runs SQL.
  public AnalyticsPlatformEventDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAnalyticsPlatformEvent = new EntityInsertionAdapter<AnalyticsPlatformEvent>(__db) {
      @Override
      protected String createQuery() {
        // nullif turns an id of 0 into NULL, and any other id is written as given. Because of OR
        // REPLACE, a new row that conflicts with an existing row on a unique key removes that row
        // and takes its place instead of failing.
        return "INSERT OR REPLACE INTO `platform_events` (`id`,`timestamp`,`name`,`type`,`platformId`,`userId`,`userEmail`,`deviceId`,`sessionId`,`device`,`platform`,`platformVersion`,`view`,`productId`,`siteId`,`videoId`,`videoTitle`,`collectionId`,`collectionTitle`,`searchQuery`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Runs once for each event in the array passed to save, filling the shared insert statement
      // before it executes.
      @Override
      protected void bind(SupportSQLiteStatement stmt, AnalyticsPlatformEvent value) {
        // Parameter positions 1 to 20 match the column list in createQuery one for one, so adding
        // or reordering a column means changing both places together.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getTimestamp());
        // name, type and deviceId through platformVersion are bound with no null check, so this
        // code treats them as always present; only the optional fields below branch to bindNull.
        stmt.bindString(3, value.getName());
        stmt.bindString(4, value.getType());
        stmt.bindLong(5, value.getPlatformId());
        if (value.getUserId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getUserId());
        }
        if (value.getUserEmail() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUserEmail());
        }
        stmt.bindString(8, value.getDeviceId());
        stmt.bindString(9, value.getSessionId());
        stmt.bindString(10, value.getDevice());
        stmt.bindString(11, value.getPlatform());
        stmt.bindString(12, value.getPlatformVersion());
        // The screenName property is written to the column named view. This is the one place where
        // the property name and the column name differ, and the read code maps it back the same
        // way.
        if (value.getScreenName() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getScreenName());
        }
        // The optional numeric ids are boxed Longs. A null becomes SQL NULL; otherwise the unboxed
        // value is stored as an integer.
        if (value.getProductId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getProductId());
        }
        if (value.getSiteId() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getSiteId());
        }
        if (value.getVideoId() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getVideoId());
        }
        if (value.getVideoTitle() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getVideoTitle());
        }
        if (value.getCollectionId() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, value.getCollectionId());
        }
        if (value.getCollectionTitle() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getCollectionTitle());
        }
        if (value.getSearchQuery() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getSearchQuery());
        }
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM platform_events WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM platform_events";
        return _query;
      }
    };
  }

  // Inserts all given events in a single transaction, so either every row is written or, if any
  // insert throws, endTransaction rolls back and none are written. Called with no arguments, it
  // opens and commits an empty transaction. When two events in one call share a nonzero id, OR
  // REPLACE makes the later one in the array win.
  @Override
  public void save(AnalyticsPlatformEvent... events) {
    // Sentry.getSpan returns the span active for the current scope, or null when no tracing is
    // running. With null, no child span is made and every later span call is skipped.
    final ISpan _storedTransaction = Sentry.getSpan();
    final ISpan _span;
    if (_storedTransaction != null) {
      _span = _storedTransaction.startChild("db.sql.room", "tv.vhx.api.analytics.local.AnalyticsPlatformEventDao");
    } else {
      _span = null;
    }
    // Room's guard that throws if this blocking write is attempted inside a coroutine-based
    // transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAnalyticsPlatformEvent.insert(events);
      // The transaction is marked successful only after every insert has returned. Reaching the
      // finally without this flag makes endTransaction roll back, and the span then finishes
      // without an OK status.
      __db.setTransactionSuccessful();
      if (_span != null) {
        _span.setStatus(SpanStatus.OK);
      }
    } finally {
      // Runs on both the normal path and the exception path, so the transaction is always closed
      // and the span always finished, while any exception still reaches the caller.
      __db.endTransaction();
      if (_span != null) {
        _span.finish();
      }
    }
  }

  // Removes the row whose id equals eventId. An id with no matching row deletes nothing and raises
  // no error, and the count from executeUpdateDelete is discarded, so callers cannot tell the two
  // cases apart.
  @Override
  public void delete(long eventId) {
    final ISpan _storedTransaction = Sentry.getSpan();
    final ISpan _span;
    if (_storedTransaction != null) {
      _span = _storedTransaction.startChild("db.sql.room", "tv.vhx.api.analytics.local.AnalyticsPlatformEventDao");
    } else {
      _span = null;
    }
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared compiled statement. The outer finally returns it with release
    // even when the delete throws, so the next caller can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    // Binding fills the single ? placeholder before the transaction begins and does not touch the
    // table.
    _stmt.bindLong(_argIndex, eventId);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        if (_span != null) {
          _span.setStatus(SpanStatus.OK);
        }
      } finally {
        __db.endTransaction();
        if (_span != null) {
          _span.finish();
        }
      }
    } finally {
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  // Empties the whole table in one transaction, using the same acquire, execute and release
  // pattern as delete; on an already empty table it succeeds and changes nothing.
  @Override
  public void deleteAll() {
    final ISpan _storedTransaction = Sentry.getSpan();
    final ISpan _span;
    if (_storedTransaction != null) {
      _span = _storedTransaction.startChild("db.sql.room", "tv.vhx.api.analytics.local.AnalyticsPlatformEventDao");
    } else {
      _span = null;
    }
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        if (_span != null) {
          _span.setStatus(SpanStatus.OK);
        }
      } finally {
        __db.endTransaction();
        if (_span != null) {
          _span.finish();
        }
      }
    } finally {
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  // Returns every stored event, oldest timestamp first. For rows stored at timestamps 300, 100 and
  // 200, the list comes back as 100, 200, 300. Rows with equal timestamps have no defined order
  // among themselves, and an empty table yields an empty list rather than an error.
  @Override
  public Single<List<AnalyticsPlatformEvent>> all() {
    final String _sql = "SELECT * FROM platform_events ORDER BY timestamp ASC";
    // The query object is taken here, when all() is called, and given back only in finalize below.
    // As a result, the same Single can be subscribed several times, and each subscription re-runs
    // the SELECT against the table's current contents.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<AnalyticsPlatformEvent>>() {
      @Override
      public List<AnalyticsPlatformEvent> call() throws Exception {
        // The span lookup happens inside call, so it reflects the tracing context in effect where
        // the query runs at subscription time, not where all() was called.
        final ISpan _storedTransaction = Sentry.getSpan();
        final ISpan _span;
        if (_storedTransaction != null) {
          _span = _storedTransaction.startChild("db.sql.room", "tv.vhx.api.analytics.local.AnalyticsPlatformEventDao");
        } else {
          _span = null;
        }
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow
          // makes the Single fail if the result lacks any of these columns.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfPlatformId = CursorUtil.getColumnIndexOrThrow(_cursor, "platformId");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfUserEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "userEmail");
          final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
          final int _cursorIndexOfSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionId");
          final int _cursorIndexOfDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "device");
          final int _cursorIndexOfPlatform = CursorUtil.getColumnIndexOrThrow(_cursor, "platform");
          final int _cursorIndexOfPlatformVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "platformVersion");
          final int _cursorIndexOfScreenName = CursorUtil.getColumnIndexOrThrow(_cursor, "view");
          final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
          final int _cursorIndexOfSiteId = CursorUtil.getColumnIndexOrThrow(_cursor, "siteId");
          final int _cursorIndexOfVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "videoId");
          final int _cursorIndexOfVideoTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "videoTitle");
          final int _cursorIndexOfCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "collectionId");
          final int _cursorIndexOfCollectionTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "collectionTitle");
          final int _cursorIndexOfSearchQuery = CursorUtil.getColumnIndexOrThrow(_cursor, "searchQuery");
          // Sized from the row count so the list does not need to grow during the loop.
          final List<AnalyticsPlatformEvent> _result = new ArrayList<AnalyticsPlatformEvent>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AnalyticsPlatformEvent _item;
            // Each row gets a fresh object filled through setters. Columns the writer always fills
            // are read directly, while nullable ones are checked with isNull first so that a
            // stored NULL comes back as null rather than as a number or empty value.
            _item = new AnalyticsPlatformEvent();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            _item.setTimestamp(_tmpTimestamp);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            _item.setType(_tmpType);
            final int _tmpPlatformId;
            _tmpPlatformId = _cursor.getInt(_cursorIndexOfPlatformId);
            _item.setPlatformId(_tmpPlatformId);
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            _item.setUserId(_tmpUserId);
            final String _tmpUserEmail;
            if (_cursor.isNull(_cursorIndexOfUserEmail)) {
              _tmpUserEmail = null;
            } else {
              _tmpUserEmail = _cursor.getString(_cursorIndexOfUserEmail);
            }
            _item.setUserEmail(_tmpUserEmail);
            final String _tmpDeviceId;
            _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
            _item.setDeviceId(_tmpDeviceId);
            final String _tmpSessionId;
            _tmpSessionId = _cursor.getString(_cursorIndexOfSessionId);
            _item.setSessionId(_tmpSessionId);
            final String _tmpDevice;
            _tmpDevice = _cursor.getString(_cursorIndexOfDevice);
            _item.setDevice(_tmpDevice);
            final String _tmpPlatform;
            _tmpPlatform = _cursor.getString(_cursorIndexOfPlatform);
            _item.setPlatform(_tmpPlatform);
            final String _tmpPlatformVersion;
            _tmpPlatformVersion = _cursor.getString(_cursorIndexOfPlatformVersion);
            _item.setPlatformVersion(_tmpPlatformVersion);
            final String _tmpScreenName;
            // The view column feeds setScreenName, mirroring the write side.
            if (_cursor.isNull(_cursorIndexOfScreenName)) {
              _tmpScreenName = null;
            } else {
              _tmpScreenName = _cursor.getString(_cursorIndexOfScreenName);
            }
            _item.setScreenName(_tmpScreenName);
            final Long _tmpProductId;
            if (_cursor.isNull(_cursorIndexOfProductId)) {
              _tmpProductId = null;
            } else {
              _tmpProductId = _cursor.getLong(_cursorIndexOfProductId);
            }
            _item.setProductId(_tmpProductId);
            final Long _tmpSiteId;
            if (_cursor.isNull(_cursorIndexOfSiteId)) {
              _tmpSiteId = null;
            } else {
              _tmpSiteId = _cursor.getLong(_cursorIndexOfSiteId);
            }
            _item.setSiteId(_tmpSiteId);
            final Long _tmpVideoId;
            if (_cursor.isNull(_cursorIndexOfVideoId)) {
              _tmpVideoId = null;
            } else {
              _tmpVideoId = _cursor.getLong(_cursorIndexOfVideoId);
            }
            _item.setVideoId(_tmpVideoId);
            final String _tmpVideoTitle;
            if (_cursor.isNull(_cursorIndexOfVideoTitle)) {
              _tmpVideoTitle = null;
            } else {
              _tmpVideoTitle = _cursor.getString(_cursorIndexOfVideoTitle);
            }
            _item.setVideoTitle(_tmpVideoTitle);
            final Long _tmpCollectionId;
            if (_cursor.isNull(_cursorIndexOfCollectionId)) {
              _tmpCollectionId = null;
            } else {
              _tmpCollectionId = _cursor.getLong(_cursorIndexOfCollectionId);
            }
            _item.setCollectionId(_tmpCollectionId);
            final String _tmpCollectionTitle;
            if (_cursor.isNull(_cursorIndexOfCollectionTitle)) {
              _tmpCollectionTitle = null;
            } else {
              _tmpCollectionTitle = _cursor.getString(_cursorIndexOfCollectionTitle);
            }
            _item.setCollectionTitle(_tmpCollectionTitle);
            final String _tmpSearchQuery;
            if (_cursor.isNull(_cursorIndexOfSearchQuery)) {
              _tmpSearchQuery = null;
            } else {
              _tmpSearchQuery = _cursor.getString(_cursorIndexOfSearchQuery);
            }
            _item.setSearchQuery(_tmpSearchQuery);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed and the span finished whether mapping succeeded or threw; unlike
          // the write methods, no status is set on the span before it finishes.
          _cursor.close();
          if (_span != null) {
            _span.finish();
          }
        }
      }

      // Returns the pooled query to Room when this callable is garbage-collected, which ties the
      // query's lifetime to the Single rather than to any one subscription.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Emits the one event with the largest timestamp; with stored timestamps 100, 300 and 200, the
  // row at 300 is returned. When the table is empty, the Single fails with EmptyResultSetException
  // instead of emitting, so subscribers must handle that error.
  @Override
  public Single<AnalyticsPlatformEvent> latest() {
    // DESC with LIMIT 1 selects only the newest row. When several rows share the largest
    // timestamp, this SQL does not fix which one is chosen.
    final String _sql = "SELECT * FROM platform_events ORDER BY timestamp DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<AnalyticsPlatformEvent>() {
      @Override
      public AnalyticsPlatformEvent call() throws Exception {
        final ISpan _storedTransaction = Sentry.getSpan();
        final ISpan _span;
        if (_storedTransaction != null) {
          _span = _storedTransaction.startChild("db.sql.room", "tv.vhx.api.analytics.local.AnalyticsPlatformEventDao");
        } else {
          _span = null;
        }
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Uses the same name-based column lookup and per-field mapping as all(), applied to at
          // most one row.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfPlatformId = CursorUtil.getColumnIndexOrThrow(_cursor, "platformId");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfUserEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "userEmail");
          final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
          final int _cursorIndexOfSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionId");
          final int _cursorIndexOfDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "device");
          final int _cursorIndexOfPlatform = CursorUtil.getColumnIndexOrThrow(_cursor, "platform");
          final int _cursorIndexOfPlatformVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "platformVersion");
          final int _cursorIndexOfScreenName = CursorUtil.getColumnIndexOrThrow(_cursor, "view");
          final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
          final int _cursorIndexOfSiteId = CursorUtil.getColumnIndexOrThrow(_cursor, "siteId");
          final int _cursorIndexOfVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "videoId");
          final int _cursorIndexOfVideoTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "videoTitle");
          final int _cursorIndexOfCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "collectionId");
          final int _cursorIndexOfCollectionTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "collectionTitle");
          final int _cursorIndexOfSearchQuery = CursorUtil.getColumnIndexOrThrow(_cursor, "searchQuery");
          final AnalyticsPlatformEvent _result;
          // moveToFirst is false only when the query found no row. In that case _result stays
          // null, and the check below turns it into an error.
          if(_cursor.moveToFirst()) {
            _result = new AnalyticsPlatformEvent();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _result.setId(_tmpId);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            _result.setTimestamp(_tmpTimestamp);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _result.setName(_tmpName);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            _result.setType(_tmpType);
            final int _tmpPlatformId;
            _tmpPlatformId = _cursor.getInt(_cursorIndexOfPlatformId);
            _result.setPlatformId(_tmpPlatformId);
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            _result.setUserId(_tmpUserId);
            final String _tmpUserEmail;
            if (_cursor.isNull(_cursorIndexOfUserEmail)) {
              _tmpUserEmail = null;
            } else {
              _tmpUserEmail = _cursor.getString(_cursorIndexOfUserEmail);
            }
            _result.setUserEmail(_tmpUserEmail);
            final String _tmpDeviceId;
            _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
            _result.setDeviceId(_tmpDeviceId);
            final String _tmpSessionId;
            _tmpSessionId = _cursor.getString(_cursorIndexOfSessionId);
            _result.setSessionId(_tmpSessionId);
            final String _tmpDevice;
            _tmpDevice = _cursor.getString(_cursorIndexOfDevice);
            _result.setDevice(_tmpDevice);
            final String _tmpPlatform;
            _tmpPlatform = _cursor.getString(_cursorIndexOfPlatform);
            _result.setPlatform(_tmpPlatform);
            final String _tmpPlatformVersion;
            _tmpPlatformVersion = _cursor.getString(_cursorIndexOfPlatformVersion);
            _result.setPlatformVersion(_tmpPlatformVersion);
            final String _tmpScreenName;
            if (_cursor.isNull(_cursorIndexOfScreenName)) {
              _tmpScreenName = null;
            } else {
              _tmpScreenName = _cursor.getString(_cursorIndexOfScreenName);
            }
            _result.setScreenName(_tmpScreenName);
            final Long _tmpProductId;
            if (_cursor.isNull(_cursorIndexOfProductId)) {
              _tmpProductId = null;
            } else {
              _tmpProductId = _cursor.getLong(_cursorIndexOfProductId);
            }
            _result.setProductId(_tmpProductId);
            final Long _tmpSiteId;
            if (_cursor.isNull(_cursorIndexOfSiteId)) {
              _tmpSiteId = null;
            } else {
              _tmpSiteId = _cursor.getLong(_cursorIndexOfSiteId);
            }
            _result.setSiteId(_tmpSiteId);
            final Long _tmpVideoId;
            if (_cursor.isNull(_cursorIndexOfVideoId)) {
              _tmpVideoId = null;
            } else {
              _tmpVideoId = _cursor.getLong(_cursorIndexOfVideoId);
            }
            _result.setVideoId(_tmpVideoId);
            final String _tmpVideoTitle;
            if (_cursor.isNull(_cursorIndexOfVideoTitle)) {
              _tmpVideoTitle = null;
            } else {
              _tmpVideoTitle = _cursor.getString(_cursorIndexOfVideoTitle);
            }
            _result.setVideoTitle(_tmpVideoTitle);
            final Long _tmpCollectionId;
            if (_cursor.isNull(_cursorIndexOfCollectionId)) {
              _tmpCollectionId = null;
            } else {
              _tmpCollectionId = _cursor.getLong(_cursorIndexOfCollectionId);
            }
            _result.setCollectionId(_tmpCollectionId);
            final String _tmpCollectionTitle;
            if (_cursor.isNull(_cursorIndexOfCollectionTitle)) {
              _tmpCollectionTitle = null;
            } else {
              _tmpCollectionTitle = _cursor.getString(_cursorIndexOfCollectionTitle);
            }
            _result.setCollectionTitle(_tmpCollectionTitle);
            final String _tmpSearchQuery;
            if (_cursor.isNull(_cursorIndexOfSearchQuery)) {
              _tmpSearchQuery = null;
            } else {
              _tmpSearchQuery = _cursor.getString(_cursorIndexOfSearchQuery);
            }
            _result.setSearchQuery(_tmpSearchQuery);
          } else {
            _result = null;
          }
          if (_result == null) {
            // The message includes the SQL text, so a caught exception shows which query came back
            // empty.
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
          if (_span != null) {
            _span.finish();
          }
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Returns an empty list because every column maps to a primitive, a String or a Long, so no type
  // converters are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

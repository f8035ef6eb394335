/*
 * Stores and reads analytics video-event records in the `video_events` SQLite table through Room,
 * implementing AnalyticsVideoEventDao. The write methods save, delete and deleteAll run on the
 * calling thread, each inside its own transaction, using statements built once in the constructor
 * and reused. The read methods all and latest return RxJava Singles whose query runs when
 * subscribed and copies each cursor row into a new AnalyticsVideoEvent field by field. Each of the
 * five DAO methods opens a Sentry child span under the current span when one exists and finishes
 * it when its work ends. The only shared state is the RoomDatabase given to the constructor, which
 * every method uses for transactions, statements and queries.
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

import tv.vhx.api.analytics.models.AnalyticsVideoEvent;

/**
 * Final DAO implementation whose state is fixed at construction: the database handle plus one
 * insert adapter and two shared delete statements, all bound to that same database.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AnalyticsVideoEventDao_Impl implements AnalyticsVideoEventDao {
  // Database every method runs against; it supplies transactions, the thread-confinement check and
  // the cursor queries behind all and latest.
  private final RoomDatabase __db;

  // Insert helper for save; it pairs the INSERT text from createQuery with bind, which copies one
  // event's fields into the statement's numbered parameters.
  private final EntityInsertionAdapter<AnalyticsVideoEvent> __insertionAdapterOfAnalyticsVideoEvent;

  // Reusable single-row delete; acquire and release bracket each use so the compiled statement can
  // be handed out again instead of being rebuilt per call.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  // Reusable whole-table delete, handled the same way as the single-row statement: acquired,
  // executed, released.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Only builds the helpers; no SQL runs here. Their query text is compiled later, when a helper
  // is first used.
  public AnalyticsVideoEventDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAnalyticsVideoEvent = new EntityInsertionAdapter<AnalyticsVideoEvent>(__db) {
      @Override
      protected String createQuery() {
        // nullif(?, 0) turns a bound id of 0 into NULL, so an event whose id is still 0 is written
        // without an explicit key, while a nonzero id is written as is. OR REPLACE makes a row
        // that clashes with an existing key or unique value overwrite it instead of failing. The
        // 29 placeholders follow the column list order, which bind must match exactly.
        return "INSERT OR REPLACE INTO `video_events` (`id`,`timestamp`,`name`,`type`,`platformId`,`userId`,`userEmail`,`deviceId`,`sessionId`,`device`,`platform`,`platformVersion`,`seconds`,`videoId`,`videoTitle`,`collectionId`,`collectionTitle`,`currentSrc`,`currentType`,`currentSubtitle`,`timecode`,`duration`,`isDrm`,`isFullscreen`,`isLive`,`isTrailer`,`isChromecast`,`productId`,`siteId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, AnalyticsVideoEvent value) {
        // Parameter indexes are 1-based and positional: index 1 is id, 2 is timestamp, and so on
        // up to 29 for siteId. Reordering the column list without renumbering these calls would
        // store values in the wrong columns.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getTimestamp());
        // name, type and the other columns without a null check are bound straight from the
        // getters, unlike the nullable fields guarded below.
        stmt.bindString(3, value.getName());
        stmt.bindString(4, value.getType());
        stmt.bindLong(5, value.getPlatformId());
        // Nullable fields are bound with bindNull when absent, so the column holds SQL NULL. all
        // and latest test isNull on read to turn that back into null rather than an empty string
        // or 0.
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
        if (value.getSeconds() == null) {
          stmt.bindNull(13);
        } else {
          // Seconds is a boxed Integer here; once the null case is excluded it is unboxed and
          // widened to long for bindLong.
          stmt.bindLong(13, value.getSeconds());
        }
        if (value.getVideoId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getVideoId());
        }
        if (value.getVideoTitle() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getVideoTitle());
        }
        if (value.getCollectionId() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getCollectionId());
        }
        if (value.getCollectionTitle() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getCollectionTitle());
        }
        stmt.bindString(18, value.getCurrentSrc());
        stmt.bindString(19, value.getCurrentType());
        if (value.getCurrentSubtitle() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getCurrentSubtitle());
        }
        // timecode and duration are bound as longs from non-null getters; the readers take them
        // back with getInt.
        stmt.bindLong(21, value.getTimecode());
        stmt.bindLong(22, value.getDuration());
        // The DRM, fullscreen, live, trailer and Chromecast flags are stored as integers. Property
        // names differ from column names here (hasDrm goes into isDrm, fullscreen into
        // isFullscreen, liveVideo into isLive, trailer into isTrailer, onChromecast into
        // isChromecast), and the cursor readers rely on that same pairing.
        stmt.bindLong(23, value.getHasDrm());
        stmt.bindLong(24, value.getFullscreen());
        stmt.bindLong(25, value.getLiveVideo());
        stmt.bindLong(26, value.getTrailer());
        stmt.bindLong(27, value.getOnChromecast());
        if (value.getProductId() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindLong(28, value.getProductId());
        }
        if (value.getSiteId() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindLong(29, value.getSiteId());
        }
      }
    };
    // Takes the event id as its one parameter; an id with no matching row deletes nothing and
    // raises no error.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM video_events WHERE id = ?";
        return _query;
      }
    };
    // Has no parameters and empties the whole table in one statement.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM video_events";
        return _query;
      }
    };
  }

  // Inserts any number of events, from zero upward, in one transaction, so either all rows in the
  // call are written or, if any insert throws, none are. An empty array still opens and commits an
  // empty transaction.
  @Override
  public void save(final AnalyticsVideoEvent... event) {
    // Sentry.getSpan returns the span active in the current scope, or null; a child span is
    // created only when a parent exists, so every later span step is guarded by a null check.
    final ISpan _sentrySpan = Sentry.getSpan();
    ISpan _sentryDaoSpan = null;
    if (_sentrySpan != null) {
        _sentryDaoSpan = _sentrySpan.startChild("db.sql.room", "tv.vhx.api.analytics.local.AnalyticsVideoEventDao");
    };
    // Fails fast if this thread is inside a Room suspending transaction, where opening a blocking
    // transaction here could interfere with it.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAnalyticsVideoEvent.insert(event);
      // Marks the transaction for commit. If insert throws first, this line is skipped and
      // endTransaction in the finally block rolls the whole batch back.
      __db.setTransactionSuccessful();
      // The OK status is set only on the success path; when an exception escapes, the span still
      // finishes below but without this status.
      if (_sentryDaoSpan != null) {
          _sentryDaoSpan.setStatus(SpanStatus.OK);
        }
    } finally {
      // endTransaction must run whatever happens, to commit or roll back and free the connection;
      // finishing the span here too means it closes on both success and failure.
      __db.endTransaction();
      if (_sentryDaoSpan != null) {_sentryDaoSpan.finish();};
    }
  }

  @Override
  public void delete(final long id) {
    final ISpan _sentrySpan = Sentry.getSpan();
    ISpan _sentryDaoSpan = null;
    if (_sentrySpan != null) {
        _sentryDaoSpan = _sentrySpan.startChild("db.sql.room", "tv.vhx.api.analytics.local.AnalyticsVideoEventDao");
    };
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the try blocks and given back in the outermost finally, so
    // it is released even when beginTransaction or the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    // SQLite parameters count from 1; the single placeholder in the DELETE text is position 1.
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    try {
      __db.beginTransaction();
      try {
        // executeUpdateDelete returns the number of rows removed, which this method ignores, so
        // deleting an absent id is a silent no-op.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        if (_sentryDaoSpan != null) {
            _sentryDaoSpan.setStatus(SpanStatus.OK);
          }
      } finally {
        __db.endTransaction();
        if (_sentryDaoSpan != null) {_sentryDaoSpan.finish();};
      }
    } finally {
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    final ISpan _sentrySpan = Sentry.getSpan();
    ISpan _sentryDaoSpan = null;
    if (_sentrySpan != null) {
        _sentryDaoSpan = _sentrySpan.startChild("db.sql.room", "tv.vhx.api.analytics.local.AnalyticsVideoEventDao");
    };
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        if (_sentryDaoSpan != null) {
            _sentryDaoSpan.setStatus(SpanStatus.OK);
          }
      } finally {
        __db.endTransaction();
        if (_sentryDaoSpan != null) {_sentryDaoSpan.finish();};
      }
    } finally {
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public Single<List<AnalyticsVideoEvent>> all() {
    final String _sql = "SELECT * FROM video_events ORDER BY timestamp ASC";
    // The second argument is the number of bind parameters; this query has none.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<AnalyticsVideoEvent>>() {
      @Override
      public List<AnalyticsVideoEvent> call() throws Exception {
        final ISpan _sentrySpan = Sentry.getSpan();
        ISpan _sentryDaoSpan = null;
        if (_sentrySpan != null) {
            _sentryDaoSpan = _sentrySpan.startChild("db.sql.room", "tv.vhx.api.analytics.local.AnalyticsVideoEventDao");
        };
        // Runs the query on the database handle without a cancellation signal; the cursor must be
        // closed, which the finally block below does.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once, before the row loop, and reused for every
          // row; a missing column throws here before any row is read.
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
          final int _cursorIndexOfSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "seconds");
          final int _cursorIndexOfVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "videoId");
          final int _cursorIndexOfVideoTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "videoTitle");
          final int _cursorIndexOfCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "collectionId");
          final int _cursorIndexOfCollectionTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "collectionTitle");
          final int _cursorIndexOfCurrentSrc = CursorUtil.getColumnIndexOrThrow(_cursor, "currentSrc");
          final int _cursorIndexOfCurrentType = CursorUtil.getColumnIndexOrThrow(_cursor, "currentType");
          final int _cursorIndexOfCurrentSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "currentSubtitle");
          final int _cursorIndexOfTimecode = CursorUtil.getColumnIndexOrThrow(_cursor, "timecode");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          // The column isDrm feeds the hasDrm property; the four other flag columns below are
          // renamed the same way, mirroring bind.
          final int _cursorIndexOfHasDrm = CursorUtil.getColumnIndexOrThrow(_cursor, "isDrm");
          final int _cursorIndexOfFullscreen = CursorUtil.getColumnIndexOrThrow(_cursor, "isFullscreen");
          final int _cursorIndexOfLiveVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "isLive");
          final int _cursorIndexOfTrailer = CursorUtil.getColumnIndexOrThrow(_cursor, "isTrailer");
          final int _cursorIndexOfOnChromecast = CursorUtil.getColumnIndexOrThrow(_cursor, "isChromecast");
          final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
          final int _cursorIndexOfSiteId = CursorUtil.getColumnIndexOrThrow(_cursor, "siteId");
          // Sizing the list with the cursor's row count avoids regrowing it as rows are appended.
          final List<AnalyticsVideoEvent> _result = new ArrayList<AnalyticsVideoEvent>(_cursor.getCount());
          // The cursor starts before the first row, so moveToNext visits every row in query order;
          // an empty table skips the loop and yields an empty list, not an error.
          while (_cursor.moveToNext()) {
            final AnalyticsVideoEvent _item;
            // Each row gets a fresh AnalyticsVideoEvent filled through its setters, so no object
            // is shared between list entries.
            _item = new AnalyticsVideoEvent();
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
            // Nullable text and number columns are checked with isNull first, so a stored NULL
            // comes back as null and is not mistaken for an empty string or 0.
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
            // Seconds uses a boxed Integer so that NULL can survive the round trip; getInt alone
            // would return 0 for a NULL column.
            final Integer _tmpSeconds;
            if (_cursor.isNull(_cursorIndexOfSeconds)) {
              _tmpSeconds = null;
            } else {
              _tmpSeconds = _cursor.getInt(_cursorIndexOfSeconds);
            }
            _item.setSeconds(_tmpSeconds);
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
            final String _tmpCurrentSrc;
            _tmpCurrentSrc = _cursor.getString(_cursorIndexOfCurrentSrc);
            _item.setCurrentSrc(_tmpCurrentSrc);
            final String _tmpCurrentType;
            _tmpCurrentType = _cursor.getString(_cursorIndexOfCurrentType);
            _item.setCurrentType(_tmpCurrentType);
            final String _tmpCurrentSubtitle;
            if (_cursor.isNull(_cursorIndexOfCurrentSubtitle)) {
              _tmpCurrentSubtitle = null;
            } else {
              _tmpCurrentSubtitle = _cursor.getString(_cursorIndexOfCurrentSubtitle);
            }
            _item.setCurrentSubtitle(_tmpCurrentSubtitle);
            // timecode, duration and the flag columns are read with getInt, matching the non-null
            // values bind stores for them.
            final int _tmpTimecode;
            _tmpTimecode = _cursor.getInt(_cursorIndexOfTimecode);
            _item.setTimecode(_tmpTimecode);
            final int _tmpDuration;
            _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
            _item.setDuration(_tmpDuration);
            final int _tmpHasDrm;
            _tmpHasDrm = _cursor.getInt(_cursorIndexOfHasDrm);
            _item.setHasDrm(_tmpHasDrm);
            final int _tmpFullscreen;
            _tmpFullscreen = _cursor.getInt(_cursorIndexOfFullscreen);
            _item.setFullscreen(_tmpFullscreen);
            final int _tmpLiveVideo;
            _tmpLiveVideo = _cursor.getInt(_cursorIndexOfLiveVideo);
            _item.setLiveVideo(_tmpLiveVideo);
            final int _tmpTrailer;
            _tmpTrailer = _cursor.getInt(_cursorIndexOfTrailer);
            _item.setTrailer(_tmpTrailer);
            final int _tmpOnChromecast;
            _tmpOnChromecast = _cursor.getInt(_cursorIndexOfOnChromecast);
            _item.setOnChromecast(_tmpOnChromecast);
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
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing the cursor and finishing the span in finally runs on both a normal return and
          // an exception thrown while reading rows.
          _cursor.close();
          if (_sentryDaoSpan != null) {_sentryDaoSpan.finish();};
        }
      }

      // Returns the pooled query object once the callable is garbage-collected; until then every
      // subscription reuses the same statement.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Single<AnalyticsVideoEvent> latest() {
    // DESC with LIMIT 1 makes the database return at most one row, so only the newest event is
    // read instead of the whole table.
    final String _sql = "SELECT * FROM video_events ORDER BY timestamp DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<AnalyticsVideoEvent>() {
      @Override
      public AnalyticsVideoEvent call() throws Exception {
        final ISpan _sentrySpan = Sentry.getSpan();
        ISpan _sentryDaoSpan = null;
        if (_sentrySpan != null) {
            _sentryDaoSpan = _sentrySpan.startChild("db.sql.room", "tv.vhx.api.analytics.local.AnalyticsVideoEventDao");
        };
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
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
          final int _cursorIndexOfSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "seconds");
          final int _cursorIndexOfVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "videoId");
          final int _cursorIndexOfVideoTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "videoTitle");
          final int _cursorIndexOfCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "collectionId");
          final int _cursorIndexOfCollectionTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "collectionTitle");
          final int _cursorIndexOfCurrentSrc = CursorUtil.getColumnIndexOrThrow(_cursor, "currentSrc");
          final int _cursorIndexOfCurrentType = CursorUtil.getColumnIndexOrThrow(_cursor, "currentType");
          final int _cursorIndexOfCurrentSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "currentSubtitle");
          final int _cursorIndexOfTimecode = CursorUtil.getColumnIndexOrThrow(_cursor, "timecode");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfHasDrm = CursorUtil.getColumnIndexOrThrow(_cursor, "isDrm");
          final int _cursorIndexOfFullscreen = CursorUtil.getColumnIndexOrThrow(_cursor, "isFullscreen");
          final int _cursorIndexOfLiveVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "isLive");
          final int _cursorIndexOfTrailer = CursorUtil.getColumnIndexOrThrow(_cursor, "isTrailer");
          final int _cursorIndexOfOnChromecast = CursorUtil.getColumnIndexOrThrow(_cursor, "isChromecast");
          final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
          final int _cursorIndexOfSiteId = CursorUtil.getColumnIndexOrThrow(_cursor, "siteId");
          final AnalyticsVideoEvent _result;
          // moveToFirst is false when the table is empty, which leaves the result null and leads
          // to the exception below instead of a mapped object.
          if(_cursor.moveToFirst()) {
            _result = new AnalyticsVideoEvent();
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
            final Integer _tmpSeconds;
            if (_cursor.isNull(_cursorIndexOfSeconds)) {
              _tmpSeconds = null;
            } else {
              _tmpSeconds = _cursor.getInt(_cursorIndexOfSeconds);
            }
            _result.setSeconds(_tmpSeconds);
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
            final String _tmpCurrentSrc;
            _tmpCurrentSrc = _cursor.getString(_cursorIndexOfCurrentSrc);
            _result.setCurrentSrc(_tmpCurrentSrc);
            final String _tmpCurrentType;
            _tmpCurrentType = _cursor.getString(_cursorIndexOfCurrentType);
            _result.setCurrentType(_tmpCurrentType);
            final String _tmpCurrentSubtitle;
            if (_cursor.isNull(_cursorIndexOfCurrentSubtitle)) {
              _tmpCurrentSubtitle = null;
            } else {
              _tmpCurrentSubtitle = _cursor.getString(_cursorIndexOfCurrentSubtitle);
            }
            _result.setCurrentSubtitle(_tmpCurrentSubtitle);
            final int _tmpTimecode;
            _tmpTimecode = _cursor.getInt(_cursorIndexOfTimecode);
            _result.setTimecode(_tmpTimecode);
            final int _tmpDuration;
            _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
            _result.setDuration(_tmpDuration);
            final int _tmpHasDrm;
            _tmpHasDrm = _cursor.getInt(_cursorIndexOfHasDrm);
            _result.setHasDrm(_tmpHasDrm);
            final int _tmpFullscreen;
            _tmpFullscreen = _cursor.getInt(_cursorIndexOfFullscreen);
            _result.setFullscreen(_tmpFullscreen);
            final int _tmpLiveVideo;
            _tmpLiveVideo = _cursor.getInt(_cursorIndexOfLiveVideo);
            _result.setLiveVideo(_tmpLiveVideo);
            final int _tmpTrailer;
            _tmpTrailer = _cursor.getInt(_cursorIndexOfTrailer);
            _result.setTrailer(_tmpTrailer);
            final int _tmpOnChromecast;
            _tmpOnChromecast = _cursor.getInt(_cursorIndexOfOnChromecast);
            _result.setOnChromecast(_tmpOnChromecast);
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
            // The mapping down to this point is the same as in all, so a column added to the table
            // needs matching changes in bind and in both readers.
            _result.setSiteId(_tmpSiteId);
          } else {
            _result = null;
          }
          if (_result == null) {
            // A Single cannot emit null, so an empty table becomes an EmptyResultSetException
            // carrying the SQL text, which subscribers receive as an error.
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
          // The cursor is closed and the span finished here even when the empty-result exception
          // above is thrown.
          if (_sentryDaoSpan != null) {_sentryDaoSpan.finish();};
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Returns an empty list: the events' columns are all strings, integers or longs, so no type
  // converter is needed to store or read them.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

/*
 * Implements PlayStateDao on a Room database, storing each PlayState as one row of the play_states
 * table with its six columns. Writes go through an insert adapter or a reusable delete statement,
 * each wrapped in a database transaction. Reads map the first matching row back into a PlayState,
 * either once as a Single or repeatedly as an Observable that follows table changes. When a Sentry
 * span is active on the calling thread, each operation records its work as a child span named
 * after the DAO.
 */
package tv.vhx.api.client.local.video.playstate;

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

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.sentry.ISpan;
import io.sentry.Sentry;
import io.sentry.SpanStatus;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import tv.vhx.api.models.video.playstate.PlayState;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PlayStateDao_Impl implements PlayStateDao {
  // Database shared by every operation here; it supplies transactions, statement compilation and
  // change tracking for the observable query.
  private final RoomDatabase __db;

  // Writes PlayState rows with the SQL and binding defined in the constructor; save uses it for
  // every element of its varargs.
  private final EntityInsertionAdapter<PlayState> __insertionAdapterOfPlayState;

  // Single reusable DELETE statement; each call must acquire it and release it again, so only one
  // caller holds it at a time.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public PlayStateDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPlayState = new EntityInsertionAdapter<PlayState>(__db) {
      @Override
      protected String createQuery() {
        // OR REPLACE makes a row that clashes on a unique or primary key overwrite the stored one
        // instead of failing the insert.
        return "INSERT OR REPLACE INTO `play_states` (`videoId`,`timeCodeInSeconds`,`durationInSeconds`,`platform`,`timestamp`,`completed`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement stmt, final PlayState value) {
        // Bind positions start at 1 and follow the column list in the SQL above, so reordering
        // either side means reordering both.
        stmt.bindLong(1, value.getVideoId());
        stmt.bindLong(2, value.getTimeCodeInSeconds());
        stmt.bindLong(3, value.getDurationInSeconds());
        // Platform is the only nullable column, so a null value is bound as SQL NULL rather than
        // passed to bindString.
        if (value.getPlatform() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPlatform());
        }
        stmt.bindLong(5, value.getTimestamp());
        // SQLite has no boolean type, so completed is stored as 1 for true and 0 for false.
        final int _tmp;
        _tmp = value.getCompleted() ? 1 : 0;
        stmt.bindLong(6, _tmp);
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM play_states WHERE videoId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM play_states";
        return _query;
      }
    };
  }

  @Override
  public Completable save(final PlayState... playState) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final ISpan transaction = Sentry.getSpan();
        final ISpan _sentry_span;
        if (transaction != null) {
          _sentry_span = transaction.startChild("db.sql.room", "tv.vhx.api.client.local.video.playstate.PlayStateDao");
        } else {
          _sentry_span = null;
        }
        // One transaction covers the whole varargs array, so either every element is written or
        // none is; an empty array commits with no rows changed.
        __db.beginTransaction();
        try {
          __insertionAdapterOfPlayState.insert(playState);
          __db.setTransactionSuccessful();
          // OK is set only after the insert succeeds; on an exception the span is still finished
          // in the finally block, just without a status.
          if (_sentry_span != null) {
            _sentry_span.setStatus(SpanStatus.OK);
          }
        } finally {
          __db.endTransaction();
          if (_sentry_span != null) {
            _sentry_span.finish();
          }
        }
        return null;
      }
    });
  }

  @Override
  public void delete(final long playStateId) {
    final ISpan _sentry_tmpSpan = Sentry.getSpan();
    final ISpan _sentry_span;
    if (_sentry_tmpSpan != null) {
      _sentry_span = _sentry_tmpSpan.startChild("db.sql.room", "tv.vhx.api.client.local.video.playstate.PlayStateDao");
    } else {
      _sentry_span = null;
    }
    // Fails fast if called while a suspending transaction is running, which this blocking call
    // must not join.
    __db.assertNotSuspendingTransaction();
    // The id is bound after acquiring the shared statement; the outer finally releases it even
    // when the delete or transaction throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    _stmt.bindLong(1, playStateId);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        if (_sentry_span != null) {
          _sentry_span.setStatus(SpanStatus.OK);
        }
      } finally {
        __db.endTransaction();
        if (_sentry_span != null) {
          _sentry_span.finish();
        }
      }
    } finally {
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    final ISpan _sentry_tmpSpan = Sentry.getSpan();
    final ISpan _sentry_span;
    if (_sentry_tmpSpan != null) {
      _sentry_span = _sentry_tmpSpan.startChild("db.sql.room", "tv.vhx.api.client.local.video.playstate.PlayStateDao");
    } else {
      _sentry_span = null;
    }
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        if (_sentry_span != null) {
          _sentry_span.setStatus(SpanStatus.OK);
        }
      } finally {
        __db.endTransaction();
        if (_sentry_span != null) {
          _sentry_span.finish();
        }
      }
    } finally {
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public Single<PlayState> playStateSingle(final long videoId) {
    final String _sql = "SELECT * FROM play_states WHERE videoId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, videoId);
    return RxRoom.createSingle(new Callable<PlayState>() {
      @Override
      public PlayState call() throws Exception {
        final ISpan _sentry_tmpSpan = Sentry.getSpan();
        final ISpan _sentry_span;
        if (_sentry_tmpSpan != null) {
          _sentry_span = _sentry_tmpSpan.startChild("db.sql.room", "tv.vhx.api.client.local.video.playstate.PlayStateDao");
        } else {
          _sentry_span = null;
        }
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name, so the column order of SELECT * does not matter, but a
          // missing column throws.
          final int _cursorIndexOfVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "videoId");
          final int _cursorIndexOfTimeCodeInSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "timeCodeInSeconds");
          final int _cursorIndexOfDurationInSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "durationInSeconds");
          final int _cursorIndexOfPlatform = CursorUtil.getColumnIndexOrThrow(_cursor, "platform");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "completed");
          final PlayState _result;
          // Only the first row is read; any further rows with the same videoId are ignored.
          if(_cursor.moveToFirst()) {
            final long _tmpVideoId;
            _tmpVideoId = _cursor.getLong(_cursorIndexOfVideoId);
            final long _tmpTimeCodeInSeconds;
            _tmpTimeCodeInSeconds = _cursor.getLong(_cursorIndexOfTimeCodeInSeconds);
            final long _tmpDurationInSeconds;
            _tmpDurationInSeconds = _cursor.getLong(_cursorIndexOfDurationInSeconds);
            final String _tmpPlatform;
            if (_cursor.isNull(_cursorIndexOfPlatform)) {
              _tmpPlatform = null;
            } else {
              _tmpPlatform = _cursor.getString(_cursorIndexOfPlatform);
            }
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            final boolean _tmpCompleted;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfCompleted);
            // Any nonzero stored value reads back as true, so 1 and, for example, 2 both give
            // completed = true.
            _tmpCompleted = _tmp != 0;
            _result = new PlayState(_tmpVideoId,_tmpTimeCodeInSeconds,_tmpDurationInSeconds,_tmpPlatform,_tmpTimestamp,_tmpCompleted);
          } else {
            _result = null;
          }
          // A missing row becomes an EmptyResultSetException, which the Single delivers as onError
          // rather than emitting null.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
          if (_sentry_span != null) {
            _sentry_span.finish();
          }
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Observable<PlayState> playStateObservable(final long videoId) {
    final String _sql = "SELECT * FROM play_states WHERE videoId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, videoId);
    return RxRoom.createObservable(__db, false, new String[]{"play_states"}, new Callable<PlayState>() {
      @Override
      public PlayState call() throws Exception {
        final ISpan _sentry_tmpSpan = Sentry.getSpan();
        final ISpan _sentry_span;
        if (_sentry_tmpSpan != null) {
          _sentry_span = _sentry_tmpSpan.startChild("db.sql.room", "tv.vhx.api.client.local.video.playstate.PlayStateDao");
        } else {
          _sentry_span = null;
        }
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "videoId");
          final int _cursorIndexOfTimeCodeInSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "timeCodeInSeconds");
          final int _cursorIndexOfDurationInSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "durationInSeconds");
          final int _cursorIndexOfPlatform = CursorUtil.getColumnIndexOrThrow(_cursor, "platform");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "completed");
          final PlayState _result;
          if(_cursor.moveToFirst()) {
            final long _tmpVideoId;
            _tmpVideoId = _cursor.getLong(_cursorIndexOfVideoId);
            final long _tmpTimeCodeInSeconds;
            _tmpTimeCodeInSeconds = _cursor.getLong(_cursorIndexOfTimeCodeInSeconds);
            final long _tmpDurationInSeconds;
            _tmpDurationInSeconds = _cursor.getLong(_cursorIndexOfDurationInSeconds);
            final String _tmpPlatform;
            if (_cursor.isNull(_cursorIndexOfPlatform)) {
              _tmpPlatform = null;
            } else {
              _tmpPlatform = _cursor.getString(_cursorIndexOfPlatform);
            }
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            final boolean _tmpCompleted;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfCompleted);
            _tmpCompleted = _tmp != 0;
            _result = new PlayState(_tmpVideoId,_tmpTimeCodeInSeconds,_tmpDurationInSeconds,_tmpPlatform,_tmpTimestamp,_tmpCompleted);
          } else {
            _result = null;
          }
          // Unlike playStateSingle, a missing row yields null here instead of an exception, so no
          // PlayState is built for that run.
          return _result;
        } finally {
          _cursor.close();
          if (_sentry_span != null) {
            _sentry_span.finish();
          }
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // PlayState needs no type converters because all of its columns map directly to long, String or
  // integer values.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

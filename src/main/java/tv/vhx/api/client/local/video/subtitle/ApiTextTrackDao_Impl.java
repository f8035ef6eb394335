/*
 * Stores ApiTextTrack rows in the api_text_tracks table of a Room database and reads them back,
 * implementing ApiTextTrackDao. Writes (save, delete, deleteAll) run at once on the caller's
 * thread, each inside its own transaction. Reads return RxJava Singles whose query runs on
 * subscription. Each operation opens a Sentry child span under the current span, if there is one,
 * and finishes it in a finally block. The two enum columns hold constant names, converted by
 * private switch methods that throw on unknown values in either direction; keyed lookups and
 * deletes match on vttUrl, the column filled from getRemoteUrl().
 */
package tv.vhx.api.client.local.video.subtitle;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EmptyResultSetException;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.vimeo.player.core.TextTrack;

import io.reactivex.Single;
import io.sentry.ISpan;
import io.sentry.Sentry;
import io.sentry.SpanStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import tv.vhx.api.models.video.ApiTextTrack;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ApiTextTrackDao_Impl implements ApiTextTrackDao {
  // Database that every statement and query below runs against; the adapter and shared statements
  // are built on it too, so all of them share its connection and transaction state.
  private final RoomDatabase __db;

  // Holds the compiled INSERT statement and binds one ApiTextTrack per row; save passes it the
  // whole varargs array.
  private final EntityInsertionAdapter<ApiTextTrack> __insertionAdapterOfApiTextTrack;

  // Reusable DELETE keyed on vttUrl; callers must acquire it, bind it and release it again, as
  // delete does.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Only sets up the query templates and binders; nothing touches the database until a method is
  // called.
  public ApiTextTrackDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfApiTextTrack = new EntityInsertionAdapter<ApiTextTrack>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR REPLACE means a row clashing with an existing row on a uniqueness constraint replaces
        // that row instead of failing the insert. The column order here must match bind indices 1
        // to 8 below.
        return "INSERT OR REPLACE INTO `api_text_tracks` (`vttUrl`,`label`,`languageCode`,`type`,`videoId`,`downloadStatus`,`path`,`sampleMimeType`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ApiTextTrack value) {
        // Url, label and language code are bound with no null check; only type (4) and path (7)
        // are written as SQL NULL when absent.
        statement.bindString(1, value.getRemoteUrl());
        statement.bindString(2, value.getLabel());
        statement.bindString(3, value.getLanguageCode());
        // A null type is stored as NULL, and the read paths turn NULL back into a null type rather
        // than calling the converter.
        if (value.getType() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, __TextTrack_Type_enumToString(value.getType()));
        }
        // Video id and download status are both bound as longs; the read side gets the status back
        // with getInt.
        statement.bindLong(5, value.getVideoId());
        statement.bindLong(6, value.getDownloadStatus());
        if (value.getLocalUrl() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getLocalUrl());
        }
        // Sample mime type has no null branch; it goes straight to a converter whose parameter is
        // marked @NonNull.
        statement.bindString(8, __TextTrack_MimeType_enumToString(value.getSampleMimeType()));
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Removes every row whose vttUrl equals the bound argument; no match deletes nothing and
        // raises no error.
        final String query = "DELETE FROM api_text_tracks WHERE vttUrl = ?";
        return query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String query = "DELETE FROM api_text_tracks";
        return query;
      }
    };
  }

  // Inserts all given tracks in one transaction, so if any insert throws, endTransaction rolls the
  // whole batch back. An empty array still opens and commits an empty transaction.
  @Override
  public void save(final ApiTextTrack... apiTextTracks) {
    // Sentry.getSpan() returns the active span or null; with no active span nothing is traced, and
    // every span call below is skipped.
    final ISpan transaction = Sentry.getSpan();
    ISpan span = null;
    if (transaction != null) {
      span = transaction.startChild("db.sql.room", "tv.vhx.api.client.local.video.subtitle.ApiTextTrackDao");
    }
    // Room guard run before the transaction opens, so a misuse fails early instead of inside the
    // transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfApiTextTrack.insert(apiTextTracks);
      // Marks the transaction to commit; if insert throws first, this line and the OK status are
      // skipped, endTransaction rolls back and the span is finished without a status.
      __db.setTransactionSuccessful();
      if (span != null) {
        span.setStatus(SpanStatus.OK);
      }
    }  finally {
      __db.endTransaction();
      if (span != null) {
        span.finish();
      }
    }
  }

  @Override
  public void delete(final String offlineSubtitleId) {
    final ISpan transaction = Sentry.getSpan();
    ISpan span = null;
    if (transaction != null) {
      span = transaction.startChild("db.sql.room", "tv.vhx.api.client.local.video.subtitle.ApiTextTrackDao");
    }
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction starts and released in the outer finally,
    // so it returns to the shared slot even if beginTransaction throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    // Index 1 is the only placeholder in the DELETE query.
    _stmt.bindString(_argIndex, offlineSubtitleId);
    try {
      __db.beginTransaction();
      try {
        // The affected-row count is discarded, so callers cannot tell whether a row existed.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        if (span != null) {
          span.setStatus(SpanStatus.OK);
        }
      } finally {
        __db.endTransaction();
        if (span != null) {
          span.finish();
        }
      }
    } finally {
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  // Empties the whole table through the shared DELETE with no arguments, with the same nesting as
  // delete: the inner finally ends the transaction and span, the outer one releases the statement.
  @Override
  public void deleteAll() {
    final ISpan transaction = Sentry.getSpan();
    ISpan span = null;
    if (transaction != null) {
      span = transaction.startChild("db.sql.room", "tv.vhx.api.client.local.video.subtitle.ApiTextTrackDao");
    }
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        if (span != null) {
          span.setStatus(SpanStatus.OK);
        }
      } finally {
        __db.endTransaction();
        if (span != null) {
          span.finish();
        }
      }
    } finally {
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public Single<ApiTextTrack> get(final String apiTextTracksId) {
    final String _sql = "SELECT * FROM api_text_tracks WHERE vttUrl = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, apiTextTracksId);
    return RxRoom.createSingle(new Callable<ApiTextTrack>() {
      @Override
      public ApiTextTrack call() throws Exception {
        final ISpan transaction = Sentry.getSpan();
        ISpan span = null;
        if (transaction != null) {
          span = transaction.startChild("db.sql.room", "tv.vhx.api.client.local.video.subtitle.ApiTextTrackDao");
        }
        // Runs the bound query without copying the cursor and without a cancellation signal; the
        // span stays open for the whole read.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indices are looked up by name once per query; getColumnIndexOrThrow throws if a
          // column is missing. Note that column path feeds localUrl.
          final int _cursorIndexOfVttUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "vttUrl");
          final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
          final int _cursorIndexOfLanguageCode = CursorUtil.getColumnIndexOrThrow(_cursor, "languageCode");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "videoId");
          final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadStatus");
          final int _cursorIndexOfLocalUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
          final int _cursorIndexOfSampleMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "sampleMimeType");
          final ApiTextTrack _result;
          // Only the first row is read; if several rows share this vttUrl, the others are ignored.
          if(_cursor.moveToFirst()) {
            final String _tmpVttUrl;
            _tmpVttUrl = _cursor.getString(_cursorIndexOfVttUrl);
            final String _tmpLabel;
            _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
            final String _tmpLanguageCode;
            _tmpLanguageCode = _cursor.getString(_cursorIndexOfLanguageCode);
            final TextTrack.Type _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              final String _tmp;
              _tmp = _cursor.getString(_cursorIndexOfType);
              _tmpType = __TextTrack_Type_stringToEnum(_tmp);
            }
            final long _tmpVideoId;
            _tmpVideoId = _cursor.getLong(_cursorIndexOfVideoId);
            // Five columns go through the constructor; download status, local url and mime type
            // are applied afterwards through setters.
            _result = new ApiTextTrack(_tmpVttUrl,_tmpLabel,_tmpLanguageCode,_tmpType,_tmpVideoId);
            final int _tmpDownloadStatus;
            _tmpDownloadStatus = _cursor.getInt(_cursorIndexOfDownloadStatus);
            _result.setDownloadStatus(_tmpDownloadStatus);
            final String _tmpLocalUrl;
            if (_cursor.isNull(_cursorIndexOfLocalUrl)) {
              _tmpLocalUrl = null;
            } else {
              _tmpLocalUrl = _cursor.getString(_cursorIndexOfLocalUrl);
            }
            _result.setLocalUrl(_tmpLocalUrl);
            final TextTrack.MimeType _tmpSampleMimeType;
            final String _tmp_1;
            // Read with no null check, unlike type and path; any stored name other than VTT, SRT
            // or EMBEDDED makes the converter throw IllegalArgumentException, which fails the
            // Single.
            _tmp_1 = _cursor.getString(_cursorIndexOfSampleMimeType);
            _tmpSampleMimeType = __TextTrack_MimeType_stringToEnum(_tmp_1);
            _result.setSampleMimeType(_tmpSampleMimeType);
          } else {
            _result = null;
          }
          // No row reaches here as a null result; throwing EmptyResultSetException makes the
          // Single emit an error, since a Single cannot emit null.
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          // The cursor is closed and the span finished on success and on error alike; read spans
          // are never given an OK status.
          _cursor.close();
          if (span != null) {
            span.finish();
          }
        }
      }

      // Returns the pooled query only when the callable is garbage-collected, so the same bound
      // statement serves every subscription until then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Single<List<ApiTextTrack>> getByOfflineVideoId(final long offlineVideoId) {
    final String _sql = "SELECT * FROM api_text_tracks WHERE videoId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, offlineVideoId);
    return RxRoom.createSingle(new Callable<List<ApiTextTrack>>() {
      @Override
      public List<ApiTextTrack> call() throws Exception {
        final ISpan transaction = Sentry.getSpan();
        ISpan span = null;
        if (transaction != null) {
          span = transaction.startChild("db.sql.room", "tv.vhx.api.client.local.video.subtitle.ApiTextTrackDao");
        }
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfVttUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "vttUrl");
          final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
          final int _cursorIndexOfLanguageCode = CursorUtil.getColumnIndexOrThrow(_cursor, "languageCode");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "videoId");
          final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadStatus");
          final int _cursorIndexOfLocalUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
          final int _cursorIndexOfSampleMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "sampleMimeType");
          // The cursor's row count presizes the list, so it never grows while rows are added.
          final List<ApiTextTrack> _result = new ArrayList<ApiTextTrack>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ApiTextTrack _item;
            final String _tmpVttUrl;
            _tmpVttUrl = _cursor.getString(_cursorIndexOfVttUrl);
            final String _tmpLabel;
            _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
            final String _tmpLanguageCode;
            _tmpLanguageCode = _cursor.getString(_cursorIndexOfLanguageCode);
            final TextTrack.Type _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              final String _tmp;
              _tmp = _cursor.getString(_cursorIndexOfType);
              _tmpType = __TextTrack_Type_stringToEnum(_tmp);
            }
            final long _tmpVideoId;
            _tmpVideoId = _cursor.getLong(_cursorIndexOfVideoId);
            _item = new ApiTextTrack(_tmpVttUrl,_tmpLabel,_tmpLanguageCode,_tmpType,_tmpVideoId);
            final int _tmpDownloadStatus;
            _tmpDownloadStatus = _cursor.getInt(_cursorIndexOfDownloadStatus);
            _item.setDownloadStatus(_tmpDownloadStatus);
            final String _tmpLocalUrl;
            if (_cursor.isNull(_cursorIndexOfLocalUrl)) {
              _tmpLocalUrl = null;
            } else {
              _tmpLocalUrl = _cursor.getString(_cursorIndexOfLocalUrl);
            }
            _item.setLocalUrl(_tmpLocalUrl);
            final TextTrack.MimeType _tmpSampleMimeType;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfSampleMimeType);
            _tmpSampleMimeType = __TextTrack_MimeType_stringToEnum(_tmp_1);
            _item.setSampleMimeType(_tmpSampleMimeType);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          if (span != null) {
            span.finish();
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
  public Single<List<ApiTextTrack>> getQueuedTextTracks() {
    // The 0 is written into the SQL text, which is why the query is acquired with zero bind
    // arguments.
    final String _sql = "SELECT * FROM api_text_tracks WHERE downloadStatus = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<ApiTextTrack>>() {
      @Override
      public List<ApiTextTrack> call() throws Exception {
        final ISpan transaction = Sentry.getSpan();
        ISpan span = null;
        if (transaction != null) {
          span = transaction.startChild("db.sql.room", "tv.vhx.api.client.local.video.subtitle.ApiTextTrackDao");
        }
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfVttUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "vttUrl");
          final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
          final int _cursorIndexOfLanguageCode = CursorUtil.getColumnIndexOrThrow(_cursor, "languageCode");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "videoId");
          final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadStatus");
          final int _cursorIndexOfLocalUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
          final int _cursorIndexOfSampleMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "sampleMimeType");
          final List<ApiTextTrack> _result = new ArrayList<ApiTextTrack>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ApiTextTrack _item;
            final String _tmpVttUrl;
            _tmpVttUrl = _cursor.getString(_cursorIndexOfVttUrl);
            final String _tmpLabel;
            _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
            final String _tmpLanguageCode;
            _tmpLanguageCode = _cursor.getString(_cursorIndexOfLanguageCode);
            final TextTrack.Type _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              final String _tmp;
              _tmp = _cursor.getString(_cursorIndexOfType);
              _tmpType = __TextTrack_Type_stringToEnum(_tmp);
            }
            final long _tmpVideoId;
            _tmpVideoId = _cursor.getLong(_cursorIndexOfVideoId);
            _item = new ApiTextTrack(_tmpVttUrl,_tmpLabel,_tmpLanguageCode,_tmpType,_tmpVideoId);
            final int _tmpDownloadStatus;
            _tmpDownloadStatus = _cursor.getInt(_cursorIndexOfDownloadStatus);
            _item.setDownloadStatus(_tmpDownloadStatus);
            final String _tmpLocalUrl;
            if (_cursor.isNull(_cursorIndexOfLocalUrl)) {
              _tmpLocalUrl = null;
            } else {
              _tmpLocalUrl = _cursor.getString(_cursorIndexOfLocalUrl);
            }
            _item.setLocalUrl(_tmpLocalUrl);
            final TextTrack.MimeType _tmpSampleMimeType;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfSampleMimeType);
            _tmpSampleMimeType = __TextTrack_MimeType_stringToEnum(_tmp_1);
            _item.setSampleMimeType(_tmpSampleMimeType);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          if (span != null) {
            span.finish();
          }
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // No type converter classes are required; both enum columns are handled by the private methods
  // below.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Maps a type to its constant name, e.g. CAPTION becomes "CAPTION"; the default branch throws
  // only for a constant not listed here.
  private String __TextTrack_Type_enumToString(@NonNull final TextTrack.Type _value) {
    switch (_value) {
      case SUBTITLES: return "SUBTITLES";
      case CAPTION: return "CAPTION";
      default: throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
    }
  }

  // Maps a mime type to its name, e.g. SRT becomes "SRT"; it is called on every save, so a null
  // mime type cannot be stored through this path.
  private String __TextTrack_MimeType_enumToString(@NonNull final TextTrack.MimeType _value) {
    switch (_value) {
      case VTT: return "VTT";
      case SRT: return "SRT";
      case EMBEDDED: return "EMBEDDED";
      default: throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
    }
  }

  // Inverse of the type converter; the match is exact and case-sensitive, so "caption" throws
  // IllegalArgumentException instead of returning CAPTION.
  private TextTrack.Type __TextTrack_Type_stringToEnum(@NonNull final String _value) {
    switch (_value) {
      case "SUBTITLES": return TextTrack.Type.SUBTITLES;
      case "CAPTION": return TextTrack.Type.CAPTION;
      default: throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
    }
  }

  // Inverse of the mime converter, e.g. "EMBEDDED" becomes EMBEDDED; any other text, including a
  // different case, throws and fails the read that called it.
  private TextTrack.MimeType __TextTrack_MimeType_stringToEnum(@NonNull final String _value) {
    switch (_value) {
      case "VTT": return TextTrack.MimeType.VTT;
      case "SRT": return TextTrack.MimeType.SRT;
      case "EMBEDDED": return TextTrack.MimeType.EMBEDDED;
      default: throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
    }
  }
}

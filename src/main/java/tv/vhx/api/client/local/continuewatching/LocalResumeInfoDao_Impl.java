/*
 * Reads, writes and deletes rows of local_resume_info, each holding a collection id, a video id
 * and an updatedAt value, all stored as longs; get and delete pick rows by collection id. save
 * writes at once on the calling thread, while get and delete return a Single and a Completable
 * that touch the database only when subscribed. Each operation opens a Sentry child span under the
 * current span when there is one, and finishes it in a finally block so the span closes even when
 * the database call throws.
 */
package tv.vhx.api.client.local.continuewatching;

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
import io.reactivex.Single;
import io.sentry.ISpan;
import io.sentry.Sentry;
import io.sentry.SpanStatus;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import tv.vhx.api.models.resume.LocalResumeInfo;

/**
 * Room DAO for the local_resume_info table: the video to resume each collection from.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class LocalResumeInfoDao_Impl implements LocalResumeInfoDao {
  private final RoomDatabase __db;

  // Binds collectionId, videoId and updatedAt to parameters 1 to 3 in the order the INSERT lists
  // the columns; save passes its whole vararg array to it.
  private final EntityInsertionAdapter<LocalResumeInfo> __insertionAdapterOfLocalResumeInfo;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public LocalResumeInfoDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLocalResumeInfo = new EntityInsertionAdapter<LocalResumeInfo>(__db) {
      @Override
      protected String createQuery() {
        // OR REPLACE overwrites a stored row with the same primary key.
        return "INSERT OR REPLACE INTO `local_resume_info` (`collectionId`,`videoId`,`updatedAt`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final LocalResumeInfo value) {
            statement.bindLong(1, value.getCollectionId());
            statement.bindLong(2, value.getVideoId());
            statement.bindLong(3, value.getUpdatedAt());
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM local_resume_info WHERE collectionId = ?";
        return _query;
      }
    };
  }

  // The id is bound before the Single exists, so each subscription reruns the same query; a
  // missing row ends it with EmptyResultSetException, e.g. get(42) when no row has collectionId
  // 42.
  @Override
  public Single<LocalResumeInfo> get(final long id) {
    final String _sql = "SELECT * FROM local_resume_info WHERE collectionId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, id);
    return RxRoom.createSingle(new Callable<LocalResumeInfo>() {
      @Override
      public LocalResumeInfo call() throws Exception {
        final ISpan _sentrySpan = Sentry.getSpan();
        final ISpan _sentryRoomSpan = _sentrySpan != null ? _sentrySpan.startChild("db.sql.room", "tv.vhx.api.client.local.continuewatching.LocalResumeInfoDao") : null;
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final LocalResumeInfo _result;
          // Only the first row is read.
          if (_cursor.moveToFirst()) {
            _result = __entityCursorConverter_LocalResumeInfo(_cursor);
          } else {
            _result = null;
          }
          // An empty result ends the Single with EmptyResultSetException instead of
          // emitting null.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
          if (_sentryRoomSpan != null) {
            _sentryRoomSpan.finish();
          }
        }
      }

      // Returns the pooled query only when the Callable is garbage-collected, so a Single that is
      // subscribed again still finds its bound id.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Writes every value in one transaction and blocks the caller: if any insert throws,
  // setTransactionSuccessful is skipped and endTransaction rolls back the whole batch. A call with
  // no values commits an empty transaction.
  @Override
  public void save(final LocalResumeInfo... value) {
    // Throws IllegalStateException when the thread carries a coroutine context from a suspending
    // transaction that it is not part of.
    __db.assertNotSuspendingTransaction();
    final ISpan _sentrySpan = Sentry.getSpan();
    final ISpan _sentryRoomSpan = _sentrySpan != null ? _sentrySpan.startChild("db.sql.room", "tv.vhx.api.client.local.continuewatching.LocalResumeInfoDao") : null;
    __db.beginTransaction();
    try {
      __insertionAdapterOfLocalResumeInfo.insert(value);
      __db.setTransactionSuccessful();
      if (_sentryRoomSpan != null) {
        // OK is set only after the transaction is marked successful; a throw leaves the span with
        // no status before it is finished.
        _sentryRoomSpan.setStatus(SpanStatus.OK);
      }
    } finally {
      __db.endTransaction();
      if (_sentryRoomSpan != null) {
        _sentryRoomSpan.finish();
      }
    }
  }

  // Nothing is deleted until subscription, and each subscription runs the DELETE again. An id with
  // no row deletes zero rows and still completes.
  @Override
  public Completable delete(final long id) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final ISpan _sentrySpan = Sentry.getSpan();
        final ISpan _sentryRoomSpan = _sentrySpan != null ? _sentrySpan.startChild("db.sql.room", "tv.vhx.api.client.local.continuewatching.LocalResumeInfoDao") : null;
        __db.beginTransaction();
        try {
          final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
          _stmt.bindLong(1, id);
          try {
            _stmt.executeUpdateDelete();
          } finally {
            // Released in finally so the shared statement is free for the next delete even when
            // execution throws.
            __preparedStmtOfDelete.release(_stmt);
          }
          __db.setTransactionSuccessful();
          if (_sentryRoomSpan != null) {
            _sentryRoomSpan.setStatus(SpanStatus.OK);
          }
        } finally {
          __db.endTransaction();
          if (_sentryRoomSpan != null) {
            _sentryRoomSpan.finish();
          }
        }
        return null;
      }
    });
  }

  // Looks up each column by name and throws if one is missing; values are read with getLong and no
  // null checks.
  private LocalResumeInfo __entityCursorConverter_LocalResumeInfo(final Cursor _cursor) {
    final long _tmpCollectionId = _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "collectionId"));
    final long _tmpVideoId = _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "videoId"));
    final long _tmpUpdatedAt = _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt"));
    return new LocalResumeInfo(_tmpCollectionId,_tmpVideoId,_tmpUpdatedAt);
  }

  // Empty because all three columns are longs bound directly, so no type converter is needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

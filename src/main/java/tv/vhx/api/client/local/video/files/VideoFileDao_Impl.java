/*
 * Implements deleteAll on a RoomDatabase: one shared prepared statement empties video_files inside
 * a transaction, and a Sentry child span traces the call when a span is active.
 */
package tv.vhx.api.client.local.video.files;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.sentry.ISpan;
import io.sentry.Sentry;
import io.sentry.SpanStatus;

import java.util.Collections;
import java.util.List;

/**
 * Room DAO for the video_files table.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class VideoFileDao_Impl implements VideoFileDao {
  private final RoomDatabase __db;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public VideoFileDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    // The statement is compiled once per DAO and reused across calls through acquire and release.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM video_files";
        return _query;
      }
    };
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final ISpan _sentrySpan = Sentry.getSpan();
    final ISpan _sentryRoomSpan = _sentrySpan != null ? _sentrySpan.startChild("db.sql.room", "tv.vhx.api.client.local.video.files.VideoFileDao") : null;
    __db.beginTransaction();
    try {
      final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
      try {
        _stmt.executeUpdateDelete();
      } finally {
        // Released in finally so the shared statement is freed even when the delete throws.
        __preparedStmtOfDeleteAll.release(_stmt);
      }
      // Reached only if the delete did not throw; otherwise endTransaction rolls back and the span
      // gets no OK status.
      __db.setTransactionSuccessful();
      if (_sentryRoomSpan != null) {
        _sentryRoomSpan.setStatus(SpanStatus.OK);
      }
    } finally {
      // Commits or rolls back, then finishes the span on every path.
      __db.endTransaction();
      if (_sentryRoomSpan != null) {
        _sentryRoomSpan.finish();
      }
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

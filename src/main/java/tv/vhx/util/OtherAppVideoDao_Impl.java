/*
 * Reads the OtherAppVideo table through the given RoomDatabase and records each query as a Sentry
 * child span when a span is active. getVideo returns the first row as an OtherAppVideo, or null
 * when the table is empty; no type converters are needed.
 */
package tv.vhx.util;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import io.sentry.ISpan;
import io.sentry.Sentry;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class OtherAppVideoDao_Impl extends OtherAppVideoDao {
  private final RoomDatabase __db;

  public OtherAppVideoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public OtherAppVideo getVideo() {
    ISpan _span = Sentry.getSpan();
    ISpan iSpan = null;
    if (_span != null) {
      iSpan = _span.startChild("db.sql.room", "tv.vhx.util.OtherAppVideoDao");
    }
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM OtherAppVideo", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final OtherAppVideo _result;
      // Only the first row is read; the SELECT has no ORDER BY, so which row comes first is not
      // fixed when several exist.
      if (_cursor.moveToFirst()) {
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result = new OtherAppVideo(_tmpName);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed, the span finished and the statement released on every path,
      // including when the column lookup throws.
      _cursor.close();
      if (iSpan != null) {
        iSpan.finish();
      }
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

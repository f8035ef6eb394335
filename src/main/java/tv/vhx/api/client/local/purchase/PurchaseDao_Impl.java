/*
 * Stores, removes and reads purchase records in the `purchases` SQLite table through Room,
 * returning RxJava types so no database work runs until a caller subscribes. Writes go through one
 * insertion adapter and two shared delete statements, each run inside a transaction. Reads bind
 * their arguments when the method is called, then map each cursor row back into a PurchaseInfo
 * when the Single is subscribed. Dates pass through one DateTypeConverter instance, and the
 * purchase type is stored as its constant name by two private mapping methods. Every database step
 * is wrapped in a child span of the current Sentry span, if one exists.
 */
package tv.vhx.api.client.local.purchase;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.sentry.ISpan;
import io.sentry.Sentry;
import io.sentry.SpanStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import tv.vhx.api.models.DateTypeConverter;
import tv.vhx.api.models.product.PurchaseInfo;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PurchaseDao_Impl implements PurchaseDao {
  // Database handle shared by every method here; it supplies transactions, statement compilation
  // and querying.
  private final RoomDatabase __db;

  // Compiles the INSERT OR REPLACE once and binds a PurchaseInfo's six fields into it; both save
  // overloads write through it.
  private final EntityInsertionAdapter<PurchaseInfo> __insertionAdapterOfPurchaseInfo;

  // Single converter instance used to turn Date fields into stored longs on writes and stored
  // longs back into Date on reads.
  private final DateTypeConverter __dateTypeConverter = new DateTypeConverter();

  // Reusable single-argument delete statement; it must be acquired before binding and released
  // afterwards so a later call can reuse it.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  // Reusable argument-free statement that clears the whole table.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Builds the adapter and the two shared statements up front; their SQL is only requested from
  // these overrides when Room first needs to compile them.
  public PurchaseDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPurchaseInfo = new EntityInsertionAdapter<PurchaseInfo>(__db) {
      @Override
      protected String createQuery() {
        // OR REPLACE means a new row that clashes with an existing one on a unique or primary key
        // deletes the old row first, so saving an already stored purchase overwrites it instead of
        // failing.
        return "INSERT OR REPLACE INTO `purchases` (`productId`,`expiresAt`,`purchaseType`,`purchasedAt`,`access`,`source`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final PurchaseInfo value) {
        // Placeholders are 1-based and follow the column list above: 1 productId, 2 expiresAt, 3
        // purchaseType, 4 purchasedAt, 5 access, 6 source; reordering one side without the other
        // would put values in the wrong columns.
        statement.bindLong(1, value.getProductId());
        final Long _tmp;
        _tmp = __dateTypeConverter.toLong(value.getExpiresAt());
        // A null from the converter is bound as SQL NULL rather than unboxed, which would throw.
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, _tmp);
        }
        // The null check must come first, since the switch in the enum mapper would throw on a
        // null value.
        if (value.getPurchaseType() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, __PurchaseType_enumToString(value.getPurchaseType()));
        }
        final Long _tmp_1;
        _tmp_1 = __dateTypeConverter.toLong(value.getPurchasedAt());
        if (_tmp_1 == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, _tmp_1);
        }
        if (value.getAccess() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getAccess());
        }
        if (value.getSource() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getSource());
        }
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM purchases WHERE productId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM purchases";
        return _query;
      }
    };
  }

  @Override
  public Completable save(final PurchaseInfo purchase) {
    // fromCallable defers the insert until subscription, and each new subscription repeats it; the
    // Callable returns null because Completable only signals completion or error.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final ISpan _sentrySpan = Sentry.getSpan();
        // A child span is opened only when a span is already active on the current scope;
        // otherwise span calls are skipped through the null checks below.
        final ISpan _sentryRoomSpan = _sentrySpan != null ? _sentrySpan.startChild("db.sql.room", "tv.vhx.api.client.local.purchase.PurchaseDao") : null;
        // Without setTransactionSuccessful being reached, endTransaction rolls the insert back, so
        // an exception from the adapter leaves the table unchanged.
        __db.beginTransaction();
        try {
          __insertionAdapterOfPurchaseInfo.insert(purchase);
          __db.setTransactionSuccessful();
          // The span gets status OK only on the success path; on failure it is still finished in
          // the finally block but with no status set.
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

  @Override
  public Completable save(final PurchaseInfo... purchases) {
    // Same flow as the single-item save, but all given purchases share one transaction, so either
    // every row is written or, if any insert throws, none are.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final ISpan _sentrySpan = Sentry.getSpan();
        final ISpan _sentryRoomSpan = _sentrySpan != null ? _sentrySpan.startChild("db.sql.room", "tv.vhx.api.client.local.purchase.PurchaseDao") : null;
        __db.beginTransaction();
        try {
          // An empty varargs array runs an empty transaction and completes normally.
          __insertionAdapterOfPurchaseInfo.insert(purchases);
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

  @Override
  public Completable delete(final long productId) {
    // Deferred like the saves; the delete runs on subscription, and a productId with no matching
    // row simply removes nothing and still completes.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final ISpan _sentrySpan = Sentry.getSpan();
        final ISpan _sentryRoomSpan = _sentrySpan != null ? _sentrySpan.startChild("db.sql.room", "tv.vhx.api.client.local.purchase.PurchaseDao") : null;
        // The shared statement is acquired and bound before the transaction opens, and released in
        // the outer finally so it is returned even when the delete or the transaction throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, productId);
        try {
          __db.beginTransaction();
          try {
            // The count of removed rows returned here is discarded; callers only learn success or
            // failure.
            _stmt.executeUpdateDelete();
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
        } finally {
          // Releasing lets the next delete call reuse the compiled statement instead of compiling
          // a new one.
          __preparedStmtOfDelete.release(_stmt);
        }
        return null;
      }
    });
  }

  @Override
  public Completable deleteAll() {
    // Clears every row of the table in one transaction, following the same acquire, execute,
    // release order as delete.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final ISpan _sentrySpan = Sentry.getSpan();
        final ISpan _sentryRoomSpan = _sentrySpan != null ? _sentrySpan.startChild("db.sql.room", "tv.vhx.api.client.local.purchase.PurchaseDao") : null;
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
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
        } finally {
          __preparedStmtOfDeleteAll.release(_stmt);
        }
        return null;
      }
    });
  }

  @Override
  public Single<PurchaseInfo> get(final long productId) {
    // The statement is created and bound when get is called, not when the Single is subscribed, so
    // the productId in effect is the one passed here, and repeated subscriptions rerun the same
    // bound query.
    final String _sql = "SELECT * FROM purchases WHERE productId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, productId);
    // createSingle runs the Callable on subscription and emits its result, or an error when the
    // Callable throws.
    return RxRoom.createSingle(new Callable<PurchaseInfo>() {
      @Override
      public PurchaseInfo call() throws Exception {
        final ISpan _sentrySpan = Sentry.getSpan();
        final ISpan _sentryRoomSpan = _sentrySpan != null ? _sentrySpan.startChild("db.sql.room", "tv.vhx.api.client.local.purchase.PurchaseDao") : null;
        // The two trailing arguments ask for no copying of the cursor and no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per query, so the row mapping does not
          // depend on the order SELECT * returns columns in; a missing column makes the lookup
          // fail.
          final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
          final int _cursorIndexOfExpiresAt = CursorUtil.getColumnIndexOrThrow(_cursor, "expiresAt");
          final int _cursorIndexOfPurchaseType = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseType");
          final int _cursorIndexOfPurchasedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "purchasedAt");
          final int _cursorIndexOfAccess = CursorUtil.getColumnIndexOrThrow(_cursor, "access");
          final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
          final PurchaseInfo _result;
          // Only the first row is read; any further rows that match are ignored.
          if (_cursor.moveToFirst()) {
            final long _tmpProductId;
            _tmpProductId = _cursor.getLong(_cursorIndexOfProductId);
            final Long _tmp;
            // Nullable columns are checked before reading because getLong would give 0 for NULL,
            // which would turn a missing date into a real epoch-zero value.
            if (_cursor.isNull(_cursorIndexOfExpiresAt)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfExpiresAt);
            }
            final Date _tmpExpiresAt;
            _tmpExpiresAt = __dateTypeConverter.toDate(_tmp);
            final PurchaseInfo.PurchaseType _tmpPurchaseType;
            if (_cursor.isNull(_cursorIndexOfPurchaseType)) {
              _tmpPurchaseType = null;
            } else {
              // A stored string that matches no constant, for example a value written by other
              // code, makes the mapper throw and the Single fail.
              _tmpPurchaseType = __PurchaseType_stringToEnum(_cursor.getString(_cursorIndexOfPurchaseType));
            }
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfPurchasedAt)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfPurchasedAt);
            }
            final Date _tmpPurchasedAt;
            _tmpPurchasedAt = __dateTypeConverter.toDate(_tmp_1);
            final String _tmpAccess;
            if (_cursor.isNull(_cursorIndexOfAccess)) {
              _tmpAccess = null;
            } else {
              _tmpAccess = _cursor.getString(_cursorIndexOfAccess);
            }
            final String _tmpSource;
            if (_cursor.isNull(_cursorIndexOfSource)) {
              _tmpSource = null;
            } else {
              _tmpSource = _cursor.getString(_cursorIndexOfSource);
            }
            _result = new PurchaseInfo(_tmpProductId,_tmpExpiresAt,_tmpPurchaseType,_tmpPurchasedAt,_tmpAccess,_tmpSource);
          } else {
            _result = null;
          }
          // An absent row is reported as EmptyResultSetException rather than a null emission, so
          // subscribers see it in onError; the message includes the query text.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          // The cursor is closed and the span finished even when mapping throws.
          _cursor.close();
          if (_sentryRoomSpan != null) {
            _sentryRoomSpan.finish();
          }
        }
      }

      // The pooled query is returned only when this Callable object is garbage collected, because
      // the Single may be subscribed again and needs the bound statement to stay valid until then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Builds an IN query with one placeholder per id; for ids [5, 9] the SQL becomes SELECT * FROM
  // purchases WHERE productId IN (?,?) with 5 bound at index 1 and 9 at index 2.
  @Override
  public Single<List<PurchaseInfo>> list(final List<Long> productIds) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM purchases WHERE productId IN (");
    final int _inputSize = productIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The argument count equals the list size since the IN list holds the only placeholders.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Each element is unboxed by bindLong, so a null element throws a NullPointerException here at
    // call time, before any Single is returned.
    for (Long _item : productIds) {
      _statement.bindLong(_argIndex, _item);
      _argIndex++;
    }
    // Result order is whatever SQLite returns and need not match the order of productIds; ids with
    // no stored row are silently absent and duplicate ids do not produce duplicate rows.
    return RxRoom.createSingle(new Callable<List<PurchaseInfo>>() {
      @Override
      public List<PurchaseInfo> call() throws Exception {
        final ISpan _sentrySpan = Sentry.getSpan();
        final ISpan _sentryRoomSpan = _sentrySpan != null ? _sentrySpan.startChild("db.sql.room", "tv.vhx.api.client.local.purchase.PurchaseDao") : null;
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
          final int _cursorIndexOfExpiresAt = CursorUtil.getColumnIndexOrThrow(_cursor, "expiresAt");
          final int _cursorIndexOfPurchaseType = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseType");
          final int _cursorIndexOfPurchasedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "purchasedAt");
          final int _cursorIndexOfAccess = CursorUtil.getColumnIndexOrThrow(_cursor, "access");
          final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
          // The list is presized to the cursor's row count so adding rows does not reallocate.
          final List<PurchaseInfo> _result = new ArrayList<PurchaseInfo>(_cursor.getCount());
          // moveToNext from the initial position before the first row visits each row once; zero
          // matches give an empty list, never an error.
          while (_cursor.moveToNext()) {
            final PurchaseInfo _item_1;
            final long _tmpProductId;
            _tmpProductId = _cursor.getLong(_cursorIndexOfProductId);
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfExpiresAt)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfExpiresAt);
            }
            final Date _tmpExpiresAt;
            _tmpExpiresAt = __dateTypeConverter.toDate(_tmp);
            final PurchaseInfo.PurchaseType _tmpPurchaseType;
            if (_cursor.isNull(_cursorIndexOfPurchaseType)) {
              _tmpPurchaseType = null;
            } else {
              // The same strict mapping applies per row, so one row with an unknown type string
              // fails the whole list.
              _tmpPurchaseType = __PurchaseType_stringToEnum(_cursor.getString(_cursorIndexOfPurchaseType));
            }
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfPurchasedAt)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfPurchasedAt);
            }
            final Date _tmpPurchasedAt;
            _tmpPurchasedAt = __dateTypeConverter.toDate(_tmp_1);
            final String _tmpAccess;
            if (_cursor.isNull(_cursorIndexOfAccess)) {
              _tmpAccess = null;
            } else {
              _tmpAccess = _cursor.getString(_cursorIndexOfAccess);
            }
            final String _tmpSource;
            if (_cursor.isNull(_cursorIndexOfSource)) {
              _tmpSource = null;
            } else {
              _tmpSource = _cursor.getString(_cursorIndexOfSource);
            }
            _item_1 = new PurchaseInfo(_tmpProductId,_tmpExpiresAt,_tmpPurchaseType,_tmpPurchasedAt,_tmpAccess,_tmpSource);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
          if (_sentryRoomSpan != null) {
            _sentryRoomSpan.finish();
          }
        }
      }

      // As in get, the pooled query is kept bound until this Callable is collected, which allows
      // resubscription.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Reads the whole table with no filter; the statement has no arguments so nothing is bound
  // before the Single is created.
  @Override
  public Single<List<PurchaseInfo>> list() {
    final String _sql = "SELECT * FROM purchases";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<PurchaseInfo>>() {
      @Override
      public List<PurchaseInfo> call() throws Exception {
        final ISpan _sentrySpan = Sentry.getSpan();
        final ISpan _sentryRoomSpan = _sentrySpan != null ? _sentrySpan.startChild("db.sql.room", "tv.vhx.api.client.local.purchase.PurchaseDao") : null;
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
          final int _cursorIndexOfExpiresAt = CursorUtil.getColumnIndexOrThrow(_cursor, "expiresAt");
          final int _cursorIndexOfPurchaseType = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseType");
          final int _cursorIndexOfPurchasedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "purchasedAt");
          final int _cursorIndexOfAccess = CursorUtil.getColumnIndexOrThrow(_cursor, "access");
          final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
          // An empty table yields an empty list rather than an EmptyResultSetException, unlike
          // get.
          final List<PurchaseInfo> _result = new ArrayList<PurchaseInfo>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final PurchaseInfo _item;
            final long _tmpProductId;
            _tmpProductId = _cursor.getLong(_cursorIndexOfProductId);
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfExpiresAt)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfExpiresAt);
            }
            final Date _tmpExpiresAt;
            _tmpExpiresAt = __dateTypeConverter.toDate(_tmp);
            final PurchaseInfo.PurchaseType _tmpPurchaseType;
            if (_cursor.isNull(_cursorIndexOfPurchaseType)) {
              _tmpPurchaseType = null;
            } else {
              _tmpPurchaseType = __PurchaseType_stringToEnum(_cursor.getString(_cursorIndexOfPurchaseType));
            }
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfPurchasedAt)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfPurchasedAt);
            }
            final Date _tmpPurchasedAt;
            _tmpPurchasedAt = __dateTypeConverter.toDate(_tmp_1);
            final String _tmpAccess;
            if (_cursor.isNull(_cursorIndexOfAccess)) {
              _tmpAccess = null;
            } else {
              _tmpAccess = _cursor.getString(_cursorIndexOfAccess);
            }
            final String _tmpSource;
            if (_cursor.isNull(_cursorIndexOfSource)) {
              _tmpSource = null;
            } else {
              _tmpSource = _cursor.getString(_cursorIndexOfSource);
            }
            _item = new PurchaseInfo(_tmpProductId,_tmpExpiresAt,_tmpPurchaseType,_tmpPurchasedAt,_tmpAccess,_tmpSource);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          if (_sentryRoomSpan != null) {
            _sentryRoomSpan.finish();
          }
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Selects rows whose expiry time is set and strictly earlier than now, comparing the stored long
  // values produced by the same converter used on writes.
  @Override
  public Single<List<PurchaseInfo>> listExpired(final Date now) {
    // Rows with a NULL expiresAt are excluded, so purchases with no expiry are never listed as
    // expired; a row whose expiresAt equals now is also excluded because the comparison is strict.
    final String _sql = "SELECT * FROM purchases WHERE expiresAt IS NOT NULL AND expiresAt < ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final Long _tmp;
    // now is converted and bound at call time, so a Single subscribed later still compares against
    // the moment passed here, not the subscription time.
    _tmp = __dateTypeConverter.toLong(now);
    // If the converter gives null, binding NULL makes expiresAt < NULL evaluate to NULL in SQL, so
    // the query returns an empty list.
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    return RxRoom.createSingle(new Callable<List<PurchaseInfo>>() {
      @Override
      public List<PurchaseInfo> call() throws Exception {
        final ISpan _sentrySpan = Sentry.getSpan();
        final ISpan _sentryRoomSpan = _sentrySpan != null ? _sentrySpan.startChild("db.sql.room", "tv.vhx.api.client.local.purchase.PurchaseDao") : null;
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
          final int _cursorIndexOfExpiresAt = CursorUtil.getColumnIndexOrThrow(_cursor, "expiresAt");
          final int _cursorIndexOfPurchaseType = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseType");
          final int _cursorIndexOfPurchasedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "purchasedAt");
          final int _cursorIndexOfAccess = CursorUtil.getColumnIndexOrThrow(_cursor, "access");
          final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
          final List<PurchaseInfo> _result = new ArrayList<PurchaseInfo>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final PurchaseInfo _item;
            final long _tmpProductId;
            _tmpProductId = _cursor.getLong(_cursorIndexOfProductId);
            // Named _tmp_1 here because _tmp already holds the converted argument in the enclosing
            // method.
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfExpiresAt)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfExpiresAt);
            }
            final Date _tmpExpiresAt;
            _tmpExpiresAt = __dateTypeConverter.toDate(_tmp_1);
            final PurchaseInfo.PurchaseType _tmpPurchaseType;
            if (_cursor.isNull(_cursorIndexOfPurchaseType)) {
              _tmpPurchaseType = null;
            } else {
              _tmpPurchaseType = __PurchaseType_stringToEnum(_cursor.getString(_cursorIndexOfPurchaseType));
            }
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfPurchasedAt)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfPurchasedAt);
            }
            final Date _tmpPurchasedAt;
            _tmpPurchasedAt = __dateTypeConverter.toDate(_tmp_2);
            final String _tmpAccess;
            if (_cursor.isNull(_cursorIndexOfAccess)) {
              _tmpAccess = null;
            } else {
              _tmpAccess = _cursor.getString(_cursorIndexOfAccess);
            }
            final String _tmpSource;
            if (_cursor.isNull(_cursorIndexOfSource)) {
              _tmpSource = null;
            } else {
              _tmpSource = _cursor.getString(_cursorIndexOfSource);
            }
            _item = new PurchaseInfo(_tmpProductId,_tmpExpiresAt,_tmpPurchaseType,_tmpPurchasedAt,_tmpAccess,_tmpSource);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          if (_sentryRoomSpan != null) {
            _sentryRoomSpan.finish();
          }
        }
      }

      // Releases the pooled query once this Callable is collected, matching the other read
      // methods.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Returns an empty list because the only converter used is constructed directly as a field
  // rather than supplied from outside.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Maps each constant to its exact name for storage; reads reverse this through the
  // string-to-enum mapper, so the two must change together or stored rows become unreadable.
  private String __PurchaseType_enumToString(final PurchaseInfo.PurchaseType _value) {
    // Switching on a null enum would throw a NullPointerException, so callers must check for null
    // before calling.
    switch (_value) {
      case PURCHASE: {
        return "PURCHASE";
      }
      case RENTAL: {
        return "RENTAL";
      }
      case SUBSCRIPTION: {
        return "SUBSCRIPTION";
      }
      case REGISTRATION: {
        return "REGISTRATION";
      }
      // Reached only by a constant added to the enum without a case here, which makes saving such
      // a purchase fail with IllegalArgumentException.
      default: {
        throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
      }
    }
  }

  // Inverse of the enum-to-string mapper; matching is exact and case-sensitive, so a stored
  // "rental" would not map to RENTAL.
  private PurchaseInfo.PurchaseType __PurchaseType_stringToEnum(final String _value) {
    // A string switch on null throws, which is why each caller reads the column only after isNull
    // has returned false.
    switch (_value) {
      case "PURCHASE": {
        return PurchaseInfo.PurchaseType.PURCHASE;
      }
      case "RENTAL": {
        return PurchaseInfo.PurchaseType.RENTAL;
      }
      case "SUBSCRIPTION": {
        return PurchaseInfo.PurchaseType.SUBSCRIPTION;
      }
      case "REGISTRATION": {
        return PurchaseInfo.PurchaseType.REGISTRATION;
      }
      // Any unrecognised stored value ends up here and the exception propagates out of the read,
      // failing its Single.
      default: {
        throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
      }
    }
  }
}

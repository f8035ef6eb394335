/*
 * Stores parent-to-child links as rows of the item_relationships table and rebuilds a parent's
 * ordered children as model objects. The write methods (save, delete, deleteAll) each run their
 * statement inside one database transaction. The four list readers each take the link rows for one
 * parent, join them with one entity table on a fixed child_type code and build the entities with
 * their child_position, sorted by that position. contains and count only count link rows. The DAO
 * methods open a Sentry child span when a span is active, acquire a pooled statement, and release
 * the cursor, span and statement in finally blocks so that a failure midway leaves nothing held.
 */
package tv.vhx.api.client.local.item;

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

import com.vimeo.player.ott.models.Thumbnail;
import com.vimeo.player.ott.models.video.Duration;
import com.vimeo.player.ott.models.video.LiveStatus;
import com.vimeo.player.ott.models.video.metadata.Metadata;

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
import tv.vhx.api.models.LongListTypeConverter;
import tv.vhx.api.models.MetadataTypeConverter;
import tv.vhx.api.models.StringListTypeConverter;
import tv.vhx.api.models.ThumbnailsImp;
import tv.vhx.api.models.collection.Collection;
import tv.vhx.api.models.collection.CollectionType;
import tv.vhx.api.models.collection.ThumbnailType;
import tv.vhx.api.models.item.ItemRelationship;
import tv.vhx.api.models.live.LiveEvent;
import tv.vhx.api.models.product.OTTProduct;
import tv.vhx.api.models.video.Video;

/**
 * Turns off unchecked and deprecation warnings for the class, so that use of the Room and Android
 * APIs here compiles without warnings.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ItemRelationshipDao_Impl implements ItemRelationshipDao {
  // The database that every method here works through: transactions are opened on it, the shared
  // statements are compiled against it, and every query cursor comes from it. The constructor
  // stores it and it is never replaced.
  private final RoomDatabase __db;

  // Insert helper for ItemRelationship rows. It is built once in the constructor and reused by
  // every save call, so its SQL and bind order apply to all inserts.
  private final EntityInsertionAdapter<ItemRelationship> __insertionAdapterOfItemRelationship;

  // Turns the stored playbackFeatures text into a List<String>. It is used by all four list
  // readers. The raw value, which may be null, is passed to it unchanged, so how a NULL column
  // comes out is up to the converter.
  private final StringListTypeConverter __stringListTypeConverter = new StringListTypeConverter();

  // Turns stored long values into Date objects. For createdAt and updatedAt the readers treat a
  // null result as fatal, but scheduledAt, the preorder release date and the latest video's
  // scheduledAt may come back null and are stored as null.
  private final DateTypeConverter __dateTypeConverter = new DateTypeConverter();

  // Converts the collections table's type text into a CollectionType value. Only collectionItems
  // uses it, and it gets the raw string, which may be null.
  private final CollectionType.Converter __converter = new CollectionType.Converter();

  // Converts the collections table's thumbnailType text into a ThumbnailType value. Only
  // collectionItems uses it.
  private final ThumbnailType.Converter __converter_1 = new ThumbnailType.Converter();

  // Parses the stored metadata text into a Metadata object for videos and live events. Both
  // callers only invoke it on a non-null string; a NULL column gives a null Metadata without
  // calling it.
  private final MetadataTypeConverter __metadataTypeConverter = new MetadataTypeConverter();

  // Turns the stored productIds text into a List<Long> for videos and live events. It is called
  // even when the column is NULL, so the converter decides what a null input becomes.
  private final LongListTypeConverter __longListTypeConverter = new LongListTypeConverter();

  // Reusable compiled statement that removes exactly one link, identified by all four key values.
  // delete acquires it per call and always releases it, so concurrent callers do not share bound
  // arguments.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  // Reusable compiled statement that removes every link under one parent, whatever the child's
  // type. deleteAll acquires and releases it per call.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Builds the insert adapter and the two delete statements around the given database. Each of
  // them supplies its SQL text through createQuery, which is called when the statement is first
  // needed, not here.
  public ItemRelationshipDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The adapter binds every entity passed to save into one INSERT statement and runs it once per
    // entity.
    this.__insertionAdapterOfItemRelationship = new EntityInsertionAdapter<ItemRelationship>(__db) {
      @Override
      protected String createQuery() {
        // OR REPLACE means that a new link which clashes with an existing row on a unique
        // constraint or primary key deletes that row and inserts the new one, instead of failing.
        // Saving the same parent and child twice with a different child_position therefore leaves
        // one row with the newer position, assuming those columns form the key.
        return "INSERT OR REPLACE INTO `item_relationships` (`parent_id`,`child_id`,`parent_type`,`child_type`,`child_position`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ItemRelationship value) {
        // Bind slots 1 to 5 follow the column list in the INSERT text: parent_id, child_id,
        // parent_type, child_type, child_position. If either the column list or these calls are
        // reordered alone, values land in the wrong columns without any error, because every slot
        // takes a long. The int type and position fields are widened to long.
        stmt.bindLong(1, value.getParentId());
        stmt.bindLong(2, value.getChildId());
        stmt.bindLong(3, value.getParentType());
        stmt.bindLong(4, value.getChildType());
        stmt.bindLong(5, value.getChildPosition());
      }
    };
    // The delete-one statement. Its placeholder order is parent_id, parent_type, child_id,
    // child_type, and delete binds its arguments in that same order.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The leading newlines and indentation are only whitespace in the SQL. The four conditions
        // together match at most the rows for one specific parent and child pair.
        final String _query = "\n        DELETE FROM item_relationships\n        WHERE parent_id = ? AND parent_type = ?\n        AND child_id = ? AND child_type = ?";
        return _query;
      }
    };
    // The delete-all statement. It matches on the parent only, so links to children of every
    // child_type under that parent are removed together.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Two placeholders, bound as parent_id then parent_type by deleteAll.
        final String _query = "DELETE FROM item_relationships WHERE parent_id = ? AND parent_type = ?";
        return _query;
      }
    };
  }

  // Inserts or replaces all given links in one transaction, so either every row is written or, if
  // an insert throws, none are. An empty varargs call still opens and commits an empty
  // transaction.
  @Override
  public void save(final ItemRelationship... relationship) {
    // Sentry.getSpan returns the active span or null. A child span is started only when one
    // exists, and every later use of clientSpan is null-guarded for that reason.
    final ISpan span = Sentry.getSpan();
    final ISpan clientSpan = span != null ? span.startChild("db.sql.room", "tv.vhx.api.client.local.item.ItemRelationshipDao") : null;
    // Room throws here if the call is made from inside a suspending transaction, where this
    // blocking write could deadlock on the connection.
    __db.assertNotSuspendingTransaction();
    // Begins the transaction that makes the whole batch atomic; endTransaction in the finally
    // block closes it whether the inserts succeed or throw.
    __db.beginTransaction();
    try {
      // Binds and executes the insert for each element in array order. A failure on any element
      // throws before setTransactionSuccessful, so endTransaction rolls back the earlier inserts.
      __insertionAdapterOfItemRelationship.insert(relationship);
      // Marks the transaction for commit. This has to come after every insert and before
      // endTransaction, or endTransaction rolls everything back.
      __db.setTransactionSuccessful();
      // The span gets an OK status only on the success path. After an exception the span is still
      // finished, but with no status set here.
      if (clientSpan != null) clientSpan.setStatus(SpanStatus.OK);
    } finally {
      // Commits if the transaction was marked successful and otherwise rolls back. Running it in
      // finally means the database is never left inside an open transaction.
      __db.endTransaction();
      if (clientSpan != null) clientSpan.finish();
    }
  }

  // Removes the single link between the given parent and child. A pair that is not stored affects
  // zero rows and raises no error; the affected-row count is not returned.
  @Override
  public void delete(final long parentId, final int parentType, final long childId,
      final int childType) {
    final ISpan span = Sentry.getSpan();
    final ISpan clientSpan = span != null ? span.startChild("db.sql.room", "tv.vhx.api.client.local.item.ItemRelationshipDao") : null;
    __db.assertNotSuspendingTransaction();
    // Takes the shared compiled statement. If it is already in use by another call, a fresh one is
    // compiled, so the bindings below belong to this call only.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    // Bind order parent_id, parent_type, child_id, child_type matches the placeholder order in the
    // DELETE text. Swapping the id and type arguments would silently match no rows or the wrong
    // ones.
    _stmt.bindLong(1, parentId);
    _stmt.bindLong(2, parentType);
    _stmt.bindLong(3, childId);
    _stmt.bindLong(4, childType);
    try {
      // The statement is acquired and bound outside the transaction, but runs inside it. The outer
      // try makes sure the statement is released even if beginTransaction itself throws.
      __db.beginTransaction();
      try {
        // Runs the DELETE. The returned count of removed rows is discarded.
        _stmt.executeUpdateDelete();
        // Marks the delete to be committed; without this, endTransaction would roll it back.
        __db.setTransactionSuccessful();
        if (clientSpan != null) clientSpan.setStatus(SpanStatus.OK);
      } finally {
        // Commits or rolls back, then finishes the span. This happens before the statement is
        // released in the outer finally.
        __db.endTransaction();
        if (clientSpan != null) clientSpan.finish();
      }
    } finally {
      // Hands the statement back so a later delete can reuse the compiled SQL. This must run after
      // endTransaction, which is why it sits in the outer finally.
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  // Removes every link under one parent in a single statement and transaction. For example,
  // parentId 7 with parentType 1 clears all its collection, video, product and live event links at
  // once, while links where 7 is the child stay.
  @Override
  public void deleteAll(final long parentId, final int parentType) {
    final ISpan span = Sentry.getSpan();
    final ISpan clientSpan = span != null ? span.startChild("db.sql.room", "tv.vhx.api.client.local.item.ItemRelationshipDao") : null;
    __db.assertNotSuspendingTransaction();
    // Acquires the shared delete-all statement and binds only the two parent values; it is
    // released in the outer finally.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    _stmt.bindLong(1, parentId);
    _stmt.bindLong(2, parentType);
    try {
      __db.beginTransaction();
      try {
        // Deletes every matching row in one SQL statement. A parent with no links simply removes
        // nothing.
        _stmt.executeUpdateDelete();
        // Marks the delete for commit. If an exception skips this line, endTransaction rolls the
        // delete back.
        __db.setTransactionSuccessful();
        if (clientSpan != null) clientSpan.setStatus(SpanStatus.OK);
      } finally {
        __db.endTransaction();
        if (clientSpan != null) clientSpan.finish();
      }
    } finally {
      // Returns the compiled statement for reuse after the transaction has ended.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  // Lists a parent's child collections, each paired with its child_position, in ascending position
  // order. It blocks on the calling thread. An empty result is an empty list, not null. One bad
  // row, such as a createdAt or updatedAt that converts to null, makes the whole call throw.
  @Override
  public List<IndexedCollection> collectionItems(final long parentId, final int parentType) {
    final ISpan span = Sentry.getSpan();
    final ISpan clientSpan = span != null ? span.startChild("db.sql.room", "tv.vhx.api.client.local.item.ItemRelationshipDao") : null;
    // The inner query first narrows the links to the given parent. The INNER JOIN then keeps only
    // links whose child_type is 1 and whose child_id has a collections row, so links to missing
    // collections drop out. For example, with 3 collection links but only 2 stored collections,
    // the list has 2 entries while count still reports 3 or more.
    final String _sql = "\n        SELECT * FROM (\n        SELECT * FROM item_relationships AS i\n        WHERE i.parent_id = ? AND i.parent_type = ?\n        ) as rel\n        INNER JOIN collections\n        ON rel.child_type = 1 AND collections.id = rel.child_id\n        ORDER BY rel.child_position ASC\n    ";
    // Takes a pooled query object with 2 bind slots. It must be released exactly once, which the
    // finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindLong(1, parentId);
    _statement.bindLong(2, parentType);
    // Blocks the query from running inside a suspending transaction, for the same reason as the
    // write methods.
    __db.assertNotSuspendingTransaction();
    // Runs the query without copying the cursor and without a cancellation signal. Reading happens
    // while the cursor stays open, and the finally block closes it.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // child_position comes from the link row. It is the only link column the loop reads; the
      // rest of the joined row is the collection.
      final int _cursorIndexOfChildPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "child_position");
      // item_relationships has no column named id, so in the joined result "id" resolves to the
      // collection's id. Every getColumnIndexOrThrow call throws if the named column is missing,
      // so a schema change fails here before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfPlaybackFeatures = CursorUtil.getColumnIndexOrThrow(_cursor, "playbackFeatures");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfSiteId = CursorUtil.getColumnIndexOrThrow(_cursor, "siteId");
      final int _cursorIndexOfSlug = CursorUtil.getColumnIndexOrThrow(_cursor, "slug");
      final int _cursorIndexOfHasFreeVideos = CursorUtil.getColumnIndexOrThrow(_cursor, "hasFreeVideos");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfItemsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "itemsCount");
      final int _cursorIndexOfFilesCount = CursorUtil.getColumnIndexOrThrow(_cursor, "filesCount");
      final int _cursorIndexOfVideosCount = CursorUtil.getColumnIndexOrThrow(_cursor, "videosCount");
      final int _cursorIndexOfSeasonsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "seasonsCount");
      final int _cursorIndexOfEpisodesCount = CursorUtil.getColumnIndexOrThrow(_cursor, "episodesCount");
      final int _cursorIndexOfFeatured = CursorUtil.getColumnIndexOrThrow(_cursor, "isFeatured");
      final int _cursorIndexOfTrailerId = CursorUtil.getColumnIndexOrThrow(_cursor, "trailerId");
      final int _cursorIndexOfPageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "pageUrl");
      final int _cursorIndexOfThumbnailType = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailType");
      final int _cursorIndexOfAnalyticsTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "analyticsTitle");
      // duration_seconds is nullable here. It decides below whether the collection gets a Duration
      // at all.
      final int _cursorIndexOfDurationSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "duration_seconds");
      // The next 48 indexes cover eight thumbnail groups of six columns each: small, medium,
      // large, extraLarge, source and blurred. The groups are told apart by column prefix, and
      // their order matches the ThumbnailsImp constructor arguments below.
      final int _cursorIndexOfSmall = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_9_small");
      final int _cursorIndexOfMedium = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_9_medium");
      final int _cursorIndexOfLarge = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_9_large");
      final int _cursorIndexOfExtraLarge = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_9_extraLarge");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_9_source");
      final int _cursorIndexOfBlurred = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_9_blurred");
      final int _cursorIndexOfSmall_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_1_1_small");
      final int _cursorIndexOfMedium_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_1_1_medium");
      final int _cursorIndexOfLarge_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_1_1_large");
      final int _cursorIndexOfExtraLarge_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_1_1_extraLarge");
      final int _cursorIndexOfSource_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_1_1_source");
      final int _cursorIndexOfBlurred_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_1_1_blurred");
      final int _cursorIndexOfSmall_2 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_2_3_small");
      final int _cursorIndexOfMedium_2 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_2_3_medium");
      final int _cursorIndexOfLarge_2 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_2_3_large");
      final int _cursorIndexOfExtraLarge_2 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_2_3_extraLarge");
      final int _cursorIndexOfSource_2 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_2_3_source");
      final int _cursorIndexOfBlurred_2 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_2_3_blurred");
      final int _cursorIndexOfSmall_3 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_6_small");
      final int _cursorIndexOfMedium_3 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_6_medium");
      final int _cursorIndexOfLarge_3 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_6_large");
      final int _cursorIndexOfExtraLarge_3 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_6_extraLarge");
      final int _cursorIndexOfSource_3 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_6_source");
      final int _cursorIndexOfBlurred_3 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_6_blurred");
      final int _cursorIndexOfSmall_4 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_14_small");
      final int _cursorIndexOfMedium_4 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_14_medium");
      final int _cursorIndexOfLarge_4 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_14_large");
      final int _cursorIndexOfExtraLarge_4 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_14_extraLarge");
      final int _cursorIndexOfSource_4 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_14_source");
      final int _cursorIndexOfBlurred_4 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_14_blurred");
      final int _cursorIndexOfSmall_5 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_2_3_featured_small");
      final int _cursorIndexOfMedium_5 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_2_3_featured_medium");
      final int _cursorIndexOfLarge_5 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_2_3_featured_large");
      final int _cursorIndexOfExtraLarge_5 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_2_3_featured_extraLarge");
      final int _cursorIndexOfSource_5 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_2_3_featured_source");
      final int _cursorIndexOfBlurred_5 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_2_3_featured_blurred");
      final int _cursorIndexOfSmall_6 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_9_background_small");
      final int _cursorIndexOfMedium_6 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_9_background_medium");
      final int _cursorIndexOfLarge_6 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_9_background_large");
      final int _cursorIndexOfExtraLarge_6 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_9_background_extraLarge");
      final int _cursorIndexOfSource_6 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_9_background_source");
      final int _cursorIndexOfBlurred_6 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_9_background_blurred");
      final int _cursorIndexOfSmall_7 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_12_5_logo_small");
      final int _cursorIndexOfMedium_7 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_12_5_logo_medium");
      final int _cursorIndexOfLarge_7 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_12_5_logo_large");
      final int _cursorIndexOfExtraLarge_7 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_12_5_logo_extraLarge");
      final int _cursorIndexOfSource_7 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_12_5_logo_source");
      final int _cursorIndexOfBlurred_7 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_12_5_logo_blurred");
      // The list is pre-sized to the row count. Rows are appended in cursor order, which is the
      // ORDER BY child_position order, so the list index does not have to equal childPosition.
      final List<IndexedCollection> _result = new ArrayList<IndexedCollection>(_cursor.getCount());
      // Walks every joined row once. For each row it builds a fresh Collection and wraps it with
      // its position.
      while(_cursor.moveToNext()) {
        final IndexedCollection _item;
        final int childPosition;
        // Read as a plain int, so a position is whatever was saved; gaps and repeats are allowed.
        // When positions tie, their relative order is not set by the query.
        childPosition = _cursor.getInt(_cursorIndexOfChildPosition);
        final Collection _tmpCollection;
        final Duration _tmp;
        // A NULL duration_seconds leaves the collection with a null Duration rather than a zero
        // one. For example, 125 becomes new Duration(125), while NULL gives null.
        if (!_cursor.isNull(_cursorIndexOfDurationSeconds)) {
          final long _tmp_1;
          _tmp_1 = _cursor.getLong(_cursorIndexOfDurationSeconds);
          _tmp = new Duration(_tmp_1);
        } else {
          _tmp = null;
        }
        final ThumbnailsImp _tmpThumbnails;
        // The whole thumbnails object is null only when all 48 thumbnail columns are NULL. If even
        // one is set, say only thumbnails_1_1_small, a ThumbnailsImp is built in which that group
        // has a Thumbnail with only small filled in and the other seven groups are null.
        if ((_cursor.isNull(_cursorIndexOfSmall) && _cursor.isNull(_cursorIndexOfMedium) && _cursor.isNull(_cursorIndexOfLarge) && _cursor.isNull(_cursorIndexOfExtraLarge) && _cursor.isNull(_cursorIndexOfSource) && _cursor.isNull(_cursorIndexOfBlurred) && _cursor.isNull(_cursorIndexOfSmall_1) && _cursor.isNull(_cursorIndexOfMedium_1) && _cursor.isNull(_cursorIndexOfLarge_1) && _cursor.isNull(_cursorIndexOfExtraLarge_1) && _cursor.isNull(_cursorIndexOfSource_1) && _cursor.isNull(_cursorIndexOfBlurred_1) && _cursor.isNull(_cursorIndexOfSmall_2) && _cursor.isNull(_cursorIndexOfMedium_2) && _cursor.isNull(_cursorIndexOfLarge_2) && _cursor.isNull(_cursorIndexOfExtraLarge_2) && _cursor.isNull(_cursorIndexOfSource_2) && _cursor.isNull(_cursorIndexOfBlurred_2) && _cursor.isNull(_cursorIndexOfSmall_3) && _cursor.isNull(_cursorIndexOfMedium_3) && _cursor.isNull(_cursorIndexOfLarge_3) && _cursor.isNull(_cursorIndexOfExtraLarge_3) && _cursor.isNull(_cursorIndexOfSource_3) && _cursor.isNull(_cursorIndexOfBlurred_3) && _cursor.isNull(_cursorIndexOfSmall_4) && _cursor.isNull(_cursorIndexOfMedium_4) && _cursor.isNull(_cursorIndexOfLarge_4) && _cursor.isNull(_cursorIndexOfExtraLarge_4) && _cursor.isNull(_cursorIndexOfSource_4) && _cursor.isNull(_cursorIndexOfBlurred_4) && _cursor.isNull(_cursorIndexOfSmall_5) && _cursor.isNull(_cursorIndexOfMedium_5) && _cursor.isNull(_cursorIndexOfLarge_5) && _cursor.isNull(_cursorIndexOfExtraLarge_5) && _cursor.isNull(_cursorIndexOfSource_5) && _cursor.isNull(_cursorIndexOfBlurred_5) && _cursor.isNull(_cursorIndexOfSmall_6) && _cursor.isNull(_cursorIndexOfMedium_6) && _cursor.isNull(_cursorIndexOfLarge_6) && _cursor.isNull(_cursorIndexOfExtraLarge_6) && _cursor.isNull(_cursorIndexOfSource_6) && _cursor.isNull(_cursorIndexOfBlurred_6) && _cursor.isNull(_cursorIndexOfSmall_7) && _cursor.isNull(_cursorIndexOfMedium_7) && _cursor.isNull(_cursorIndexOfLarge_7) && _cursor.isNull(_cursorIndexOfExtraLarge_7) && _cursor.isNull(_cursorIndexOfSource_7) && _cursor.isNull(_cursorIndexOfBlurred_7))) {
          _tmpThumbnails = null;
        } else {
          final Thumbnail _tmpWideViewMode;
          // Each group is handled on its own: it becomes null only when all six of its columns are
          // NULL. Otherwise a Thumbnail is built with each missing size left null.
          if ((_cursor.isNull(_cursorIndexOfSmall) && _cursor.isNull(_cursorIndexOfMedium) && _cursor.isNull(_cursorIndexOfLarge) && _cursor.isNull(_cursorIndexOfExtraLarge) && _cursor.isNull(_cursorIndexOfSource) && _cursor.isNull(_cursorIndexOfBlurred))) {
            _tmpWideViewMode = null;
          } else {
            final String _tmpSmall;
            // Every size column is null-checked before getString, so a NULL column stays null in
            // the Thumbnail instead of being read through the cursor.
            if (_cursor.isNull(_cursorIndexOfSmall)) {
              _tmpSmall = null;
            } else {
              _tmpSmall = _cursor.getString(_cursorIndexOfSmall);
            }
            final String _tmpMedium;
            if (_cursor.isNull(_cursorIndexOfMedium)) {
              _tmpMedium = null;
            } else {
              _tmpMedium = _cursor.getString(_cursorIndexOfMedium);
            }
            final String _tmpLarge;
            if (_cursor.isNull(_cursorIndexOfLarge)) {
              _tmpLarge = null;
            } else {
              _tmpLarge = _cursor.getString(_cursorIndexOfLarge);
            }
            final String _tmpExtraLarge;
            if (_cursor.isNull(_cursorIndexOfExtraLarge)) {
              _tmpExtraLarge = null;
            } else {
              _tmpExtraLarge = _cursor.getString(_cursorIndexOfExtraLarge);
            }
            final String _tmpSource;
            if (_cursor.isNull(_cursorIndexOfSource)) {
              _tmpSource = null;
            } else {
              _tmpSource = _cursor.getString(_cursorIndexOfSource);
            }
            final String _tmpBlurred;
            if (_cursor.isNull(_cursorIndexOfBlurred)) {
              _tmpBlurred = null;
            } else {
              _tmpBlurred = _cursor.getString(_cursorIndexOfBlurred);
            }
            // Argument order small, medium, large, extraLarge, source, blurred must match the
            // Thumbnail constructor; every argument is a String, so a swap would still compile.
            _tmpWideViewMode = new Thumbnail(_tmpSmall,_tmpMedium,_tmpLarge,_tmpExtraLarge,_tmpSource,_tmpBlurred);
          }
          final Thumbnail _tmpSquareViewMode;
          // Same all-NULL rule for the thumbnails_1_1 group, which becomes the square view mode.
          if ((_cursor.isNull(_cursorIndexOfSmall_1) && _cursor.isNull(_cursorIndexOfMedium_1) && _cursor.isNull(_cursorIndexOfLarge_1) && _cursor.isNull(_cursorIndexOfExtraLarge_1) && _cursor.isNull(_cursorIndexOfSource_1) && _cursor.isNull(_cursorIndexOfBlurred_1))) {
            _tmpSquareViewMode = null;
          } else {
            final String _tmpSmall_1;
            if (_cursor.isNull(_cursorIndexOfSmall_1)) {
              _tmpSmall_1 = null;
            } else {
              _tmpSmall_1 = _cursor.getString(_cursorIndexOfSmall_1);
            }
            final String _tmpMedium_1;
            if (_cursor.isNull(_cursorIndexOfMedium_1)) {
              _tmpMedium_1 = null;
            } else {
              _tmpMedium_1 = _cursor.getString(_cursorIndexOfMedium_1);
            }
            final String _tmpLarge_1;
            if (_cursor.isNull(_cursorIndexOfLarge_1)) {
              _tmpLarge_1 = null;
            } else {
              _tmpLarge_1 = _cursor.getString(_cursorIndexOfLarge_1);
            }
            final String _tmpExtraLarge_1;
            if (_cursor.isNull(_cursorIndexOfExtraLarge_1)) {
              _tmpExtraLarge_1 = null;
            } else {
              _tmpExtraLarge_1 = _cursor.getString(_cursorIndexOfExtraLarge_1);
            }
            final String _tmpSource_1;
            if (_cursor.isNull(_cursorIndexOfSource_1)) {
              _tmpSource_1 = null;
            } else {
              _tmpSource_1 = _cursor.getString(_cursorIndexOfSource_1);
            }
            final String _tmpBlurred_1;
            if (_cursor.isNull(_cursorIndexOfBlurred_1)) {
              _tmpBlurred_1 = null;
            } else {
              _tmpBlurred_1 = _cursor.getString(_cursorIndexOfBlurred_1);
            }
            // The square group's six values, in the same constructor order as the first group.
            _tmpSquareViewMode = new Thumbnail(_tmpSmall_1,_tmpMedium_1,_tmpLarge_1,_tmpExtraLarge_1,_tmpSource_1,_tmpBlurred_1);
          }
          final Thumbnail _tmpPortraitViewMode;
          // The thumbnails_2_3 group becomes the portrait view mode under the same all-NULL rule.
          if ((_cursor.isNull(_cursorIndexOfSmall_2) && _cursor.isNull(_cursorIndexOfMedium_2) && _cursor.isNull(_cursorIndexOfLarge_2) && _cursor.isNull(_cursorIndexOfExtraLarge_2) && _cursor.isNull(_cursorIndexOfSource_2) && _cursor.isNull(_cursorIndexOfBlurred_2))) {
            _tmpPortraitViewMode = null;
          } else {
            final String _tmpSmall_2;
            if (_cursor.isNull(_cursorIndexOfSmall_2)) {
              _tmpSmall_2 = null;
            } else {
              _tmpSmall_2 = _cursor.getString(_cursorIndexOfSmall_2);
            }
            final String _tmpMedium_2;
            if (_cursor.isNull(_cursorIndexOfMedium_2)) {
              _tmpMedium_2 = null;
            } else {
              _tmpMedium_2 = _cursor.getString(_cursorIndexOfMedium_2);
            }
            final String _tmpLarge_2;
            if (_cursor.isNull(_cursorIndexOfLarge_2)) {
              _tmpLarge_2 = null;
            } else {
              _tmpLarge_2 = _cursor.getString(_cursorIndexOfLarge_2);
            }
            final String _tmpExtraLarge_2;
            if (_cursor.isNull(_cursorIndexOfExtraLarge_2)) {
              _tmpExtraLarge_2 = null;
            } else {
              _tmpExtraLarge_2 = _cursor.getString(_cursorIndexOfExtraLarge_2);
            }
            final String _tmpSource_2;
            if (_cursor.isNull(_cursorIndexOfSource_2)) {
              _tmpSource_2 = null;
            } else {
              _tmpSource_2 = _cursor.getString(_cursorIndexOfSource_2);
            }
            final String _tmpBlurred_2;
            if (_cursor.isNull(_cursorIndexOfBlurred_2)) {
              _tmpBlurred_2 = null;
            } else {
              _tmpBlurred_2 = _cursor.getString(_cursorIndexOfBlurred_2);
            }
            _tmpPortraitViewMode = new Thumbnail(_tmpSmall_2,_tmpMedium_2,_tmpLarge_2,_tmpExtraLarge_2,_tmpSource_2,_tmpBlurred_2);
          }
          final Thumbnail _tmpListViewMode;
          // The thumbnails_16_6 group becomes the list view mode.
          if ((_cursor.isNull(_cursorIndexOfSmall_3) && _cursor.isNull(_cursorIndexOfMedium_3) && _cursor.isNull(_cursorIndexOfLarge_3) && _cursor.isNull(_cursorIndexOfExtraLarge_3) && _cursor.isNull(_cursorIndexOfSource_3) && _cursor.isNull(_cursorIndexOfBlurred_3))) {
            _tmpListViewMode = null;
          } else {
            final String _tmpSmall_3;
            if (_cursor.isNull(_cursorIndexOfSmall_3)) {
              _tmpSmall_3 = null;
            } else {
              _tmpSmall_3 = _cursor.getString(_cursorIndexOfSmall_3);
            }
            final String _tmpMedium_3;
            if (_cursor.isNull(_cursorIndexOfMedium_3)) {
              _tmpMedium_3 = null;
            } else {
              _tmpMedium_3 = _cursor.getString(_cursorIndexOfMedium_3);
            }
            final String _tmpLarge_3;
            if (_cursor.isNull(_cursorIndexOfLarge_3)) {
              _tmpLarge_3 = null;
            } else {
              _tmpLarge_3 = _cursor.getString(_cursorIndexOfLarge_3);
            }
            final String _tmpExtraLarge_3;
            if (_cursor.isNull(_cursorIndexOfExtraLarge_3)) {
              _tmpExtraLarge_3 = null;
            } else {
              _tmpExtraLarge_3 = _cursor.getString(_cursorIndexOfExtraLarge_3);
            }
            final String _tmpSource_3;
            if (_cursor.isNull(_cursorIndexOfSource_3)) {
              _tmpSource_3 = null;
            } else {
              _tmpSource_3 = _cursor.getString(_cursorIndexOfSource_3);
            }
            final String _tmpBlurred_3;
            if (_cursor.isNull(_cursorIndexOfBlurred_3)) {
              _tmpBlurred_3 = null;
            } else {
              _tmpBlurred_3 = _cursor.getString(_cursorIndexOfBlurred_3);
            }
            _tmpListViewMode = new Thumbnail(_tmpSmall_3,_tmpMedium_3,_tmpLarge_3,_tmpExtraLarge_3,_tmpSource_3,_tmpBlurred_3);
          }
          final Thumbnail _tmpGridViewMode;
          // The thumbnails_16_14 group becomes the grid view mode.
          if ((_cursor.isNull(_cursorIndexOfSmall_4) && _cursor.isNull(_cursorIndexOfMedium_4) && _cursor.isNull(_cursorIndexOfLarge_4) && _cursor.isNull(_cursorIndexOfExtraLarge_4) && _cursor.isNull(_cursorIndexOfSource_4) && _cursor.isNull(_cursorIndexOfBlurred_4))) {
            _tmpGridViewMode = null;
          } else {
            final String _tmpSmall_4;
            if (_cursor.isNull(_cursorIndexOfSmall_4)) {
              _tmpSmall_4 = null;
            } else {
              _tmpSmall_4 = _cursor.getString(_cursorIndexOfSmall_4);
            }
            final String _tmpMedium_4;
            if (_cursor.isNull(_cursorIndexOfMedium_4)) {
              _tmpMedium_4 = null;
            } else {
              _tmpMedium_4 = _cursor.getString(_cursorIndexOfMedium_4);
            }
            final String _tmpLarge_4;
            if (_cursor.isNull(_cursorIndexOfLarge_4)) {
              _tmpLarge_4 = null;
            } else {
              _tmpLarge_4 = _cursor.getString(_cursorIndexOfLarge_4);
            }
            final String _tmpExtraLarge_4;
            if (_cursor.isNull(_cursorIndexOfExtraLarge_4)) {
              _tmpExtraLarge_4 = null;
            } else {
              _tmpExtraLarge_4 = _cursor.getString(_cursorIndexOfExtraLarge_4);
            }
            final String _tmpSource_4;
            if (_cursor.isNull(_cursorIndexOfSource_4)) {
              _tmpSource_4 = null;
            } else {
              _tmpSource_4 = _cursor.getString(_cursorIndexOfSource_4);
            }
            final String _tmpBlurred_4;
            if (_cursor.isNull(_cursorIndexOfBlurred_4)) {
              _tmpBlurred_4 = null;
            } else {
              _tmpBlurred_4 = _cursor.getString(_cursorIndexOfBlurred_4);
            }
            _tmpGridViewMode = new Thumbnail(_tmpSmall_4,_tmpMedium_4,_tmpLarge_4,_tmpExtraLarge_4,_tmpSource_4,_tmpBlurred_4);
          }
          final Thumbnail _tmpFeaturedViewMode;
          // The thumbnails_2_3_featured group becomes the featured view mode. Its columns are
          // separate from the plain thumbnails_2_3 group, so either one can be null while the
          // other is set.
          if ((_cursor.isNull(_cursorIndexOfSmall_5) && _cursor.isNull(_cursorIndexOfMedium_5) && _cursor.isNull(_cursorIndexOfLarge_5) && _cursor.isNull(_cursorIndexOfExtraLarge_5) && _cursor.isNull(_cursorIndexOfSource_5) && _cursor.isNull(_cursorIndexOfBlurred_5))) {
            _tmpFeaturedViewMode = null;
          } else {
            final String _tmpSmall_5;
            if (_cursor.isNull(_cursorIndexOfSmall_5)) {
              _tmpSmall_5 = null;
            } else {
              _tmpSmall_5 = _cursor.getString(_cursorIndexOfSmall_5);
            }
            final String _tmpMedium_5;
            if (_cursor.isNull(_cursorIndexOfMedium_5)) {
              _tmpMedium_5 = null;
            } else {
              _tmpMedium_5 = _cursor.getString(_cursorIndexOfMedium_5);
            }
            final String _tmpLarge_5;
            if (_cursor.isNull(_cursorIndexOfLarge_5)) {
              _tmpLarge_5 = null;
            } else {
              _tmpLarge_5 = _cursor.getString(_cursorIndexOfLarge_5);
            }
            final String _tmpExtraLarge_5;
            if (_cursor.isNull(_cursorIndexOfExtraLarge_5)) {
              _tmpExtraLarge_5 = null;
            } else {
              _tmpExtraLarge_5 = _cursor.getString(_cursorIndexOfExtraLarge_5);
            }
            final String _tmpSource_5;
            if (_cursor.isNull(_cursorIndexOfSource_5)) {
              _tmpSource_5 = null;
            } else {
              _tmpSource_5 = _cursor.getString(_cursorIndexOfSource_5);
            }
            final String _tmpBlurred_5;
            if (_cursor.isNull(_cursorIndexOfBlurred_5)) {
              _tmpBlurred_5 = null;
            } else {
              _tmpBlurred_5 = _cursor.getString(_cursorIndexOfBlurred_5);
            }
            _tmpFeaturedViewMode = new Thumbnail(_tmpSmall_5,_tmpMedium_5,_tmpLarge_5,_tmpExtraLarge_5,_tmpSource_5,_tmpBlurred_5);
          }
          final Thumbnail _tmpBackground;
          // The thumbnails_16_9_background group becomes the background image.
          if ((_cursor.isNull(_cursorIndexOfSmall_6) && _cursor.isNull(_cursorIndexOfMedium_6) && _cursor.isNull(_cursorIndexOfLarge_6) && _cursor.isNull(_cursorIndexOfExtraLarge_6) && _cursor.isNull(_cursorIndexOfSource_6) && _cursor.isNull(_cursorIndexOfBlurred_6))) {
            _tmpBackground = null;
          } else {
            final String _tmpSmall_6;
            if (_cursor.isNull(_cursorIndexOfSmall_6)) {
              _tmpSmall_6 = null;
            } else {
              _tmpSmall_6 = _cursor.getString(_cursorIndexOfSmall_6);
            }
            final String _tmpMedium_6;
            if (_cursor.isNull(_cursorIndexOfMedium_6)) {
              _tmpMedium_6 = null;
            } else {
              _tmpMedium_6 = _cursor.getString(_cursorIndexOfMedium_6);
            }
            final String _tmpLarge_6;
            if (_cursor.isNull(_cursorIndexOfLarge_6)) {
              _tmpLarge_6 = null;
            } else {
              _tmpLarge_6 = _cursor.getString(_cursorIndexOfLarge_6);
            }
            final String _tmpExtraLarge_6;
            if (_cursor.isNull(_cursorIndexOfExtraLarge_6)) {
              _tmpExtraLarge_6 = null;
            } else {
              _tmpExtraLarge_6 = _cursor.getString(_cursorIndexOfExtraLarge_6);
            }
            final String _tmpSource_6;
            if (_cursor.isNull(_cursorIndexOfSource_6)) {
              _tmpSource_6 = null;
            } else {
              _tmpSource_6 = _cursor.getString(_cursorIndexOfSource_6);
            }
            final String _tmpBlurred_6;
            if (_cursor.isNull(_cursorIndexOfBlurred_6)) {
              _tmpBlurred_6 = null;
            } else {
              _tmpBlurred_6 = _cursor.getString(_cursorIndexOfBlurred_6);
            }
            _tmpBackground = new Thumbnail(_tmpSmall_6,_tmpMedium_6,_tmpLarge_6,_tmpExtraLarge_6,_tmpSource_6,_tmpBlurred_6);
          }
          final Thumbnail _tmpLogo;
          // The thumbnails_12_5_logo group becomes the logo, the last of the eight groups.
          if ((_cursor.isNull(_cursorIndexOfSmall_7) && _cursor.isNull(_cursorIndexOfMedium_7) && _cursor.isNull(_cursorIndexOfLarge_7) && _cursor.isNull(_cursorIndexOfExtraLarge_7) && _cursor.isNull(_cursorIndexOfSource_7) && _cursor.isNull(_cursorIndexOfBlurred_7))) {
            _tmpLogo = null;
          } else {
            final String _tmpSmall_7;
            if (_cursor.isNull(_cursorIndexOfSmall_7)) {
              _tmpSmall_7 = null;
            } else {
              _tmpSmall_7 = _cursor.getString(_cursorIndexOfSmall_7);
            }
            final String _tmpMedium_7;
            if (_cursor.isNull(_cursorIndexOfMedium_7)) {
              _tmpMedium_7 = null;
            } else {
              _tmpMedium_7 = _cursor.getString(_cursorIndexOfMedium_7);
            }
            final String _tmpLarge_7;
            if (_cursor.isNull(_cursorIndexOfLarge_7)) {
              _tmpLarge_7 = null;
            } else {
              _tmpLarge_7 = _cursor.getString(_cursorIndexOfLarge_7);
            }
            final String _tmpExtraLarge_7;
            if (_cursor.isNull(_cursorIndexOfExtraLarge_7)) {
              _tmpExtraLarge_7 = null;
            } else {
              _tmpExtraLarge_7 = _cursor.getString(_cursorIndexOfExtraLarge_7);
            }
            final String _tmpSource_7;
            if (_cursor.isNull(_cursorIndexOfSource_7)) {
              _tmpSource_7 = null;
            } else {
              _tmpSource_7 = _cursor.getString(_cursorIndexOfSource_7);
            }
            final String _tmpBlurred_7;
            if (_cursor.isNull(_cursorIndexOfBlurred_7)) {
              _tmpBlurred_7 = null;
            } else {
              _tmpBlurred_7 = _cursor.getString(_cursorIndexOfBlurred_7);
            }
            _tmpLogo = new Thumbnail(_tmpSmall_7,_tmpMedium_7,_tmpLarge_7,_tmpExtraLarge_7,_tmpSource_7,_tmpBlurred_7);
          }
          // The eight groups are passed in a fixed order (wide, square, portrait, list, grid,
          // featured, background, logo). Since each is a Thumbnail, swapping two would compile and
          // silently mislabel images.
          _tmpThumbnails = new ThumbnailsImp(_tmpWideViewMode,_tmpSquareViewMode,_tmpPortraitViewMode,_tmpListViewMode,_tmpGridViewMode,_tmpFeaturedViewMode,_tmpBackground,_tmpLogo);
        }
        // The Collection is built with the no-argument constructor and filled through setters, one
        // column at a time.
        _tmpCollection = new Collection();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _tmpCollection.setId(_tmpId);
        final String _tmpTitle;
        // title is read without a NULL check, unlike description just below.
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _tmpCollection.setTitle(_tmpTitle);
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        _tmpCollection.setDescription(_tmpDescription);
        final List<String> _tmpPlaybackFeatures;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfPlaybackFeatures)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfPlaybackFeatures);
        }
        // The raw playbackFeatures text, or null, is handed straight to the converter, which
        // produces the list.
        _tmpPlaybackFeatures = __stringListTypeConverter.fromString(_tmp_2);
        _tmpCollection.setPlaybackFeatures(_tmpPlaybackFeatures);
        final Date _tmpCreatedAt;
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        // createdAt goes through the converter, and a null result ends the call with
        // IllegalStateException. The remaining rows are not read, and the finally block still
        // closes the cursor and releases the query.
        final Date _tmp_4 = __dateTypeConverter.toDate(_tmp_3);
        if (_tmp_4 == null) {
          throw new IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.");
        } else {
          _tmpCreatedAt = _tmp_4;
        }
        _tmpCollection.setCreatedAt(_tmpCreatedAt);
        final Date _tmpUpdatedAt;
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfUpdatedAt);
        }
        // updatedAt follows the same required-date rule as createdAt: a null Date aborts the whole
        // listing.
        final Date _tmp_6 = __dateTypeConverter.toDate(_tmp_5);
        if (_tmp_6 == null) {
          throw new IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.");
        } else {
          _tmpUpdatedAt = _tmp_6;
        }
        _tmpCollection.setUpdatedAt(_tmpUpdatedAt);
        final Long _tmpSiteId;
        if (_cursor.isNull(_cursorIndexOfSiteId)) {
          _tmpSiteId = null;
        } else {
          // siteId stays a nullable Long, so a NULL column is kept as null rather than becoming 0.
          _tmpSiteId = _cursor.getLong(_cursorIndexOfSiteId);
        }
        _tmpCollection.setSiteId(_tmpSiteId);
        final String _tmpSlug;
        if (_cursor.isNull(_cursorIndexOfSlug)) {
          _tmpSlug = null;
        } else {
          _tmpSlug = _cursor.getString(_cursorIndexOfSlug);
        }
        _tmpCollection.setSlug(_tmpSlug);
        final boolean _tmpHasFreeVideos;
        final int _tmp_7;
        // Booleans are stored as integers. Any non-zero value is true, so 1 and 2 both give true
        // and 0 gives false.
        _tmp_7 = _cursor.getInt(_cursorIndexOfHasFreeVideos);
        _tmpHasFreeVideos = _tmp_7 != 0;
        _tmpCollection.setHasFreeVideos(_tmpHasFreeVideos);
        final CollectionType _tmpType;
        final String _tmp_8;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getString(_cursorIndexOfType);
        }
        // The type string, null when the column is NULL, is turned into a CollectionType by the
        // converter.
        _tmpType = __converter.fromString(_tmp_8);
        _tmpCollection.setType(_tmpType);
        final int _tmpItemsCount;
        // itemsCount, filesCount, videosCount and seasonsCount are read as plain ints with no NULL
        // check, unlike episodesCount.
        _tmpItemsCount = _cursor.getInt(_cursorIndexOfItemsCount);
        _tmpCollection.setItemsCount(_tmpItemsCount);
        final int _tmpFilesCount;
        _tmpFilesCount = _cursor.getInt(_cursorIndexOfFilesCount);
        _tmpCollection.setFilesCount(_tmpFilesCount);
        final int _tmpVideosCount;
        _tmpVideosCount = _cursor.getInt(_cursorIndexOfVideosCount);
        _tmpCollection.setVideosCount(_tmpVideosCount);
        final int _tmpSeasonsCount;
        _tmpSeasonsCount = _cursor.getInt(_cursorIndexOfSeasonsCount);
        _tmpCollection.setSeasonsCount(_tmpSeasonsCount);
        final Integer _tmpEpisodesCount;
        // episodesCount is an Integer, so a NULL column stays null and can be told apart from a
        // count of 0.
        if (_cursor.isNull(_cursorIndexOfEpisodesCount)) {
          _tmpEpisodesCount = null;
        } else {
          _tmpEpisodesCount = _cursor.getInt(_cursorIndexOfEpisodesCount);
        }
        _tmpCollection.setEpisodesCount(_tmpEpisodesCount);
        final boolean _tmpFeatured;
        final int _tmp_9;
        // isFeatured uses the same non-zero-is-true rule as hasFreeVideos.
        _tmp_9 = _cursor.getInt(_cursorIndexOfFeatured);
        _tmpFeatured = _tmp_9 != 0;
        _tmpCollection.setFeatured(_tmpFeatured);
        final Long _tmpTrailerId;
        if (_cursor.isNull(_cursorIndexOfTrailerId)) {
          _tmpTrailerId = null;
        } else {
          // trailerId stays a nullable Long, read only when present.
          _tmpTrailerId = _cursor.getLong(_cursorIndexOfTrailerId);
        }
        _tmpCollection.setTrailerId(_tmpTrailerId);
        final String _tmpPageUrl;
        if (_cursor.isNull(_cursorIndexOfPageUrl)) {
          _tmpPageUrl = null;
        } else {
          _tmpPageUrl = _cursor.getString(_cursorIndexOfPageUrl);
        }
        _tmpCollection.setPageUrl(_tmpPageUrl);
        final ThumbnailType _tmpThumbnailType;
        final String _tmp_10;
        if (_cursor.isNull(_cursorIndexOfThumbnailType)) {
          _tmp_10 = null;
        } else {
          _tmp_10 = _cursor.getString(_cursorIndexOfThumbnailType);
        }
        // thumbnailType gets its enum through the collection-specific converter, with null passed
        // through when the column is NULL.
        _tmpThumbnailType = __converter_1.fromString(_tmp_10);
        _tmpCollection.setThumbnailType(_tmpThumbnailType);
        final String _tmpAnalyticsTitle;
        if (_cursor.isNull(_cursorIndexOfAnalyticsTitle)) {
          _tmpAnalyticsTitle = null;
        } else {
          _tmpAnalyticsTitle = _cursor.getString(_cursorIndexOfAnalyticsTitle);
        }
        _tmpCollection.setAnalyticsTitle(_tmpAnalyticsTitle);
        // The duration and thumbnails worked out before the Collection was created are attached
        // last. Both may be null.
        _tmpCollection.setDuration(_tmp);
        _tmpCollection.setThumbnails(_tmpThumbnails);
        // Pairs the finished Collection with its link position, so callers keep the ordering value
        // alongside the entity.
        _item = new IndexedCollection(_tmpCollection,childPosition);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed, the span finished and the pooled query released on every path,
      // including the IllegalStateException thrown for a null date.
      _cursor.close();
      if (clientSpan != null) clientSpan.finish();
      _statement.release();
    }
  }

  // Lists a parent's child videos with their positions, ordered by child_position. It has the same
  // blocking behavior, empty-list result and abort-on-bad-row rule as collectionItems. It also
  // throws IllegalArgumentException if a stored liveStatus is not one of the known names.
  @Override
  public List<IndexedVideo> videoItems(final long parentId, final int parentType) {
    final ISpan span = Sentry.getSpan();
    final ISpan clientSpan = span != null ? span.startChild("db.sql.room", "tv.vhx.api.client.local.item.ItemRelationshipDao") : null;
    // Same shape as the collection query, but only links with child_type 0 whose child_id exists
    // in videos are kept.
    final String _sql = "\n        SELECT * FROM (\n        SELECT * FROM item_relationships AS i\n        WHERE i.parent_id = ? AND i.parent_type = ?\n        ) as rel\n        INNER JOIN videos\n        ON rel.child_type = 0 AND videos.id = rel.child_id\n        ORDER BY rel.child_position ASC\n    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindLong(1, parentId);
    _statement.bindLong(2, parentType);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfChildPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "child_position");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      // As with collections, "id" here refers to the videos table's id, because the link table has
      // no id column.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "pageUrl");
      final int _cursorIndexOfSiteId = CursorUtil.getColumnIndexOrThrow(_cursor, "siteId");
      final int _cursorIndexOfPlaybackFeatures = CursorUtil.getColumnIndexOrThrow(_cursor, "playbackFeatures");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfCanonicalCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "canonicalCollectionId");
      final int _cursorIndexOfCommentsEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "commentsEnabled");
      final int _cursorIndexOfIsFree = CursorUtil.getColumnIndexOrThrow(_cursor, "isFree");
      // liveStatus is stored as the enum's name text and mapped back by __LiveStatus_stringToEnum
      // below.
      final int _cursorIndexOfLiveStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "liveStatus");
      final int _cursorIndexOfIsLiveVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "isLiveVideo");
      final int _cursorIndexOfIsLiveDvr = CursorUtil.getColumnIndexOrThrow(_cursor, "isLiveDvr");
      final int _cursorIndexOfLiveEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "liveEventId");
      final int _cursorIndexOfMetadata = CursorUtil.getColumnIndexOrThrow(_cursor, "metadata");
      final int _cursorIndexOfProductIds = CursorUtil.getColumnIndexOrThrow(_cursor, "productIds");
      final int _cursorIndexOfScheduledAt = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduledAt");
      final int _cursorIndexOfShortDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "shortDescription");
      final int _cursorIndexOfSlug = CursorUtil.getColumnIndexOrThrow(_cursor, "slug");
      final int _cursorIndexOfTrailer = CursorUtil.getColumnIndexOrThrow(_cursor, "trailer");
      final int _cursorIndexOfSmall = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_9_small");
      final int _cursorIndexOfMedium = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_9_medium");
      final int _cursorIndexOfLarge = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_9_large");
      final int _cursorIndexOfExtraLarge = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_9_extraLarge");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_9_source");
      final int _cursorIndexOfBlurred = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_9_blurred");
      final int _cursorIndexOfSmall_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_1_1_small");
      final int _cursorIndexOfMedium_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_1_1_medium");
      final int _cursorIndexOfLarge_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_1_1_large");
      final int _cursorIndexOfExtraLarge_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_1_1_extraLarge");
      final int _cursorIndexOfSource_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_1_1_source");
      final int _cursorIndexOfBlurred_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_1_1_blurred");
      final int _cursorIndexOfSmall_2 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_2_3_small");
      final int _cursorIndexOfMedium_2 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_2_3_medium");
      final int _cursorIndexOfLarge_2 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_2_3_large");
      final int _cursorIndexOfExtraLarge_2 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_2_3_extraLarge");
      final int _cursorIndexOfSource_2 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_2_3_source");
      final int _cursorIndexOfBlurred_2 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_2_3_blurred");
      final int _cursorIndexOfSmall_3 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_6_small");
      final int _cursorIndexOfMedium_3 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_6_medium");
      final int _cursorIndexOfLarge_3 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_6_large");
      final int _cursorIndexOfExtraLarge_3 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_6_extraLarge");
      final int _cursorIndexOfSource_3 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_6_source");
      final int _cursorIndexOfBlurred_3 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_6_blurred");
      final int _cursorIndexOfSmall_4 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_14_small");
      final int _cursorIndexOfMedium_4 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_14_medium");
      final int _cursorIndexOfLarge_4 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_14_large");
      final int _cursorIndexOfExtraLarge_4 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_14_extraLarge");
      final int _cursorIndexOfSource_4 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_14_source");
      final int _cursorIndexOfBlurred_4 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_14_blurred");
      final int _cursorIndexOfSmall_5 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_2_3_featured_small");
      final int _cursorIndexOfMedium_5 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_2_3_featured_medium");
      final int _cursorIndexOfLarge_5 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_2_3_featured_large");
      final int _cursorIndexOfExtraLarge_5 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_2_3_featured_extraLarge");
      final int _cursorIndexOfSource_5 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_2_3_featured_source");
      final int _cursorIndexOfBlurred_5 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_2_3_featured_blurred");
      final int _cursorIndexOfSmall_6 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_9_background_small");
      final int _cursorIndexOfMedium_6 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_9_background_medium");
      final int _cursorIndexOfLarge_6 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_9_background_large");
      final int _cursorIndexOfExtraLarge_6 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_9_background_extraLarge");
      final int _cursorIndexOfSource_6 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_9_background_source");
      final int _cursorIndexOfBlurred_6 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_9_background_blurred");
      final int _cursorIndexOfSmall_7 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_12_5_logo_small");
      final int _cursorIndexOfMedium_7 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_12_5_logo_medium");
      final int _cursorIndexOfLarge_7 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_12_5_logo_large");
      final int _cursorIndexOfExtraLarge_7 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_12_5_logo_extraLarge");
      final int _cursorIndexOfSource_7 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_12_5_logo_source");
      final int _cursorIndexOfBlurred_7 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_12_5_logo_blurred");
      // The video duration comes from a column named seconds, with no thumbnails-style prefix.
      // Unlike the collection case it is never null-checked.
      final int _cursorIndexOfSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "seconds");
      final List<IndexedVideo> _result = new ArrayList<IndexedVideo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final IndexedVideo _item;
        final int childPosition;
        childPosition = _cursor.getInt(_cursorIndexOfChildPosition);
        final Video _tmpVideo;
        final ThumbnailsImp _tmpThumbnails;
        // The same eight-group thumbnail rule as for collections: null only when all 48 columns
        // are NULL, otherwise each group is built or left null on its own.
        if ((_cursor.isNull(_cursorIndexOfSmall) && _cursor.isNull(_cursorIndexOfMedium) && _cursor.isNull(_cursorIndexOfLarge) && _cursor.isNull(_cursorIndexOfExtraLarge) && _cursor.isNull(_cursorIndexOfSource) && _cursor.isNull(_cursorIndexOfBlurred) && _cursor.isNull(_cursorIndexOfSmall_1) && _cursor.isNull(_cursorIndexOfMedium_1) && _cursor.isNull(_cursorIndexOfLarge_1) && _cursor.isNull(_cursorIndexOfExtraLarge_1) && _cursor.isNull(_cursorIndexOfSource_1) && _cursor.isNull(_cursorIndexOfBlurred_1) && _cursor.isNull(_cursorIndexOfSmall_2) && _cursor.isNull(_cursorIndexOfMedium_2) && _cursor.isNull(_cursorIndexOfLarge_2) && _cursor.isNull(_cursorIndexOfExtraLarge_2) && _cursor.isNull(_cursorIndexOfSource_2) && _cursor.isNull(_cursorIndexOfBlurred_2) && _cursor.isNull(_cursorIndexOfSmall_3) && _cursor.isNull(_cursorIndexOfMedium_3) && _cursor.isNull(_cursorIndexOfLarge_3) && _cursor.isNull(_cursorIndexOfExtraLarge_3) && _cursor.isNull(_cursorIndexOfSource_3) && _cursor.isNull(_cursorIndexOfBlurred_3) && _cursor.isNull(_cursorIndexOfSmall_4) && _cursor.isNull(_cursorIndexOfMedium_4) && _cursor.isNull(_cursorIndexOfLarge_4) && _cursor.isNull(_cursorIndexOfExtraLarge_4) && _cursor.isNull(_cursorIndexOfSource_4) && _cursor.isNull(_cursorIndexOfBlurred_4) && _cursor.isNull(_cursorIndexOfSmall_5) && _cursor.isNull(_cursorIndexOfMedium_5) && _cursor.isNull(_cursorIndexOfLarge_5) && _cursor.isNull(_cursorIndexOfExtraLarge_5) && _cursor.isNull(_cursorIndexOfSource_5) && _cursor.isNull(_cursorIndexOfBlurred_5) && _cursor.isNull(_cursorIndexOfSmall_6) && _cursor.isNull(_cursorIndexOfMedium_6) && _cursor.isNull(_cursorIndexOfLarge_6) && _cursor.isNull(_cursorIndexOfExtraLarge_6) && _cursor.isNull(_cursorIndexOfSource_6) && _cursor.isNull(_cursorIndexOfBlurred_6) && _cursor.isNull(_cursorIndexOfSmall_7) && _cursor.isNull(_cursorIndexOfMedium_7) && _cursor.isNull(_cursorIndexOfLarge_7) && _cursor.isNull(_cursorIndexOfExtraLarge_7) && _cursor.isNull(_cursorIndexOfSource_7) && _cursor.isNull(_cursorIndexOfBlurred_7))) {
          _tmpThumbnails = null;
        } else {
          final Thumbnail _tmpWideViewMode;
          // thumbnails_16_9 group for the wide view mode; null only if all six of its sizes are
          // NULL.
          if ((_cursor.isNull(_cursorIndexOfSmall) && _cursor.isNull(_cursorIndexOfMedium) && _cursor.isNull(_cursorIndexOfLarge) && _cursor.isNull(_cursorIndexOfExtraLarge) && _cursor.isNull(_cursorIndexOfSource) && _cursor.isNull(_cursorIndexOfBlurred))) {
            _tmpWideViewMode = null;
          } else {
            final String _tmpSmall;
            if (_cursor.isNull(_cursorIndexOfSmall)) {
              _tmpSmall = null;
            } else {
              _tmpSmall = _cursor.getString(_cursorIndexOfSmall);
            }
            final String _tmpMedium;
            if (_cursor.isNull(_cursorIndexOfMedium)) {
              _tmpMedium = null;
            } else {
              _tmpMedium = _cursor.getString(_cursorIndexOfMedium);
            }
            final String _tmpLarge;
            if (_cursor.isNull(_cursorIndexOfLarge)) {
              _tmpLarge = null;
            } else {
              _tmpLarge = _cursor.getString(_cursorIndexOfLarge);
            }
            final String _tmpExtraLarge;
            if (_cursor.isNull(_cursorIndexOfExtraLarge)) {
              _tmpExtraLarge = null;
            } else {
              _tmpExtraLarge = _cursor.getString(_cursorIndexOfExtraLarge);
            }
            final String _tmpSource;
            if (_cursor.isNull(_cursorIndexOfSource)) {
              _tmpSource = null;
            } else {
              _tmpSource = _cursor.getString(_cursorIndexOfSource);
            }
            final String _tmpBlurred;
            if (_cursor.isNull(_cursorIndexOfBlurred)) {
              _tmpBlurred = null;
            } else {
              _tmpBlurred = _cursor.getString(_cursorIndexOfBlurred);
            }
            _tmpWideViewMode = new Thumbnail(_tmpSmall,_tmpMedium,_tmpLarge,_tmpExtraLarge,_tmpSource,_tmpBlurred);
          }
          final Thumbnail _tmpSquareViewMode;
          // thumbnails_1_1 group for the square view mode.
          if ((_cursor.isNull(_cursorIndexOfSmall_1) && _cursor.isNull(_cursorIndexOfMedium_1) && _cursor.isNull(_cursorIndexOfLarge_1) && _cursor.isNull(_cursorIndexOfExtraLarge_1) && _cursor.isNull(_cursorIndexOfSource_1) && _cursor.isNull(_cursorIndexOfBlurred_1))) {
            _tmpSquareViewMode = null;
          } else {
            final String _tmpSmall_1;
            if (_cursor.isNull(_cursorIndexOfSmall_1)) {
              _tmpSmall_1 = null;
            } else {
              _tmpSmall_1 = _cursor.getString(_cursorIndexOfSmall_1);
            }
            final String _tmpMedium_1;
            if (_cursor.isNull(_cursorIndexOfMedium_1)) {
              _tmpMedium_1 = null;
            } else {
              _tmpMedium_1 = _cursor.getString(_cursorIndexOfMedium_1);
            }
            final String _tmpLarge_1;
            if (_cursor.isNull(_cursorIndexOfLarge_1)) {
              _tmpLarge_1 = null;
            } else {
              _tmpLarge_1 = _cursor.getString(_cursorIndexOfLarge_1);
            }
            final String _tmpExtraLarge_1;
            if (_cursor.isNull(_cursorIndexOfExtraLarge_1)) {
              _tmpExtraLarge_1 = null;
            } else {
              _tmpExtraLarge_1 = _cursor.getString(_cursorIndexOfExtraLarge_1);
            }
            final String _tmpSource_1;
            if (_cursor.isNull(_cursorIndexOfSource_1)) {
              _tmpSource_1 = null;
            } else {
              _tmpSource_1 = _cursor.getString(_cursorIndexOfSource_1);
            }
            final String _tmpBlurred_1;
            if (_cursor.isNull(_cursorIndexOfBlurred_1)) {
              _tmpBlurred_1 = null;
            } else {
              _tmpBlurred_1 = _cursor.getString(_cursorIndexOfBlurred_1);
            }
            _tmpSquareViewMode = new Thumbnail(_tmpSmall_1,_tmpMedium_1,_tmpLarge_1,_tmpExtraLarge_1,_tmpSource_1,_tmpBlurred_1);
          }
          final Thumbnail _tmpPortraitViewMode;
          // thumbnails_2_3 group for the portrait view mode.
          if ((_cursor.isNull(_cursorIndexOfSmall_2) && _cursor.isNull(_cursorIndexOfMedium_2) && _cursor.isNull(_cursorIndexOfLarge_2) && _cursor.isNull(_cursorIndexOfExtraLarge_2) && _cursor.isNull(_cursorIndexOfSource_2) && _cursor.isNull(_cursorIndexOfBlurred_2))) {
            _tmpPortraitViewMode = null;
          } else {
            final String _tmpSmall_2;
            if (_cursor.isNull(_cursorIndexOfSmall_2)) {
              _tmpSmall_2 = null;
            } else {
              _tmpSmall_2 = _cursor.getString(_cursorIndexOfSmall_2);
            }
            final String _tmpMedium_2;
            if (_cursor.isNull(_cursorIndexOfMedium_2)) {
              _tmpMedium_2 = null;
            } else {
              _tmpMedium_2 = _cursor.getString(_cursorIndexOfMedium_2);
            }
            final String _tmpLarge_2;
            if (_cursor.isNull(_cursorIndexOfLarge_2)) {
              _tmpLarge_2 = null;
            } else {
              _tmpLarge_2 = _cursor.getString(_cursorIndexOfLarge_2);
            }
            final String _tmpExtraLarge_2;
            if (_cursor.isNull(_cursorIndexOfExtraLarge_2)) {
              _tmpExtraLarge_2 = null;
            } else {
              _tmpExtraLarge_2 = _cursor.getString(_cursorIndexOfExtraLarge_2);
            }
            final String _tmpSource_2;
            if (_cursor.isNull(_cursorIndexOfSource_2)) {
              _tmpSource_2 = null;
            } else {
              _tmpSource_2 = _cursor.getString(_cursorIndexOfSource_2);
            }
            final String _tmpBlurred_2;
            if (_cursor.isNull(_cursorIndexOfBlurred_2)) {
              _tmpBlurred_2 = null;
            } else {
              _tmpBlurred_2 = _cursor.getString(_cursorIndexOfBlurred_2);
            }
            _tmpPortraitViewMode = new Thumbnail(_tmpSmall_2,_tmpMedium_2,_tmpLarge_2,_tmpExtraLarge_2,_tmpSource_2,_tmpBlurred_2);
          }
          final Thumbnail _tmpListViewMode;
          // thumbnails_16_6 group for the list view mode.
          if ((_cursor.isNull(_cursorIndexOfSmall_3) && _cursor.isNull(_cursorIndexOfMedium_3) && _cursor.isNull(_cursorIndexOfLarge_3) && _cursor.isNull(_cursorIndexOfExtraLarge_3) && _cursor.isNull(_cursorIndexOfSource_3) && _cursor.isNull(_cursorIndexOfBlurred_3))) {
            _tmpListViewMode = null;
          } else {
            final String _tmpSmall_3;
            if (_cursor.isNull(_cursorIndexOfSmall_3)) {
              _tmpSmall_3 = null;
            } else {
              _tmpSmall_3 = _cursor.getString(_cursorIndexOfSmall_3);
            }
            final String _tmpMedium_3;
            if (_cursor.isNull(_cursorIndexOfMedium_3)) {
              _tmpMedium_3 = null;
            } else {
              _tmpMedium_3 = _cursor.getString(_cursorIndexOfMedium_3);
            }
            final String _tmpLarge_3;
            if (_cursor.isNull(_cursorIndexOfLarge_3)) {
              _tmpLarge_3 = null;
            } else {
              _tmpLarge_3 = _cursor.getString(_cursorIndexOfLarge_3);
            }
            final String _tmpExtraLarge_3;
            if (_cursor.isNull(_cursorIndexOfExtraLarge_3)) {
              _tmpExtraLarge_3 = null;
            } else {
              _tmpExtraLarge_3 = _cursor.getString(_cursorIndexOfExtraLarge_3);
            }
            final String _tmpSource_3;
            if (_cursor.isNull(_cursorIndexOfSource_3)) {
              _tmpSource_3 = null;
            } else {
              _tmpSource_3 = _cursor.getString(_cursorIndexOfSource_3);
            }
            final String _tmpBlurred_3;
            if (_cursor.isNull(_cursorIndexOfBlurred_3)) {
              _tmpBlurred_3 = null;
            } else {
              _tmpBlurred_3 = _cursor.getString(_cursorIndexOfBlurred_3);
            }
            _tmpListViewMode = new Thumbnail(_tmpSmall_3,_tmpMedium_3,_tmpLarge_3,_tmpExtraLarge_3,_tmpSource_3,_tmpBlurred_3);
          }
          final Thumbnail _tmpGridViewMode;
          // thumbnails_16_14 group for the grid view mode.
          if ((_cursor.isNull(_cursorIndexOfSmall_4) && _cursor.isNull(_cursorIndexOfMedium_4) && _cursor.isNull(_cursorIndexOfLarge_4) && _cursor.isNull(_cursorIndexOfExtraLarge_4) && _cursor.isNull(_cursorIndexOfSource_4) && _cursor.isNull(_cursorIndexOfBlurred_4))) {
            _tmpGridViewMode = null;
          } else {
            final String _tmpSmall_4;
            if (_cursor.isNull(_cursorIndexOfSmall_4)) {
              _tmpSmall_4 = null;
            } else {
              _tmpSmall_4 = _cursor.getString(_cursorIndexOfSmall_4);
            }
            final String _tmpMedium_4;
            if (_cursor.isNull(_cursorIndexOfMedium_4)) {
              _tmpMedium_4 = null;
            } else {
              _tmpMedium_4 = _cursor.getString(_cursorIndexOfMedium_4);
            }
            final String _tmpLarge_4;
            if (_cursor.isNull(_cursorIndexOfLarge_4)) {
              _tmpLarge_4 = null;
            } else {
              _tmpLarge_4 = _cursor.getString(_cursorIndexOfLarge_4);
            }
            final String _tmpExtraLarge_4;
            if (_cursor.isNull(_cursorIndexOfExtraLarge_4)) {
              _tmpExtraLarge_4 = null;
            } else {
              _tmpExtraLarge_4 = _cursor.getString(_cursorIndexOfExtraLarge_4);
            }
            final String _tmpSource_4;
            if (_cursor.isNull(_cursorIndexOfSource_4)) {
              _tmpSource_4 = null;
            } else {
              _tmpSource_4 = _cursor.getString(_cursorIndexOfSource_4);
            }
            final String _tmpBlurred_4;
            if (_cursor.isNull(_cursorIndexOfBlurred_4)) {
              _tmpBlurred_4 = null;
            } else {
              _tmpBlurred_4 = _cursor.getString(_cursorIndexOfBlurred_4);
            }
            _tmpGridViewMode = new Thumbnail(_tmpSmall_4,_tmpMedium_4,_tmpLarge_4,_tmpExtraLarge_4,_tmpSource_4,_tmpBlurred_4);
          }
          final Thumbnail _tmpFeaturedViewMode;
          // thumbnails_2_3_featured group for the featured view mode.
          if ((_cursor.isNull(_cursorIndexOfSmall_5) && _cursor.isNull(_cursorIndexOfMedium_5) && _cursor.isNull(_cursorIndexOfLarge_5) && _cursor.isNull(_cursorIndexOfExtraLarge_5) && _cursor.isNull(_cursorIndexOfSource_5) && _cursor.isNull(_cursorIndexOfBlurred_5))) {
            _tmpFeaturedViewMode = null;
          } else {
            final String _tmpSmall_5;
            if (_cursor.isNull(_cursorIndexOfSmall_5)) {
              _tmpSmall_5 = null;
            } else {
              _tmpSmall_5 = _cursor.getString(_cursorIndexOfSmall_5);
            }
            final String _tmpMedium_5;
            if (_cursor.isNull(_cursorIndexOfMedium_5)) {
              _tmpMedium_5 = null;
            } else {
              _tmpMedium_5 = _cursor.getString(_cursorIndexOfMedium_5);
            }
            final String _tmpLarge_5;
            if (_cursor.isNull(_cursorIndexOfLarge_5)) {
              _tmpLarge_5 = null;
            } else {
              _tmpLarge_5 = _cursor.getString(_cursorIndexOfLarge_5);
            }
            final String _tmpExtraLarge_5;
            if (_cursor.isNull(_cursorIndexOfExtraLarge_5)) {
              _tmpExtraLarge_5 = null;
            } else {
              _tmpExtraLarge_5 = _cursor.getString(_cursorIndexOfExtraLarge_5);
            }
            final String _tmpSource_5;
            if (_cursor.isNull(_cursorIndexOfSource_5)) {
              _tmpSource_5 = null;
            } else {
              _tmpSource_5 = _cursor.getString(_cursorIndexOfSource_5);
            }
            final String _tmpBlurred_5;
            if (_cursor.isNull(_cursorIndexOfBlurred_5)) {
              _tmpBlurred_5 = null;
            } else {
              _tmpBlurred_5 = _cursor.getString(_cursorIndexOfBlurred_5);
            }
            _tmpFeaturedViewMode = new Thumbnail(_tmpSmall_5,_tmpMedium_5,_tmpLarge_5,_tmpExtraLarge_5,_tmpSource_5,_tmpBlurred_5);
          }
          final Thumbnail _tmpBackground;
          // thumbnails_16_9_background group for the background image.
          if ((_cursor.isNull(_cursorIndexOfSmall_6) && _cursor.isNull(_cursorIndexOfMedium_6) && _cursor.isNull(_cursorIndexOfLarge_6) && _cursor.isNull(_cursorIndexOfExtraLarge_6) && _cursor.isNull(_cursorIndexOfSource_6) && _cursor.isNull(_cursorIndexOfBlurred_6))) {
            _tmpBackground = null;
          } else {
            final String _tmpSmall_6;
            if (_cursor.isNull(_cursorIndexOfSmall_6)) {
              _tmpSmall_6 = null;
            } else {
              _tmpSmall_6 = _cursor.getString(_cursorIndexOfSmall_6);
            }
            final String _tmpMedium_6;
            if (_cursor.isNull(_cursorIndexOfMedium_6)) {
              _tmpMedium_6 = null;
            } else {
              _tmpMedium_6 = _cursor.getString(_cursorIndexOfMedium_6);
            }
            final String _tmpLarge_6;
            if (_cursor.isNull(_cursorIndexOfLarge_6)) {
              _tmpLarge_6 = null;
            } else {
              _tmpLarge_6 = _cursor.getString(_cursorIndexOfLarge_6);
            }
            final String _tmpExtraLarge_6;
            if (_cursor.isNull(_cursorIndexOfExtraLarge_6)) {
              _tmpExtraLarge_6 = null;
            } else {
              _tmpExtraLarge_6 = _cursor.getString(_cursorIndexOfExtraLarge_6);
            }
            final String _tmpSource_6;
            if (_cursor.isNull(_cursorIndexOfSource_6)) {
              _tmpSource_6 = null;
            } else {
              _tmpSource_6 = _cursor.getString(_cursorIndexOfSource_6);
            }
            final String _tmpBlurred_6;
            if (_cursor.isNull(_cursorIndexOfBlurred_6)) {
              _tmpBlurred_6 = null;
            } else {
              _tmpBlurred_6 = _cursor.getString(_cursorIndexOfBlurred_6);
            }
            _tmpBackground = new Thumbnail(_tmpSmall_6,_tmpMedium_6,_tmpLarge_6,_tmpExtraLarge_6,_tmpSource_6,_tmpBlurred_6);
          }
          final Thumbnail _tmpLogo;
          // thumbnails_12_5_logo group for the logo image.
          if ((_cursor.isNull(_cursorIndexOfSmall_7) && _cursor.isNull(_cursorIndexOfMedium_7) && _cursor.isNull(_cursorIndexOfLarge_7) && _cursor.isNull(_cursorIndexOfExtraLarge_7) && _cursor.isNull(_cursorIndexOfSource_7) && _cursor.isNull(_cursorIndexOfBlurred_7))) {
            _tmpLogo = null;
          } else {
            final String _tmpSmall_7;
            if (_cursor.isNull(_cursorIndexOfSmall_7)) {
              _tmpSmall_7 = null;
            } else {
              _tmpSmall_7 = _cursor.getString(_cursorIndexOfSmall_7);
            }
            final String _tmpMedium_7;
            if (_cursor.isNull(_cursorIndexOfMedium_7)) {
              _tmpMedium_7 = null;
            } else {
              _tmpMedium_7 = _cursor.getString(_cursorIndexOfMedium_7);
            }
            final String _tmpLarge_7;
            if (_cursor.isNull(_cursorIndexOfLarge_7)) {
              _tmpLarge_7 = null;
            } else {
              _tmpLarge_7 = _cursor.getString(_cursorIndexOfLarge_7);
            }
            final String _tmpExtraLarge_7;
            if (_cursor.isNull(_cursorIndexOfExtraLarge_7)) {
              _tmpExtraLarge_7 = null;
            } else {
              _tmpExtraLarge_7 = _cursor.getString(_cursorIndexOfExtraLarge_7);
            }
            final String _tmpSource_7;
            if (_cursor.isNull(_cursorIndexOfSource_7)) {
              _tmpSource_7 = null;
            } else {
              _tmpSource_7 = _cursor.getString(_cursorIndexOfSource_7);
            }
            final String _tmpBlurred_7;
            if (_cursor.isNull(_cursorIndexOfBlurred_7)) {
              _tmpBlurred_7 = null;
            } else {
              _tmpBlurred_7 = _cursor.getString(_cursorIndexOfBlurred_7);
            }
            _tmpLogo = new Thumbnail(_tmpSmall_7,_tmpMedium_7,_tmpLarge_7,_tmpExtraLarge_7,_tmpSource_7,_tmpBlurred_7);
          }
          // Same fixed eight-argument order as in collectionItems; it must match the ThumbnailsImp
          // constructor.
          _tmpThumbnails = new ThumbnailsImp(_tmpWideViewMode,_tmpSquareViewMode,_tmpPortraitViewMode,_tmpListViewMode,_tmpGridViewMode,_tmpFeaturedViewMode,_tmpBackground,_tmpLogo);
        }
        final Duration _tmp;
        final long _tmp_1;
        _tmp_1 = _cursor.getLong(_cursorIndexOfSeconds);
        // A Duration is always created for a video, so a video never has a null Duration, unlike a
        // collection whose duration_seconds is NULL.
        _tmp = new Duration(_tmp_1);
        // Video, like Collection, is filled through setters after its no-argument constructor.
        _tmpVideo = new Video();
        final Date _tmpCreatedAt;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        // createdAt must convert to a non-null Date; otherwise the method throws and no list is
        // returned.
        final Date _tmp_3 = __dateTypeConverter.toDate(_tmp_2);
        if (_tmp_3 == null) {
          throw new IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.");
        } else {
          _tmpCreatedAt = _tmp_3;
        }
        _tmpVideo.setCreatedAt(_tmpCreatedAt);
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        _tmpVideo.setDescription(_tmpDescription);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _tmpVideo.setId(_tmpId);
        final String _tmpPageUrl;
        if (_cursor.isNull(_cursorIndexOfPageUrl)) {
          _tmpPageUrl = null;
        } else {
          _tmpPageUrl = _cursor.getString(_cursorIndexOfPageUrl);
        }
        _tmpVideo.setPageUrl(_tmpPageUrl);
        final Long _tmpSiteId;
        if (_cursor.isNull(_cursorIndexOfSiteId)) {
          _tmpSiteId = null;
        } else {
          _tmpSiteId = _cursor.getLong(_cursorIndexOfSiteId);
        }
        _tmpVideo.setSiteId(_tmpSiteId);
        final List<String> _tmpPlaybackFeatures;
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfPlaybackFeatures)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfPlaybackFeatures);
        }
        _tmpPlaybackFeatures = __stringListTypeConverter.fromString(_tmp_4);
        _tmpVideo.setPlaybackFeatures(_tmpPlaybackFeatures);
        final String _tmpTitle;
        // For videos the title is null-checked, so a NULL title reaches setTitle as null.
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        _tmpVideo.setTitle(_tmpTitle);
        final Date _tmpUpdatedAt;
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfUpdatedAt);
        }
        // updatedAt is required in the same way as createdAt.
        final Date _tmp_6 = __dateTypeConverter.toDate(_tmp_5);
        if (_tmp_6 == null) {
          throw new IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.");
        } else {
          _tmpUpdatedAt = _tmp_6;
        }
        _tmpVideo.setUpdatedAt(_tmpUpdatedAt);
        final Long _tmpCanonicalCollectionId;
        // canonicalCollectionId stays null when the column is NULL.
        if (_cursor.isNull(_cursorIndexOfCanonicalCollectionId)) {
          _tmpCanonicalCollectionId = null;
        } else {
          _tmpCanonicalCollectionId = _cursor.getLong(_cursorIndexOfCanonicalCollectionId);
        }
        _tmpVideo.setCanonicalCollectionId(_tmpCanonicalCollectionId);
        final boolean _tmpCommentsEnabled;
        final int _tmp_7;
        // commentsEnabled, isFree, isLiveVideo, isLiveDvr and trailer all use the integer rule
        // where any non-zero value means true.
        _tmp_7 = _cursor.getInt(_cursorIndexOfCommentsEnabled);
        _tmpCommentsEnabled = _tmp_7 != 0;
        _tmpVideo.setCommentsEnabled(_tmpCommentsEnabled);
        final boolean _tmpIsFree;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfIsFree);
        _tmpIsFree = _tmp_8 != 0;
        _tmpVideo.setFree(_tmpIsFree);
        final LiveStatus _tmpLiveStatus;
        final String _tmp_9;
        if (_cursor.isNull(_cursorIndexOfLiveStatus)) {
          _tmp_9 = null;
        } else {
          _tmp_9 = _cursor.getString(_cursorIndexOfLiveStatus);
        }
        // A NULL liveStatus is kept as null without calling the mapper, because a switch on a null
        // String would throw NullPointerException.
        if (_tmp_9 == null) {
          _tmpLiveStatus = null;
        } else {
          // A non-null status must be exactly one of the five names the mapper knows. For example,
          // "ENDED" maps to LiveStatus.ENDED, but "ended" throws IllegalArgumentException and
          // aborts the listing.
          _tmpLiveStatus = __LiveStatus_stringToEnum(_tmp_9);
        }
        _tmpVideo.setLiveStatus(_tmpLiveStatus);
        final boolean _tmpIsLiveVideo;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfIsLiveVideo);
        _tmpIsLiveVideo = _tmp_10 != 0;
        _tmpVideo.setLiveVideo(_tmpIsLiveVideo);
        final boolean _tmpIsLiveDvr;
        final int _tmp_11;
        _tmp_11 = _cursor.getInt(_cursorIndexOfIsLiveDvr);
        _tmpIsLiveDvr = _tmp_11 != 0;
        _tmpVideo.setLiveDvr(_tmpIsLiveDvr);
        final Long _tmpLiveEventId;
        if (_cursor.isNull(_cursorIndexOfLiveEventId)) {
          _tmpLiveEventId = null;
        } else {
          _tmpLiveEventId = _cursor.getLong(_cursorIndexOfLiveEventId);
        }
        _tmpVideo.setLiveEventId(_tmpLiveEventId);
        final Metadata _tmpMetadata;
        final String _tmp_12;
        if (_cursor.isNull(_cursorIndexOfMetadata)) {
          _tmp_12 = null;
        } else {
          _tmp_12 = _cursor.getString(_cursorIndexOfMetadata);
        }
        // Metadata is parsed only for a non-null string; a NULL column gives null Metadata without
        // calling the converter.
        if (_tmp_12 == null) {
          _tmpMetadata = null;
        } else {
          _tmpMetadata = __metadataTypeConverter.toMetadata(_tmp_12);
        }
        _tmpVideo.setMetadata(_tmpMetadata);
        final List<Long> _tmpProductIds;
        final String _tmp_13;
        if (_cursor.isNull(_cursorIndexOfProductIds)) {
          _tmp_13 = null;
        } else {
          _tmp_13 = _cursor.getString(_cursorIndexOfProductIds);
        }
        // The productIds text goes to the converter even when null, so its handling of null
        // decides the result.
        _tmpProductIds = __longListTypeConverter.toLongList(_tmp_13);
        _tmpVideo.setProductIds(_tmpProductIds);
        final Date _tmpScheduledAt;
        final Long _tmp_14;
        if (_cursor.isNull(_cursorIndexOfScheduledAt)) {
          _tmp_14 = null;
        } else {
          _tmp_14 = _cursor.getLong(_cursorIndexOfScheduledAt);
        }
        // scheduledAt is optional: a null converted Date is stored as is, unlike createdAt and
        // updatedAt.
        _tmpScheduledAt = __dateTypeConverter.toDate(_tmp_14);
        _tmpVideo.setScheduledAt(_tmpScheduledAt);
        final String _tmpShortDescription;
        if (_cursor.isNull(_cursorIndexOfShortDescription)) {
          _tmpShortDescription = null;
        } else {
          _tmpShortDescription = _cursor.getString(_cursorIndexOfShortDescription);
        }
        _tmpVideo.setShortDescription(_tmpShortDescription);
        final String _tmpSlug;
        if (_cursor.isNull(_cursorIndexOfSlug)) {
          _tmpSlug = null;
        } else {
          _tmpSlug = _cursor.getString(_cursorIndexOfSlug);
        }
        _tmpVideo.setSlug(_tmpSlug);
        final boolean _tmpTrailer;
        final int _tmp_15;
        // trailer is a boolean flag on the video, read with the non-zero-is-true rule.
        _tmp_15 = _cursor.getInt(_cursorIndexOfTrailer);
        _tmpTrailer = _tmp_15 != 0;
        _tmpVideo.setTrailer(_tmpTrailer);
        // Thumbnails and duration are attached after the scalar fields; thumbnails may be null,
        // the duration never is.
        _tmpVideo.setThumbnails(_tmpThumbnails);
        _tmpVideo.setDuration(_tmp);
        // Wraps the video with its link position for the caller.
        _item = new IndexedVideo(_tmpVideo,childPosition);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Same cleanup order as the other readers: close the cursor, finish the span, release the
      // pooled query.
      _cursor.close();
      if (clientSpan != null) clientSpan.finish();
      _statement.release();
    }
  }

  // Lists a parent's child products as OTTProduct objects with their positions, ordered by
  // child_position. Besides the scalar columns it rebuilds three nested parts from prefixed
  // columns (preorder_, skus_ and tier_), each with its own null rule.
  @Override
  public List<IndexedProduct> productItems(final long parentId, final int parentType) {
    final ISpan span = Sentry.getSpan();
    final ISpan clientSpan = span != null ? span.startChild("db.sql.room", "tv.vhx.api.client.local.item.ItemRelationshipDao") : null;
    // Keeps links with child_type 2 whose child_id exists in the products table; other child types
    // and dangling links drop out.
    final String _sql = "\n        SELECT * FROM (\n        SELECT * FROM item_relationships AS i\n        WHERE i.parent_id = ? AND i.parent_type = ?\n        ) as rel\n        INNER JOIN products\n        ON rel.child_type = 2 AND products.id = rel.child_id\n        ORDER BY rel.child_position ASC\n    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindLong(1, parentId);
    _statement.bindLong(2, parentType);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfChildPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "child_position");
      // "id" resolves to the product's id, since the link table has no id column.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfPageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "pageUrl");
      final int _cursorIndexOfPlaybackFeatures = CursorUtil.getColumnIndexOrThrow(_cursor, "playbackFeatures");
      final int _cursorIndexOfSiteId = CursorUtil.getColumnIndexOrThrow(_cursor, "siteId");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfItemsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "itemsCount");
      // rentalAccessPeriodInSeconds is kept as a nullable Long, so a missing period is null rather
      // than 0.
      final int _cursorIndexOfRentalAccessPeriodInSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "rentalAccessPeriodInSeconds");
      final int _cursorIndexOfTrailerVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "trailerVideoId");
      final int _cursorIndexOfSmall = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_9_small");
      final int _cursorIndexOfMedium = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_9_medium");
      final int _cursorIndexOfLarge = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_9_large");
      final int _cursorIndexOfExtraLarge = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_9_extraLarge");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_9_source");
      final int _cursorIndexOfBlurred = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_9_blurred");
      final int _cursorIndexOfSmall_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_1_1_small");
      final int _cursorIndexOfMedium_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_1_1_medium");
      final int _cursorIndexOfLarge_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_1_1_large");
      final int _cursorIndexOfExtraLarge_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_1_1_extraLarge");
      final int _cursorIndexOfSource_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_1_1_source");
      final int _cursorIndexOfBlurred_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_1_1_blurred");
      final int _cursorIndexOfSmall_2 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_2_3_small");
      final int _cursorIndexOfMedium_2 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_2_3_medium");
      final int _cursorIndexOfLarge_2 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_2_3_large");
      final int _cursorIndexOfExtraLarge_2 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_2_3_extraLarge");
      final int _cursorIndexOfSource_2 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_2_3_source");
      final int _cursorIndexOfBlurred_2 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_2_3_blurred");
      final int _cursorIndexOfSmall_3 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_6_small");
      final int _cursorIndexOfMedium_3 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_6_medium");
      final int _cursorIndexOfLarge_3 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_6_large");
      final int _cursorIndexOfExtraLarge_3 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_6_extraLarge");
      final int _cursorIndexOfSource_3 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_6_source");
      final int _cursorIndexOfBlurred_3 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_6_blurred");
      final int _cursorIndexOfSmall_4 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_14_small");
      final int _cursorIndexOfMedium_4 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_14_medium");
      final int _cursorIndexOfLarge_4 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_14_large");
      final int _cursorIndexOfExtraLarge_4 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_14_extraLarge");
      final int _cursorIndexOfSource_4 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_14_source");
      final int _cursorIndexOfBlurred_4 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_14_blurred");
      final int _cursorIndexOfSmall_5 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_2_3_featured_small");
      final int _cursorIndexOfMedium_5 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_2_3_featured_medium");
      final int _cursorIndexOfLarge_5 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_2_3_featured_large");
      final int _cursorIndexOfExtraLarge_5 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_2_3_featured_extraLarge");
      final int _cursorIndexOfSource_5 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_2_3_featured_source");
      final int _cursorIndexOfBlurred_5 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_2_3_featured_blurred");
      final int _cursorIndexOfSmall_6 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_9_background_small");
      final int _cursorIndexOfMedium_6 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_9_background_medium");
      final int _cursorIndexOfLarge_6 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_9_background_large");
      final int _cursorIndexOfExtraLarge_6 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_9_background_extraLarge");
      final int _cursorIndexOfSource_6 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_9_background_source");
      final int _cursorIndexOfBlurred_6 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_9_background_blurred");
      final int _cursorIndexOfSmall_7 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_12_5_logo_small");
      final int _cursorIndexOfMedium_7 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_12_5_logo_medium");
      final int _cursorIndexOfLarge_7 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_12_5_logo_large");
      final int _cursorIndexOfExtraLarge_7 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_12_5_logo_extraLarge");
      final int _cursorIndexOfSource_7 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_12_5_logo_source");
      final int _cursorIndexOfBlurred_7 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_12_5_logo_blurred");
      // The preorder_ columns build the PreOrder part, which is always present.
      final int _cursorIndexOfPreOrderEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "preorder_enabled");
      final int _cursorIndexOfPreOrderReleaseDate = CursorUtil.getColumnIndexOrThrow(_cursor, "preorder_releaseDate");
      // The four skus_ columns build the Skus part, which is null only when all four are NULL.
      final int _cursorIndexOfGooglePurchaseSku = CursorUtil.getColumnIndexOrThrow(_cursor, "skus_googlePurchase");
      final int _cursorIndexOfGoogleRentalSku = CursorUtil.getColumnIndexOrThrow(_cursor, "skus_googleRental");
      final int _cursorIndexOfAmazonPurchaseSku = CursorUtil.getColumnIndexOrThrow(_cursor, "skus_amazonPurchase");
      final int _cursorIndexOfAmazonRentalSku = CursorUtil.getColumnIndexOrThrow(_cursor, "skus_amazonRental");
      // The tier_ columns build the Tier part, which is null only when both are NULL.
      final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "tier_level");
      final int _cursorIndexOfFree = CursorUtil.getColumnIndexOrThrow(_cursor, "tier_free");
      final List<IndexedProduct> _result = new ArrayList<IndexedProduct>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final IndexedProduct _item;
        final int childPosition;
        childPosition = _cursor.getInt(_cursorIndexOfChildPosition);
        final OTTProduct _tmpOtt;
        final ThumbnailsImp _tmpThumbnails;
        // Same thumbnail rule as the other readers: a null ThumbnailsImp only when every one of
        // the 48 columns is NULL.
        if ((_cursor.isNull(_cursorIndexOfSmall) && _cursor.isNull(_cursorIndexOfMedium) && _cursor.isNull(_cursorIndexOfLarge) && _cursor.isNull(_cursorIndexOfExtraLarge) && _cursor.isNull(_cursorIndexOfSource) && _cursor.isNull(_cursorIndexOfBlurred) && _cursor.isNull(_cursorIndexOfSmall_1) && _cursor.isNull(_cursorIndexOfMedium_1) && _cursor.isNull(_cursorIndexOfLarge_1) && _cursor.isNull(_cursorIndexOfExtraLarge_1) && _cursor.isNull(_cursorIndexOfSource_1) && _cursor.isNull(_cursorIndexOfBlurred_1) && _cursor.isNull(_cursorIndexOfSmall_2) && _cursor.isNull(_cursorIndexOfMedium_2) && _cursor.isNull(_cursorIndexOfLarge_2) && _cursor.isNull(_cursorIndexOfExtraLarge_2) && _cursor.isNull(_cursorIndexOfSource_2) && _cursor.isNull(_cursorIndexOfBlurred_2) && _cursor.isNull(_cursorIndexOfSmall_3) && _cursor.isNull(_cursorIndexOfMedium_3) && _cursor.isNull(_cursorIndexOfLarge_3) && _cursor.isNull(_cursorIndexOfExtraLarge_3) && _cursor.isNull(_cursorIndexOfSource_3) && _cursor.isNull(_cursorIndexOfBlurred_3) && _cursor.isNull(_cursorIndexOfSmall_4) && _cursor.isNull(_cursorIndexOfMedium_4) && _cursor.isNull(_cursorIndexOfLarge_4) && _cursor.isNull(_cursorIndexOfExtraLarge_4) && _cursor.isNull(_cursorIndexOfSource_4) && _cursor.isNull(_cursorIndexOfBlurred_4) && _cursor.isNull(_cursorIndexOfSmall_5) && _cursor.isNull(_cursorIndexOfMedium_5) && _cursor.isNull(_cursorIndexOfLarge_5) && _cursor.isNull(_cursorIndexOfExtraLarge_5) && _cursor.isNull(_cursorIndexOfSource_5) && _cursor.isNull(_cursorIndexOfBlurred_5) && _cursor.isNull(_cursorIndexOfSmall_6) && _cursor.isNull(_cursorIndexOfMedium_6) && _cursor.isNull(_cursorIndexOfLarge_6) && _cursor.isNull(_cursorIndexOfExtraLarge_6) && _cursor.isNull(_cursorIndexOfSource_6) && _cursor.isNull(_cursorIndexOfBlurred_6) && _cursor.isNull(_cursorIndexOfSmall_7) && _cursor.isNull(_cursorIndexOfMedium_7) && _cursor.isNull(_cursorIndexOfLarge_7) && _cursor.isNull(_cursorIndexOfExtraLarge_7) && _cursor.isNull(_cursorIndexOfSource_7) && _cursor.isNull(_cursorIndexOfBlurred_7))) {
          _tmpThumbnails = null;
        } else {
          final Thumbnail _tmpWideViewMode;
          // thumbnails_16_9 group for the wide view mode.
          if ((_cursor.isNull(_cursorIndexOfSmall) && _cursor.isNull(_cursorIndexOfMedium) && _cursor.isNull(_cursorIndexOfLarge) && _cursor.isNull(_cursorIndexOfExtraLarge) && _cursor.isNull(_cursorIndexOfSource) && _cursor.isNull(_cursorIndexOfBlurred))) {
            _tmpWideViewMode = null;
          } else {
            final String _tmpSmall;
            if (_cursor.isNull(_cursorIndexOfSmall)) {
              _tmpSmall = null;
            } else {
              _tmpSmall = _cursor.getString(_cursorIndexOfSmall);
            }
            final String _tmpMedium;
            if (_cursor.isNull(_cursorIndexOfMedium)) {
              _tmpMedium = null;
            } else {
              _tmpMedium = _cursor.getString(_cursorIndexOfMedium);
            }
            final String _tmpLarge;
            if (_cursor.isNull(_cursorIndexOfLarge)) {
              _tmpLarge = null;
            } else {
              _tmpLarge = _cursor.getString(_cursorIndexOfLarge);
            }
            final String _tmpExtraLarge;
            if (_cursor.isNull(_cursorIndexOfExtraLarge)) {
              _tmpExtraLarge = null;
            } else {
              _tmpExtraLarge = _cursor.getString(_cursorIndexOfExtraLarge);
            }
            final String _tmpSource;
            if (_cursor.isNull(_cursorIndexOfSource)) {
              _tmpSource = null;
            } else {
              _tmpSource = _cursor.getString(_cursorIndexOfSource);
            }
            final String _tmpBlurred;
            if (_cursor.isNull(_cursorIndexOfBlurred)) {
              _tmpBlurred = null;
            } else {
              _tmpBlurred = _cursor.getString(_cursorIndexOfBlurred);
            }
            _tmpWideViewMode = new Thumbnail(_tmpSmall,_tmpMedium,_tmpLarge,_tmpExtraLarge,_tmpSource,_tmpBlurred);
          }
          final Thumbnail _tmpSquareViewMode;
          // thumbnails_1_1 group for the square view mode.
          if ((_cursor.isNull(_cursorIndexOfSmall_1) && _cursor.isNull(_cursorIndexOfMedium_1) && _cursor.isNull(_cursorIndexOfLarge_1) && _cursor.isNull(_cursorIndexOfExtraLarge_1) && _cursor.isNull(_cursorIndexOfSource_1) && _cursor.isNull(_cursorIndexOfBlurred_1))) {
            _tmpSquareViewMode = null;
          } else {
            final String _tmpSmall_1;
            if (_cursor.isNull(_cursorIndexOfSmall_1)) {
              _tmpSmall_1 = null;
            } else {
              _tmpSmall_1 = _cursor.getString(_cursorIndexOfSmall_1);
            }
            final String _tmpMedium_1;
            if (_cursor.isNull(_cursorIndexOfMedium_1)) {
              _tmpMedium_1 = null;
            } else {
              _tmpMedium_1 = _cursor.getString(_cursorIndexOfMedium_1);
            }
            final String _tmpLarge_1;
            if (_cursor.isNull(_cursorIndexOfLarge_1)) {
              _tmpLarge_1 = null;
            } else {
              _tmpLarge_1 = _cursor.getString(_cursorIndexOfLarge_1);
            }
            final String _tmpExtraLarge_1;
            if (_cursor.isNull(_cursorIndexOfExtraLarge_1)) {
              _tmpExtraLarge_1 = null;
            } else {
              _tmpExtraLarge_1 = _cursor.getString(_cursorIndexOfExtraLarge_1);
            }
            final String _tmpSource_1;
            if (_cursor.isNull(_cursorIndexOfSource_1)) {
              _tmpSource_1 = null;
            } else {
              _tmpSource_1 = _cursor.getString(_cursorIndexOfSource_1);
            }
            final String _tmpBlurred_1;
            if (_cursor.isNull(_cursorIndexOfBlurred_1)) {
              _tmpBlurred_1 = null;
            } else {
              _tmpBlurred_1 = _cursor.getString(_cursorIndexOfBlurred_1);
            }
            _tmpSquareViewMode = new Thumbnail(_tmpSmall_1,_tmpMedium_1,_tmpLarge_1,_tmpExtraLarge_1,_tmpSource_1,_tmpBlurred_1);
          }
          final Thumbnail _tmpPortraitViewMode;
          // thumbnails_2_3 group for the portrait view mode.
          if ((_cursor.isNull(_cursorIndexOfSmall_2) && _cursor.isNull(_cursorIndexOfMedium_2) && _cursor.isNull(_cursorIndexOfLarge_2) && _cursor.isNull(_cursorIndexOfExtraLarge_2) && _cursor.isNull(_cursorIndexOfSource_2) && _cursor.isNull(_cursorIndexOfBlurred_2))) {
            _tmpPortraitViewMode = null;
          } else {
            final String _tmpSmall_2;
            if (_cursor.isNull(_cursorIndexOfSmall_2)) {
              _tmpSmall_2 = null;
            } else {
              _tmpSmall_2 = _cursor.getString(_cursorIndexOfSmall_2);
            }
            final String _tmpMedium_2;
            if (_cursor.isNull(_cursorIndexOfMedium_2)) {
              _tmpMedium_2 = null;
            } else {
              _tmpMedium_2 = _cursor.getString(_cursorIndexOfMedium_2);
            }
            final String _tmpLarge_2;
            if (_cursor.isNull(_cursorIndexOfLarge_2)) {
              _tmpLarge_2 = null;
            } else {
              _tmpLarge_2 = _cursor.getString(_cursorIndexOfLarge_2);
            }
            final String _tmpExtraLarge_2;
            if (_cursor.isNull(_cursorIndexOfExtraLarge_2)) {
              _tmpExtraLarge_2 = null;
            } else {
              _tmpExtraLarge_2 = _cursor.getString(_cursorIndexOfExtraLarge_2);
            }
            final String _tmpSource_2;
            if (_cursor.isNull(_cursorIndexOfSource_2)) {
              _tmpSource_2 = null;
            } else {
              _tmpSource_2 = _cursor.getString(_cursorIndexOfSource_2);
            }
            final String _tmpBlurred_2;
            if (_cursor.isNull(_cursorIndexOfBlurred_2)) {
              _tmpBlurred_2 = null;
            } else {
              _tmpBlurred_2 = _cursor.getString(_cursorIndexOfBlurred_2);
            }
            _tmpPortraitViewMode = new Thumbnail(_tmpSmall_2,_tmpMedium_2,_tmpLarge_2,_tmpExtraLarge_2,_tmpSource_2,_tmpBlurred_2);
          }
          final Thumbnail _tmpListViewMode;
          // thumbnails_16_6 group for the list view mode.
          if ((_cursor.isNull(_cursorIndexOfSmall_3) && _cursor.isNull(_cursorIndexOfMedium_3) && _cursor.isNull(_cursorIndexOfLarge_3) && _cursor.isNull(_cursorIndexOfExtraLarge_3) && _cursor.isNull(_cursorIndexOfSource_3) && _cursor.isNull(_cursorIndexOfBlurred_3))) {
            _tmpListViewMode = null;
          } else {
            final String _tmpSmall_3;
            if (_cursor.isNull(_cursorIndexOfSmall_3)) {
              _tmpSmall_3 = null;
            } else {
              _tmpSmall_3 = _cursor.getString(_cursorIndexOfSmall_3);
            }
            final String _tmpMedium_3;
            if (_cursor.isNull(_cursorIndexOfMedium_3)) {
              _tmpMedium_3 = null;
            } else {
              _tmpMedium_3 = _cursor.getString(_cursorIndexOfMedium_3);
            }
            final String _tmpLarge_3;
            if (_cursor.isNull(_cursorIndexOfLarge_3)) {
              _tmpLarge_3 = null;
            } else {
              _tmpLarge_3 = _cursor.getString(_cursorIndexOfLarge_3);
            }
            final String _tmpExtraLarge_3;
            if (_cursor.isNull(_cursorIndexOfExtraLarge_3)) {
              _tmpExtraLarge_3 = null;
            } else {
              _tmpExtraLarge_3 = _cursor.getString(_cursorIndexOfExtraLarge_3);
            }
            final String _tmpSource_3;
            if (_cursor.isNull(_cursorIndexOfSource_3)) {
              _tmpSource_3 = null;
            } else {
              _tmpSource_3 = _cursor.getString(_cursorIndexOfSource_3);
            }
            final String _tmpBlurred_3;
            if (_cursor.isNull(_cursorIndexOfBlurred_3)) {
              _tmpBlurred_3 = null;
            } else {
              _tmpBlurred_3 = _cursor.getString(_cursorIndexOfBlurred_3);
            }
            _tmpListViewMode = new Thumbnail(_tmpSmall_3,_tmpMedium_3,_tmpLarge_3,_tmpExtraLarge_3,_tmpSource_3,_tmpBlurred_3);
          }
          final Thumbnail _tmpGridViewMode;
          // thumbnails_16_14 group for the grid view mode.
          if ((_cursor.isNull(_cursorIndexOfSmall_4) && _cursor.isNull(_cursorIndexOfMedium_4) && _cursor.isNull(_cursorIndexOfLarge_4) && _cursor.isNull(_cursorIndexOfExtraLarge_4) && _cursor.isNull(_cursorIndexOfSource_4) && _cursor.isNull(_cursorIndexOfBlurred_4))) {
            _tmpGridViewMode = null;
          } else {
            final String _tmpSmall_4;
            if (_cursor.isNull(_cursorIndexOfSmall_4)) {
              _tmpSmall_4 = null;
            } else {
              _tmpSmall_4 = _cursor.getString(_cursorIndexOfSmall_4);
            }
            final String _tmpMedium_4;
            if (_cursor.isNull(_cursorIndexOfMedium_4)) {
              _tmpMedium_4 = null;
            } else {
              _tmpMedium_4 = _cursor.getString(_cursorIndexOfMedium_4);
            }
            final String _tmpLarge_4;
            if (_cursor.isNull(_cursorIndexOfLarge_4)) {
              _tmpLarge_4 = null;
            } else {
              _tmpLarge_4 = _cursor.getString(_cursorIndexOfLarge_4);
            }
            final String _tmpExtraLarge_4;
            if (_cursor.isNull(_cursorIndexOfExtraLarge_4)) {
              _tmpExtraLarge_4 = null;
            } else {
              _tmpExtraLarge_4 = _cursor.getString(_cursorIndexOfExtraLarge_4);
            }
            final String _tmpSource_4;
            if (_cursor.isNull(_cursorIndexOfSource_4)) {
              _tmpSource_4 = null;
            } else {
              _tmpSource_4 = _cursor.getString(_cursorIndexOfSource_4);
            }
            final String _tmpBlurred_4;
            if (_cursor.isNull(_cursorIndexOfBlurred_4)) {
              _tmpBlurred_4 = null;
            } else {
              _tmpBlurred_4 = _cursor.getString(_cursorIndexOfBlurred_4);
            }
            _tmpGridViewMode = new Thumbnail(_tmpSmall_4,_tmpMedium_4,_tmpLarge_4,_tmpExtraLarge_4,_tmpSource_4,_tmpBlurred_4);
          }
          final Thumbnail _tmpFeaturedViewMode;
          // thumbnails_2_3_featured group for the featured view mode.
          if ((_cursor.isNull(_cursorIndexOfSmall_5) && _cursor.isNull(_cursorIndexOfMedium_5) && _cursor.isNull(_cursorIndexOfLarge_5) && _cursor.isNull(_cursorIndexOfExtraLarge_5) && _cursor.isNull(_cursorIndexOfSource_5) && _cursor.isNull(_cursorIndexOfBlurred_5))) {
            _tmpFeaturedViewMode = null;
          } else {
            final String _tmpSmall_5;
            if (_cursor.isNull(_cursorIndexOfSmall_5)) {
              _tmpSmall_5 = null;
            } else {
              _tmpSmall_5 = _cursor.getString(_cursorIndexOfSmall_5);
            }
            final String _tmpMedium_5;
            if (_cursor.isNull(_cursorIndexOfMedium_5)) {
              _tmpMedium_5 = null;
            } else {
              _tmpMedium_5 = _cursor.getString(_cursorIndexOfMedium_5);
            }
            final String _tmpLarge_5;
            if (_cursor.isNull(_cursorIndexOfLarge_5)) {
              _tmpLarge_5 = null;
            } else {
              _tmpLarge_5 = _cursor.getString(_cursorIndexOfLarge_5);
            }
            final String _tmpExtraLarge_5;
            if (_cursor.isNull(_cursorIndexOfExtraLarge_5)) {
              _tmpExtraLarge_5 = null;
            } else {
              _tmpExtraLarge_5 = _cursor.getString(_cursorIndexOfExtraLarge_5);
            }
            final String _tmpSource_5;
            if (_cursor.isNull(_cursorIndexOfSource_5)) {
              _tmpSource_5 = null;
            } else {
              _tmpSource_5 = _cursor.getString(_cursorIndexOfSource_5);
            }
            final String _tmpBlurred_5;
            if (_cursor.isNull(_cursorIndexOfBlurred_5)) {
              _tmpBlurred_5 = null;
            } else {
              _tmpBlurred_5 = _cursor.getString(_cursorIndexOfBlurred_5);
            }
            _tmpFeaturedViewMode = new Thumbnail(_tmpSmall_5,_tmpMedium_5,_tmpLarge_5,_tmpExtraLarge_5,_tmpSource_5,_tmpBlurred_5);
          }
          final Thumbnail _tmpBackground;
          // thumbnails_16_9_background group for the background image.
          if ((_cursor.isNull(_cursorIndexOfSmall_6) && _cursor.isNull(_cursorIndexOfMedium_6) && _cursor.isNull(_cursorIndexOfLarge_6) && _cursor.isNull(_cursorIndexOfExtraLarge_6) && _cursor.isNull(_cursorIndexOfSource_6) && _cursor.isNull(_cursorIndexOfBlurred_6))) {
            _tmpBackground = null;
          } else {
            final String _tmpSmall_6;
            if (_cursor.isNull(_cursorIndexOfSmall_6)) {
              _tmpSmall_6 = null;
            } else {
              _tmpSmall_6 = _cursor.getString(_cursorIndexOfSmall_6);
            }
            final String _tmpMedium_6;
            if (_cursor.isNull(_cursorIndexOfMedium_6)) {
              _tmpMedium_6 = null;
            } else {
              _tmpMedium_6 = _cursor.getString(_cursorIndexOfMedium_6);
            }
            final String _tmpLarge_6;
            if (_cursor.isNull(_cursorIndexOfLarge_6)) {
              _tmpLarge_6 = null;
            } else {
              _tmpLarge_6 = _cursor.getString(_cursorIndexOfLarge_6);
            }
            final String _tmpExtraLarge_6;
            if (_cursor.isNull(_cursorIndexOfExtraLarge_6)) {
              _tmpExtraLarge_6 = null;
            } else {
              _tmpExtraLarge_6 = _cursor.getString(_cursorIndexOfExtraLarge_6);
            }
            final String _tmpSource_6;
            if (_cursor.isNull(_cursorIndexOfSource_6)) {
              _tmpSource_6 = null;
            } else {
              _tmpSource_6 = _cursor.getString(_cursorIndexOfSource_6);
            }
            final String _tmpBlurred_6;
            if (_cursor.isNull(_cursorIndexOfBlurred_6)) {
              _tmpBlurred_6 = null;
            } else {
              _tmpBlurred_6 = _cursor.getString(_cursorIndexOfBlurred_6);
            }
            _tmpBackground = new Thumbnail(_tmpSmall_6,_tmpMedium_6,_tmpLarge_6,_tmpExtraLarge_6,_tmpSource_6,_tmpBlurred_6);
          }
          final Thumbnail _tmpLogo;
          // thumbnails_12_5_logo group for the logo image.
          if ((_cursor.isNull(_cursorIndexOfSmall_7) && _cursor.isNull(_cursorIndexOfMedium_7) && _cursor.isNull(_cursorIndexOfLarge_7) && _cursor.isNull(_cursorIndexOfExtraLarge_7) && _cursor.isNull(_cursorIndexOfSource_7) && _cursor.isNull(_cursorIndexOfBlurred_7))) {
            _tmpLogo = null;
          } else {
            final String _tmpSmall_7;
            if (_cursor.isNull(_cursorIndexOfSmall_7)) {
              _tmpSmall_7 = null;
            } else {
              _tmpSmall_7 = _cursor.getString(_cursorIndexOfSmall_7);
            }
            final String _tmpMedium_7;
            if (_cursor.isNull(_cursorIndexOfMedium_7)) {
              _tmpMedium_7 = null;
            } else {
              _tmpMedium_7 = _cursor.getString(_cursorIndexOfMedium_7);
            }
            final String _tmpLarge_7;
            if (_cursor.isNull(_cursorIndexOfLarge_7)) {
              _tmpLarge_7 = null;
            } else {
              _tmpLarge_7 = _cursor.getString(_cursorIndexOfLarge_7);
            }
            final String _tmpExtraLarge_7;
            if (_cursor.isNull(_cursorIndexOfExtraLarge_7)) {
              _tmpExtraLarge_7 = null;
            } else {
              _tmpExtraLarge_7 = _cursor.getString(_cursorIndexOfExtraLarge_7);
            }
            final String _tmpSource_7;
            if (_cursor.isNull(_cursorIndexOfSource_7)) {
              _tmpSource_7 = null;
            } else {
              _tmpSource_7 = _cursor.getString(_cursorIndexOfSource_7);
            }
            final String _tmpBlurred_7;
            if (_cursor.isNull(_cursorIndexOfBlurred_7)) {
              _tmpBlurred_7 = null;
            } else {
              _tmpBlurred_7 = _cursor.getString(_cursorIndexOfBlurred_7);
            }
            _tmpLogo = new Thumbnail(_tmpSmall_7,_tmpMedium_7,_tmpLarge_7,_tmpExtraLarge_7,_tmpSource_7,_tmpBlurred_7);
          }
          // Same eight-argument order as in the other readers.
          _tmpThumbnails = new ThumbnailsImp(_tmpWideViewMode,_tmpSquareViewMode,_tmpPortraitViewMode,_tmpListViewMode,_tmpGridViewMode,_tmpFeaturedViewMode,_tmpBackground,_tmpLogo);
        }
        final OTTProduct.PreOrder _tmpPreOrder;
        final boolean _tmpEnabled;
        final int _tmp;
        // The PreOrder is built on every row, unlike Skus and Tier. preorder_enabled is read as an
        // int where non-zero means true, so a product never has a null PreOrder.
        _tmp = _cursor.getInt(_cursorIndexOfPreOrderEnabled);
        _tmpEnabled = _tmp != 0;
        final Date _tmpReleaseDate;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfPreOrderReleaseDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfPreOrderReleaseDate);
        }
        // The release date may convert to null and is accepted as null inside PreOrder, unlike the
        // required createdAt.
        _tmpReleaseDate = __dateTypeConverter.toDate(_tmp_1);
        _tmpPreOrder = new OTTProduct.PreOrder(_tmpEnabled,_tmpReleaseDate);
        final OTTProduct.Skus _tmpSkus;
        // If any one store SKU is present, a Skus object is built with that value and nulls for
        // the rest. For example, only skus_googleRental set gives Skus(null, value, null, null).
        if ((_cursor.isNull(_cursorIndexOfGooglePurchaseSku) && _cursor.isNull(_cursorIndexOfGoogleRentalSku) && _cursor.isNull(_cursorIndexOfAmazonPurchaseSku) && _cursor.isNull(_cursorIndexOfAmazonRentalSku))) {
          _tmpSkus = null;
        } else {
          final String _tmpGooglePurchaseSku;
          if (_cursor.isNull(_cursorIndexOfGooglePurchaseSku)) {
            _tmpGooglePurchaseSku = null;
          } else {
            _tmpGooglePurchaseSku = _cursor.getString(_cursorIndexOfGooglePurchaseSku);
          }
          final String _tmpGoogleRentalSku;
          if (_cursor.isNull(_cursorIndexOfGoogleRentalSku)) {
            _tmpGoogleRentalSku = null;
          } else {
            _tmpGoogleRentalSku = _cursor.getString(_cursorIndexOfGoogleRentalSku);
          }
          final String _tmpAmazonPurchaseSku;
          if (_cursor.isNull(_cursorIndexOfAmazonPurchaseSku)) {
            _tmpAmazonPurchaseSku = null;
          } else {
            _tmpAmazonPurchaseSku = _cursor.getString(_cursorIndexOfAmazonPurchaseSku);
          }
          final String _tmpAmazonRentalSku;
          if (_cursor.isNull(_cursorIndexOfAmazonRentalSku)) {
            _tmpAmazonRentalSku = null;
          } else {
            _tmpAmazonRentalSku = _cursor.getString(_cursorIndexOfAmazonRentalSku);
          }
          // Constructor order: purchase then rental for the first store, then purchase then rental
          // for the second. All four are Strings, so the order is not checked by the compiler.
          _tmpSkus = new OTTProduct.Skus(_tmpGooglePurchaseSku,_tmpGoogleRentalSku,_tmpAmazonPurchaseSku,_tmpAmazonRentalSku);
        }
        final OTTProduct.Tier _tmpTier;
        // Tier is omitted only when both tier columns are NULL. A level without a free flag gives
        // Tier(level, null).
        if (_cursor.isNull(_cursorIndexOfLevel) && _cursor.isNull(_cursorIndexOfFree)) {
          _tmpTier = null;
        } else {
          final Integer _tmpLevel;
          if (_cursor.isNull(_cursorIndexOfLevel)) {
            _tmpLevel = null;
          } else {
            _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
          }
          final Boolean _tmpFree;
          final Integer _tmp_2;
          if (_cursor.isNull(_cursorIndexOfFree)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _cursor.getInt(_cursorIndexOfFree);
          }
          // tier_free keeps three states: NULL gives a null Boolean, 0 gives FALSE, and any other
          // integer gives TRUE.
          if (_tmp_2 == null) {
            _tmpFree = null;
          } else {
            _tmpFree = _tmp_2 != 0;
          }
          _tmpTier = new OTTProduct.Tier(_tmpLevel,_tmpFree);
        }
        // The OTTProduct is filled through setters after the nested parts have been worked out.
        _tmpOtt = new OTTProduct();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _tmpOtt.setId(_tmpId);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        _tmpOtt.setTitle(_tmpTitle);
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        _tmpOtt.setDescription(_tmpDescription);
        final String _tmpPageUrl;
        if (_cursor.isNull(_cursorIndexOfPageUrl)) {
          _tmpPageUrl = null;
        } else {
          _tmpPageUrl = _cursor.getString(_cursorIndexOfPageUrl);
        }
        _tmpOtt.setPageUrl(_tmpPageUrl);
        final List<String> _tmpPlaybackFeatures;
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfPlaybackFeatures)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfPlaybackFeatures);
        }
        _tmpPlaybackFeatures = __stringListTypeConverter.fromString(_tmp_3);
        _tmpOtt.setPlaybackFeatures(_tmpPlaybackFeatures);
        final Long _tmpSiteId;
        if (_cursor.isNull(_cursorIndexOfSiteId)) {
          _tmpSiteId = null;
        } else {
          _tmpSiteId = _cursor.getLong(_cursorIndexOfSiteId);
        }
        _tmpOtt.setSiteId(_tmpSiteId);
        final Date _tmpCreatedAt;
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        // createdAt must convert to a non-null Date, or the method throws and returns no list.
        final Date _tmp_5 = __dateTypeConverter.toDate(_tmp_4);
        if (_tmp_5 == null) {
          throw new IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.");
        } else {
          _tmpCreatedAt = _tmp_5;
        }
        _tmpOtt.setCreatedAt(_tmpCreatedAt);
        final Date _tmpUpdatedAt;
        final Long _tmp_6;
        if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getLong(_cursorIndexOfUpdatedAt);
        }
        // updatedAt is required in the same way.
        final Date _tmp_7 = __dateTypeConverter.toDate(_tmp_6);
        if (_tmp_7 == null) {
          throw new IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.");
        } else {
          _tmpUpdatedAt = _tmp_7;
        }
        _tmpOtt.setUpdatedAt(_tmpUpdatedAt);
        final int _tmpItemsCount;
        // itemsCount is read as a plain int with no NULL check.
        _tmpItemsCount = _cursor.getInt(_cursorIndexOfItemsCount);
        _tmpOtt.setItemsCount(_tmpItemsCount);
        final Long _tmpRentalAccessPeriodInSeconds;
        if (_cursor.isNull(_cursorIndexOfRentalAccessPeriodInSeconds)) {
          _tmpRentalAccessPeriodInSeconds = null;
        } else {
          _tmpRentalAccessPeriodInSeconds = _cursor.getLong(_cursorIndexOfRentalAccessPeriodInSeconds);
        }
        _tmpOtt.setRentalAccessPeriodInSeconds(_tmpRentalAccessPeriodInSeconds);
        final Long _tmpTrailerVideoId;
        if (_cursor.isNull(_cursorIndexOfTrailerVideoId)) {
          _tmpTrailerVideoId = null;
        } else {
          _tmpTrailerVideoId = _cursor.getLong(_cursorIndexOfTrailerVideoId);
        }
        _tmpOtt.setTrailerVideoId(_tmpTrailerVideoId);
        // The thumbnails and the three nested parts are attached last. Thumbnails, Skus and Tier
        // may be null, and PreOrder never is.
        _tmpOtt.setThumbnails(_tmpThumbnails);
        _tmpOtt.setPreOrder(_tmpPreOrder);
        _tmpOtt.setSkus(_tmpSkus);
        _tmpOtt.setTier(_tmpTier);
        // Wraps the product with its link position.
        _item = new IndexedProduct(_tmpOtt,childPosition);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      if (clientSpan != null) clientSpan.finish();
      _statement.release();
    }
  }

  // Lists a parent's child live events with their positions, ordered by child_position. Unlike the
  // other readers, it gathers every value into locals first and builds each LiveEvent through one
  // constructor call. It throws on a required date that converts to null or on an unknown
  // latest-video status.
  @Override
  public List<IndexedLiveEvent> liveEventItems(final long parentId, final int parentType) {
    final ISpan span = Sentry.getSpan();
    final ISpan clientSpan = span != null ? span.startChild("db.sql.room", "tv.vhx.api.client.local.item.ItemRelationshipDao") : null;
    // Keeps links with child_type 3 whose child_id exists in live_events.
    final String _sql = "\n        SELECT * FROM (\n        SELECT * FROM item_relationships AS i\n        WHERE i.parent_id = ? AND i.parent_type = ?\n        ) as rel\n        INNER JOIN live_events\n        ON rel.child_type = 3 AND live_events.id = rel.child_id\n        ORDER BY rel.child_position ASC\n    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindLong(1, parentId);
    _statement.bindLong(2, parentType);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfChildPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "child_position");
      // "id" resolves to the live event's id, since the link table has no id column.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfPageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "pageUrl");
      final int _cursorIndexOfSiteId = CursorUtil.getColumnIndexOrThrow(_cursor, "siteId");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfMetadata = CursorUtil.getColumnIndexOrThrow(_cursor, "metadata");
      final int _cursorIndexOfCanonicalCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "canonicalCollectionId");
      final int _cursorIndexOfCommentsEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "commentsEnabled");
      final int _cursorIndexOfIsFree = CursorUtil.getColumnIndexOrThrow(_cursor, "isFree");
      final int _cursorIndexOfProductIds = CursorUtil.getColumnIndexOrThrow(_cursor, "productIds");
      final int _cursorIndexOfSlug = CursorUtil.getColumnIndexOrThrow(_cursor, "slug");
      final int _cursorIndexOfItemsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "itemsCount");
      final int _cursorIndexOfShortDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "shortDescription");
      final int _cursorIndexOfPlaybackFeatures = CursorUtil.getColumnIndexOrThrow(_cursor, "playbackFeatures");
      final int _cursorIndexOfSmall = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_9_small");
      final int _cursorIndexOfMedium = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_9_medium");
      final int _cursorIndexOfLarge = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_9_large");
      final int _cursorIndexOfExtraLarge = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_9_extraLarge");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_9_source");
      final int _cursorIndexOfBlurred = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_9_blurred");
      final int _cursorIndexOfSmall_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_1_1_small");
      final int _cursorIndexOfMedium_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_1_1_medium");
      final int _cursorIndexOfLarge_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_1_1_large");
      final int _cursorIndexOfExtraLarge_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_1_1_extraLarge");
      final int _cursorIndexOfSource_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_1_1_source");
      final int _cursorIndexOfBlurred_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_1_1_blurred");
      final int _cursorIndexOfSmall_2 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_2_3_small");
      final int _cursorIndexOfMedium_2 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_2_3_medium");
      final int _cursorIndexOfLarge_2 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_2_3_large");
      final int _cursorIndexOfExtraLarge_2 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_2_3_extraLarge");
      final int _cursorIndexOfSource_2 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_2_3_source");
      final int _cursorIndexOfBlurred_2 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_2_3_blurred");
      final int _cursorIndexOfSmall_3 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_6_small");
      final int _cursorIndexOfMedium_3 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_6_medium");
      final int _cursorIndexOfLarge_3 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_6_large");
      final int _cursorIndexOfExtraLarge_3 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_6_extraLarge");
      final int _cursorIndexOfSource_3 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_6_source");
      final int _cursorIndexOfBlurred_3 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_6_blurred");
      final int _cursorIndexOfSmall_4 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_14_small");
      final int _cursorIndexOfMedium_4 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_14_medium");
      final int _cursorIndexOfLarge_4 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_14_large");
      final int _cursorIndexOfExtraLarge_4 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_14_extraLarge");
      final int _cursorIndexOfSource_4 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_14_source");
      final int _cursorIndexOfBlurred_4 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_14_blurred");
      final int _cursorIndexOfSmall_5 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_2_3_featured_small");
      final int _cursorIndexOfMedium_5 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_2_3_featured_medium");
      final int _cursorIndexOfLarge_5 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_2_3_featured_large");
      final int _cursorIndexOfExtraLarge_5 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_2_3_featured_extraLarge");
      final int _cursorIndexOfSource_5 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_2_3_featured_source");
      final int _cursorIndexOfBlurred_5 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_2_3_featured_blurred");
      final int _cursorIndexOfSmall_6 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_9_background_small");
      final int _cursorIndexOfMedium_6 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_9_background_medium");
      final int _cursorIndexOfLarge_6 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_9_background_large");
      final int _cursorIndexOfExtraLarge_6 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_9_background_extraLarge");
      final int _cursorIndexOfSource_6 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_9_background_source");
      final int _cursorIndexOfBlurred_6 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_16_9_background_blurred");
      final int _cursorIndexOfSmall_7 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_12_5_logo_small");
      final int _cursorIndexOfMedium_7 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_12_5_logo_medium");
      final int _cursorIndexOfLarge_7 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_12_5_logo_large");
      final int _cursorIndexOfExtraLarge_7 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_12_5_logo_extraLarge");
      final int _cursorIndexOfSource_7 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_12_5_logo_source");
      final int _cursorIndexOfBlurred_7 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails_12_5_logo_blurred");
      // The latest_video_ columns describe one nested reference, built below only when at least
      // one of them is set.
      final int _cursorIndexOfLatestVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "latest_video_id");
      final int _cursorIndexOfLatestVideoStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "latest_video_status");
      final int _cursorIndexOfLatestVideoScheduledAt = CursorUtil.getColumnIndexOrThrow(_cursor, "latest_video_scheduledAt");
      // Pre-sized to the joined row count; entries are added in child_position order.
      final List<IndexedLiveEvent> _result = new ArrayList<IndexedLiveEvent>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final IndexedLiveEvent _item;
        final int childPosition;
        childPosition = _cursor.getInt(_cursorIndexOfChildPosition);
        final LiveEvent _tmpEvent;
        final long _tmpId;
        // Values are kept in locals because LiveEvent takes them all at once in its constructor;
        // there is no setter step.
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpTitle;
        // title is read without a NULL check, as in collectionItems.
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        final String _tmpPageUrl;
        if (_cursor.isNull(_cursorIndexOfPageUrl)) {
          _tmpPageUrl = null;
        } else {
          _tmpPageUrl = _cursor.getString(_cursorIndexOfPageUrl);
        }
        final Long _tmpSiteId;
        if (_cursor.isNull(_cursorIndexOfSiteId)) {
          _tmpSiteId = null;
        } else {
          _tmpSiteId = _cursor.getLong(_cursorIndexOfSiteId);
        }
        final Date _tmpCreatedAt;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        // createdAt must convert to a non-null Date, otherwise IllegalStateException ends the
        // whole call.
        final Date _tmp_1 = __dateTypeConverter.toDate(_tmp);
        if (_tmp_1 == null) {
          throw new IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.");
        } else {
          _tmpCreatedAt = _tmp_1;
        }
        final Date _tmpUpdatedAt;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfUpdatedAt);
        }
        // updatedAt has the same required-date rule.
        final Date _tmp_3 = __dateTypeConverter.toDate(_tmp_2);
        if (_tmp_3 == null) {
          throw new IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.");
        } else {
          _tmpUpdatedAt = _tmp_3;
        }
        final Metadata _tmpMetadata;
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfMetadata)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfMetadata);
        }
        // Metadata is parsed only when the column holds text; otherwise it stays null without
        // calling the converter.
        if (_tmp_4 == null) {
          _tmpMetadata = null;
        } else {
          _tmpMetadata = __metadataTypeConverter.toMetadata(_tmp_4);
        }
        final Long _tmpCanonicalCollectionId;
        if (_cursor.isNull(_cursorIndexOfCanonicalCollectionId)) {
          _tmpCanonicalCollectionId = null;
        } else {
          _tmpCanonicalCollectionId = _cursor.getLong(_cursorIndexOfCanonicalCollectionId);
        }
        final boolean _tmpCommentsEnabled;
        final int _tmp_5;
        // commentsEnabled and isFree are stored as integers where any non-zero value means true.
        _tmp_5 = _cursor.getInt(_cursorIndexOfCommentsEnabled);
        _tmpCommentsEnabled = _tmp_5 != 0;
        final boolean _tmpIsFree;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfIsFree);
        _tmpIsFree = _tmp_6 != 0;
        final List<Long> _tmpProductIds;
        final String _tmp_7;
        if (_cursor.isNull(_cursorIndexOfProductIds)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getString(_cursorIndexOfProductIds);
        }
        // productIds text, or null, is passed to the list converter as is.
        _tmpProductIds = __longListTypeConverter.toLongList(_tmp_7);
        final String _tmpSlug;
        if (_cursor.isNull(_cursorIndexOfSlug)) {
          _tmpSlug = null;
        } else {
          _tmpSlug = _cursor.getString(_cursorIndexOfSlug);
        }
        final int _tmpItemsCount;
        // itemsCount is read as a plain int without a NULL check.
        _tmpItemsCount = _cursor.getInt(_cursorIndexOfItemsCount);
        final String _tmpShortDescription;
        if (_cursor.isNull(_cursorIndexOfShortDescription)) {
          _tmpShortDescription = null;
        } else {
          _tmpShortDescription = _cursor.getString(_cursorIndexOfShortDescription);
        }
        final List<String> _tmpPlaybackFeatures;
        final String _tmp_8;
        if (_cursor.isNull(_cursorIndexOfPlaybackFeatures)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getString(_cursorIndexOfPlaybackFeatures);
        }
        // playbackFeatures goes through the same string-list converter as the other entities.
        _tmpPlaybackFeatures = __stringListTypeConverter.fromString(_tmp_8);
        final ThumbnailsImp _tmpThumbnails;
        // Same thumbnail rule as the other readers: null only when all 48 columns are NULL.
        if ((_cursor.isNull(_cursorIndexOfSmall) && _cursor.isNull(_cursorIndexOfMedium) && _cursor.isNull(_cursorIndexOfLarge) && _cursor.isNull(_cursorIndexOfExtraLarge) && _cursor.isNull(_cursorIndexOfSource) && _cursor.isNull(_cursorIndexOfBlurred) && _cursor.isNull(_cursorIndexOfSmall_1) && _cursor.isNull(_cursorIndexOfMedium_1) && _cursor.isNull(_cursorIndexOfLarge_1) && _cursor.isNull(_cursorIndexOfExtraLarge_1) && _cursor.isNull(_cursorIndexOfSource_1) && _cursor.isNull(_cursorIndexOfBlurred_1) && _cursor.isNull(_cursorIndexOfSmall_2) && _cursor.isNull(_cursorIndexOfMedium_2) && _cursor.isNull(_cursorIndexOfLarge_2) && _cursor.isNull(_cursorIndexOfExtraLarge_2) && _cursor.isNull(_cursorIndexOfSource_2) && _cursor.isNull(_cursorIndexOfBlurred_2) && _cursor.isNull(_cursorIndexOfSmall_3) && _cursor.isNull(_cursorIndexOfMedium_3) && _cursor.isNull(_cursorIndexOfLarge_3) && _cursor.isNull(_cursorIndexOfExtraLarge_3) && _cursor.isNull(_cursorIndexOfSource_3) && _cursor.isNull(_cursorIndexOfBlurred_3) && _cursor.isNull(_cursorIndexOfSmall_4) && _cursor.isNull(_cursorIndexOfMedium_4) && _cursor.isNull(_cursorIndexOfLarge_4) && _cursor.isNull(_cursorIndexOfExtraLarge_4) && _cursor.isNull(_cursorIndexOfSource_4) && _cursor.isNull(_cursorIndexOfBlurred_4) && _cursor.isNull(_cursorIndexOfSmall_5) && _cursor.isNull(_cursorIndexOfMedium_5) && _cursor.isNull(_cursorIndexOfLarge_5) && _cursor.isNull(_cursorIndexOfExtraLarge_5) && _cursor.isNull(_cursorIndexOfSource_5) && _cursor.isNull(_cursorIndexOfBlurred_5) && _cursor.isNull(_cursorIndexOfSmall_6) && _cursor.isNull(_cursorIndexOfMedium_6) && _cursor.isNull(_cursorIndexOfLarge_6) && _cursor.isNull(_cursorIndexOfExtraLarge_6) && _cursor.isNull(_cursorIndexOfSource_6) && _cursor.isNull(_cursorIndexOfBlurred_6) && _cursor.isNull(_cursorIndexOfSmall_7) && _cursor.isNull(_cursorIndexOfMedium_7) && _cursor.isNull(_cursorIndexOfLarge_7) && _cursor.isNull(_cursorIndexOfExtraLarge_7) && _cursor.isNull(_cursorIndexOfSource_7) && _cursor.isNull(_cursorIndexOfBlurred_7))) {
          _tmpThumbnails = null;
        } else {
          final Thumbnail _tmpWideViewMode;
          // thumbnails_16_9 group for the wide view mode.
          if ((_cursor.isNull(_cursorIndexOfSmall) && _cursor.isNull(_cursorIndexOfMedium) && _cursor.isNull(_cursorIndexOfLarge) && _cursor.isNull(_cursorIndexOfExtraLarge) && _cursor.isNull(_cursorIndexOfSource) && _cursor.isNull(_cursorIndexOfBlurred))) {
            _tmpWideViewMode = null;
          } else {
            final String _tmpSmall;
            if (_cursor.isNull(_cursorIndexOfSmall)) {
              _tmpSmall = null;
            } else {
              _tmpSmall = _cursor.getString(_cursorIndexOfSmall);
            }
            final String _tmpMedium;
            if (_cursor.isNull(_cursorIndexOfMedium)) {
              _tmpMedium = null;
            } else {
              _tmpMedium = _cursor.getString(_cursorIndexOfMedium);
            }
            final String _tmpLarge;
            if (_cursor.isNull(_cursorIndexOfLarge)) {
              _tmpLarge = null;
            } else {
              _tmpLarge = _cursor.getString(_cursorIndexOfLarge);
            }
            final String _tmpExtraLarge;
            if (_cursor.isNull(_cursorIndexOfExtraLarge)) {
              _tmpExtraLarge = null;
            } else {
              _tmpExtraLarge = _cursor.getString(_cursorIndexOfExtraLarge);
            }
            final String _tmpSource;
            if (_cursor.isNull(_cursorIndexOfSource)) {
              _tmpSource = null;
            } else {
              _tmpSource = _cursor.getString(_cursorIndexOfSource);
            }
            final String _tmpBlurred;
            if (_cursor.isNull(_cursorIndexOfBlurred)) {
              _tmpBlurred = null;
            } else {
              _tmpBlurred = _cursor.getString(_cursorIndexOfBlurred);
            }
            _tmpWideViewMode = new Thumbnail(_tmpSmall,_tmpMedium,_tmpLarge,_tmpExtraLarge,_tmpSource,_tmpBlurred);
          }
          final Thumbnail _tmpSquareViewMode;
          // thumbnails_1_1 group for the square view mode.
          if ((_cursor.isNull(_cursorIndexOfSmall_1) && _cursor.isNull(_cursorIndexOfMedium_1) && _cursor.isNull(_cursorIndexOfLarge_1) && _cursor.isNull(_cursorIndexOfExtraLarge_1) && _cursor.isNull(_cursorIndexOfSource_1) && _cursor.isNull(_cursorIndexOfBlurred_1))) {
            _tmpSquareViewMode = null;
          } else {
            final String _tmpSmall_1;
            if (_cursor.isNull(_cursorIndexOfSmall_1)) {
              _tmpSmall_1 = null;
            } else {
              _tmpSmall_1 = _cursor.getString(_cursorIndexOfSmall_1);
            }
            final String _tmpMedium_1;
            if (_cursor.isNull(_cursorIndexOfMedium_1)) {
              _tmpMedium_1 = null;
            } else {
              _tmpMedium_1 = _cursor.getString(_cursorIndexOfMedium_1);
            }
            final String _tmpLarge_1;
            if (_cursor.isNull(_cursorIndexOfLarge_1)) {
              _tmpLarge_1 = null;
            } else {
              _tmpLarge_1 = _cursor.getString(_cursorIndexOfLarge_1);
            }
            final String _tmpExtraLarge_1;
            if (_cursor.isNull(_cursorIndexOfExtraLarge_1)) {
              _tmpExtraLarge_1 = null;
            } else {
              _tmpExtraLarge_1 = _cursor.getString(_cursorIndexOfExtraLarge_1);
            }
            final String _tmpSource_1;
            if (_cursor.isNull(_cursorIndexOfSource_1)) {
              _tmpSource_1 = null;
            } else {
              _tmpSource_1 = _cursor.getString(_cursorIndexOfSource_1);
            }
            final String _tmpBlurred_1;
            if (_cursor.isNull(_cursorIndexOfBlurred_1)) {
              _tmpBlurred_1 = null;
            } else {
              _tmpBlurred_1 = _cursor.getString(_cursorIndexOfBlurred_1);
            }
            _tmpSquareViewMode = new Thumbnail(_tmpSmall_1,_tmpMedium_1,_tmpLarge_1,_tmpExtraLarge_1,_tmpSource_1,_tmpBlurred_1);
          }
          final Thumbnail _tmpPortraitViewMode;
          // thumbnails_2_3 group for the portrait view mode.
          if ((_cursor.isNull(_cursorIndexOfSmall_2) && _cursor.isNull(_cursorIndexOfMedium_2) && _cursor.isNull(_cursorIndexOfLarge_2) && _cursor.isNull(_cursorIndexOfExtraLarge_2) && _cursor.isNull(_cursorIndexOfSource_2) && _cursor.isNull(_cursorIndexOfBlurred_2))) {
            _tmpPortraitViewMode = null;
          } else {
            final String _tmpSmall_2;
            if (_cursor.isNull(_cursorIndexOfSmall_2)) {
              _tmpSmall_2 = null;
            } else {
              _tmpSmall_2 = _cursor.getString(_cursorIndexOfSmall_2);
            }
            final String _tmpMedium_2;
            if (_cursor.isNull(_cursorIndexOfMedium_2)) {
              _tmpMedium_2 = null;
            } else {
              _tmpMedium_2 = _cursor.getString(_cursorIndexOfMedium_2);
            }
            final String _tmpLarge_2;
            if (_cursor.isNull(_cursorIndexOfLarge_2)) {
              _tmpLarge_2 = null;
            } else {
              _tmpLarge_2 = _cursor.getString(_cursorIndexOfLarge_2);
            }
            final String _tmpExtraLarge_2;
            if (_cursor.isNull(_cursorIndexOfExtraLarge_2)) {
              _tmpExtraLarge_2 = null;
            } else {
              _tmpExtraLarge_2 = _cursor.getString(_cursorIndexOfExtraLarge_2);
            }
            final String _tmpSource_2;
            if (_cursor.isNull(_cursorIndexOfSource_2)) {
              _tmpSource_2 = null;
            } else {
              _tmpSource_2 = _cursor.getString(_cursorIndexOfSource_2);
            }
            final String _tmpBlurred_2;
            if (_cursor.isNull(_cursorIndexOfBlurred_2)) {
              _tmpBlurred_2 = null;
            } else {
              _tmpBlurred_2 = _cursor.getString(_cursorIndexOfBlurred_2);
            }
            _tmpPortraitViewMode = new Thumbnail(_tmpSmall_2,_tmpMedium_2,_tmpLarge_2,_tmpExtraLarge_2,_tmpSource_2,_tmpBlurred_2);
          }
          final Thumbnail _tmpListViewMode;
          // thumbnails_16_6 group for the list view mode.
          if ((_cursor.isNull(_cursorIndexOfSmall_3) && _cursor.isNull(_cursorIndexOfMedium_3) && _cursor.isNull(_cursorIndexOfLarge_3) && _cursor.isNull(_cursorIndexOfExtraLarge_3) && _cursor.isNull(_cursorIndexOfSource_3) && _cursor.isNull(_cursorIndexOfBlurred_3))) {
            _tmpListViewMode = null;
          } else {
            final String _tmpSmall_3;
            if (_cursor.isNull(_cursorIndexOfSmall_3)) {
              _tmpSmall_3 = null;
            } else {
              _tmpSmall_3 = _cursor.getString(_cursorIndexOfSmall_3);
            }
            final String _tmpMedium_3;
            if (_cursor.isNull(_cursorIndexOfMedium_3)) {
              _tmpMedium_3 = null;
            } else {
              _tmpMedium_3 = _cursor.getString(_cursorIndexOfMedium_3);
            }
            final String _tmpLarge_3;
            if (_cursor.isNull(_cursorIndexOfLarge_3)) {
              _tmpLarge_3 = null;
            } else {
              _tmpLarge_3 = _cursor.getString(_cursorIndexOfLarge_3);
            }
            final String _tmpExtraLarge_3;
            if (_cursor.isNull(_cursorIndexOfExtraLarge_3)) {
              _tmpExtraLarge_3 = null;
            } else {
              _tmpExtraLarge_3 = _cursor.getString(_cursorIndexOfExtraLarge_3);
            }
            final String _tmpSource_3;
            if (_cursor.isNull(_cursorIndexOfSource_3)) {
              _tmpSource_3 = null;
            } else {
              _tmpSource_3 = _cursor.getString(_cursorIndexOfSource_3);
            }
            final String _tmpBlurred_3;
            if (_cursor.isNull(_cursorIndexOfBlurred_3)) {
              _tmpBlurred_3 = null;
            } else {
              _tmpBlurred_3 = _cursor.getString(_cursorIndexOfBlurred_3);
            }
            _tmpListViewMode = new Thumbnail(_tmpSmall_3,_tmpMedium_3,_tmpLarge_3,_tmpExtraLarge_3,_tmpSource_3,_tmpBlurred_3);
          }
          final Thumbnail _tmpGridViewMode;
          // thumbnails_16_14 group for the grid view mode.
          if ((_cursor.isNull(_cursorIndexOfSmall_4) && _cursor.isNull(_cursorIndexOfMedium_4) && _cursor.isNull(_cursorIndexOfLarge_4) && _cursor.isNull(_cursorIndexOfExtraLarge_4) && _cursor.isNull(_cursorIndexOfSource_4) && _cursor.isNull(_cursorIndexOfBlurred_4))) {
            _tmpGridViewMode = null;
          } else {
            final String _tmpSmall_4;
            if (_cursor.isNull(_cursorIndexOfSmall_4)) {
              _tmpSmall_4 = null;
            } else {
              _tmpSmall_4 = _cursor.getString(_cursorIndexOfSmall_4);
            }
            final String _tmpMedium_4;
            if (_cursor.isNull(_cursorIndexOfMedium_4)) {
              _tmpMedium_4 = null;
            } else {
              _tmpMedium_4 = _cursor.getString(_cursorIndexOfMedium_4);
            }
            final String _tmpLarge_4;
            if (_cursor.isNull(_cursorIndexOfLarge_4)) {
              _tmpLarge_4 = null;
            } else {
              _tmpLarge_4 = _cursor.getString(_cursorIndexOfLarge_4);
            }
            final String _tmpExtraLarge_4;
            if (_cursor.isNull(_cursorIndexOfExtraLarge_4)) {
              _tmpExtraLarge_4 = null;
            } else {
              _tmpExtraLarge_4 = _cursor.getString(_cursorIndexOfExtraLarge_4);
            }
            final String _tmpSource_4;
            if (_cursor.isNull(_cursorIndexOfSource_4)) {
              _tmpSource_4 = null;
            } else {
              _tmpSource_4 = _cursor.getString(_cursorIndexOfSource_4);
            }
            final String _tmpBlurred_4;
            if (_cursor.isNull(_cursorIndexOfBlurred_4)) {
              _tmpBlurred_4 = null;
            } else {
              _tmpBlurred_4 = _cursor.getString(_cursorIndexOfBlurred_4);
            }
            _tmpGridViewMode = new Thumbnail(_tmpSmall_4,_tmpMedium_4,_tmpLarge_4,_tmpExtraLarge_4,_tmpSource_4,_tmpBlurred_4);
          }
          final Thumbnail _tmpFeaturedViewMode;
          // thumbnails_2_3_featured group for the featured view mode.
          if ((_cursor.isNull(_cursorIndexOfSmall_5) && _cursor.isNull(_cursorIndexOfMedium_5) && _cursor.isNull(_cursorIndexOfLarge_5) && _cursor.isNull(_cursorIndexOfExtraLarge_5) && _cursor.isNull(_cursorIndexOfSource_5) && _cursor.isNull(_cursorIndexOfBlurred_5))) {
            _tmpFeaturedViewMode = null;
          } else {
            final String _tmpSmall_5;
            if (_cursor.isNull(_cursorIndexOfSmall_5)) {
              _tmpSmall_5 = null;
            } else {
              _tmpSmall_5 = _cursor.getString(_cursorIndexOfSmall_5);
            }
            final String _tmpMedium_5;
            if (_cursor.isNull(_cursorIndexOfMedium_5)) {
              _tmpMedium_5 = null;
            } else {
              _tmpMedium_5 = _cursor.getString(_cursorIndexOfMedium_5);
            }
            final String _tmpLarge_5;
            if (_cursor.isNull(_cursorIndexOfLarge_5)) {
              _tmpLarge_5 = null;
            } else {
              _tmpLarge_5 = _cursor.getString(_cursorIndexOfLarge_5);
            }
            final String _tmpExtraLarge_5;
            if (_cursor.isNull(_cursorIndexOfExtraLarge_5)) {
              _tmpExtraLarge_5 = null;
            } else {
              _tmpExtraLarge_5 = _cursor.getString(_cursorIndexOfExtraLarge_5);
            }
            final String _tmpSource_5;
            if (_cursor.isNull(_cursorIndexOfSource_5)) {
              _tmpSource_5 = null;
            } else {
              _tmpSource_5 = _cursor.getString(_cursorIndexOfSource_5);
            }
            final String _tmpBlurred_5;
            if (_cursor.isNull(_cursorIndexOfBlurred_5)) {
              _tmpBlurred_5 = null;
            } else {
              _tmpBlurred_5 = _cursor.getString(_cursorIndexOfBlurred_5);
            }
            _tmpFeaturedViewMode = new Thumbnail(_tmpSmall_5,_tmpMedium_5,_tmpLarge_5,_tmpExtraLarge_5,_tmpSource_5,_tmpBlurred_5);
          }
          final Thumbnail _tmpBackground;
          // thumbnails_16_9_background group for the background image.
          if ((_cursor.isNull(_cursorIndexOfSmall_6) && _cursor.isNull(_cursorIndexOfMedium_6) && _cursor.isNull(_cursorIndexOfLarge_6) && _cursor.isNull(_cursorIndexOfExtraLarge_6) && _cursor.isNull(_cursorIndexOfSource_6) && _cursor.isNull(_cursorIndexOfBlurred_6))) {
            _tmpBackground = null;
          } else {
            final String _tmpSmall_6;
            if (_cursor.isNull(_cursorIndexOfSmall_6)) {
              _tmpSmall_6 = null;
            } else {
              _tmpSmall_6 = _cursor.getString(_cursorIndexOfSmall_6);
            }
            final String _tmpMedium_6;
            if (_cursor.isNull(_cursorIndexOfMedium_6)) {
              _tmpMedium_6 = null;
            } else {
              _tmpMedium_6 = _cursor.getString(_cursorIndexOfMedium_6);
            }
            final String _tmpLarge_6;
            if (_cursor.isNull(_cursorIndexOfLarge_6)) {
              _tmpLarge_6 = null;
            } else {
              _tmpLarge_6 = _cursor.getString(_cursorIndexOfLarge_6);
            }
            final String _tmpExtraLarge_6;
            if (_cursor.isNull(_cursorIndexOfExtraLarge_6)) {
              _tmpExtraLarge_6 = null;
            } else {
              _tmpExtraLarge_6 = _cursor.getString(_cursorIndexOfExtraLarge_6);
            }
            final String _tmpSource_6;
            if (_cursor.isNull(_cursorIndexOfSource_6)) {
              _tmpSource_6 = null;
            } else {
              _tmpSource_6 = _cursor.getString(_cursorIndexOfSource_6);
            }
            final String _tmpBlurred_6;
            if (_cursor.isNull(_cursorIndexOfBlurred_6)) {
              _tmpBlurred_6 = null;
            } else {
              _tmpBlurred_6 = _cursor.getString(_cursorIndexOfBlurred_6);
            }
            _tmpBackground = new Thumbnail(_tmpSmall_6,_tmpMedium_6,_tmpLarge_6,_tmpExtraLarge_6,_tmpSource_6,_tmpBlurred_6);
          }
          final Thumbnail _tmpLogo;
          // thumbnails_12_5_logo group for the logo image.
          if ((_cursor.isNull(_cursorIndexOfSmall_7) && _cursor.isNull(_cursorIndexOfMedium_7) && _cursor.isNull(_cursorIndexOfLarge_7) && _cursor.isNull(_cursorIndexOfExtraLarge_7) && _cursor.isNull(_cursorIndexOfSource_7) && _cursor.isNull(_cursorIndexOfBlurred_7))) {
            _tmpLogo = null;
          } else {
            final String _tmpSmall_7;
            if (_cursor.isNull(_cursorIndexOfSmall_7)) {
              _tmpSmall_7 = null;
            } else {
              _tmpSmall_7 = _cursor.getString(_cursorIndexOfSmall_7);
            }
            final String _tmpMedium_7;
            if (_cursor.isNull(_cursorIndexOfMedium_7)) {
              _tmpMedium_7 = null;
            } else {
              _tmpMedium_7 = _cursor.getString(_cursorIndexOfMedium_7);
            }
            final String _tmpLarge_7;
            if (_cursor.isNull(_cursorIndexOfLarge_7)) {
              _tmpLarge_7 = null;
            } else {
              _tmpLarge_7 = _cursor.getString(_cursorIndexOfLarge_7);
            }
            final String _tmpExtraLarge_7;
            if (_cursor.isNull(_cursorIndexOfExtraLarge_7)) {
              _tmpExtraLarge_7 = null;
            } else {
              _tmpExtraLarge_7 = _cursor.getString(_cursorIndexOfExtraLarge_7);
            }
            final String _tmpSource_7;
            if (_cursor.isNull(_cursorIndexOfSource_7)) {
              _tmpSource_7 = null;
            } else {
              _tmpSource_7 = _cursor.getString(_cursorIndexOfSource_7);
            }
            final String _tmpBlurred_7;
            if (_cursor.isNull(_cursorIndexOfBlurred_7)) {
              _tmpBlurred_7 = null;
            } else {
              _tmpBlurred_7 = _cursor.getString(_cursorIndexOfBlurred_7);
            }
            _tmpLogo = new Thumbnail(_tmpSmall_7,_tmpMedium_7,_tmpLarge_7,_tmpExtraLarge_7,_tmpSource_7,_tmpBlurred_7);
          }
          // Same eight-argument order as in the other readers.
          _tmpThumbnails = new ThumbnailsImp(_tmpWideViewMode,_tmpSquareViewMode,_tmpPortraitViewMode,_tmpListViewMode,_tmpGridViewMode,_tmpFeaturedViewMode,_tmpBackground,_tmpLogo);
        }
        final LiveEvent.LiveVideoReference _tmpLatestVideo;
        // The latest video reference is null only when id, status and scheduledAt are all NULL. If
        // only the status is set, a reference is still built.
        if ((_cursor.isNull(_cursorIndexOfLatestVideoId) && _cursor.isNull(_cursorIndexOfLatestVideoStatus) && _cursor.isNull(_cursorIndexOfLatestVideoScheduledAt))) {
          _tmpLatestVideo = null;
        } else {
          final long _tmpId_1;
          // The id is read with getLong without its own NULL check; the all-NULL test above is the
          // only guard on this group.
          _tmpId_1 = _cursor.getLong(_cursorIndexOfLatestVideoId);
          final LiveStatus _tmpStatus;
          final String _tmp_9;
          if (_cursor.isNull(_cursorIndexOfLatestVideoStatus)) {
            _tmp_9 = null;
          } else {
            _tmp_9 = _cursor.getString(_cursorIndexOfLatestVideoStatus);
          }
          // A NULL status stays null without calling the mapper; a non-null one must be one of the
          // five known names, or the listing throws IllegalArgumentException.
          if (_tmp_9 == null) {
            _tmpStatus = null;
          } else {
            _tmpStatus = __LiveStatus_stringToEnum(_tmp_9);
          }
          final Date _tmpScheduledAt;
          final Long _tmp_10;
          if (_cursor.isNull(_cursorIndexOfLatestVideoScheduledAt)) {
            _tmp_10 = null;
          } else {
            _tmp_10 = _cursor.getLong(_cursorIndexOfLatestVideoScheduledAt);
          }
          // The latest video's scheduledAt is optional and may be null after conversion.
          _tmpScheduledAt = __dateTypeConverter.toDate(_tmp_10);
          _tmpLatestVideo = new LiveEvent.LiveVideoReference(_tmpId_1,_tmpStatus,_tmpScheduledAt);
        }
        // The eighteen constructor arguments are positional and several share a type (String,
        // Long, Date), so they must stay in this exact order to match LiveEvent's constructor.
        _tmpEvent = new LiveEvent(_tmpId,_tmpTitle,_tmpDescription,_tmpPageUrl,_tmpSiteId,_tmpThumbnails,_tmpCreatedAt,_tmpUpdatedAt,_tmpMetadata,_tmpCanonicalCollectionId,_tmpCommentsEnabled,_tmpIsFree,_tmpProductIds,_tmpSlug,_tmpItemsCount,_tmpShortDescription,_tmpLatestVideo,_tmpPlaybackFeatures);
        // Wraps the live event with its link position.
        _item = new IndexedLiveEvent(_tmpEvent,childPosition);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cleanup runs on success and on every exception thrown while building rows.
      _cursor.close();
      if (clientSpan != null) clientSpan.finish();
      _statement.release();
    }
  }

  // Returns a Single with the number of link rows matching the given parent and child, usually 0
  // or 1. Unlike the other methods, the query runs only when the Single is subscribed to, on
  // whatever scheduler it is subscribed on.
  @Override
  public Single<Integer> contains(final long parentId, final int parentType, final long childId,
      final int childType) {
    // The conditions are written child first, then parent, so the bind order below differs from
    // delete even though the same four values are matched.
    final String _sql = "\n        SELECT COUNT(*) FROM item_relationships\n        WHERE child_id = ? AND child_type = ?\n        AND parent_id = ? AND parent_type = ?\n    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    // Slots follow the SQL text: child_id, child_type, parent_id, parent_type. Binding in delete's
    // order would compare ids with types.
    _statement.bindLong(1, childId);
    _statement.bindLong(2, childType);
    _statement.bindLong(3, parentId);
    _statement.bindLong(4, parentType);
    // RxRoom.createSingle runs the callable on subscription and emits its result. The bound query
    // is captured once, so every subscription re-runs the same query with the same arguments.
    return RxRoom.createSingle(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // The span is taken at subscription time inside the callable, so it attaches to whatever
        // span is active on the subscribing thread, not the one active when contains was called.
        final ISpan span = Sentry.getSpan();
        final ISpan clientSpan = span != null ? span.startChild("db.sql.room", "tv.vhx.api.client.local.item.ItemRelationshipDao") : null;
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // A COUNT(*) query without GROUP BY returns one row even when nothing matches, so the
          // first row normally holds the count, such as 0 when the pair is not linked.
          if(_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          // A missing or NULL count makes the Single fail with EmptyResultSetException carrying
          // the SQL text, instead of emitting null, which a Single cannot emit.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          // Only the cursor and span are cleaned up here; the query is kept so that later
          // subscriptions can reuse it.
          _cursor.close();
          if (clientSpan != null) clientSpan.finish();
        }
      }

      // The pooled query is released only when the callable object is garbage collected, since it
      // has to outlive each subscription.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Returns the number of link rows under one parent across every child_type, counted
  // synchronously. Because dangling links are counted too, this can exceed the combined sizes of
  // the four list readers.
  @Override
  public int count(final long parentId, final int parentType) {
    final ISpan span = Sentry.getSpan();
    final ISpan clientSpan = span != null ? span.startChild("db.sql.room", "tv.vhx.api.client.local.item.ItemRelationshipDao") : null;
    // Counts link rows for the parent without joining any entity table, so children that are
    // missing from their own tables are included.
    final String _sql = "SELECT COUNT(*) FROM item_relationships\n        WHERE parent_id = ? AND parent_type = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindLong(1, parentId);
    _statement.bindLong(2, parentType);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // If the cursor has no row, the method falls back to 0 instead of throwing, unlike contains.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      if (clientSpan != null) clientSpan.finish();
      // Releases the pooled query after the span is finished, on every path.
      _statement.release();
    }
  }

  // Returns an empty list, meaning this DAO needs no type converters passed in from outside; every
  // converter it uses is created as a field of the class.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Maps a stored enum name back to LiveStatus by exact, case-sensitive text. Callers check for
  // null first, because switching on a null String throws NullPointerException.
  private LiveStatus __LiveStatus_stringToEnum(final String _value) {
    // Five names are accepted. For example, "PREVIEW" maps to LiveStatus.PREVIEW, while "Preview"
    // or any new name stored by a later app falls to the default branch.
    switch (_value) {
      case "STARTED": return LiveStatus.STARTED;
      case "PENDING": return LiveStatus.PENDING;
      case "ENDED": return LiveStatus.ENDED;
      case "PREVIEW": return LiveStatus.PREVIEW;
      case "DISCONNECTED": return LiveStatus.DISCONNECTED;
      // An unknown name throws IllegalArgumentException that includes the value. Inside a list
      // reader this ends the whole listing, not just the one row.
      default: throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
    }
  }
}

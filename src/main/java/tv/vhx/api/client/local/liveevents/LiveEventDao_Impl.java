/*
 * Saves, loads and clears LiveEvent rows in live_events, flattening each event into 67 columns:
 * sixteen plain or converter-encoded fields, eight thumbnail groups of six image columns each, and
 * three columns for the latest video. save hands its events to the insertion adapter, whose bind
 * method fills those columns in INSERT order, and get runs a one-row SELECT that
 * __entityCursorConverter_LiveEvent turns back into a LiveEvent, rebuilding thumbnail groups and
 * the latest-video reference only when some of their columns hold values. deleteAll empties the
 * table through one shared statement. Each operation runs under a Sentry child span of the current
 * span, if any, finished in a finally block.
 */
package tv.vhx.api.client.local.liveevents;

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
import tv.vhx.api.models.LongListTypeConverter;
import tv.vhx.api.models.MetadataTypeConverter;
import tv.vhx.api.models.StringListTypeConverter;
import tv.vhx.api.models.ThumbnailsImp;
import tv.vhx.api.models.collection.CollectionType;
import tv.vhx.api.models.collection.ThumbnailType;
import tv.vhx.api.models.live.LiveEvent;

/**
 * Room DAO for the live_events table. Saves and reads run on subscription; deleteAll runs at once.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class LiveEventDao_Impl implements LiveEventDao {
  // The database every statement, query and transaction in this class runs against.
  private final RoomDatabase __db;

  // Holds the INSERT OR REPLACE for live_events; its bind method is called once per LiveEvent and
  // fills parameters 1 to 67.
  private final EntityInsertionAdapter<LiveEvent> __insertionAdapterOfLiveEvent;

  // DELETE for the whole table, shared so deleteAll reuses one compiled statement rather than
  // compiling it on every call.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Converters are created here rather than supplied by the database, which is why
  // getRequiredConverters returns an empty list.
  private final StringListTypeConverter __stringListTypeConverter = new StringListTypeConverter();

  // Maps Date to Long for createdAt, updatedAt and the latest video's scheduledAt when binding,
  // and Long back to Date when reading.
  private final DateTypeConverter __dateTypeConverter = new DateTypeConverter();

  private final CollectionType.Converter __converter = new CollectionType.Converter();

  private final ThumbnailType.Converter __converter_1 = new ThumbnailType.Converter();

  // Turns Metadata into the string stored in the metadata column; on read it is only called with a
  // non-null string.
  private final MetadataTypeConverter __metadataTypeConverter = new MetadataTypeConverter();

  // Turns productIds into one string column and back; on read it receives the raw column value,
  // null included.
  private final LongListTypeConverter __longListTypeConverter = new LongListTypeConverter();

  // Builds the adapter and delete statement over the given database; no SQL runs and none is
  // compiled until a method first acquires them.
  public LiveEventDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLiveEvent = new EntityInsertionAdapter<LiveEvent>(__db) {
      @Override
      protected String createQuery() {
        // OR REPLACE overwrites a stored row with the same primary key.
        return "INSERT OR REPLACE INTO `live_events` (`id`,`title`,`description`,`pageUrl`,`siteId`,`createdAt`,`updatedAt`,`metadata`,`canonicalCollectionId`,`commentsEnabled`,`isFree`,`productIds`,`slug`,`itemsCount`,`shortDescription`,`playbackFeatures`,`thumbnails_16_9_small`,`thumbnails_16_9_medium`,`thumbnails_16_9_large`,`thumbnails_16_9_extraLarge`,`thumbnails_16_9_source`,`thumbnails_16_9_blurred`,`thumbnails_1_1_small`,`thumbnails_1_1_medium`,`thumbnails_1_1_large`,`thumbnails_1_1_extraLarge`,`thumbnails_1_1_source`,`thumbnails_1_1_blurred`,`thumbnails_2_3_small`,`thumbnails_2_3_medium`,`thumbnails_2_3_large`,`thumbnails_2_3_extraLarge`,`thumbnails_2_3_source`,`thumbnails_2_3_blurred`,`thumbnails_16_6_small`,`thumbnails_16_6_medium`,`thumbnails_16_6_large`,`thumbnails_16_6_extraLarge`,`thumbnails_16_6_source`,`thumbnails_16_6_blurred`,`thumbnails_16_14_small`,`thumbnails_16_14_medium`,`thumbnails_16_14_large`,`thumbnails_16_14_extraLarge`,`thumbnails_16_14_source`,`thumbnails_16_14_blurred`,`thumbnails_2_3_featured_small`,`thumbnails_2_3_featured_medium`,`thumbnails_2_3_featured_large`,`thumbnails_2_3_featured_extraLarge`,`thumbnails_2_3_featured_source`,`thumbnails_2_3_featured_blurred`,`thumbnails_16_9_background_small`,`thumbnails_16_9_background_medium`,`thumbnails_16_9_background_large`,`thumbnails_16_9_background_extraLarge`,`thumbnails_16_9_background_source`,`thumbnails_16_9_background_blurred`,`thumbnails_12_5_logo_small`,`thumbnails_12_5_logo_medium`,`thumbnails_12_5_logo_large`,`thumbnails_12_5_logo_extraLarge`,`thumbnails_12_5_logo_source`,`thumbnails_12_5_logo_blurred`,`latest_video_id`,`latest_video_status`,`latest_video_scheduledAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Parameter indexes follow the INSERT's column list: 1 is id, 16 is playbackFeatures, 17 to
      // 64 are thumbnails and 65 to 67 the latest video. Adding or moving a column means shifting
      // every later index here and editing the column list and placeholder count to match.
      // Nullable values go through bindNull because bindLong takes a primitive and bindString
      // rejects null.
      @Override
      protected void bind(final SupportSQLiteStatement statement, final LiveEvent value) {
        statement.bindLong(1, value.getId());
        // Title has no null check, so a LiveEvent must carry a non-null title to be saved.
        statement.bindString(2, value.getTitle());
        final String _tmp_b1 = value.getDescription();
        if (_tmp_b1 == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp_b1);
        }
        // pageUrl, like description, slug and shortDescription, is nullable text: each is read
        // once into a local and bound as text or NULL.
        final String _tmp_b2 = value.getPageUrl();
        if (_tmp_b2 == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp_b2);
        }
        // siteId is a boxed Long, so null is written as NULL instead of being unboxed, which would
        // throw.
        final Long _tmp_b3 = value.getSiteId();
        if (_tmp_b3 == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, _tmp_b3);
        }
        // The converter's Long result, not the Date itself, decides whether column 6 is NULL; the
        // read path throws if converting this column back gives no Date.
        final Long _tmp_b4 = __dateTypeConverter.toLong(value.getCreatedAt());
        if (_tmp_b4 == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, _tmp_b4);
        }
        // updatedAt follows the same rule in column 7.
        final Long _tmp_b5 = __dateTypeConverter.toLong(value.getUpdatedAt());
        if (_tmp_b5 == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, _tmp_b5);
        }
        // Metadata is stored as whatever string the converter returns; a null result leaves column
        // 8 NULL, which reads back as null metadata without calling the converter.
        final String _tmp_b6 = __metadataTypeConverter.fromMetadata(value.getMetadata());
        if (_tmp_b6 == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, _tmp_b6);
        }
        // canonicalCollectionId is a boxed Long and follows the same NULL-or-number rule as
        // siteId.
        final Long _tmp_b7 = value.getCanonicalCollectionId();
        if (_tmp_b7 == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, _tmp_b7);
        }
        // Booleans are stored as 1 or 0 in columns 10 and 11; the read side treats any non-zero
        // value as true.
        statement.bindLong(10, value.getCommentsEnabled() ? 1 : 0);
        statement.bindLong(11, value.isFree() ? 1 : 0);
        // productIds are bound as the converter's string, or NULL when it returns null.
        final String _tmp_b8 = __longListTypeConverter.fromLongList(value.getProductIds());
        if (_tmp_b8 == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, _tmp_b8);
        }
        final String _tmp_b9 = value.getSlug();
        if (_tmp_b9 == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, _tmp_b9);
        }
        // itemsCount is a primitive, so it is always bound and never NULL.
        statement.bindLong(14, value.getItemsCount());
        final String _tmp_b10 = value.getShortDescription();
        if (_tmp_b10 == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, _tmp_b10);
        }
        // playbackFeatures, a string list, is column 16, the last plain column before the
        // thumbnail block.
        final String _tmp_b11 = __stringListTypeConverter.fromList(value.getPlaybackFeatures());
        if (_tmp_b11 == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, _tmp_b11);
        }
        // Thumbnails fill columns 17 to 64 as eight groups of six: small, medium, large,
        // extraLarge, source and blurred. Group g, counted from 0 in the order below, uses indexes
        // 17+6g to 22+6g; the logo group is g=7, so it spans 17+42=59 to 22+42=64.
        final ThumbnailsImp _thumbnails = value.getThumbnails();
        // A null ThumbnailsImp makes every group null here, so all 48 image columns are written as
        // NULL and the event reads back with null thumbnails.
        final Thumbnail _thumbnailAspectRatio16by9 = _thumbnails == null ? null : _thumbnails.getAspectRatio16by9();
        // Each size is checked on its own: a 16:9 group with only small and source set writes 17
        // and 21 and leaves 18, 19, 20 and 22 NULL.
        if (_thumbnailAspectRatio16by9 == null || _thumbnailAspectRatio16by9.getSmall() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, _thumbnailAspectRatio16by9.getSmall());
        }
        if (_thumbnailAspectRatio16by9 == null || _thumbnailAspectRatio16by9.getMedium() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, _thumbnailAspectRatio16by9.getMedium());
        }
        if (_thumbnailAspectRatio16by9 == null || _thumbnailAspectRatio16by9.getLarge() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, _thumbnailAspectRatio16by9.getLarge());
        }
        if (_thumbnailAspectRatio16by9 == null || _thumbnailAspectRatio16by9.getExtraLarge() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, _thumbnailAspectRatio16by9.getExtraLarge());
        }
        if (_thumbnailAspectRatio16by9 == null || _thumbnailAspectRatio16by9.getSource() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, _thumbnailAspectRatio16by9.getSource());
        }
        if (_thumbnailAspectRatio16by9 == null || _thumbnailAspectRatio16by9.getBlurred() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, _thumbnailAspectRatio16by9.getBlurred());
        }
        // Second group, from getAspectRatio1by1, in columns 23 to 28 (g=1).
        final Thumbnail _thumbnailAspectRatio1by1 = _thumbnails == null ? null : _thumbnails.getAspectRatio1by1();
        if (_thumbnailAspectRatio1by1 == null || _thumbnailAspectRatio1by1.getSmall() == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, _thumbnailAspectRatio1by1.getSmall());
        }
        if (_thumbnailAspectRatio1by1 == null || _thumbnailAspectRatio1by1.getMedium() == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, _thumbnailAspectRatio1by1.getMedium());
        }
        if (_thumbnailAspectRatio1by1 == null || _thumbnailAspectRatio1by1.getLarge() == null) {
          statement.bindNull(25);
        } else {
          statement.bindString(25, _thumbnailAspectRatio1by1.getLarge());
        }
        if (_thumbnailAspectRatio1by1 == null || _thumbnailAspectRatio1by1.getExtraLarge() == null) {
          statement.bindNull(26);
        } else {
          statement.bindString(26, _thumbnailAspectRatio1by1.getExtraLarge());
        }
        if (_thumbnailAspectRatio1by1 == null || _thumbnailAspectRatio1by1.getSource() == null) {
          statement.bindNull(27);
        } else {
          statement.bindString(27, _thumbnailAspectRatio1by1.getSource());
        }
        if (_thumbnailAspectRatio1by1 == null || _thumbnailAspectRatio1by1.getBlurred() == null) {
          statement.bindNull(28);
        } else {
          statement.bindString(28, _thumbnailAspectRatio1by1.getBlurred());
        }
        // Third group, from getAspectRatio2by3, in columns 29 to 34. A group whose six getters all
        // return null is written exactly like a null group, so on read it comes back as null
        // rather than as an empty Thumbnail.
        final Thumbnail _thumbnailAspectRatio2by3 = _thumbnails == null ? null : _thumbnails.getAspectRatio2by3();
        if (_thumbnailAspectRatio2by3 == null || _thumbnailAspectRatio2by3.getSmall() == null) {
          statement.bindNull(29);
        } else {
          statement.bindString(29, _thumbnailAspectRatio2by3.getSmall());
        }
        if (_thumbnailAspectRatio2by3 == null || _thumbnailAspectRatio2by3.getMedium() == null) {
          statement.bindNull(30);
        } else {
          statement.bindString(30, _thumbnailAspectRatio2by3.getMedium());
        }
        if (_thumbnailAspectRatio2by3 == null || _thumbnailAspectRatio2by3.getLarge() == null) {
          statement.bindNull(31);
        } else {
          statement.bindString(31, _thumbnailAspectRatio2by3.getLarge());
        }
        if (_thumbnailAspectRatio2by3 == null || _thumbnailAspectRatio2by3.getExtraLarge() == null) {
          statement.bindNull(32);
        } else {
          statement.bindString(32, _thumbnailAspectRatio2by3.getExtraLarge());
        }
        if (_thumbnailAspectRatio2by3 == null || _thumbnailAspectRatio2by3.getSource() == null) {
          statement.bindNull(33);
        } else {
          statement.bindString(33, _thumbnailAspectRatio2by3.getSource());
        }
        if (_thumbnailAspectRatio2by3 == null || _thumbnailAspectRatio2by3.getBlurred() == null) {
          statement.bindNull(34);
        } else {
          statement.bindString(34, _thumbnailAspectRatio2by3.getBlurred());
        }
        // Fourth group, from getAspectRatio16by6, in columns 35 to 40.
        final Thumbnail _thumbnailAspectRatio16by6 = _thumbnails == null ? null : _thumbnails.getAspectRatio16by6();
        if (_thumbnailAspectRatio16by6 == null || _thumbnailAspectRatio16by6.getSmall() == null) {
          statement.bindNull(35);
        } else {
          statement.bindString(35, _thumbnailAspectRatio16by6.getSmall());
        }
        if (_thumbnailAspectRatio16by6 == null || _thumbnailAspectRatio16by6.getMedium() == null) {
          statement.bindNull(36);
        } else {
          statement.bindString(36, _thumbnailAspectRatio16by6.getMedium());
        }
        if (_thumbnailAspectRatio16by6 == null || _thumbnailAspectRatio16by6.getLarge() == null) {
          statement.bindNull(37);
        } else {
          statement.bindString(37, _thumbnailAspectRatio16by6.getLarge());
        }
        if (_thumbnailAspectRatio16by6 == null || _thumbnailAspectRatio16by6.getExtraLarge() == null) {
          statement.bindNull(38);
        } else {
          statement.bindString(38, _thumbnailAspectRatio16by6.getExtraLarge());
        }
        if (_thumbnailAspectRatio16by6 == null || _thumbnailAspectRatio16by6.getSource() == null) {
          statement.bindNull(39);
        } else {
          statement.bindString(39, _thumbnailAspectRatio16by6.getSource());
        }
        if (_thumbnailAspectRatio16by6 == null || _thumbnailAspectRatio16by6.getBlurred() == null) {
          statement.bindNull(40);
        } else {
          statement.bindString(40, _thumbnailAspectRatio16by6.getBlurred());
        }
        // Fifth group, from getAspectRatio16by14, in columns 41 to 46.
        final Thumbnail _thumbnailAspectRatio16by14 = _thumbnails == null ? null : _thumbnails.getAspectRatio16by14();
        if (_thumbnailAspectRatio16by14 == null || _thumbnailAspectRatio16by14.getSmall() == null) {
          statement.bindNull(41);
        } else {
          statement.bindString(41, _thumbnailAspectRatio16by14.getSmall());
        }
        if (_thumbnailAspectRatio16by14 == null || _thumbnailAspectRatio16by14.getMedium() == null) {
          statement.bindNull(42);
        } else {
          statement.bindString(42, _thumbnailAspectRatio16by14.getMedium());
        }
        if (_thumbnailAspectRatio16by14 == null || _thumbnailAspectRatio16by14.getLarge() == null) {
          statement.bindNull(43);
        } else {
          statement.bindString(43, _thumbnailAspectRatio16by14.getLarge());
        }
        if (_thumbnailAspectRatio16by14 == null || _thumbnailAspectRatio16by14.getExtraLarge() == null) {
          statement.bindNull(44);
        } else {
          statement.bindString(44, _thumbnailAspectRatio16by14.getExtraLarge());
        }
        if (_thumbnailAspectRatio16by14 == null || _thumbnailAspectRatio16by14.getSource() == null) {
          statement.bindNull(45);
        } else {
          statement.bindString(45, _thumbnailAspectRatio16by14.getSource());
        }
        if (_thumbnailAspectRatio16by14 == null || _thumbnailAspectRatio16by14.getBlurred() == null) {
          statement.bindNull(46);
        } else {
          statement.bindString(46, _thumbnailAspectRatio16by14.getBlurred());
        }
        // Sixth group, from getAspectRatio2by3Featured, in columns 47 to 52.
        final Thumbnail _thumbnailAspectRatio2by3Featured = _thumbnails == null ? null : _thumbnails.getAspectRatio2by3Featured();
        if (_thumbnailAspectRatio2by3Featured == null || _thumbnailAspectRatio2by3Featured.getSmall() == null) {
          statement.bindNull(47);
        } else {
          statement.bindString(47, _thumbnailAspectRatio2by3Featured.getSmall());
        }
        if (_thumbnailAspectRatio2by3Featured == null || _thumbnailAspectRatio2by3Featured.getMedium() == null) {
          statement.bindNull(48);
        } else {
          statement.bindString(48, _thumbnailAspectRatio2by3Featured.getMedium());
        }
        if (_thumbnailAspectRatio2by3Featured == null || _thumbnailAspectRatio2by3Featured.getLarge() == null) {
          statement.bindNull(49);
        } else {
          statement.bindString(49, _thumbnailAspectRatio2by3Featured.getLarge());
        }
        if (_thumbnailAspectRatio2by3Featured == null || _thumbnailAspectRatio2by3Featured.getExtraLarge() == null) {
          statement.bindNull(50);
        } else {
          statement.bindString(50, _thumbnailAspectRatio2by3Featured.getExtraLarge());
        }
        if (_thumbnailAspectRatio2by3Featured == null || _thumbnailAspectRatio2by3Featured.getSource() == null) {
          statement.bindNull(51);
        } else {
          statement.bindString(51, _thumbnailAspectRatio2by3Featured.getSource());
        }
        if (_thumbnailAspectRatio2by3Featured == null || _thumbnailAspectRatio2by3Featured.getBlurred() == null) {
          statement.bindNull(52);
        } else {
          statement.bindString(52, _thumbnailAspectRatio2by3Featured.getBlurred());
        }
        // Seventh group, from getAspectRatio16by9Background, in columns 53 to 58.
        final Thumbnail _thumbnailAspectRatio16by9Background = _thumbnails == null ? null : _thumbnails.getAspectRatio16by9Background();
        if (_thumbnailAspectRatio16by9Background == null || _thumbnailAspectRatio16by9Background.getSmall() == null) {
          statement.bindNull(53);
        } else {
          statement.bindString(53, _thumbnailAspectRatio16by9Background.getSmall());
        }
        if (_thumbnailAspectRatio16by9Background == null || _thumbnailAspectRatio16by9Background.getMedium() == null) {
          statement.bindNull(54);
        } else {
          statement.bindString(54, _thumbnailAspectRatio16by9Background.getMedium());
        }
        if (_thumbnailAspectRatio16by9Background == null || _thumbnailAspectRatio16by9Background.getLarge() == null) {
          statement.bindNull(55);
        } else {
          statement.bindString(55, _thumbnailAspectRatio16by9Background.getLarge());
        }
        if (_thumbnailAspectRatio16by9Background == null || _thumbnailAspectRatio16by9Background.getExtraLarge() == null) {
          statement.bindNull(56);
        } else {
          statement.bindString(56, _thumbnailAspectRatio16by9Background.getExtraLarge());
        }
        if (_thumbnailAspectRatio16by9Background == null || _thumbnailAspectRatio16by9Background.getSource() == null) {
          statement.bindNull(57);
        } else {
          statement.bindString(57, _thumbnailAspectRatio16by9Background.getSource());
        }
        if (_thumbnailAspectRatio16by9Background == null || _thumbnailAspectRatio16by9Background.getBlurred() == null) {
          statement.bindNull(58);
        } else {
          statement.bindString(58, _thumbnailAspectRatio16by9Background.getBlurred());
        }
        // Eighth and last group, from getAspectRatio12by5Logo, in columns 59 to 64.
        final Thumbnail _thumbnailAspectRatio12by5Logo = _thumbnails == null ? null : _thumbnails.getAspectRatio12by5Logo();
        if (_thumbnailAspectRatio12by5Logo == null || _thumbnailAspectRatio12by5Logo.getSmall() == null) {
          statement.bindNull(59);
        } else {
          statement.bindString(59, _thumbnailAspectRatio12by5Logo.getSmall());
        }
        if (_thumbnailAspectRatio12by5Logo == null || _thumbnailAspectRatio12by5Logo.getMedium() == null) {
          statement.bindNull(60);
        } else {
          statement.bindString(60, _thumbnailAspectRatio12by5Logo.getMedium());
        }
        if (_thumbnailAspectRatio12by5Logo == null || _thumbnailAspectRatio12by5Logo.getLarge() == null) {
          statement.bindNull(61);
        } else {
          statement.bindString(61, _thumbnailAspectRatio12by5Logo.getLarge());
        }
        if (_thumbnailAspectRatio12by5Logo == null || _thumbnailAspectRatio12by5Logo.getExtraLarge() == null) {
          statement.bindNull(62);
        } else {
          statement.bindString(62, _thumbnailAspectRatio12by5Logo.getExtraLarge());
        }
        if (_thumbnailAspectRatio12by5Logo == null || _thumbnailAspectRatio12by5Logo.getSource() == null) {
          statement.bindNull(63);
        } else {
          statement.bindString(63, _thumbnailAspectRatio12by5Logo.getSource());
        }
        if (_thumbnailAspectRatio12by5Logo == null || _thumbnailAspectRatio12by5Logo.getBlurred() == null) {
          statement.bindNull(64);
        } else {
          statement.bindString(64, _thumbnailAspectRatio12by5Logo.getBlurred());
        }
        // Each of the three latest-video values is guarded against a null reference separately, so
        // a missing latest video writes NULL to columns 65 and 66, and column 67 gets whatever the
        // converter returns for null.
        final Long _tmp_b12 = value.getLatestVideo() == null ? null : value.getLatestVideo().getId();
        if (_tmp_b12 == null) {
          statement.bindNull(65);
        } else {
          statement.bindLong(65, _tmp_b12);
        }
        // The status is stored by enum name(), e.g. LiveStatus.ENDED as "ENDED";
        // __LiveStatus_stringToEnum maps those names back, and a stored string outside them fails
        // the read.
        final String _tmp_b13 = value.getLatestVideo() == null || value.getLatestVideo().getStatus() == null ? null : value.getLatestVideo().getStatus().name();
        if (_tmp_b13 == null) {
          statement.bindNull(66);
        } else {
          statement.bindString(66, _tmp_b13);
        }
        // A null latest video or a null scheduledAt reaches the converter as null; column 67 is
        // NULL only if the converter then returns null.
        final Long _tmp_b14 = __dateTypeConverter.toLong(value.getLatestVideo() == null ? null : value.getLatestVideo().getScheduledAt());
        if (_tmp_b14 == null) {
          statement.bindNull(67);
        } else {
          statement.bindLong(67, _tmp_b14);
        }
      }
    };
    // Takes no parameters and has no WHERE clause, so deleteAll executes it without binding and
    // every row of live_events is removed.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM live_events";
        return _query;
      }
    };
  }

  // The id is bound to the pooled query once, before the Single is built, so every subscription
  // reruns the same bound query. No row for the id ends the Single with EmptyResultSetException;
  // e.g. get(5) with no live_events row of id 5 errors instead of emitting.
  @Override
  public Single<LiveEvent> get(final long id) {
    final String _sql = "SELECT * FROM live_events WHERE id = ?";
    // Takes a query object from Room's pool, sized for one argument; it goes back to the pool only
    // in finalize below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, id);
    // createSingle runs the Callable when subscribed, on the subscribing thread, and turns a
    // thrown exception into the Single's error.
    return RxRoom.createSingle(new Callable<LiveEvent>() {
      @Override
      public LiveEvent call() throws Exception {
        // The span is a child of whatever span is active when the query runs, not when get was
        // called; with none active, no span is made.
        final ISpan _sentrySpan = Sentry.getSpan();
        final ISpan _sentryRoomSpan = _sentrySpan != null ? _sentrySpan.startChild("db.sql.room", "tv.vhx.api.client.local.liveevents.LiveEventDao") : null;
        // false asks DBUtil not to copy the cursor into memory first, so rows are read straight
        // from the database cursor.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final LiveEvent _result;
          // Only the first row is read.
          if (_cursor.moveToFirst()) {
            // Any exception from the converter, such as a missing column, a createdAt that yields
            // no Date or an unknown status name, leaves through finally and becomes the Single's
            // error.
            _result = __entityCursorConverter_LiveEvent(_cursor);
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
          // The cursor is closed before the span finishes, on both the success and the error path.
          // No status is set on this span, unlike in save and deleteAll.
          _cursor.close();
          if (_sentryRoomSpan != null) {
            _sentryRoomSpan.finish();
          }
        }
      }

      // Ties the query's release to garbage collection of the Callable, so the same Single can be
      // subscribed many times and still find its bound id; releasing after the first run would
      // hand the query back to the pool while the Single still refers to it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Writes nothing until subscribed; each subscription inserts all the events again, which OR
  // REPLACE turns into overwrites of rows with the same primary key.
  @Override
  public Completable save(final LiveEvent... value) {
    // fromCallable reports any exception from call, including a failed insert, as the
    // Completable's error.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final ISpan _sentrySpan = Sentry.getSpan();
        // The span is looked up when the Completable runs, not when save is called.
        final ISpan _sentryRoomSpan = _sentrySpan != null ? _sentrySpan.startChild("db.sql.room", "tv.vhx.api.client.local.liveevents.LiveEventDao") : null;
        // One transaction covers the whole array: if binding or inserting any event throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back the events already
        // inserted. save(a, b) where b fails to bind stores neither a nor b.
        __db.beginTransaction();
        try {
          // Events are inserted in array order, so two events sharing a primary key leave the
          // later one stored.
          __insertionAdapterOfLiveEvent.insert(value);
          // Must come before endTransaction; without it the inserts are rolled back even though
          // nothing threw.
          __db.setTransactionSuccessful();
          if (_sentryRoomSpan != null) {
            _sentryRoomSpan.setStatus(SpanStatus.OK);
          }
        } finally {
          // Runs whether or not the insert threw; it commits only if setTransactionSuccessful was
          // reached, and otherwise rolls back.
          __db.endTransaction();
          if (_sentryRoomSpan != null) {
            _sentryRoomSpan.finish();
          }
        }
        // Completable.fromCallable ignores the returned value, and Void only admits null.
        return null;
      }
    });
  }

  // Blocks the calling thread until the delete commits; an empty table deletes nothing and still
  // commits normally.
  @Override
  public void deleteAll() {
    // Throws IllegalStateException when the thread carries a coroutine context from a suspending
    // transaction that it is not part of.
    __db.assertNotSuspendingTransaction();
    final ISpan _sentrySpan = Sentry.getSpan();
    final ISpan _sentryRoomSpan = _sentrySpan != null ? _sentrySpan.startChild("db.sql.room", "tv.vhx.api.client.local.liveevents.LiveEventDao") : null;
    __db.beginTransaction();
    try {
      // Acquire gives this caller the shared statement, and release in the inner finally hands it
      // back even if execution throws, so later calls can reuse it.
      final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
      try {
        _stmt.executeUpdateDelete();
      } finally {
        __preparedStmtOfDeleteAll.release(_stmt);
      }
      // Marked successful only after the delete and release finish; an exception above skips this,
      // and endTransaction rolls the delete back.
      __db.setTransactionSuccessful();
      if (_sentryRoomSpan != null) {
        _sentryRoomSpan.setStatus(SpanStatus.OK);
      }
    } finally {
      // endTransaction and the span's finish run whatever happens, so the transaction never stays
      // open after an exception.
      __db.endTransaction();
      if (_sentryRoomSpan != null) {
        _sentryRoomSpan.finish();
      }
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Reads the LiveEvent of the cursor's current row. Columns are looked up by name, so the
  // cursor may hold more columns than the table, as a join does.
  private LiveEvent __entityCursorConverter_LiveEvent(final Cursor _cursor) {
    // Index lookups come first and throw as soon as one of the 67 names is missing, before any
    // value is read. Lookups are by name, so their order here does not have to match the table's
    // column order.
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
    // The unsuffixed Small to Blurred indexes belong to thumbnails_16_9; suffixes _1 to _7 follow
    // the remaining groups in the same order as the INSERT, ending with _7 for
    // thumbnails_12_5_logo.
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
    // The three latest-video indexes are looked up even for events with no latest video, so these
    // columns must exist even when every value in them is NULL.
    final int _cursorIndexOfLatestVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "latest_video_id");
    final int _cursorIndexOfLatestVideoStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "latest_video_status");
    final int _cursorIndexOfLatestVideoScheduledAt = CursorUtil.getColumnIndexOrThrow(_cursor, "latest_video_scheduledAt");
    // Every field is read into a local first because the LiveEvent is built by a single
    // constructor call below. The argument order there must match that constructor's parameter
    // list.
    final LiveEvent _tmpEvent;
    final long _tmpId;
    // id and title are read without isNull checks, matching the bind side, which writes both
    // unconditionally.
    _tmpId = _cursor.getLong(_cursorIndexOfId);
    final String _tmpTitle;
    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
    final String _tmpDescription;
    // Nullable columns are checked with isNull first so NULL becomes null; description, pageUrl,
    // slug and shortDescription all follow this pattern.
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
    // Same check for siteId, a boxed Long; getLong returns a primitive, so it alone could never
    // give null.
    final Long _tmpSiteId;
    if (_cursor.isNull(_cursorIndexOfSiteId)) {
      _tmpSiteId = null;
    } else {
      _tmpSiteId = _cursor.getLong(_cursorIndexOfSiteId);
    }
    // createdAt goes through a NULL check, then toDate, then a non-null check: if toDate gives
    // null, the read throws IllegalStateException, which get passes on as the Single's error.
    final Date _tmpCreatedAt;
    final Long _tmp;
    if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
      _tmp = null;
    } else {
      _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
    }
    final Date _tmp_1 = __dateTypeConverter.toDate(_tmp);
    if (_tmp_1 == null) {
      throw new IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.");
    } else {
      _tmpCreatedAt = _tmp_1;
    }
    // updatedAt follows the same required-Date rule as createdAt.
    final Date _tmpUpdatedAt;
    final Long _tmp_2;
    if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
      _tmp_2 = null;
    } else {
      _tmp_2 = _cursor.getLong(_cursorIndexOfUpdatedAt);
    }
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
    // Metadata's converter is skipped for NULL, so toMetadata only ever sees a stored string.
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
    _tmp_5 = _cursor.getInt(_cursorIndexOfCommentsEnabled);
    // Any non-zero integer is true: a stored 1 reads as true and 0 as false.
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
    // Unlike metadata, the raw productIds value, possibly null, goes straight to toLongList, so
    // what a NULL column becomes is up to that converter.
    _tmpProductIds = __longListTypeConverter.toLongList(_tmp_7);
    final String _tmpSlug;
    if (_cursor.isNull(_cursorIndexOfSlug)) {
      _tmpSlug = null;
    } else {
      _tmpSlug = _cursor.getString(_cursorIndexOfSlug);
    }
    final int _tmpItemsCount;
    // itemsCount is read with getInt, matching the int written through bindLong.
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
    // playbackFeatures also passes a possibly null string straight to its converter.
    _tmpPlaybackFeatures = __stringListTypeConverter.fromString(_tmp_8);
    final ThumbnailsImp _tmpThumbnails;
    // Same 48-column rule as the other item queries: thumbnails are null only when every image
    // column is NULL.
    if ((_cursor.isNull(_cursorIndexOfSmall) && _cursor.isNull(_cursorIndexOfMedium) && _cursor.isNull(_cursorIndexOfLarge) && _cursor.isNull(_cursorIndexOfExtraLarge) && _cursor.isNull(_cursorIndexOfSource) && _cursor.isNull(_cursorIndexOfBlurred) && _cursor.isNull(_cursorIndexOfSmall_1) && _cursor.isNull(_cursorIndexOfMedium_1) && _cursor.isNull(_cursorIndexOfLarge_1) && _cursor.isNull(_cursorIndexOfExtraLarge_1) && _cursor.isNull(_cursorIndexOfSource_1) && _cursor.isNull(_cursorIndexOfBlurred_1) && _cursor.isNull(_cursorIndexOfSmall_2) && _cursor.isNull(_cursorIndexOfMedium_2) && _cursor.isNull(_cursorIndexOfLarge_2) && _cursor.isNull(_cursorIndexOfExtraLarge_2) && _cursor.isNull(_cursorIndexOfSource_2) && _cursor.isNull(_cursorIndexOfBlurred_2) && _cursor.isNull(_cursorIndexOfSmall_3) && _cursor.isNull(_cursorIndexOfMedium_3) && _cursor.isNull(_cursorIndexOfLarge_3) && _cursor.isNull(_cursorIndexOfExtraLarge_3) && _cursor.isNull(_cursorIndexOfSource_3) && _cursor.isNull(_cursorIndexOfBlurred_3) && _cursor.isNull(_cursorIndexOfSmall_4) && _cursor.isNull(_cursorIndexOfMedium_4) && _cursor.isNull(_cursorIndexOfLarge_4) && _cursor.isNull(_cursorIndexOfExtraLarge_4) && _cursor.isNull(_cursorIndexOfSource_4) && _cursor.isNull(_cursorIndexOfBlurred_4) && _cursor.isNull(_cursorIndexOfSmall_5) && _cursor.isNull(_cursorIndexOfMedium_5) && _cursor.isNull(_cursorIndexOfLarge_5) && _cursor.isNull(_cursorIndexOfExtraLarge_5) && _cursor.isNull(_cursorIndexOfSource_5) && _cursor.isNull(_cursorIndexOfBlurred_5) && _cursor.isNull(_cursorIndexOfSmall_6) && _cursor.isNull(_cursorIndexOfMedium_6) && _cursor.isNull(_cursorIndexOfLarge_6) && _cursor.isNull(_cursorIndexOfExtraLarge_6) && _cursor.isNull(_cursorIndexOfSource_6) && _cursor.isNull(_cursorIndexOfBlurred_6) && _cursor.isNull(_cursorIndexOfSmall_7) && _cursor.isNull(_cursorIndexOfMedium_7) && _cursor.isNull(_cursorIndexOfLarge_7) && _cursor.isNull(_cursorIndexOfExtraLarge_7) && _cursor.isNull(_cursorIndexOfSource_7) && _cursor.isNull(_cursorIndexOfBlurred_7))) {
      _tmpThumbnails = null;
    } else {
      final Thumbnail _tmpWideViewMode;
      // Each group is rebuilt only if one of its six columns holds a value; otherwise it is null.
      // A 16:9 row with only source set becomes a Thumbnail with source and five nulls.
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
        // Thumbnail takes the sizes in column order: small, medium, large, extraLarge, source,
        // blurred.
        _tmpWideViewMode = new Thumbnail(_tmpSmall,_tmpMedium,_tmpLarge,_tmpExtraLarge,_tmpSource,_tmpBlurred);
      }
      final Thumbnail _tmpSquareViewMode;
      // The thumbnails_1_1 group, written from getAspectRatio1by1, rebuilt with the same rule.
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
      // The thumbnails_2_3 group, written from getAspectRatio2by3, rebuilt with the same rule.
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
      // The thumbnails_16_6 group, written from getAspectRatio16by6.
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
      // The thumbnails_16_14 group, written from getAspectRatio16by14.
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
      // The thumbnails_2_3_featured group, written from getAspectRatio2by3Featured.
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
      // The thumbnails_16_9_background group, written from getAspectRatio16by9Background.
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
      // The thumbnails_12_5_logo group, written from getAspectRatio12by5Logo, the last of the
      // eight.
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
      // The eight groups are passed in column order, 16:9 first and logo last, and that order must
      // match ThumbnailsImp's constructor. A ThumbnailsImp whose groups are all null or empty was
      // written as 48 NULLs and reads back as null, not as an empty object.
      _tmpThumbnails = new ThumbnailsImp(_tmpWideViewMode,_tmpSquareViewMode,_tmpPortraitViewMode,_tmpListViewMode,_tmpGridViewMode,_tmpFeaturedViewMode,_tmpBackground,_tmpLogo);
    }
    final LiveEvent.LiveVideoReference _tmpLatestVideo;
    // The latest video reference is null only when its id, status and scheduledAt are all
    // NULL.
    if ((_cursor.isNull(_cursorIndexOfLatestVideoId) && _cursor.isNull(_cursorIndexOfLatestVideoStatus) && _cursor.isNull(_cursorIndexOfLatestVideoScheduledAt))) {
      _tmpLatestVideo = null;
    } else {
      final long _tmpId_1;
      // The id is read as a plain long with no null check. A reference with a status or time
      // but a NULL id is therefore still built.
      _tmpId_1 = _cursor.getLong(_cursorIndexOfLatestVideoId);
      final LiveStatus _tmpStatus;
      final String _tmp_9;
      if (_cursor.isNull(_cursorIndexOfLatestVideoStatus)) {
        _tmp_9 = null;
      } else {
        _tmp_9 = _cursor.getString(_cursorIndexOfLatestVideoStatus);
      }
      // NULL status is handled here before the enum mapping, which accepts only the five
      // listed names.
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
      // A NULL scheduled time leaves the reference's time null rather than failing the row.
      _tmpScheduledAt = __dateTypeConverter.toDate(_tmp_10);
      // Arguments follow columns 65 to 67: id, status, scheduledAt.
      _tmpLatestVideo = new LiveEvent.LiveVideoReference(_tmpId_1,_tmpStatus,_tmpScheduledAt);
    }
    // This argument order differs from the column order: thumbnails come sixth and latestVideo
    // seventeenth, and playbackFeatures, column 16, comes last. Moving a column in the table does
    // not change this call, but changing the constructor does.
    _tmpEvent = new LiveEvent(_tmpId,_tmpTitle,_tmpDescription,_tmpPageUrl,_tmpSiteId,_tmpThumbnails,_tmpCreatedAt,_tmpUpdatedAt,_tmpMetadata,_tmpCanonicalCollectionId,_tmpCommentsEnabled,_tmpIsFree,_tmpProductIds,_tmpSlug,_tmpItemsCount,_tmpShortDescription,_tmpLatestVideo,_tmpPlaybackFeatures);
    return _tmpEvent;
  }

  // Maps stored LiveStatus names back to the enum; the value is never null here.
  private LiveStatus __LiveStatus_stringToEnum(final String _value) {
    switch (_value) {
      // Cases use the exact enum names that bind writes with name(), so each status round-trips:
      // PREVIEW is stored as "PREVIEW" and read back as PREVIEW.
      case "STARTED": return LiveStatus.STARTED;
      case "PENDING": return LiveStatus.PENDING;
      case "ENDED": return LiveStatus.ENDED;
      case "PREVIEW": return LiveStatus.PREVIEW;
      case "DISCONNECTED": return LiveStatus.DISCONNECTED;
      // Matching is case-sensitive, so any other string, even "ended" in lower case, throws
      // IllegalArgumentException and fails the whole row.
      default: throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
    }
  }
}

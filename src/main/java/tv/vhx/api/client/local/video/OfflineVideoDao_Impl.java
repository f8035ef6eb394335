/*
 * Maps OfflineVideo objects to and from rows of offline_videos. The nested thumbnails are
 * flattened into 48 nullable text columns, and the duration into a seconds column. The constructor
 * builds the insert, update and delete adapters and six shared statements once, and the blocking
 * writes reuse them inside a transaction. Reads acquire a bound query per method call and turn
 * each row back into an object through __entityCursorConverter_OfflineVideo and __readThumbnail.
 * Every query and write opens a Sentry child span when a span is active and finishes it in a
 * finally block. The queue order is the downloadOrder column, which getNextDownloadOrder extends.
 */
package tv.vhx.api.client.local.video;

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
import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;

import io.reactivex.Flowable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

import tv.vhx.api.models.collection.CollectionType;
import tv.vhx.api.models.collection.ThumbnailType;
import tv.vhx.api.models.video.DownloadStatus;
import tv.vhx.api.models.video.OfflineVideo;

/**
 * Room DAO for the offline_videos table (downloads). Status values are DownloadStatus codes, bound
 * as parameters. Writes run at once on the calling thread, Single reads on subscription, and the
 * LiveData, Flow and Flowable reads emit again whenever the table changes.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class OfflineVideoDao_Impl implements OfflineVideoDao {
  // Every query, transaction and change notification in this class goes through this one database,
  // fixed at construction.
  private final RoomDatabase __db;

  // Writes all 70 columns of each OfflineVideo it is given; save hands it its whole vararg array
  // at once.
  private final EntityInsertionAdapter<OfflineVideo> __insertionAdapterOfOfflineVideo;

  // Rewrites every column of the row whose id equals the object's id; only update uses it.
  private final EntityDeletionOrUpdateAdapter<OfflineVideo> __updateAdapterOfOfflineVideo;

  // Removes the row matching an object's id; the object's other fields play no part in the match.
  private final EntityDeletionOrUpdateAdapter<OfflineVideo> __deletionAdapterOfOfflineVideo;

  // Each SharedSQLiteStatement below holds one SQL text and is handed out by acquire and taken
  // back by release. Every method binds all of its parameters again on each use, so no value
  // carries over from an earlier call.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Used by the suspending delete(id), which needs only an id, not an OfflineVideo.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  // Used by updateDownload, so that status, currentBytes and totalBytes change together in one
  // statement.
  private final SharedSQLiteStatement __preparedStmtOfUpdateDownload;

  private final SharedSQLiteStatement __preparedStmtOfUpdateStatus;

  // Used by updateLicense to change licenseUrl, drmExpirationDate and offlineLicenseId together.
  private final SharedSQLiteStatement __preparedStmtOfUpdateLicense;

  private final SharedSQLiteStatement __preparedStmtOfUpdatePath;


  // Converters are created here rather than supplied by the database, which is why
  // getRequiredConverters returns an empty list.
  private final StringListTypeConverter __stringListTypeConverter = new StringListTypeConverter();

  private final DateTypeConverter __dateTypeConverter = new DateTypeConverter();

  private final CollectionType.Converter __converter = new CollectionType.Converter();

  private final ThumbnailType.Converter __converter_1 = new ThumbnailType.Converter();

  // Turns Metadata into the text of the metadata column on write and back on read; when it yields
  // null text the column is bound NULL.
  private final MetadataTypeConverter __metadataTypeConverter = new MetadataTypeConverter();

  // Turns the productIds list into the text of one column and back; a null result is stored as
  // NULL.
  private final LongListTypeConverter __longListTypeConverter = new LongListTypeConverter();

  // Only SQL texts and bind rules are set up here; no statement is executed, so building the DAO
  // does no database work.
  public OfflineVideoDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    // Owns the column-to-parameter layout used by save; the column list in createQuery and the
    // positions in bind must stay in step.
    this.__insertionAdapterOfOfflineVideo = new EntityInsertionAdapter<OfflineVideo>(__db) {
      @Override
      protected String createQuery() {
        // OR REPLACE overwrites a stored row with the same primary key.
        return "INSERT OR REPLACE INTO `offline_videos` (`id`,`parentName`,`licenseUrl`,`drmExpirationDate`,`downloadOrder`,`offlineLicenseId`,`path`,`downloadId`,`totalBytes`,`currentBytes`,`status`,`description`,`shortDescription`,`pageUrl`,`title`,`commentsEnabled`,`isFree`,`slug`,`productIds`,`canonicalCollectionId`,`metadata`,`thumbnails_16_9_small`,`thumbnails_16_9_medium`,`thumbnails_16_9_large`,`thumbnails_16_9_extraLarge`,`thumbnails_16_9_source`,`thumbnails_16_9_blurred`,`thumbnails_1_1_small`,`thumbnails_1_1_medium`,`thumbnails_1_1_large`,`thumbnails_1_1_extraLarge`,`thumbnails_1_1_source`,`thumbnails_1_1_blurred`,`thumbnails_2_3_small`,`thumbnails_2_3_medium`,`thumbnails_2_3_large`,`thumbnails_2_3_extraLarge`,`thumbnails_2_3_source`,`thumbnails_2_3_blurred`,`thumbnails_16_6_small`,`thumbnails_16_6_medium`,`thumbnails_16_6_large`,`thumbnails_16_6_extraLarge`,`thumbnails_16_6_source`,`thumbnails_16_6_blurred`,`thumbnails_16_14_small`,`thumbnails_16_14_medium`,`thumbnails_16_14_large`,`thumbnails_16_14_extraLarge`,`thumbnails_16_14_source`,`thumbnails_16_14_blurred`,`thumbnails_2_3_featured_small`,`thumbnails_2_3_featured_medium`,`thumbnails_2_3_featured_large`,`thumbnails_2_3_featured_extraLarge`,`thumbnails_2_3_featured_source`,`thumbnails_2_3_featured_blurred`,`thumbnails_16_9_background_small`,`thumbnails_16_9_background_medium`,`thumbnails_16_9_background_large`,`thumbnails_16_9_background_extraLarge`,`thumbnails_16_9_background_source`,`thumbnails_16_9_background_blurred`,`thumbnails_12_5_logo_small`,`thumbnails_12_5_logo_medium`,`thumbnails_12_5_logo_large`,`thumbnails_12_5_logo_extraLarge`,`thumbnails_12_5_logo_source`,`thumbnails_12_5_logo_blurred`,`seconds`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Positions follow the column list: id is 1 and metadata is 21. Eight thumbnail groups of
      // six follow in the order small, medium, large, extraLarge, source, blurred: 16_9 at 22–27,
      // 1_1 at 28–33, 2_3 at 34–39, 16_6 at 40–45, 16_14 at 46–51, 2_3_featured at 52–57,
      // 16_9_background at 58–63 and 12_5_logo at 64–69. Seconds is 70. A new column shifts every
      // later position here, in the update bind and in both query texts.
      @Override
      protected void bind(final SupportSQLiteStatement statement, final OfflineVideo value) {
        statement.bindLong(1, value.getId());
        // Nullable text fields are checked first and bound with bindNull, because the SQLite
        // binding rejects a null string passed to bindString.
        final String _tmp_b1 = value.getParentName();
        if (_tmp_b1 == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, _tmp_b1);
        }
        final String _tmp_b2 = value.getLicenseUrl();
        if (_tmp_b2 == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp_b2);
        }
        // drmExpirationDate and downloadOrder are primitives, so they bind as integers with no
        // null case.
        statement.bindLong(4, value.getDrmExpirationDate());
        statement.bindLong(5, value.getDownloadOrder());
        // The legacy getters fill positions 6–11: offlineLicenseId as raw bytes, then path,
        // downloadId, totalBytes, currentBytes and status.
        final byte[] _tmp_b3 = value.getLegacyOfflineLicenseId();
        if (_tmp_b3 == null) {
          statement.bindNull(6);
        } else {
          statement.bindBlob(6, _tmp_b3);
        }
        final String _tmp_b4 = value.getLegacyPath();
        if (_tmp_b4 == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, _tmp_b4);
        }
        statement.bindLong(8, value.getLegacyDownloadId());
        statement.bindLong(9, value.getLegacyTotalBytes());
        statement.bindLong(10, value.getLegacyCurrentBytes());
        // Status is stored as its integer code, which the reader maps back through
        // DownloadStatus.fromCode. getLegacyStatus is dereferenced here, so it has to return a
        // value.
        statement.bindLong(11, value.getLegacyStatus().getCode());
        final String _tmp_b5 = value.getDescription();
        if (_tmp_b5 == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, _tmp_b5);
        }
        final String _tmp_b6 = value.getShortDescription();
        if (_tmp_b6 == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, _tmp_b6);
        }
        final String _tmp_b7 = value.getPageUrl();
        if (_tmp_b7 == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, _tmp_b7);
        }
        // title is bound with no null check, so every stored row carries a title, and the reader
        // reads it back the same way.
        statement.bindString(15, value.getTitle());
        // Booleans are stored as 1 or 0, and the reader treats any nonzero value as true.
        statement.bindLong(16, value.getCommentsEnabled() ? 1 : 0);
        statement.bindLong(17, value.isFree() ? 1 : 0);
        final String _tmp_b8 = value.getSlug();
        if (_tmp_b8 == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, _tmp_b8);
        }
        // The converter flattens the list to text; a null result goes in as NULL, and on read that
        // NULL is handed back to toLongList.
        final String _tmp_b9 = __longListTypeConverter.fromLongList(value.getProductIds());
        if (_tmp_b9 == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, _tmp_b9);
        }
        // canonicalCollectionId is a plain long with no null case.
        statement.bindLong(20, value.getCanonicalCollectionId());
        final String _tmp_b10 = __metadataTypeConverter.fromMetadata(value.getMetadata());
        if (_tmp_b10 == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, _tmp_b10);
        }
        // A null thumbnails object leaves all 48 thumbnail columns NULL, which is exactly the case
        // the reader turns back into null thumbnails.
        final ThumbnailsImp _thumbnails = value.getThumbnails();
        // A group is fetched once and then each of its six sizes is checked on its own, so a group
        // can be partly filled. For example, a 16:9 thumbnail with only small and source set binds
        // 22 and 26 and leaves 23–25 and 27 NULL.
        final Thumbnail _thumbnailAspectRatio16by9 = _thumbnails == null ? null : _thumbnails.getAspectRatio16by9();
        if (_thumbnailAspectRatio16by9 == null || _thumbnailAspectRatio16by9.getSmall() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, _thumbnailAspectRatio16by9.getSmall());
        }
        if (_thumbnailAspectRatio16by9 == null || _thumbnailAspectRatio16by9.getMedium() == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, _thumbnailAspectRatio16by9.getMedium());
        }
        if (_thumbnailAspectRatio16by9 == null || _thumbnailAspectRatio16by9.getLarge() == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, _thumbnailAspectRatio16by9.getLarge());
        }
        if (_thumbnailAspectRatio16by9 == null || _thumbnailAspectRatio16by9.getExtraLarge() == null) {
          statement.bindNull(25);
        } else {
          statement.bindString(25, _thumbnailAspectRatio16by9.getExtraLarge());
        }
        if (_thumbnailAspectRatio16by9 == null || _thumbnailAspectRatio16by9.getSource() == null) {
          statement.bindNull(26);
        } else {
          statement.bindString(26, _thumbnailAspectRatio16by9.getSource());
        }
        if (_thumbnailAspectRatio16by9 == null || _thumbnailAspectRatio16by9.getBlurred() == null) {
          statement.bindNull(27);
        } else {
          statement.bindString(27, _thumbnailAspectRatio16by9.getBlurred());
        }
        // The 1:1 group fills positions 28–33 in the same size order as every other group.
        final Thumbnail _thumbnailAspectRatio1by1 = _thumbnails == null ? null : _thumbnails.getAspectRatio1by1();
        if (_thumbnailAspectRatio1by1 == null || _thumbnailAspectRatio1by1.getSmall() == null) {
          statement.bindNull(28);
        } else {
          statement.bindString(28, _thumbnailAspectRatio1by1.getSmall());
        }
        if (_thumbnailAspectRatio1by1 == null || _thumbnailAspectRatio1by1.getMedium() == null) {
          statement.bindNull(29);
        } else {
          statement.bindString(29, _thumbnailAspectRatio1by1.getMedium());
        }
        if (_thumbnailAspectRatio1by1 == null || _thumbnailAspectRatio1by1.getLarge() == null) {
          statement.bindNull(30);
        } else {
          statement.bindString(30, _thumbnailAspectRatio1by1.getLarge());
        }
        if (_thumbnailAspectRatio1by1 == null || _thumbnailAspectRatio1by1.getExtraLarge() == null) {
          statement.bindNull(31);
        } else {
          statement.bindString(31, _thumbnailAspectRatio1by1.getExtraLarge());
        }
        if (_thumbnailAspectRatio1by1 == null || _thumbnailAspectRatio1by1.getSource() == null) {
          statement.bindNull(32);
        } else {
          statement.bindString(32, _thumbnailAspectRatio1by1.getSource());
        }
        if (_thumbnailAspectRatio1by1 == null || _thumbnailAspectRatio1by1.getBlurred() == null) {
          statement.bindNull(33);
        } else {
          statement.bindString(33, _thumbnailAspectRatio1by1.getBlurred());
        }
        // The 2:3 group fills positions 34–39.
        final Thumbnail _thumbnailAspectRatio2by3 = _thumbnails == null ? null : _thumbnails.getAspectRatio2by3();
        if (_thumbnailAspectRatio2by3 == null || _thumbnailAspectRatio2by3.getSmall() == null) {
          statement.bindNull(34);
        } else {
          statement.bindString(34, _thumbnailAspectRatio2by3.getSmall());
        }
        if (_thumbnailAspectRatio2by3 == null || _thumbnailAspectRatio2by3.getMedium() == null) {
          statement.bindNull(35);
        } else {
          statement.bindString(35, _thumbnailAspectRatio2by3.getMedium());
        }
        if (_thumbnailAspectRatio2by3 == null || _thumbnailAspectRatio2by3.getLarge() == null) {
          statement.bindNull(36);
        } else {
          statement.bindString(36, _thumbnailAspectRatio2by3.getLarge());
        }
        if (_thumbnailAspectRatio2by3 == null || _thumbnailAspectRatio2by3.getExtraLarge() == null) {
          statement.bindNull(37);
        } else {
          statement.bindString(37, _thumbnailAspectRatio2by3.getExtraLarge());
        }
        if (_thumbnailAspectRatio2by3 == null || _thumbnailAspectRatio2by3.getSource() == null) {
          statement.bindNull(38);
        } else {
          statement.bindString(38, _thumbnailAspectRatio2by3.getSource());
        }
        if (_thumbnailAspectRatio2by3 == null || _thumbnailAspectRatio2by3.getBlurred() == null) {
          statement.bindNull(39);
        } else {
          statement.bindString(39, _thumbnailAspectRatio2by3.getBlurred());
        }
        // The 16:6 group fills positions 40–45.
        final Thumbnail _thumbnailAspectRatio16by6 = _thumbnails == null ? null : _thumbnails.getAspectRatio16by6();
        if (_thumbnailAspectRatio16by6 == null || _thumbnailAspectRatio16by6.getSmall() == null) {
          statement.bindNull(40);
        } else {
          statement.bindString(40, _thumbnailAspectRatio16by6.getSmall());
        }
        if (_thumbnailAspectRatio16by6 == null || _thumbnailAspectRatio16by6.getMedium() == null) {
          statement.bindNull(41);
        } else {
          statement.bindString(41, _thumbnailAspectRatio16by6.getMedium());
        }
        if (_thumbnailAspectRatio16by6 == null || _thumbnailAspectRatio16by6.getLarge() == null) {
          statement.bindNull(42);
        } else {
          statement.bindString(42, _thumbnailAspectRatio16by6.getLarge());
        }
        if (_thumbnailAspectRatio16by6 == null || _thumbnailAspectRatio16by6.getExtraLarge() == null) {
          statement.bindNull(43);
        } else {
          statement.bindString(43, _thumbnailAspectRatio16by6.getExtraLarge());
        }
        if (_thumbnailAspectRatio16by6 == null || _thumbnailAspectRatio16by6.getSource() == null) {
          statement.bindNull(44);
        } else {
          statement.bindString(44, _thumbnailAspectRatio16by6.getSource());
        }
        if (_thumbnailAspectRatio16by6 == null || _thumbnailAspectRatio16by6.getBlurred() == null) {
          statement.bindNull(45);
        } else {
          statement.bindString(45, _thumbnailAspectRatio16by6.getBlurred());
        }
        // The 16:14 group fills positions 46–51.
        final Thumbnail _thumbnailAspectRatio16by14 = _thumbnails == null ? null : _thumbnails.getAspectRatio16by14();
        if (_thumbnailAspectRatio16by14 == null || _thumbnailAspectRatio16by14.getSmall() == null) {
          statement.bindNull(46);
        } else {
          statement.bindString(46, _thumbnailAspectRatio16by14.getSmall());
        }
        if (_thumbnailAspectRatio16by14 == null || _thumbnailAspectRatio16by14.getMedium() == null) {
          statement.bindNull(47);
        } else {
          statement.bindString(47, _thumbnailAspectRatio16by14.getMedium());
        }
        if (_thumbnailAspectRatio16by14 == null || _thumbnailAspectRatio16by14.getLarge() == null) {
          statement.bindNull(48);
        } else {
          statement.bindString(48, _thumbnailAspectRatio16by14.getLarge());
        }
        if (_thumbnailAspectRatio16by14 == null || _thumbnailAspectRatio16by14.getExtraLarge() == null) {
          statement.bindNull(49);
        } else {
          statement.bindString(49, _thumbnailAspectRatio16by14.getExtraLarge());
        }
        if (_thumbnailAspectRatio16by14 == null || _thumbnailAspectRatio16by14.getSource() == null) {
          statement.bindNull(50);
        } else {
          statement.bindString(50, _thumbnailAspectRatio16by14.getSource());
        }
        if (_thumbnailAspectRatio16by14 == null || _thumbnailAspectRatio16by14.getBlurred() == null) {
          statement.bindNull(51);
        } else {
          statement.bindString(51, _thumbnailAspectRatio16by14.getBlurred());
        }
        // The featured 2:3 group fills positions 52–57.
        final Thumbnail _thumbnailAspectRatio2by3Featured = _thumbnails == null ? null : _thumbnails.getAspectRatio2by3Featured();
        if (_thumbnailAspectRatio2by3Featured == null || _thumbnailAspectRatio2by3Featured.getSmall() == null) {
          statement.bindNull(52);
        } else {
          statement.bindString(52, _thumbnailAspectRatio2by3Featured.getSmall());
        }
        if (_thumbnailAspectRatio2by3Featured == null || _thumbnailAspectRatio2by3Featured.getMedium() == null) {
          statement.bindNull(53);
        } else {
          statement.bindString(53, _thumbnailAspectRatio2by3Featured.getMedium());
        }
        if (_thumbnailAspectRatio2by3Featured == null || _thumbnailAspectRatio2by3Featured.getLarge() == null) {
          statement.bindNull(54);
        } else {
          statement.bindString(54, _thumbnailAspectRatio2by3Featured.getLarge());
        }
        if (_thumbnailAspectRatio2by3Featured == null || _thumbnailAspectRatio2by3Featured.getExtraLarge() == null) {
          statement.bindNull(55);
        } else {
          statement.bindString(55, _thumbnailAspectRatio2by3Featured.getExtraLarge());
        }
        if (_thumbnailAspectRatio2by3Featured == null || _thumbnailAspectRatio2by3Featured.getSource() == null) {
          statement.bindNull(56);
        } else {
          statement.bindString(56, _thumbnailAspectRatio2by3Featured.getSource());
        }
        if (_thumbnailAspectRatio2by3Featured == null || _thumbnailAspectRatio2by3Featured.getBlurred() == null) {
          statement.bindNull(57);
        } else {
          statement.bindString(57, _thumbnailAspectRatio2by3Featured.getBlurred());
        }
        // The background 16:9 group fills positions 58–63.
        final Thumbnail _thumbnailAspectRatio16by9Background = _thumbnails == null ? null : _thumbnails.getAspectRatio16by9Background();
        if (_thumbnailAspectRatio16by9Background == null || _thumbnailAspectRatio16by9Background.getSmall() == null) {
          statement.bindNull(58);
        } else {
          statement.bindString(58, _thumbnailAspectRatio16by9Background.getSmall());
        }
        if (_thumbnailAspectRatio16by9Background == null || _thumbnailAspectRatio16by9Background.getMedium() == null) {
          statement.bindNull(59);
        } else {
          statement.bindString(59, _thumbnailAspectRatio16by9Background.getMedium());
        }
        if (_thumbnailAspectRatio16by9Background == null || _thumbnailAspectRatio16by9Background.getLarge() == null) {
          statement.bindNull(60);
        } else {
          statement.bindString(60, _thumbnailAspectRatio16by9Background.getLarge());
        }
        if (_thumbnailAspectRatio16by9Background == null || _thumbnailAspectRatio16by9Background.getExtraLarge() == null) {
          statement.bindNull(61);
        } else {
          statement.bindString(61, _thumbnailAspectRatio16by9Background.getExtraLarge());
        }
        if (_thumbnailAspectRatio16by9Background == null || _thumbnailAspectRatio16by9Background.getSource() == null) {
          statement.bindNull(62);
        } else {
          statement.bindString(62, _thumbnailAspectRatio16by9Background.getSource());
        }
        if (_thumbnailAspectRatio16by9Background == null || _thumbnailAspectRatio16by9Background.getBlurred() == null) {
          statement.bindNull(63);
        } else {
          statement.bindString(63, _thumbnailAspectRatio16by9Background.getBlurred());
        }
        // The logo group fills positions 64–69, the last thumbnail columns before seconds.
        final Thumbnail _thumbnailAspectRatio12by5Logo = _thumbnails == null ? null : _thumbnails.getAspectRatio12by5Logo();
        if (_thumbnailAspectRatio12by5Logo == null || _thumbnailAspectRatio12by5Logo.getSmall() == null) {
          statement.bindNull(64);
        } else {
          statement.bindString(64, _thumbnailAspectRatio12by5Logo.getSmall());
        }
        if (_thumbnailAspectRatio12by5Logo == null || _thumbnailAspectRatio12by5Logo.getMedium() == null) {
          statement.bindNull(65);
        } else {
          statement.bindString(65, _thumbnailAspectRatio12by5Logo.getMedium());
        }
        if (_thumbnailAspectRatio12by5Logo == null || _thumbnailAspectRatio12by5Logo.getLarge() == null) {
          statement.bindNull(66);
        } else {
          statement.bindString(66, _thumbnailAspectRatio12by5Logo.getLarge());
        }
        if (_thumbnailAspectRatio12by5Logo == null || _thumbnailAspectRatio12by5Logo.getExtraLarge() == null) {
          statement.bindNull(67);
        } else {
          statement.bindString(67, _thumbnailAspectRatio12by5Logo.getExtraLarge());
        }
        if (_thumbnailAspectRatio12by5Logo == null || _thumbnailAspectRatio12by5Logo.getSource() == null) {
          statement.bindNull(68);
        } else {
          statement.bindString(68, _thumbnailAspectRatio12by5Logo.getSource());
        }
        if (_thumbnailAspectRatio12by5Logo == null || _thumbnailAspectRatio12by5Logo.getBlurred() == null) {
          statement.bindNull(69);
        } else {
          statement.bindString(69, _thumbnailAspectRatio12by5Logo.getBlurred());
        }
        // getDuration is dereferenced, so the duration must be present. Only its seconds are
        // stored, and the reader rebuilds a Duration from that count alone.
        statement.bindLong(70, value.getDuration().getSeconds());
      }
    };
    // Matches by the object's id and rewrites every column, including id with its own value. If no
    // row has that id, nothing changes and no error is raised.
    this.__updateAdapterOfOfflineVideo = new EntityDeletionOrUpdateAdapter<OfflineVideo>(__db) {
      @Override
      protected String createQuery() {
        // With OR ABORT, a constraint failure throws; update then never reaches
        // setTransactionSuccessful, so its whole transaction rolls back.
        return "UPDATE OR ABORT `offline_videos` SET `id` = ?,`parentName` = ?,`licenseUrl` = ?,`drmExpirationDate` = ?,`downloadOrder` = ?,`offlineLicenseId` = ?,`path` = ?,`downloadId` = ?,`totalBytes` = ?,`currentBytes` = ?,`status` = ?,`description` = ?,`shortDescription` = ?,`pageUrl` = ?,`title` = ?,`commentsEnabled` = ?,`isFree` = ?,`slug` = ?,`productIds` = ?,`canonicalCollectionId` = ?,`metadata` = ?,`thumbnails_16_9_small` = ?,`thumbnails_16_9_medium` = ?,`thumbnails_16_9_large` = ?,`thumbnails_16_9_extraLarge` = ?,`thumbnails_16_9_source` = ?,`thumbnails_16_9_blurred` = ?,`thumbnails_1_1_small` = ?,`thumbnails_1_1_medium` = ?,`thumbnails_1_1_large` = ?,`thumbnails_1_1_extraLarge` = ?,`thumbnails_1_1_source` = ?,`thumbnails_1_1_blurred` = ?,`thumbnails_2_3_small` = ?,`thumbnails_2_3_medium` = ?,`thumbnails_2_3_large` = ?,`thumbnails_2_3_extraLarge` = ?,`thumbnails_2_3_source` = ?,`thumbnails_2_3_blurred` = ?,`thumbnails_16_6_small` = ?,`thumbnails_16_6_medium` = ?,`thumbnails_16_6_large` = ?,`thumbnails_16_6_extraLarge` = ?,`thumbnails_16_6_source` = ?,`thumbnails_16_6_blurred` = ?,`thumbnails_16_14_small` = ?,`thumbnails_16_14_medium` = ?,`thumbnails_16_14_large` = ?,`thumbnails_16_14_extraLarge` = ?,`thumbnails_16_14_source` = ?,`thumbnails_16_14_blurred` = ?,`thumbnails_2_3_featured_small` = ?,`thumbnails_2_3_featured_medium` = ?,`thumbnails_2_3_featured_large` = ?,`thumbnails_2_3_featured_extraLarge` = ?,`thumbnails_2_3_featured_source` = ?,`thumbnails_2_3_featured_blurred` = ?,`thumbnails_16_9_background_small` = ?,`thumbnails_16_9_background_medium` = ?,`thumbnails_16_9_background_large` = ?,`thumbnails_16_9_background_extraLarge` = ?,`thumbnails_16_9_background_source` = ?,`thumbnails_16_9_background_blurred` = ?,`thumbnails_12_5_logo_small` = ?,`thumbnails_12_5_logo_medium` = ?,`thumbnails_12_5_logo_large` = ?,`thumbnails_12_5_logo_extraLarge` = ?,`thumbnails_12_5_logo_source` = ?,`thumbnails_12_5_logo_blurred` = ?,`seconds` = ? WHERE `id` = ?";
      }

      // Positions 1–70 are laid out exactly as in the insert bind; 71 is the extra WHERE
      // parameter.
      @Override
      protected void bind(final SupportSQLiteStatement statement, final OfflineVideo value) {
        statement.bindLong(1, value.getId());
        final String _tmp_b1 = value.getParentName();
        if (_tmp_b1 == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, _tmp_b1);
        }
        final String _tmp_b2 = value.getLicenseUrl();
        if (_tmp_b2 == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp_b2);
        }
        statement.bindLong(4, value.getDrmExpirationDate());
        statement.bindLong(5, value.getDownloadOrder());
        // update also writes the legacy progress and status fields from the object. Values set
        // through updateDownload or updateStatus after the object was read are therefore replaced
        // by the object's older ones.
        final byte[] _tmp_b3 = value.getLegacyOfflineLicenseId();
        if (_tmp_b3 == null) {
          statement.bindNull(6);
        } else {
          statement.bindBlob(6, _tmp_b3);
        }
        final String _tmp_b4 = value.getLegacyPath();
        if (_tmp_b4 == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, _tmp_b4);
        }
        statement.bindLong(8, value.getLegacyDownloadId());
        statement.bindLong(9, value.getLegacyTotalBytes());
        statement.bindLong(10, value.getLegacyCurrentBytes());
        statement.bindLong(11, value.getLegacyStatus().getCode());
        final String _tmp_b5 = value.getDescription();
        if (_tmp_b5 == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, _tmp_b5);
        }
        final String _tmp_b6 = value.getShortDescription();
        if (_tmp_b6 == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, _tmp_b6);
        }
        final String _tmp_b7 = value.getPageUrl();
        if (_tmp_b7 == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, _tmp_b7);
        }
        statement.bindString(15, value.getTitle());
        statement.bindLong(16, value.getCommentsEnabled() ? 1 : 0);
        statement.bindLong(17, value.isFree() ? 1 : 0);
        final String _tmp_b8 = value.getSlug();
        if (_tmp_b8 == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, _tmp_b8);
        }
        final String _tmp_b9 = __longListTypeConverter.fromLongList(value.getProductIds());
        if (_tmp_b9 == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, _tmp_b9);
        }
        statement.bindLong(20, value.getCanonicalCollectionId());
        final String _tmp_b10 = __metadataTypeConverter.fromMetadata(value.getMetadata());
        if (_tmp_b10 == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, _tmp_b10);
        }
        // The thumbnail layout is the same as the insert's, and a null thumbnails object or group
        // binds NULL. An update therefore clears images the row held before.
        final ThumbnailsImp _thumbnails = value.getThumbnails();
        final Thumbnail _thumbnailAspectRatio16by9 = _thumbnails == null ? null : _thumbnails.getAspectRatio16by9();
        if (_thumbnailAspectRatio16by9 == null || _thumbnailAspectRatio16by9.getSmall() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, _thumbnailAspectRatio16by9.getSmall());
        }
        if (_thumbnailAspectRatio16by9 == null || _thumbnailAspectRatio16by9.getMedium() == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, _thumbnailAspectRatio16by9.getMedium());
        }
        if (_thumbnailAspectRatio16by9 == null || _thumbnailAspectRatio16by9.getLarge() == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, _thumbnailAspectRatio16by9.getLarge());
        }
        if (_thumbnailAspectRatio16by9 == null || _thumbnailAspectRatio16by9.getExtraLarge() == null) {
          statement.bindNull(25);
        } else {
          statement.bindString(25, _thumbnailAspectRatio16by9.getExtraLarge());
        }
        if (_thumbnailAspectRatio16by9 == null || _thumbnailAspectRatio16by9.getSource() == null) {
          statement.bindNull(26);
        } else {
          statement.bindString(26, _thumbnailAspectRatio16by9.getSource());
        }
        if (_thumbnailAspectRatio16by9 == null || _thumbnailAspectRatio16by9.getBlurred() == null) {
          statement.bindNull(27);
        } else {
          statement.bindString(27, _thumbnailAspectRatio16by9.getBlurred());
        }
        final Thumbnail _thumbnailAspectRatio1by1 = _thumbnails == null ? null : _thumbnails.getAspectRatio1by1();
        if (_thumbnailAspectRatio1by1 == null || _thumbnailAspectRatio1by1.getSmall() == null) {
          statement.bindNull(28);
        } else {
          statement.bindString(28, _thumbnailAspectRatio1by1.getSmall());
        }
        if (_thumbnailAspectRatio1by1 == null || _thumbnailAspectRatio1by1.getMedium() == null) {
          statement.bindNull(29);
        } else {
          statement.bindString(29, _thumbnailAspectRatio1by1.getMedium());
        }
        if (_thumbnailAspectRatio1by1 == null || _thumbnailAspectRatio1by1.getLarge() == null) {
          statement.bindNull(30);
        } else {
          statement.bindString(30, _thumbnailAspectRatio1by1.getLarge());
        }
        if (_thumbnailAspectRatio1by1 == null || _thumbnailAspectRatio1by1.getExtraLarge() == null) {
          statement.bindNull(31);
        } else {
          statement.bindString(31, _thumbnailAspectRatio1by1.getExtraLarge());
        }
        if (_thumbnailAspectRatio1by1 == null || _thumbnailAspectRatio1by1.getSource() == null) {
          statement.bindNull(32);
        } else {
          statement.bindString(32, _thumbnailAspectRatio1by1.getSource());
        }
        if (_thumbnailAspectRatio1by1 == null || _thumbnailAspectRatio1by1.getBlurred() == null) {
          statement.bindNull(33);
        } else {
          statement.bindString(33, _thumbnailAspectRatio1by1.getBlurred());
        }
        final Thumbnail _thumbnailAspectRatio2by3 = _thumbnails == null ? null : _thumbnails.getAspectRatio2by3();
        if (_thumbnailAspectRatio2by3 == null || _thumbnailAspectRatio2by3.getSmall() == null) {
          statement.bindNull(34);
        } else {
          statement.bindString(34, _thumbnailAspectRatio2by3.getSmall());
        }
        if (_thumbnailAspectRatio2by3 == null || _thumbnailAspectRatio2by3.getMedium() == null) {
          statement.bindNull(35);
        } else {
          statement.bindString(35, _thumbnailAspectRatio2by3.getMedium());
        }
        if (_thumbnailAspectRatio2by3 == null || _thumbnailAspectRatio2by3.getLarge() == null) {
          statement.bindNull(36);
        } else {
          statement.bindString(36, _thumbnailAspectRatio2by3.getLarge());
        }
        if (_thumbnailAspectRatio2by3 == null || _thumbnailAspectRatio2by3.getExtraLarge() == null) {
          statement.bindNull(37);
        } else {
          statement.bindString(37, _thumbnailAspectRatio2by3.getExtraLarge());
        }
        if (_thumbnailAspectRatio2by3 == null || _thumbnailAspectRatio2by3.getSource() == null) {
          statement.bindNull(38);
        } else {
          statement.bindString(38, _thumbnailAspectRatio2by3.getSource());
        }
        if (_thumbnailAspectRatio2by3 == null || _thumbnailAspectRatio2by3.getBlurred() == null) {
          statement.bindNull(39);
        } else {
          statement.bindString(39, _thumbnailAspectRatio2by3.getBlurred());
        }
        final Thumbnail _thumbnailAspectRatio16by6 = _thumbnails == null ? null : _thumbnails.getAspectRatio16by6();
        if (_thumbnailAspectRatio16by6 == null || _thumbnailAspectRatio16by6.getSmall() == null) {
          statement.bindNull(40);
        } else {
          statement.bindString(40, _thumbnailAspectRatio16by6.getSmall());
        }
        if (_thumbnailAspectRatio16by6 == null || _thumbnailAspectRatio16by6.getMedium() == null) {
          statement.bindNull(41);
        } else {
          statement.bindString(41, _thumbnailAspectRatio16by6.getMedium());
        }
        if (_thumbnailAspectRatio16by6 == null || _thumbnailAspectRatio16by6.getLarge() == null) {
          statement.bindNull(42);
        } else {
          statement.bindString(42, _thumbnailAspectRatio16by6.getLarge());
        }
        if (_thumbnailAspectRatio16by6 == null || _thumbnailAspectRatio16by6.getExtraLarge() == null) {
          statement.bindNull(43);
        } else {
          statement.bindString(43, _thumbnailAspectRatio16by6.getExtraLarge());
        }
        if (_thumbnailAspectRatio16by6 == null || _thumbnailAspectRatio16by6.getSource() == null) {
          statement.bindNull(44);
        } else {
          statement.bindString(44, _thumbnailAspectRatio16by6.getSource());
        }
        if (_thumbnailAspectRatio16by6 == null || _thumbnailAspectRatio16by6.getBlurred() == null) {
          statement.bindNull(45);
        } else {
          statement.bindString(45, _thumbnailAspectRatio16by6.getBlurred());
        }
        final Thumbnail _thumbnailAspectRatio16by14 = _thumbnails == null ? null : _thumbnails.getAspectRatio16by14();
        if (_thumbnailAspectRatio16by14 == null || _thumbnailAspectRatio16by14.getSmall() == null) {
          statement.bindNull(46);
        } else {
          statement.bindString(46, _thumbnailAspectRatio16by14.getSmall());
        }
        if (_thumbnailAspectRatio16by14 == null || _thumbnailAspectRatio16by14.getMedium() == null) {
          statement.bindNull(47);
        } else {
          statement.bindString(47, _thumbnailAspectRatio16by14.getMedium());
        }
        if (_thumbnailAspectRatio16by14 == null || _thumbnailAspectRatio16by14.getLarge() == null) {
          statement.bindNull(48);
        } else {
          statement.bindString(48, _thumbnailAspectRatio16by14.getLarge());
        }
        if (_thumbnailAspectRatio16by14 == null || _thumbnailAspectRatio16by14.getExtraLarge() == null) {
          statement.bindNull(49);
        } else {
          statement.bindString(49, _thumbnailAspectRatio16by14.getExtraLarge());
        }
        if (_thumbnailAspectRatio16by14 == null || _thumbnailAspectRatio16by14.getSource() == null) {
          statement.bindNull(50);
        } else {
          statement.bindString(50, _thumbnailAspectRatio16by14.getSource());
        }
        if (_thumbnailAspectRatio16by14 == null || _thumbnailAspectRatio16by14.getBlurred() == null) {
          statement.bindNull(51);
        } else {
          statement.bindString(51, _thumbnailAspectRatio16by14.getBlurred());
        }
        final Thumbnail _thumbnailAspectRatio2by3Featured = _thumbnails == null ? null : _thumbnails.getAspectRatio2by3Featured();
        if (_thumbnailAspectRatio2by3Featured == null || _thumbnailAspectRatio2by3Featured.getSmall() == null) {
          statement.bindNull(52);
        } else {
          statement.bindString(52, _thumbnailAspectRatio2by3Featured.getSmall());
        }
        if (_thumbnailAspectRatio2by3Featured == null || _thumbnailAspectRatio2by3Featured.getMedium() == null) {
          statement.bindNull(53);
        } else {
          statement.bindString(53, _thumbnailAspectRatio2by3Featured.getMedium());
        }
        if (_thumbnailAspectRatio2by3Featured == null || _thumbnailAspectRatio2by3Featured.getLarge() == null) {
          statement.bindNull(54);
        } else {
          statement.bindString(54, _thumbnailAspectRatio2by3Featured.getLarge());
        }
        if (_thumbnailAspectRatio2by3Featured == null || _thumbnailAspectRatio2by3Featured.getExtraLarge() == null) {
          statement.bindNull(55);
        } else {
          statement.bindString(55, _thumbnailAspectRatio2by3Featured.getExtraLarge());
        }
        if (_thumbnailAspectRatio2by3Featured == null || _thumbnailAspectRatio2by3Featured.getSource() == null) {
          statement.bindNull(56);
        } else {
          statement.bindString(56, _thumbnailAspectRatio2by3Featured.getSource());
        }
        if (_thumbnailAspectRatio2by3Featured == null || _thumbnailAspectRatio2by3Featured.getBlurred() == null) {
          statement.bindNull(57);
        } else {
          statement.bindString(57, _thumbnailAspectRatio2by3Featured.getBlurred());
        }
        final Thumbnail _thumbnailAspectRatio16by9Background = _thumbnails == null ? null : _thumbnails.getAspectRatio16by9Background();
        if (_thumbnailAspectRatio16by9Background == null || _thumbnailAspectRatio16by9Background.getSmall() == null) {
          statement.bindNull(58);
        } else {
          statement.bindString(58, _thumbnailAspectRatio16by9Background.getSmall());
        }
        if (_thumbnailAspectRatio16by9Background == null || _thumbnailAspectRatio16by9Background.getMedium() == null) {
          statement.bindNull(59);
        } else {
          statement.bindString(59, _thumbnailAspectRatio16by9Background.getMedium());
        }
        if (_thumbnailAspectRatio16by9Background == null || _thumbnailAspectRatio16by9Background.getLarge() == null) {
          statement.bindNull(60);
        } else {
          statement.bindString(60, _thumbnailAspectRatio16by9Background.getLarge());
        }
        if (_thumbnailAspectRatio16by9Background == null || _thumbnailAspectRatio16by9Background.getExtraLarge() == null) {
          statement.bindNull(61);
        } else {
          statement.bindString(61, _thumbnailAspectRatio16by9Background.getExtraLarge());
        }
        if (_thumbnailAspectRatio16by9Background == null || _thumbnailAspectRatio16by9Background.getSource() == null) {
          statement.bindNull(62);
        } else {
          statement.bindString(62, _thumbnailAspectRatio16by9Background.getSource());
        }
        if (_thumbnailAspectRatio16by9Background == null || _thumbnailAspectRatio16by9Background.getBlurred() == null) {
          statement.bindNull(63);
        } else {
          statement.bindString(63, _thumbnailAspectRatio16by9Background.getBlurred());
        }
        final Thumbnail _thumbnailAspectRatio12by5Logo = _thumbnails == null ? null : _thumbnails.getAspectRatio12by5Logo();
        if (_thumbnailAspectRatio12by5Logo == null || _thumbnailAspectRatio12by5Logo.getSmall() == null) {
          statement.bindNull(64);
        } else {
          statement.bindString(64, _thumbnailAspectRatio12by5Logo.getSmall());
        }
        if (_thumbnailAspectRatio12by5Logo == null || _thumbnailAspectRatio12by5Logo.getMedium() == null) {
          statement.bindNull(65);
        } else {
          statement.bindString(65, _thumbnailAspectRatio12by5Logo.getMedium());
        }
        if (_thumbnailAspectRatio12by5Logo == null || _thumbnailAspectRatio12by5Logo.getLarge() == null) {
          statement.bindNull(66);
        } else {
          statement.bindString(66, _thumbnailAspectRatio12by5Logo.getLarge());
        }
        if (_thumbnailAspectRatio12by5Logo == null || _thumbnailAspectRatio12by5Logo.getExtraLarge() == null) {
          statement.bindNull(67);
        } else {
          statement.bindString(67, _thumbnailAspectRatio12by5Logo.getExtraLarge());
        }
        if (_thumbnailAspectRatio12by5Logo == null || _thumbnailAspectRatio12by5Logo.getSource() == null) {
          statement.bindNull(68);
        } else {
          statement.bindString(68, _thumbnailAspectRatio12by5Logo.getSource());
        }
        if (_thumbnailAspectRatio12by5Logo == null || _thumbnailAspectRatio12by5Logo.getBlurred() == null) {
          statement.bindNull(69);
        } else {
          statement.bindString(69, _thumbnailAspectRatio12by5Logo.getBlurred());
        }
        // Duration seconds go to 70 here too, so update keeps the seconds column in step with the
        // insert.
        statement.bindLong(70, value.getDuration().getSeconds());
        // Position 71 feeds WHERE id = ?. It is the same value as position 1, so the row keeps its
        // id while every other column is replaced.
        statement.bindLong(71, value.getId());
      }
    };
    // Its only bound parameter is position 1, the object's id, so two objects with the same id
    // delete the same row.
    this.__deletionAdapterOfOfflineVideo = new EntityDeletionOrUpdateAdapter<OfflineVideo>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `offline_videos` WHERE `id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final OfflineVideo value) {
        statement.bindLong(1, value.getId());
      }
    };
    // No WHERE clause, so every download row is removed.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM offline_videos";
        return _query;
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM offline_videos WHERE id = ?";
        return _query;
      }
    };
    // The parameters come in the order status, currentBytes, totalBytes, then id, which
    // updateDownload binds as 1 to 4.
    this.__preparedStmtOfUpdateDownload = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE offline_videos SET status = ?, currentBytes = ?, totalBytes = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE offline_videos SET status = ? WHERE id = ?";
        return _query;
      }
    };
    // drmExpirationDate is written from updateLicense's expirationDate argument; licenseUrl and
    // offlineLicenseId may be bound NULL.
    this.__preparedStmtOfUpdateLicense = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE offline_videos SET licenseUrl = ?, drmExpirationDate = ?, offlineLicenseId = ? WHERE id = ?";
        return _query;
      }
    };
    // path is the only column this statement changes; status and progress stay as stored.
    this.__preparedStmtOfUpdatePath = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE offline_videos SET path = ? WHERE id = ?";
        return _query;
      }
    };
  }

  // Returns every stored download in queue order, read once per subscription with no change
  // tracking.
  @Override
  public Single<List<OfflineVideo>> all() {
    // Rows are ordered by downloadOrder only. Rows that share a downloadOrder come back in no
    // guaranteed order relative to each other.
    final String _sql = "SELECT * FROM offline_videos ORDER BY downloadOrder ASC";
    // Acquired and bound when all() is called, not when the Single is subscribed. Each
    // subscription reruns this same query object.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<OfflineVideo>>() {
      @Override
      public List<OfflineVideo> call() throws Exception {
        // Sentry.getSpan returns the active span or null. A child span for this query opens only
        // under an active span, so without tracing the query runs unmeasured.
        final ISpan _sentrySpan = Sentry.getSpan();
        // The child span carries the operation db.sql.room and the DAO interface's name, so every
        // query in this class groups under one description.
        final ISpan _sentryRoomSpan = _sentrySpan != null ? _sentrySpan.startChild("db.sql.room", "tv.vhx.api.client.local.video.OfflineVideoDao") : null;
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // getCount sizes the list up front; an empty table gives an empty list rather than an
          // error.
          final List<OfflineVideo> _result = new ArrayList<OfflineVideo>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_OfflineVideo(_cursor));
          }
          return _result;
        } finally {
          // The cursor is closed and the span finished even when reading a row throws, for example
          // on a missing column.
          _cursor.close();
          if (_sentryRoomSpan != null) {
            _sentryRoomSpan.finish();
          }
        }
      }

      // The query is released only when the callable is finalized, not after each read, because
      // the Single can be subscribed again and needs the bound query every time.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Emits the downloads again whenever offline_videos changes.
  @Override
  public LiveData<List<OfflineVideo>> allAsLiveData() {
    final String _sql = "SELECT * FROM offline_videos ORDER BY downloadOrder ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false keeps the read outside a transaction. The LiveData reruns the callable after
    // offline_videos is invalidated while it has an active observer, so inactive screens cause no
    // queries.
    return __db.getInvalidationTracker().createLiveData(new String[] {"offline_videos"}, false, new Callable<List<OfflineVideo>>() {
      @Override
      public List<OfflineVideo> call() throws Exception {
        final ISpan _sentrySpan = Sentry.getSpan();
        final ISpan _sentryRoomSpan = _sentrySpan != null ? _sentrySpan.startChild("db.sql.room", "tv.vhx.api.client.local.video.OfflineVideoDao") : null;
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<OfflineVideo> _result = new ArrayList<OfflineVideo>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            // Each row goes through the same converter as the one-shot reads, so every shape of
            // result holds identical objects for identical rows.
            _result.add(__entityCursorConverter_OfflineVideo(_cursor));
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
        // The query stays bound for as long as the LiveData can rerun it, so it is given back only
        // when the callable is finalized.
        _statement.release();
      }
    });
  }

  // Returns a coroutine Flow. Collecting it runs the query, and each later change to
  // offline_videos emits a freshly read list.
  @Override
  public Flow<List<OfflineVideo>> allAsFlowable() {
    final String _sql = "SELECT * FROM offline_videos ORDER BY downloadOrder ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false again means no transaction around the read. The table name array is what ties
    // re-emission to changes in offline_videos.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"offline_videos"}, new Callable<List<OfflineVideo>>() {
      @Override
      public List<OfflineVideo> call() throws Exception {
        final ISpan _sentrySpan = Sentry.getSpan();
        final ISpan _sentryRoomSpan = _sentrySpan != null ? _sentrySpan.startChild("db.sql.room", "tv.vhx.api.client.local.video.OfflineVideoDao") : null;
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<OfflineVideo> _result = new ArrayList<OfflineVideo>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_OfflineVideo(_cursor));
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
        // Like the LiveData, the Flow may rerun the callable many times, so the query is released
        // only at finalization.
        _statement.release();
      }
    });
  }

  // Emits the video again whenever offline_videos changes; nothing while it is not stored.
  @Override
  public Flowable<OfflineVideo> getAsFlowable(final long videoId) {
    final String _sql = "SELECT * FROM offline_videos WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // The id is bound once here, and every re-emission of the Flowable reuses this bound
    // statement.
    _statement.bindLong(1, videoId);
    return RxRoom.createFlowable(__db, false, new String[] {"offline_videos"}, new Callable<OfflineVideo>() {
      @Override
      public OfflineVideo call() throws Exception {
        final ISpan _sentrySpan = Sentry.getSpan();
        final ISpan _sentryRoomSpan = _sentrySpan != null ? _sentrySpan.startChild("db.sql.room", "tv.vhx.api.client.local.video.OfflineVideoDao") : null;
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Only the first matching row is read, so any further rows with the same id would not
          // reach subscribers.
          return _cursor.moveToFirst() ? __entityCursorConverter_OfflineVideo(_cursor) : null;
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

  // Picks the WAITING_CONNECTION row with the smallest downloadOrder. For example, rows in that
  // status with orders 4 and 2 give the one at 2.
  @Override
  public Single<OfflineVideo> firstWaitingConnectionDownload() {
    // LIMIT 1 with ORDER BY downloadOrder ASC makes the database choose the front of the queue, so
    // only one row is ever turned into an object.
    final String _sql = "SELECT * FROM offline_videos WHERE status = ? ORDER BY downloadOrder ASC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, DownloadStatus.WAITING_CONNECTION.getCode());
    return RxRoom.createSingle(new Callable<OfflineVideo>() {
      @Override
      public OfflineVideo call() throws Exception {
        final ISpan _sentrySpan = Sentry.getSpan();
        final ISpan _sentryRoomSpan = _sentrySpan != null ? _sentrySpan.startChild("db.sql.room", "tv.vhx.api.client.local.video.OfflineVideoDao") : null;
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final OfflineVideo _result;
          // Only the first row is read.
          if (_cursor.moveToFirst()) {
            _result = __entityCursorConverter_OfflineVideo(_cursor);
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

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // The same lookup as firstWaitingConnectionDownload, but for QUEUED rows. With nothing queued
  // the Single ends in an error, which is how a caller learns the queue is empty.
  @Override
  public Single<OfflineVideo> firstQueuedDownload() {
    final String _sql = "SELECT * FROM offline_videos WHERE status = ? ORDER BY downloadOrder ASC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, DownloadStatus.QUEUED.getCode());
    return RxRoom.createSingle(new Callable<OfflineVideo>() {
      @Override
      public OfflineVideo call() throws Exception {
        final ISpan _sentrySpan = Sentry.getSpan();
        final ISpan _sentryRoomSpan = _sentrySpan != null ? _sentrySpan.startChild("db.sql.room", "tv.vhx.api.client.local.video.OfflineVideoDao") : null;
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final OfflineVideo _result;
          // Only the first row is read.
          if (_cursor.moveToFirst()) {
            _result = __entityCursorConverter_OfflineVideo(_cursor);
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

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Downloads that are starting or in progress.
  @Override
  public int countRunningDownloads() {
    // IN (?, ?) counts both codes in one pass. For example, two STARTING rows, one IN_PROGRESS row
    // and one QUEUED row give 3.
    final String _sql = "SELECT COUNT(*) FROM offline_videos WHERE status IN (?, ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindLong(1, DownloadStatus.STARTING.getCode());
    _statement.bindLong(2, DownloadStatus.IN_PROGRESS.getCode());
    // Room throws here if called from inside a suspending transaction, because this blocking read
    // would run on the caller's thread outside that transaction.
    __db.assertNotSuspendingTransaction();
    final ISpan _sentrySpan = Sentry.getSpan();
    final ISpan _sentryRoomSpan = _sentrySpan != null ? _sentrySpan.startChild("db.sql.room", "tv.vhx.api.client.local.video.OfflineVideoDao") : null;
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column 0 holds the COUNT; the fallback keeps the method returning a number if the cursor
      // has no row.
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
      if (_sentryRoomSpan != null) {
        _sentryRoomSpan.finish();
      }
      // This query runs only once, so it goes back to Room at once in finally rather than waiting
      // for finalization.
      _statement.release();
    }
  }

  // Writes progress for one id in a single statement. An unknown id changes 0 rows, the count of
  // which is ignored, so nothing signals it. status is a raw int, so the caller passes a
  // DownloadStatus code.
  @Override
  public void updateDownload(final long id, final int status, final long currentBytes, final long totalBytes) {
    __db.assertNotSuspendingTransaction();
    final ISpan _sentrySpan = Sentry.getSpan();
    final ISpan _sentryRoomSpan = _sentrySpan != null ? _sentrySpan.startChild("db.sql.room", "tv.vhx.api.client.local.video.OfflineVideoDao") : null;
    // If executeUpdateDelete throws, setTransactionSuccessful is skipped and endTransaction rolls
    // the change back.
    __db.beginTransaction();
    try {
      final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDownload.acquire();
      _stmt.bindLong(1, status);
      _stmt.bindLong(2, currentBytes);
      _stmt.bindLong(3, totalBytes);
      _stmt.bindLong(4, id);
      try {
        _stmt.executeUpdateDelete();
      } finally {
        // Releasing in finally hands the shared statement back even after a failure, so the next
        // call can acquire it.
        __preparedStmtOfUpdateDownload.release(_stmt);
      }
      __db.setTransactionSuccessful();
      if (_sentryRoomSpan != null) {
        // The span is marked OK only after the transaction is marked successful; after a failure
        // it finishes with no status set.
        _sentryRoomSpan.setStatus(SpanStatus.OK);
      }
    } finally {
      // endTransaction commits only when setTransactionSuccessful ran; it runs in finally so the
      // transaction is always closed, and the span is finished after it.
      __db.endTransaction();
      if (_sentryRoomSpan != null) {
        _sentryRoomSpan.finish();
      }
    }
  }

  // Changes only status; the byte counts and license fields stay as stored. For example,
  // updateStatus(7, DownloadStatus.QUEUED.getCode()) makes row 7 a candidate for
  // firstQueuedDownload.
  @Override
  public void updateStatus(final long id, final int status) {
    __db.assertNotSuspendingTransaction();
    final ISpan _sentrySpan = Sentry.getSpan();
    final ISpan _sentryRoomSpan = _sentrySpan != null ? _sentrySpan.startChild("db.sql.room", "tv.vhx.api.client.local.video.OfflineVideoDao") : null;
    __db.beginTransaction();
    try {
      final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatus.acquire();
      // The status is bound to position 1 and the id to 2, matching the SET and WHERE order of the
      // shared statement.
      _stmt.bindLong(1, status);
      _stmt.bindLong(2, id);
      try {
        _stmt.executeUpdateDelete();
      } finally {
        __preparedStmtOfUpdateStatus.release(_stmt);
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
  }

  // A missing id makes this Single fail with EmptyResultSetException, unlike getAsFlowable, which
  // stays silent. It reads once per subscription with no change tracking.
  @Override
  public Single<OfflineVideo> get(final long id) {
    final String _sql = "SELECT * FROM offline_videos WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // The id is bound before the Single exists, so every subscription looks up the same id.
    _statement.bindLong(1, id);
    return RxRoom.createSingle(new Callable<OfflineVideo>() {
      @Override
      public OfflineVideo call() throws Exception {
        final ISpan _sentrySpan = Sentry.getSpan();
        final ISpan _sentryRoomSpan = _sentrySpan != null ? _sentrySpan.startChild("db.sql.room", "tv.vhx.api.client.local.video.OfflineVideoDao") : null;
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final OfflineVideo _result;
          // Only the first row is read.
          if (_cursor.moveToFirst()) {
            _result = __entityCursorConverter_OfflineVideo(_cursor);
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

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Counts rows with this id and reports whether there is at least one, whatever their status; an
  // unfinished download also gives true.
  @Override
  public Single<Boolean> has(final long id) {
    final String _sql = "SELECT COUNT(*) FROM offline_videos WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, id);
    return RxRoom.createSingle(new Callable<Boolean>() {
      @Override
      public Boolean call() throws Exception {
        final ISpan _sentrySpan = Sentry.getSpan();
        final ISpan _sentryRoomSpan = _sentrySpan != null ? _sentrySpan.startChild("db.sql.room", "tv.vhx.api.client.local.video.OfflineVideoDao") : null;
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // An aggregate always returns one row.
          _cursor.moveToFirst();
          // Any count above 0 is true, so duplicates would still read as a single yes.
          return _cursor.getInt(0) > 0;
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

  // Both id and COMPLETED status must match. A stored video that is still QUEUED or IN_PROGRESS
  // gives false, and so does an unknown id.
  @Override
  public Single<Boolean> hasCompleted(final long id) {
    final String _sql = "SELECT COUNT(*) FROM offline_videos WHERE id = ? AND status = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindLong(1, id);
    _statement.bindLong(2, DownloadStatus.COMPLETED.getCode());
    return RxRoom.createSingle(new Callable<Boolean>() {
      @Override
      public Boolean call() throws Exception {
        final ISpan _sentrySpan = Sentry.getSpan();
        final ISpan _sentryRoomSpan = _sentrySpan != null ? _sentrySpan.startChild("db.sql.room", "tv.vhx.api.client.local.video.OfflineVideoDao") : null;
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // An aggregate always returns one row.
          _cursor.moveToFirst();
          return _cursor.getInt(0) > 0;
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

  // Empties the table in one transaction. Readers from allAsLiveData, allAsFlowable and
  // getAsFlowable are notified through the table's invalidation after the commit.
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final ISpan _sentrySpan = Sentry.getSpan();
    final ISpan _sentryRoomSpan = _sentrySpan != null ? _sentrySpan.startChild("db.sql.room", "tv.vhx.api.client.local.video.OfflineVideoDao") : null;
    __db.beginTransaction();
    try {
      final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
      try {
        _stmt.executeUpdateDelete();
      } finally {
        __preparedStmtOfDeleteAll.release(_stmt);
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
  }

  // All objects are inserted in one transaction, so a failure on any one of them stores none. An
  // empty call commits an empty transaction.
  @Override
  public void save(final OfflineVideo... offlineVideo) {
    __db.assertNotSuspendingTransaction();
    final ISpan _sentrySpan = Sentry.getSpan();
    final ISpan _sentryRoomSpan = _sentrySpan != null ? _sentrySpan.startChild("db.sql.room", "tv.vhx.api.client.local.video.OfflineVideoDao") : null;
    __db.beginTransaction();
    try {
      // Each object becomes one INSERT OR REPLACE, so saving an id that is already stored replaces
      // the whole row, including its progress and license columns.
      __insertionAdapterOfOfflineVideo.insert(offlineVideo);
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
  }

  // The row must already exist; update does not insert, so updating an unsaved video leaves the
  // table unchanged.
  @Override
  public void update(final OfflineVideo offlineVideo) {
    __db.assertNotSuspendingTransaction();
    final ISpan _sentrySpan = Sentry.getSpan();
    final ISpan _sentryRoomSpan = _sentrySpan != null ? _sentrySpan.startChild("db.sql.room", "tv.vhx.api.client.local.video.OfflineVideoDao") : null;
    __db.beginTransaction();
    try {
      // The count of changed rows that handle yields is ignored, so zero matches pass silently.
      __updateAdapterOfOfflineVideo.handle(offlineVideo);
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
  }

  // Deletes by the object's id alone; the other fields need not match the stored row, and a
  // missing row is not an error.
  @Override
  public void delete(final OfflineVideo offlineVideo) {
    __db.assertNotSuspendingTransaction();
    final ISpan _sentrySpan = Sentry.getSpan();
    final ISpan _sentryRoomSpan = _sentrySpan != null ? _sentrySpan.startChild("db.sql.room", "tv.vhx.api.client.local.video.OfflineVideoDao") : null;
    __db.beginTransaction();
    try {
      __deletionAdapterOfOfflineVideo.handle(offlineVideo);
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
  }

  // A suspending delete by id. CoroutinesRoom.execute with true runs the callable on Room's
  // transaction dispatcher, and the callable also opens its own transaction inside it. No
  // assertNotSuspendingTransaction is needed because Room, not the caller, picks the thread.
  @Override
  public Object delete(final long id, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final ISpan _sentrySpan = Sentry.getSpan();
        final ISpan _sentryRoomSpan = _sentrySpan != null ? _sentrySpan.startChild("db.sql.room", "tv.vhx.api.client.local.video.OfflineVideoDao") : null;
        __db.beginTransaction();
        try {
          final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
          _stmt.bindLong(1, id);
          try {
            _stmt.executeUpdateDelete();
          } finally {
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
        // Unit.INSTANCE is what the suspend function returns, so Kotlin callers simply resume
        // after the delete.
        return Unit.INSTANCE;
      }
    }, $completion);
  }

  // Suspends until the completed downloads are read. execute with false runs the query on Room's
  // query dispatcher, outside a transaction.
  @Override
  public Object completedDownloads(final Continuation<? super List<OfflineVideo>> $completion) {
    // Completed rows in queue order; the result is an empty list when nothing has finished.
    final String _sql = "SELECT * FROM offline_videos WHERE status = ? ORDER BY downloadOrder ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, DownloadStatus.COMPLETED.getCode());
    return CoroutinesRoom.execute(__db, false, new Callable<List<OfflineVideo>>() {
      @Override
      public List<OfflineVideo> call() throws Exception {
        final ISpan _sentrySpan = Sentry.getSpan();
        final ISpan _sentryRoomSpan = _sentrySpan != null ? _sentrySpan.startChild("db.sql.room", "tv.vhx.api.client.local.video.OfflineVideoDao") : null;
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<OfflineVideo> _result = new ArrayList<OfflineVideo>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_OfflineVideo(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
          if (_sentryRoomSpan != null) {
            _sentryRoomSpan.finish();
          }
          // This query runs once per call, so it is released as soon as the cursor is read, unlike
          // the Single readers that keep it until finalization.
          _statement.release();
        }
      }
    }, $completion);
  }

  // Every download whose stored code differs from COMPLETED, in queue order. This includes queued,
  // running, waiting and failed states alike, and codes that read back as NONE.
  @Override
  public Single<List<OfflineVideo>> notCompletedDownloads() {
    final String _sql = "SELECT * FROM offline_videos WHERE status != ? ORDER BY downloadOrder ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, DownloadStatus.COMPLETED.getCode());
    return RxRoom.createSingle(new Callable<List<OfflineVideo>>() {
      @Override
      public List<OfflineVideo> call() throws Exception {
        final ISpan _sentrySpan = Sentry.getSpan();
        final ISpan _sentryRoomSpan = _sentrySpan != null ? _sentrySpan.startChild("db.sql.room", "tv.vhx.api.client.local.video.OfflineVideoDao") : null;
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<OfflineVideo> _result = new ArrayList<OfflineVideo>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_OfflineVideo(_cursor));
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

  // Writes the three license fields in one statement; a null licenseUrl or offlineLicenseId clears
  // that column. For example, updateLicense(7, null, 0, null) leaves row 7 with no license data
  // and drmExpirationDate 0.
  @Override
  public void updateLicense(final long id, final String licenseUrl, final long expirationDate, final byte[] offlineLicenseId) {
    __db.assertNotSuspendingTransaction();
    final ISpan _sentrySpan = Sentry.getSpan();
    final ISpan _sentryRoomSpan = _sentrySpan != null ? _sentrySpan.startChild("db.sql.room", "tv.vhx.api.client.local.video.OfflineVideoDao") : null;
    __db.beginTransaction();
    try {
      final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLicense.acquire();
      if (licenseUrl == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, licenseUrl);
      }
      _stmt.bindLong(2, expirationDate);
      if (offlineLicenseId == null) {
        _stmt.bindNull(3);
      } else {
        // offlineLicenseId goes into the blob column as raw bytes, which the reader returns with
        // getBlob.
        _stmt.bindBlob(3, offlineLicenseId);
      }
      _stmt.bindLong(4, id);
      try {
        _stmt.executeUpdateDelete();
      } finally {
        __preparedStmtOfUpdateLicense.release(_stmt);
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
  }

  // Changes only the path column of one id. path is non-null in OfflineVideoDao, so it is bound
  // without a null check.
  @Override
  public void updatePath(final long id, final String path) {
    __db.assertNotSuspendingTransaction();
    final ISpan _sentrySpan = Sentry.getSpan();
    final ISpan _sentryRoomSpan = _sentrySpan != null ? _sentrySpan.startChild("db.sql.room", "tv.vhx.api.client.local.video.OfflineVideoDao") : null;
    __db.beginTransaction();
    try {
      final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePath.acquire();
      _stmt.bindString(1, path);
      _stmt.bindLong(2, id);
      try {
        _stmt.executeUpdateDelete();
      } finally {
        __preparedStmtOfUpdatePath.release(_stmt);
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
  }

  // One more than the highest download order, 0 when nothing is stored.
  @Override
  public Object getNextDownloadOrder(final Continuation<? super Integer> $completion) {
    // With orders 0, 3 and 5, MAX is 5 and the result is 6, so gaps left by deleted rows are not
    // reused. With no rows, MAX is NULL, NULL + 1 stays NULL, and COALESCE falls back to 0.
    final String _sql = "SELECT COALESCE(MAX(downloadOrder) + 1, 0) FROM offline_videos";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.execute(__db, false, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final ISpan _sentrySpan = Sentry.getSpan();
        final ISpan _sentryRoomSpan = _sentrySpan != null ? _sentrySpan.startChild("db.sql.room", "tv.vhx.api.client.local.video.OfflineVideoDao") : null;
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The aggregate yields exactly one row, so the value comes from column 0 of it.
          return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
        } finally {
          _cursor.close();
          if (_sentryRoomSpan != null) {
            _sentryRoomSpan.finish();
          }
          // Released in finally because each call builds its own query.
          _statement.release();
        }
      }
    }, $completion);
  }

  // Counts all rows regardless of status; COUNT(*) on an empty table still returns one row holding
  // 0.
  @Override
  public Single<Integer> count() {
    final String _sql = "SELECT COUNT(*) FROM offline_videos";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final ISpan _sentrySpan = Sentry.getSpan();
        final ISpan _sentryRoomSpan = _sentrySpan != null ? _sentrySpan.startChild("db.sql.room", "tv.vhx.api.client.local.video.OfflineVideoDao") : null;
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // An aggregate always returns one row.
          _cursor.moveToFirst();
          // The count is returned as an Integer boxed into the Single; an empty table gives 0, not
          // an error.
          return _cursor.getInt(0);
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

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Reads the OfflineVideo of the cursor's current row.
  private OfflineVideo __entityCursorConverter_OfflineVideo(final Cursor _cursor) {
    // Each column is found by name, so the reader works with SELECT * whatever the column order; a
    // column missing from the cursor throws.
    final long _tmpId = _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "id"));
    final String _tmpParentName;
    final int _tmpParentName_index = CursorUtil.getColumnIndexOrThrow(_cursor, "parentName");
    if (_cursor.isNull(_tmpParentName_index)) {
      _tmpParentName = null;
    } else {
      _tmpParentName = _cursor.getString(_tmpParentName_index);
    }
    final String _tmpLicenseUrl;
    final int _tmpLicenseUrl_index = CursorUtil.getColumnIndexOrThrow(_cursor, "licenseUrl");
    if (_cursor.isNull(_tmpLicenseUrl_index)) {
      _tmpLicenseUrl = null;
    } else {
      _tmpLicenseUrl = _cursor.getString(_tmpLicenseUrl_index);
    }
    // Primitive columns are read straight into longs and ints with no null check, matching how the
    // binders always write them as integers.
    final long _tmpDrmExpirationDate = _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "drmExpirationDate"));
    final int _tmpDownloadOrder = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "downloadOrder"));
    final byte[] _tmpOfflineLicenseId;
    final int _tmpOfflineLicenseId_index = CursorUtil.getColumnIndexOrThrow(_cursor, "offlineLicenseId");
    if (_cursor.isNull(_tmpOfflineLicenseId_index)) {
      _tmpOfflineLicenseId = null;
    } else {
      // The license id comes back as the raw bytes written by bindBlob, or null when the column is
      // NULL.
      _tmpOfflineLicenseId = _cursor.getBlob(_tmpOfflineLicenseId_index);
    }
    final String _tmpPath;
    final int _tmpPath_index = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
    if (_cursor.isNull(_tmpPath_index)) {
      _tmpPath = null;
    } else {
      _tmpPath = _cursor.getString(_tmpPath_index);
    }
    final long _tmpDownloadId = _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "downloadId"));
    final long _tmpTotalBytes = _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "totalBytes"));
    final long _tmpCurrentBytes = _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "currentBytes"));
    // Unknown status codes read as NONE.
    final DownloadStatus _tmpDownloadStatus = DownloadStatus.Companion.fromCode(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "status")));
    final DownloadStatus _tmpStatus = _tmpDownloadStatus == null ? DownloadStatus.NONE : _tmpDownloadStatus;
    final String _tmpDescription;
    final int _tmpDescription_index = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
    if (_cursor.isNull(_tmpDescription_index)) {
      _tmpDescription = null;
    } else {
      _tmpDescription = _cursor.getString(_tmpDescription_index);
    }
    final String _tmpShortDescription;
    final int _tmpShortDescription_index = CursorUtil.getColumnIndexOrThrow(_cursor, "shortDescription");
    if (_cursor.isNull(_tmpShortDescription_index)) {
      _tmpShortDescription = null;
    } else {
      _tmpShortDescription = _cursor.getString(_tmpShortDescription_index);
    }
    final String _tmpPageUrl;
    final int _tmpPageUrl_index = CursorUtil.getColumnIndexOrThrow(_cursor, "pageUrl");
    if (_cursor.isNull(_tmpPageUrl_index)) {
      _tmpPageUrl = null;
    } else {
      _tmpPageUrl = _cursor.getString(_tmpPageUrl_index);
    }
    // title is read without a null check, mirroring the binder, which always writes one.
    final String _tmpTitle = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "title"));
    // Any nonzero integer counts as true, so 1 and other non-zero values read the same.
    final boolean _tmpCommentsEnabled = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "commentsEnabled")) != 0;
    final boolean _tmpIsFree = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "isFree")) != 0;
    final String _tmpSlug;
    final int _tmpSlug_index = CursorUtil.getColumnIndexOrThrow(_cursor, "slug");
    if (_cursor.isNull(_tmpSlug_index)) {
      _tmpSlug = null;
    } else {
      _tmpSlug = _cursor.getString(_tmpSlug_index);
    }
    final String _tmpProductIdsJson;
    final int _tmpProductIdsJson_index = CursorUtil.getColumnIndexOrThrow(_cursor, "productIds");
    if (_cursor.isNull(_tmpProductIdsJson_index)) {
      _tmpProductIdsJson = null;
    } else {
      _tmpProductIdsJson = _cursor.getString(_tmpProductIdsJson_index);
    }
    // The converter receives the raw column text, or null when the column is NULL, and decides the
    // resulting list.
    final List<Long> _tmpProductIds = __longListTypeConverter.toLongList(_tmpProductIdsJson);
    final long _tmpCanonicalCollectionId = _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "canonicalCollectionId"));
    final String _tmpMetadataJson;
    final int _tmpMetadataJson_index = CursorUtil.getColumnIndexOrThrow(_cursor, "metadata");
    if (_cursor.isNull(_tmpMetadataJson_index)) {
      _tmpMetadataJson = null;
    } else {
      _tmpMetadataJson = _cursor.getString(_tmpMetadataJson_index);
    }
    // Metadata is rebuilt by the converter from the stored text, the reverse of fromMetadata in
    // the binders.
    final Metadata _tmpMetadata = __metadataTypeConverter.toMetadata(_tmpMetadataJson);
    // Thumbnails are null only when all 48 image columns are NULL; a group of six becomes a
    // Thumbnail only when one of its columns is set.
    final ThumbnailsImp _tmpThumbnails;
    // The isNull checks short-circuit, so the test stops at the first non-NULL column. For a row
    // with only thumbnails_16_9_small set, it stops after one lookup and goes on to build
    // thumbnails.
    if (_cursor.isNull(_cursor.getColumnIndexOrThrow("thumbnails_16_9_small")) && _cursor.isNull(_cursor.getColumnIndexOrThrow("thumbnails_16_9_medium")) && _cursor.isNull(_cursor.getColumnIndexOrThrow("thumbnails_16_9_large")) && _cursor.isNull(_cursor.getColumnIndexOrThrow("thumbnails_16_9_extraLarge")) && _cursor.isNull(_cursor.getColumnIndexOrThrow("thumbnails_16_9_source")) && _cursor.isNull(_cursor.getColumnIndexOrThrow("thumbnails_16_9_blurred")) && _cursor.isNull(_cursor.getColumnIndexOrThrow("thumbnails_1_1_small")) && _cursor.isNull(_cursor.getColumnIndexOrThrow("thumbnails_1_1_medium")) && _cursor.isNull(_cursor.getColumnIndexOrThrow("thumbnails_1_1_large")) && _cursor.isNull(_cursor.getColumnIndexOrThrow("thumbnails_1_1_extraLarge")) && _cursor.isNull(_cursor.getColumnIndexOrThrow("thumbnails_1_1_source")) && _cursor.isNull(_cursor.getColumnIndexOrThrow("thumbnails_1_1_blurred")) && _cursor.isNull(_cursor.getColumnIndexOrThrow("thumbnails_2_3_small")) && _cursor.isNull(_cursor.getColumnIndexOrThrow("thumbnails_2_3_medium")) && _cursor.isNull(_cursor.getColumnIndexOrThrow("thumbnails_2_3_large")) && _cursor.isNull(_cursor.getColumnIndexOrThrow("thumbnails_2_3_extraLarge")) && _cursor.isNull(_cursor.getColumnIndexOrThrow("thumbnails_2_3_source")) && _cursor.isNull(_cursor.getColumnIndexOrThrow("thumbnails_2_3_blurred")) && _cursor.isNull(_cursor.getColumnIndexOrThrow("thumbnails_16_6_small")) && _cursor.isNull(_cursor.getColumnIndexOrThrow("thumbnails_16_6_medium")) && _cursor.isNull(_cursor.getColumnIndexOrThrow("thumbnails_16_6_large")) && _cursor.isNull(_cursor.getColumnIndexOrThrow("thumbnails_16_6_extraLarge")) && _cursor.isNull(_cursor.getColumnIndexOrThrow("thumbnails_16_6_source")) && _cursor.isNull(_cursor.getColumnIndexOrThrow("thumbnails_16_6_blurred")) && _cursor.isNull(_cursor.getColumnIndexOrThrow("thumbnails_16_14_small")) && _cursor.isNull(_cursor.getColumnIndexOrThrow("thumbnails_16_14_medium")) && _cursor.isNull(_cursor.getColumnIndexOrThrow("thumbnails_16_14_large")) && _cursor.isNull(_cursor.getColumnIndexOrThrow("thumbnails_16_14_extraLarge")) && _cursor.isNull(_cursor.getColumnIndexOrThrow("thumbnails_16_14_source")) && _cursor.isNull(_cursor.getColumnIndexOrThrow("thumbnails_16_14_blurred")) && _cursor.isNull(_cursor.getColumnIndexOrThrow("thumbnails_2_3_featured_small")) && _cursor.isNull(_cursor.getColumnIndexOrThrow("thumbnails_2_3_featured_medium")) && _cursor.isNull(_cursor.getColumnIndexOrThrow("thumbnails_2_3_featured_large")) && _cursor.isNull(_cursor.getColumnIndexOrThrow("thumbnails_2_3_featured_extraLarge")) && _cursor.isNull(_cursor.getColumnIndexOrThrow("thumbnails_2_3_featured_source")) && _cursor.isNull(_cursor.getColumnIndexOrThrow("thumbnails_2_3_featured_blurred")) && _cursor.isNull(_cursor.getColumnIndexOrThrow("thumbnails_16_9_background_small")) && _cursor.isNull(_cursor.getColumnIndexOrThrow("thumbnails_16_9_background_medium")) && _cursor.isNull(_cursor.getColumnIndexOrThrow("thumbnails_16_9_background_large")) && _cursor.isNull(_cursor.getColumnIndexOrThrow("thumbnails_16_9_background_extraLarge")) && _cursor.isNull(_cursor.getColumnIndexOrThrow("thumbnails_16_9_background_source")) && _cursor.isNull(_cursor.getColumnIndexOrThrow("thumbnails_16_9_background_blurred")) && _cursor.isNull(_cursor.getColumnIndexOrThrow("thumbnails_12_5_logo_small")) && _cursor.isNull(_cursor.getColumnIndexOrThrow("thumbnails_12_5_logo_medium")) && _cursor.isNull(_cursor.getColumnIndexOrThrow("thumbnails_12_5_logo_large")) && _cursor.isNull(_cursor.getColumnIndexOrThrow("thumbnails_12_5_logo_extraLarge")) && _cursor.isNull(_cursor.getColumnIndexOrThrow("thumbnails_12_5_logo_source")) && _cursor.isNull(_cursor.getColumnIndexOrThrow("thumbnails_12_5_logo_blurred"))) {
      _tmpThumbnails = null;
    } else {
      // Each group is read on its own. With only thumbnails_1_1_source set, _tmpAspectRatio1by1
      // becomes Thumbnail(null, null, null, null, source, null) and the other seven groups are
      // null.
      final Thumbnail _tmpAspectRatio16by9 = __readThumbnail(_cursor, "thumbnails_16_9_small", "thumbnails_16_9_medium", "thumbnails_16_9_large", "thumbnails_16_9_extraLarge", "thumbnails_16_9_source", "thumbnails_16_9_blurred");
      final Thumbnail _tmpAspectRatio1by1 = __readThumbnail(_cursor, "thumbnails_1_1_small", "thumbnails_1_1_medium", "thumbnails_1_1_large", "thumbnails_1_1_extraLarge", "thumbnails_1_1_source", "thumbnails_1_1_blurred");
      final Thumbnail _tmpAspectRatio2by3 = __readThumbnail(_cursor, "thumbnails_2_3_small", "thumbnails_2_3_medium", "thumbnails_2_3_large", "thumbnails_2_3_extraLarge", "thumbnails_2_3_source", "thumbnails_2_3_blurred");
      final Thumbnail _tmpAspectRatio16by6 = __readThumbnail(_cursor, "thumbnails_16_6_small", "thumbnails_16_6_medium", "thumbnails_16_6_large", "thumbnails_16_6_extraLarge", "thumbnails_16_6_source", "thumbnails_16_6_blurred");
      final Thumbnail _tmpAspectRatio16by14 = __readThumbnail(_cursor, "thumbnails_16_14_small", "thumbnails_16_14_medium", "thumbnails_16_14_large", "thumbnails_16_14_extraLarge", "thumbnails_16_14_source", "thumbnails_16_14_blurred");
      final Thumbnail _tmpAspectRatio2by3Featured = __readThumbnail(_cursor, "thumbnails_2_3_featured_small", "thumbnails_2_3_featured_medium", "thumbnails_2_3_featured_large", "thumbnails_2_3_featured_extraLarge", "thumbnails_2_3_featured_source", "thumbnails_2_3_featured_blurred");
      final Thumbnail _tmpAspectRatio16by9Background = __readThumbnail(_cursor, "thumbnails_16_9_background_small", "thumbnails_16_9_background_medium", "thumbnails_16_9_background_large", "thumbnails_16_9_background_extraLarge", "thumbnails_16_9_background_source", "thumbnails_16_9_background_blurred");
      final Thumbnail _tmpAspectRatio12by5Logo = __readThumbnail(_cursor, "thumbnails_12_5_logo_small", "thumbnails_12_5_logo_medium", "thumbnails_12_5_logo_large", "thumbnails_12_5_logo_extraLarge", "thumbnails_12_5_logo_source", "thumbnails_12_5_logo_blurred");
      // The groups are passed positionally, so their order has to match ThumbnailsImp's
      // constructor; all eight have the same type, so a swap would still compile.
      _tmpThumbnails = new ThumbnailsImp(_tmpAspectRatio16by9,_tmpAspectRatio1by1,_tmpAspectRatio2by3,_tmpAspectRatio16by6,_tmpAspectRatio16by14,_tmpAspectRatio2by3Featured,_tmpAspectRatio16by9Background,_tmpAspectRatio12by5Logo);
    }
    // Only the stored seconds are used to rebuild the Duration, so the duration read back is built
    // from that count alone.
    final Duration _tmpDuration = new Duration(_cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "seconds")));
    // Every value goes positionally to OfflineVideo's constructor, whose order differs from the
    // table's: thumbnails come after pageUrl and duration after commentsEnabled.
    return new OfflineVideo(_tmpId,_tmpParentName,_tmpLicenseUrl,_tmpDrmExpirationDate,_tmpDownloadOrder,_tmpOfflineLicenseId,_tmpPath,_tmpDownloadId,_tmpTotalBytes,_tmpCurrentBytes,_tmpStatus,_tmpDescription,_tmpShortDescription,_tmpPageUrl,_tmpThumbnails,_tmpTitle,_tmpCommentsEnabled,_tmpDuration,_tmpIsFree,_tmpSlug,_tmpProductIds,_tmpCanonicalCollectionId,_tmpMetadata);
  }

  // One thumbnail group of six columns; null when all six are NULL.
  private Thumbnail __readThumbnail(final Cursor _cursor, final String... _columns) {
    // The names must come in the order small, medium, large, extraLarge, source, blurred, because
    // the values reach Thumbnail by position.
    final String[] _values = new String[_columns.length];
    boolean _any = false;
    for (int _i = 0; _i < _columns.length; _i++) {
      final int _index = CursorUtil.getColumnIndexOrThrow(_cursor, _columns[_i]);
      _values[_i] = _cursor.isNull(_index) ? null : _cursor.getString(_index);
      // _any turns true at the first non-NULL value and stays true, while all six columns are
      // still read.
      _any = _any || _values[_i] != null;
    }
    if (!_any) {
      return null;
    }
    // Indexes 0–5 are read, so fewer than six names throws ArrayIndexOutOfBoundsException, and any
    // names beyond six are read but ignored.
    return new Thumbnail(_values[0], _values[1], _values[2], _values[3], _values[4], _values[5]);
  }
}

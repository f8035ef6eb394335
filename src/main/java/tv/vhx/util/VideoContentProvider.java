package tv.vhx.util;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vimeo.player.ott.models.Item;

import io.sentry.android.core.performance.AppStartMetrics;

import tv.vhx.R;
import tv.vhx.api.RestClient;
import tv.vhx.api.models.ItemListPage;
import tv.vhx.api.models.item.ItemExtensionsKt;
import tv.vhx.api.models.video.Video;
import tv.vhx.tv.home.search.GlobalSearchSelectActivity;

@SuppressWarnings("unused")
public class VideoContentProvider extends ContentProvider {

    private static final String TAG = "VideoContentProvider";

    /**
     * Static but assigned in onCreate; buildUriMatcher reads it, so it must be set before the
     * matcher is built.
     */
    private static String authority;

    private static final int VIDEO = 1;
    private static final int VIDEO_WITH_CATEGORY = 2;
    private static final int SEARCH_SUGGEST = 3;
    private static final int REFRESH_SHORTCUT = 4;

    private static UriMatcher URI_MATCHER;

    private ContentResolver resolver;

    @Override
    public boolean onCreate() {
        AppStartMetrics.onContentProviderCreate(this);
        authority = getContext().getString(R.string.authority);

        resolver = getContext().getContentResolver();
        // Built after authority is assigned because buildUriMatcher registers paths under that
        // static value.
        URI_MATCHER = buildUriMatcher();

        AppStartMetrics.onContentProviderPostCreate(this);
        return true;
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        try {
            Log.i("VHX", "query() invoked with uri: " + uri);

            String query = "";
            // Only SEARCH_SUGGEST produces a cursor; every other match reaches default, whose
            // exception is caught below and turned into null.
            switch (URI_MATCHER.match(uri)) {
                case SEARCH_SUGGEST:
                    if (selectionArgs != null && selectionArgs.length > 0) {
                        // The search text is the first selection argument; without one, the query
                        // stays the empty string.
                        query = selectionArgs[0];
                    }

                    String[] columnNames = {
                            "vhxId",
                            SearchManager.SUGGEST_COLUMN_INTENT_DATA,
                            SearchManager.SUGGEST_COLUMN_TEXT_1,
                            SearchManager.SUGGEST_COLUMN_TEXT_2,
                            SearchManager.SUGGEST_COLUMN_CONTENT_TYPE,
                            SearchManager.SUGGEST_COLUMN_PRODUCTION_YEAR,
                            SearchManager.SUGGEST_COLUMN_DURATION,
                            SearchManager.SUGGEST_COLUMN_RESULT_CARD_IMAGE
                    };

                    MatrixCursor matrixCursor = new MatrixCursor(columnNames);
                    String subLink = "https://api.vhx.tv/subscriptions/" + Branded.INSTANCE.getProductId();
                    // blockingGet blocks the calling thread for each request in turn; each asks
                    // for page 1 with 50 results, so the cursor holds at most 100 rows.
                    ItemListPage<? extends Item> itemListPage = RestClient.INSTANCE.getApiServices().searchForVideos(subLink, query, 1, 50).blockingGet();
                    ItemListPage<? extends Item> collectionListPage = RestClient.INSTANCE.getApiServices().searchForCollections(subLink, query, 1, 50).blockingGet();

                    // Collections are added before videos, so they appear first in the
                    // suggestions.
                    if (collectionListPage != null) {
                        Log.i("VHX", "Found " + collectionListPage.getItems().size() + " collections results for '" + query + "'");
                        for (Item item : collectionListPage.getItems()) {
                            // Values follow columnNames order; collection rows carry
                            // COLLECTION_TYPE intent data and a duration of 0.
                            matrixCursor.addRow(new Object[]{
                                    item.getId(),
                                    GlobalSearchSelectActivity.createIntentData(GlobalSearchSelectActivity.COLLECTION_TYPE, item.getId()),
                                    item.getTitle(),
                                    ItemExtensionsKt.getDescriptionPlainText(item),
                                    "video/*",
                                    2008,
                                    0,
                                    ItemExtensionsKt.getListThumbnailOrBlank(item)
                            });
                        }
                    }

                    if (itemListPage != null) {
                        Log.i("VHX", "Found " + itemListPage.getItems().size() + " videos results for '" + query + "'");
                        for (Item item : itemListPage.getItems()) {
                            // Video rows cast each item to Video to read its duration in
                            // milliseconds; a failed cast is caught below, and the whole query
                            // then returns null.
                            matrixCursor.addRow(new Object[]{
                                    item.getId(),
                                    GlobalSearchSelectActivity.createIntentData(GlobalSearchSelectActivity.VIDEO_TYPE, item.getId()),
                                    item.getTitle(),
                                    ItemExtensionsKt.getDescriptionPlainText(item),
                                    "video/*",
                                    2008,
                                    ((Video) item).getDuration().getMillis(),
                                    ItemExtensionsKt.getListThumbnailOrBlank(item)
                            });
                        }
                    }

                    // Observers registered on the request uri are notified when that uri changes.
                    matrixCursor.setNotificationUri(resolver, uri);
                    return matrixCursor;

                default:
                    throw new UnsupportedOperationException("Unknown uri: " + uri);
            }

        } catch (Exception e) {
            // Network failures, unknown uris and any other exception are only logged, and the
            // caller receives null.
            Log.d("DEBUG", String.valueOf(e.getMessage()));
        }
        return null;
    }

    private static UriMatcher buildUriMatcher() {
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI(authority, "video", VIDEO);
        matcher.addURI(authority, "video/*", VIDEO_WITH_CATEGORY);
        // Both the bare suggest path and a path with one more segment map to SEARCH_SUGGEST.
        matcher.addURI(authority, SearchManager.SUGGEST_URI_PATH_QUERY, SEARCH_SUGGEST);
        matcher.addURI(authority, SearchManager.SUGGEST_URI_PATH_QUERY + "/*", SEARCH_SUGGEST);
        return matcher;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        switch (URI_MATCHER.match(uri)) {
            case SEARCH_SUGGEST:
                return SearchManager.SUGGEST_MIME_TYPE;
            case REFRESH_SHORTCUT:
                return SearchManager.SHORTCUT_MIME_TYPE;
        }
        // Unmatched uris get an empty string rather than null.
        return "";
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        // The provider is read-only: insert returns null, and delete and update report zero rows.
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

}

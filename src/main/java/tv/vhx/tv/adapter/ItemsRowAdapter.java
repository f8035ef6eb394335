package tv.vhx.tv.adapter;

import androidx.annotation.NonNull;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.Presenter;

import java.util.List;

/**
 * The adapter of a row of cards. Setting new items diffs them against the current ones with
 * {@link CardItemDiffCallback}, so only the cards that changed are rebound.
 * Written in Java so Kotlin callers can use both {@code items = list} and {@code setItems(list)}.
 */
public class ItemsRowAdapter extends ArrayObjectAdapter {

    public ItemsRowAdapter(@NonNull Presenter presenter) {
        super(presenter);
    }

    @NonNull
    public List<?> getItems() {
        return unmodifiableList();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void setItems(@NonNull List<?> items) {
        setItems((List) items, (androidx.leanback.widget.DiffCallback) CardItemDiffCallback.INSTANCE);
    }
}

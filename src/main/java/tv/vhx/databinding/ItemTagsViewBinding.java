/*
 * Wraps the item_tags_view layout, whose views go straight into a parent the caller supplies
 * rather than under a root of their own. inflate requires that parent, inflates into it and binds
 * it, so getRoot returns the parent. The two text views are then found among the parent's
 * children.
 */
package tv.vhx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tv.vhx.R;

public final class ItemTagsViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatTextView tagsMetadata;

  @NonNull
  public final AppCompatTextView tagsMetadataTitle;

  private ItemTagsViewBinding(@NonNull View rootView, @NonNull AppCompatTextView tagsMetadata,
      @NonNull AppCompatTextView tagsMetadataTitle) {
    this.rootView = rootView;
    this.tagsMetadata = tagsMetadata;
    this.tagsMetadataTitle = tagsMetadataTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * There is no overload without a parent and no attach flag; the inflated views always end up
   * attached to parent.
   */
  @NonNull
  public static ItemTagsViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated content to parent, which is why bind receives
    // parent and not the value returned here.
    inflater.inflate(R.layout.item_tags_view, parent);
    return bind(parent);
  }

  @NonNull
  public static ItemTagsViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tags_metadata;
      AppCompatTextView tagsMetadata = ViewBindings.findChildViewById(rootView, id);
      if (tagsMetadata == null) {
        break missingId;
      }

      id = R.id.tags_metadata_title;
      AppCompatTextView tagsMetadataTitle = ViewBindings.findChildViewById(rootView, id);
      if (tagsMetadataTitle == null) {
        break missingId;
      }

      // rootView is stored without a cast, so any View can serve as the root.
      return new ItemTagsViewBinding(rootView, tagsMetadata, tagsMetadataTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

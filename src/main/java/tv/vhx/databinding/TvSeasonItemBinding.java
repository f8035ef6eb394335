/*
 * Binds a season list item laid out under a LinearLayout root and exposes its description and
 * title text views, a thumbnail card view and the frame holding the image. inflate builds the view
 * tree and hands it to bind. bind looks up the four required children in a fixed order and
 * constructs the binding only when all of them are found.
 */
package tv.vhx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tv.vhx.R;
import tv.vhx.tv.view.ListItemThumbnailView;

public final class TvSeasonItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView description;

  @NonNull
  public final ListItemThumbnailView imageCardView;

  @NonNull
  public final FrameLayout imageContainer;

  @NonNull
  public final TextView title;

  private TvSeasonItemBinding(@NonNull LinearLayout rootView, @NonNull TextView description,
      @NonNull ListItemThumbnailView imageCardView, @NonNull FrameLayout imageContainer,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.description = description;
    this.imageCardView = imageCardView;
    this.imageContainer = imageContainer;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TvSeasonItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TvSeasonItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, then added to the parent only when attachToParent is true; with true and
    // a null parent, addView throws.
    View root = inflater.inflate(R.layout.tv_season_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TvSeasonItemBinding bind(@NonNull View rootView) {
    int id;
    // Labelled block: each failed lookup stores its id and breaks out, so the code after the block
    // runs only on failure. Only the first missing id in lookup order is reported; for example,
    // title is named when description, imageCardView and imageContainer all exist.
    missingId: {
      TextView description = ViewBindings.findChildViewById(rootView, R.id.description);
      if (description == null) {
        id = R.id.description;
        break missingId;
      }

      ListItemThumbnailView imageCardView = ViewBindings.findChildViewById(rootView, R.id.imageCardView);
      if (imageCardView == null) {
        id = R.id.imageCardView;
        break missingId;
      }

      FrameLayout imageContainer = ViewBindings.findChildViewById(rootView, R.id.imageContainer);
      if (imageContainer == null) {
        id = R.id.imageContainer;
        break missingId;
      }

      TextView title = ViewBindings.findChildViewById(rootView, R.id.title);
      if (title == null) {
        id = R.id.title;
        break missingId;
      }

      // A root that is not a LinearLayout fails here with ClassCastException, after all four
      // children were found.
      return new TvSeasonItemBinding((LinearLayout) rootView, description, imageCardView,
          imageContainer, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

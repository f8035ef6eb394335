/*
 * Binds the phone_collection_item_layout, a LinearLayout row for one collection item, to ten
 * required descendants. These are a thumbnail wrapper and image, title, subtitle, description,
 * duration, progress bar, options icon, divider and a LiveBadgeView. inflate builds the tree and
 * defers to bind, which resolves each id in a fixed order and aborts at the first absent one.
 * Every field is therefore non-null once a binding exists, and a partially matching layout never
 * yields a binding.
 */
package tv.vhx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tv.vhx.R;
import tv.vhx.ui.live.LiveBadgeView;

public final class PhoneCollectionItemLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View collectionItemDivider;

  @NonNull
  public final TextView collectionItemDuration;

  @NonNull
  public final ImageView collectionItemOptions;

  @NonNull
  public final ProgressBar collectionItemProgress;

  @NonNull
  public final RelativeLayout collectionItemThumbWrapper;

  @NonNull
  public final TextView itemDescription;

  @NonNull
  public final TextView itemSubtitle;

  @NonNull
  public final ImageView itemThumb;

  @NonNull
  public final TextView itemTitle;

  /**
   * LiveBadgeView is an app class, so this id must resolve to that type or a subclass of it.
   */
  @NonNull
  public final LiveBadgeView liveBadgeView;

  /**
   * Fields are final and assigned only here, so a binding stays tied to the view tree it was built
   * from.
   */
  private PhoneCollectionItemLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull View collectionItemDivider, @NonNull TextView collectionItemDuration,
      @NonNull ImageView collectionItemOptions, @NonNull ProgressBar collectionItemProgress,
      @NonNull RelativeLayout collectionItemThumbWrapper, @NonNull TextView itemDescription,
      @NonNull TextView itemSubtitle, @NonNull ImageView itemThumb, @NonNull TextView itemTitle,
      @NonNull LiveBadgeView liveBadgeView) {
    this.rootView = rootView;
    this.collectionItemDivider = collectionItemDivider;
    this.collectionItemDuration = collectionItemDuration;
    this.collectionItemOptions = collectionItemOptions;
    this.collectionItemProgress = collectionItemProgress;
    this.collectionItemThumbWrapper = collectionItemThumbWrapper;
    this.itemDescription = itemDescription;
    this.itemSubtitle = itemSubtitle;
    this.itemThumb = itemThumb;
    this.itemTitle = itemTitle;
    this.liveBadgeView = liveBadgeView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhoneCollectionItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhoneCollectionItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; the row is attached by addView below, only when
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.phone_collection_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhoneCollectionItemLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be named in the error.
    int id;
    // Lookups run in declaration order, so when several views are missing the error names the
    // earliest: with both item_thumb and item_title absent, the check at item_thumb breaks out
    // first and the message names item_thumb.
    missingId: {
      id = R.id.collection_item_divider;
      // Declared as a plain View, so any view type under this id is accepted.
      View collectionItemDivider = ViewBindings.findChildViewById(rootView, id);
      if (collectionItemDivider == null) {
        break missingId;
      }

      id = R.id.collection_item_duration;
      TextView collectionItemDuration = ViewBindings.findChildViewById(rootView, id);
      if (collectionItemDuration == null) {
        break missingId;
      }

      id = R.id.collection_item_options;
      ImageView collectionItemOptions = ViewBindings.findChildViewById(rootView, id);
      if (collectionItemOptions == null) {
        break missingId;
      }

      id = R.id.collection_item_progress;
      ProgressBar collectionItemProgress = ViewBindings.findChildViewById(rootView, id);
      if (collectionItemProgress == null) {
        break missingId;
      }

      id = R.id.collection_item_thumb_wrapper;
      // The result type is inferred from the variable, so a view of another class under this id
      // throws ClassCastException here rather than reaching the missing-id path.
      RelativeLayout collectionItemThumbWrapper = ViewBindings.findChildViewById(rootView, id);
      if (collectionItemThumbWrapper == null) {
        break missingId;
      }

      id = R.id.item_description;
      TextView itemDescription = ViewBindings.findChildViewById(rootView, id);
      if (itemDescription == null) {
        break missingId;
      }

      id = R.id.item_subtitle;
      TextView itemSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (itemSubtitle == null) {
        break missingId;
      }

      id = R.id.item_thumb;
      ImageView itemThumb = ViewBindings.findChildViewById(rootView, id);
      if (itemThumb == null) {
        break missingId;
      }

      id = R.id.item_title;
      TextView itemTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemTitle == null) {
        break missingId;
      }

      id = R.id.live_badge_view;
      LiveBadgeView liveBadgeView = ViewBindings.findChildViewById(rootView, id);
      if (liveBadgeView == null) {
        break missingId;
      }

      // The root cast assumes a LinearLayout; the ten views are passed in the constructor's
      // parameter order.
      return new PhoneCollectionItemLayoutBinding((LinearLayout) rootView, collectionItemDivider,
          collectionItemDuration, collectionItemOptions, collectionItemProgress,
          collectionItemThumbWrapper, itemDescription, itemSubtitle, itemThumb, itemTitle,
          liveBadgeView);
    }
    // Reached only by break, with id still holding the failed lookup's id, which getResourceName
    // turns into its full package:type/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

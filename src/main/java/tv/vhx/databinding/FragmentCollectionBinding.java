/*
 * Binds fragment_collection, a RelativeLayout screen with an AppBarLayout, a
 * CollapsingToolbarLayout and a Toolbar. It also has an AspectRatioImageView thumbnail, title and
 * trailer text, a drop-shadow image and an ItemContentView. inflate creates the tree and hands its
 * root to bind, which resolves nine children by ID and takes collectionContent from the root
 * itself. The first child not found ends the lookup with a NullPointerException naming its ID;
 * otherwise every field holds a view from this one tree.
 */
package tv.vhx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import tv.vhx.R;
import tv.vhx.util.ui.AspectRatioImageView;
import tv.vhx.video.ItemContentView;

public final class FragmentCollectionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView collapsedTitle;

  @NonNull
  public final LinearLayout collapsingContent;

  @NonNull
  public final AppBarLayout collectionAppBarLayout;

  @NonNull
  public final ImageView collectionBottomDropShadow;

  @NonNull
  public final CollapsingToolbarLayout collectionCollapsingToolbarLayout;

  /**
   * Not a separate child: bind assigns the root RelativeLayout here, so collectionContent and
   * getRoot return the same view.
   */
  @NonNull
  public final RelativeLayout collectionContent;

  @NonNull
  public final AppCompatTextView collectionInfoTrailer;

  @NonNull
  public final AspectRatioImageView collectionThumb;

  @NonNull
  public final Toolbar collectionToolbar;

  @NonNull
  public final ItemContentView itemContentView;

  private FragmentCollectionBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView collapsedTitle, @NonNull LinearLayout collapsingContent,
      @NonNull AppBarLayout collectionAppBarLayout, @NonNull ImageView collectionBottomDropShadow,
      @NonNull CollapsingToolbarLayout collectionCollapsingToolbarLayout,
      @NonNull RelativeLayout collectionContent,
      @NonNull AppCompatTextView collectionInfoTrailer,
      @NonNull AspectRatioImageView collectionThumb, @NonNull Toolbar collectionToolbar,
      @NonNull ItemContentView itemContentView) {
    this.rootView = rootView;
    this.collapsedTitle = collapsedTitle;
    this.collapsingContent = collapsingContent;
    this.collectionAppBarLayout = collectionAppBarLayout;
    this.collectionBottomDropShadow = collectionBottomDropShadow;
    this.collectionCollapsingToolbarLayout = collectionCollapsingToolbarLayout;
    this.collectionContent = collectionContent;
    this.collectionInfoTrailer = collectionInfoTrailer;
    this.collectionThumb = collectionThumb;
    this.collectionToolbar = collectionToolbar;
    this.itemContentView = itemContentView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCollectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCollectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes the inflater return the layout's RelativeLayout root instead of
    // parent, so bind searches the right tree. The addView below then needs a non-null parent
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_collection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCollectionBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block so its resource name can be reported.
    int id;
    missingId: {
      // id is assigned before each lookup so that, after a break, it names the child that failed.
      // The order decides which ID is reported: if collection_toolbar and item_content_view are
      // both absent, collection_toolbar is named.
      id = R.id.collapsed_title;
      TextView collapsedTitle = ViewBindings.findChildViewById(rootView, id);
      if (collapsedTitle == null) {
        break missingId;
      }

      id = R.id.collapsing_content;
      LinearLayout collapsingContent = ViewBindings.findChildViewById(rootView, id);
      if (collapsingContent == null) {
        break missingId;
      }

      id = R.id.collection_app_bar_layout;
      AppBarLayout collectionAppBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (collectionAppBarLayout == null) {
        break missingId;
      }

      id = R.id.collection_bottom_drop_shadow;
      ImageView collectionBottomDropShadow = ViewBindings.findChildViewById(rootView, id);
      if (collectionBottomDropShadow == null) {
        break missingId;
      }

      id = R.id.collection_collapsing_toolbar_layout;
      // findChildViewById searches all descendants of the root, not only its direct children, so
      // views nested inside the app bar and collapsing toolbar are found.
      CollapsingToolbarLayout collectionCollapsingToolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (collectionCollapsingToolbarLayout == null) {
        break missingId;
      }

      // The root cast sits between lookups. A root that is not a RelativeLayout passes the first
      // five lookups, then throws a ClassCastException here before collection_info_trailer is
      // checked.
      RelativeLayout collectionContent = (RelativeLayout) rootView;

      id = R.id.collection_info_trailer;
      AppCompatTextView collectionInfoTrailer = ViewBindings.findChildViewById(rootView, id);
      if (collectionInfoTrailer == null) {
        break missingId;
      }

      id = R.id.collection_thumb;
      // AspectRatioImageView and ItemContentView are app classes. A view with one of these IDs but
      // a different class fails at the assignment with a ClassCastException, not with the
      // missing-view error.
      AspectRatioImageView collectionThumb = ViewBindings.findChildViewById(rootView, id);
      if (collectionThumb == null) {
        break missingId;
      }

      id = R.id.collection_toolbar;
      Toolbar collectionToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collectionToolbar == null) {
        break missingId;
      }

      id = R.id.item_content_view;
      ItemContentView itemContentView = ViewBindings.findChildViewById(rootView, id);
      if (itemContentView == null) {
        break missingId;
      }

      // Arguments are positional and must follow the constructor's parameter order. The compiler
      // would accept collectionInfoTrailer in the collapsedTitle slot, since AppCompatTextView
      // extends TextView.
      return new FragmentCollectionBinding((RelativeLayout) rootView, collapsedTitle,
          collapsingContent, collectionAppBarLayout, collectionBottomDropShadow,
          collectionCollapsingToolbarLayout, collectionContent, collectionInfoTrailer,
          collectionThumb, collectionToolbar, itemContentView);
    }
    // getResourceName returns the package:id/name form, so the message ends in the failed ID, such
    // as id/collection_thumb.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the five children of the TV product details layout under a RelativeLayout root: the
 * details action view, two ImageViews, the CardView that holds the thumbnail, and the title. The
 * inflate overloads inflate the layout and call bind. bind resolves product_details_button,
 * product_items, product_thumbnail, product_thumbnail_container and product_title in that order,
 * with id tracking the current lookup. At the first null it skips the rest and throws with that
 * id's resource name. Only when all five are found does it build the binding.
 */
package tv.vhx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tv.vhx.R;
import tv.vhx.ui.subscription.TvIasActionView;

public final class TvPurchaseProductDetailsLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TvIasActionView productDetailsButton;

  @NonNull
  public final ImageView productItems;

  @NonNull
  public final ImageView productThumbnail;

  /**
   * Typed as CardView, so the element under product_thumbnail_container must be a CardView or
   * subclass, or the assignment in bind throws.
   */
  @NonNull
  public final CardView productThumbnailContainer;

  @NonNull
  public final TextView productTitle;

  private TvPurchaseProductDetailsLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull TvIasActionView productDetailsButton, @NonNull ImageView productItems,
      @NonNull ImageView productThumbnail, @NonNull CardView productThumbnailContainer,
      @NonNull TextView productTitle) {
    this.rootView = rootView;
    this.productDetailsButton = productDetailsButton;
    this.productItems = productItems;
    this.productThumbnail = productThumbnail;
    this.productThumbnailContainer = productThumbnailContainer;
    this.productTitle = productTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TvPurchaseProductDetailsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent or attach, giving a detached root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TvPurchaseProductDetailsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach; with attachToParent true, the manual addView
    // below needs a non-null parent.
    View root = inflater.inflate(R.layout.tv_purchase_product_details_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TvPurchaseProductDetailsLayoutBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    // If several views are missing, only the first in lookup order is reported; for example, with
    // product_items and product_title both absent, the message names product_items.
    missingId: {
      id = R.id.product_details_button;
      TvIasActionView productDetailsButton = ViewBindings.findChildViewById(rootView, id);
      if (productDetailsButton == null) {
        break missingId;
      }

      id = R.id.product_items;
      ImageView productItems = ViewBindings.findChildViewById(rootView, id);
      if (productItems == null) {
        break missingId;
      }

      id = R.id.product_thumbnail;
      ImageView productThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (productThumbnail == null) {
        break missingId;
      }

      id = R.id.product_thumbnail_container;
      CardView productThumbnailContainer = ViewBindings.findChildViewById(rootView, id);
      if (productThumbnailContainer == null) {
        break missingId;
      }

      id = R.id.product_title;
      TextView productTitle = ViewBindings.findChildViewById(rootView, id);
      if (productTitle == null) {
        break missingId;
      }

      // Reached only when all five lookups succeed; the root must be a RelativeLayout for this
      // cast.
      return new TvPurchaseProductDetailsLayoutBinding((RelativeLayout) rootView,
          productDetailsButton, productItems, productThumbnail, productThumbnailContainer,
          productTitle);
    }
    // Runs only after a break, turning the failing id into its resource name for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

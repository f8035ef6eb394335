/*
 * Binds the parts of the TV purchase details layout under a LinearLayout root: the buy and rent
 * action views, the options container and the terms-of-service text. The two inflate overloads
 * inflate the layout and pass the root to bind. bind looks up buy_button,
 * purchase_options_container, rent_button and terms_of_service in that order. It stops at the
 * first one missing and throws with that id's name. On success it stores them all in final fields.
 */
package tv.vhx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tv.vhx.R;
import tv.vhx.ui.subscription.TvIasActionView;

public final class TvPurchaseDetailsLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * TvIasActionView is an app class, so the view under buy_button must be of that type or the
   * assignment in bind throws.
   */
  @NonNull
  public final TvIasActionView buyButton;

  @NonNull
  public final LinearLayout purchaseOptionsContainer;

  @NonNull
  public final TvIasActionView rentButton;

  @NonNull
  public final TextView termsOfService;

  private TvPurchaseDetailsLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TvIasActionView buyButton, @NonNull LinearLayout purchaseOptionsContainer,
      @NonNull TvIasActionView rentButton, @NonNull TextView termsOfService) {
    this.rootView = rootView;
    this.buyButton = buyButton;
    this.purchaseOptionsContainer = purchaseOptionsContainer;
    this.rentButton = rentButton;
    this.termsOfService = termsOfService;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TvPurchaseDetailsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, returning a detached root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TvPurchaseDetailsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; when attachToParent is true, the addView below requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.tv_purchase_details_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TvPurchaseDetailsLayoutBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    // After a break, id holds the first missing view; for example, with the container missing, it
    // equals R.id.purchase_options_container and the rent and terms lookups are never run.
    missingId: {
      id = R.id.buy_button;
      TvIasActionView buyButton = ViewBindings.findChildViewById(rootView, id);
      if (buyButton == null) {
        break missingId;
      }

      id = R.id.purchase_options_container;
      LinearLayout purchaseOptionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (purchaseOptionsContainer == null) {
        break missingId;
      }

      id = R.id.rent_button;
      TvIasActionView rentButton = ViewBindings.findChildViewById(rootView, id);
      if (rentButton == null) {
        break missingId;
      }

      id = R.id.terms_of_service;
      TextView termsOfService = ViewBindings.findChildViewById(rootView, id);
      if (termsOfService == null) {
        break missingId;
      }

      // Reached only when all four views are found; the cast requires a LinearLayout root.
      return new TvPurchaseDetailsLayoutBinding((LinearLayout) rootView, buyButton,
          purchaseOptionsContainer, rentButton, termsOfService);
    }
    // Runs only after a break, converting the id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

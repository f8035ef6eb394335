/*
 * Holds typed references to the four text views of the purchase details layout, so callers get
 * them without repeating id lookups. Both inflate overloads funnel into bind, and bind can also be
 * called directly on a root that is already inflated. bind looks up each child by id in a fixed
 * order and stops at the first one that is absent, throwing with that id's resource name. On
 * success it casts the root to ConstraintLayout and stores every view in a final field.
 */
package tv.vhx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tv.vhx.R;

public final class PurchaseDetailsViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView buyButton;

  @NonNull
  public final AppCompatTextView rentButton;

  @NonNull
  public final AppCompatTextView rentalDisclaimerTextView;

  @NonNull
  public final AppCompatTextView tosTextView;

  private PurchaseDetailsViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView buyButton, @NonNull AppCompatTextView rentButton,
      @NonNull AppCompatTextView rentalDisclaimerTextView,
      @NonNull AppCompatTextView tosTextView) {
    this.rootView = rootView;
    this.buyButton = buyButton;
    this.rentButton = rentButton;
    this.rentalDisclaimerTextView = rentalDisclaimerTextView;
    this.tosTextView = tosTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PurchaseDetailsViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attach, so the root is built without a container's layout params
    // and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PurchaseDetailsViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, and the add is done by hand below, so the parent
    // is used only for layout params at this point; when attachToParent is true, parent must be
    // non-null.
    View root = inflater.inflate(R.layout.purchase_details_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PurchaseDetailsViewBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    // Each failed lookup breaks out of this labelled block with id still set to the view that was
    // absent; for example, if rentButton is missing, id equals R.id.rentButton and the buyButton
    // lookup has already passed.
    missingId: {
      id = R.id.buyButton;
      AppCompatTextView buyButton = ViewBindings.findChildViewById(rootView, id);
      if (buyButton == null) {
        break missingId;
      }

      id = R.id.rentButton;
      AppCompatTextView rentButton = ViewBindings.findChildViewById(rootView, id);
      if (rentButton == null) {
        break missingId;
      }

      id = R.id.rentalDisclaimerTextView;
      AppCompatTextView rentalDisclaimerTextView = ViewBindings.findChildViewById(rootView, id);
      if (rentalDisclaimerTextView == null) {
        break missingId;
      }

      id = R.id.tosTextView;
      AppCompatTextView tosTextView = ViewBindings.findChildViewById(rootView, id);
      if (tosTextView == null) {
        break missingId;
      }

      // The cast relies on the layout's root element being a ConstraintLayout; any other root type
      // throws ClassCastException here.
      return new PurchaseDetailsViewBinding((ConstraintLayout) rootView, buyButton, rentButton,
          rentalDisclaimerTextView, tosTextView);
    }
    // Reached only through a break; getResourceName turns the int id into its full
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

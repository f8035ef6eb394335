/*
 * Binds the single label of the more-options button layout, whose root is a FrameLayout. Both
 * inflate overloads inflate that layout and pass the root to bind. bind looks up the label by id
 * and returns a binding holding the root and the label, or throws naming the id when the label is
 * absent.
 */
package tv.vhx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tv.vhx.R;

public final class PurchaseMoreOptionsButtonBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatTextView moreOptionsLabel;

  private PurchaseMoreOptionsButtonBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatTextView moreOptionsLabel) {
    this.rootView = rootView;
    this.moreOptionsLabel = moreOptionsLabel;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PurchaseMoreOptionsButtonBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is detached and has no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PurchaseMoreOptionsButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand after inflation, never by the inflater; a true attachToParent
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.purchase_more_options_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PurchaseMoreOptionsButtonBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    // There is only one lookup, so any break here means more_options_label is missing.
    missingId: {
      id = R.id.more_options_label;
      AppCompatTextView moreOptionsLabel = ViewBindings.findChildViewById(rootView, id);
      if (moreOptionsLabel == null) {
        break missingId;
      }

      // Casting to FrameLayout assumes the layout's root is a FrameLayout, or a subclass of it.
      return new PurchaseMoreOptionsButtonBinding((FrameLayout) rootView, moreOptionsLabel);
    }
    // Runs only after the break, and turns the missing id into its resource name for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

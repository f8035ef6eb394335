/*
 * Binds the preorder_details_view layout, a ConstraintLayout root with three AppCompatTextView
 * children used as buy button, preorder detail text and terms text. inflate builds the tree and
 * defers to bind. bind finds the three views in that order and throws at the first missing one,
 * naming its resource id.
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

public final class PreorderDetailsViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView buyButton;

  @NonNull
  public final AppCompatTextView preOrderDetailTextView;

  @NonNull
  public final AppCompatTextView tosTextView;

  private PreorderDetailsViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView buyButton, @NonNull AppCompatTextView preOrderDetailTextView,
      @NonNull AppCompatTextView tosTextView) {
    this.rootView = rootView;
    this.buyButton = buyButton;
    this.preOrderDetailTextView = preOrderDetailTextView;
    this.tosTextView = tosTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PreorderDetailsViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreorderDetailsViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the layout's own root comes back for bind; addView then attaches it only
    // when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.preorder_details_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PreorderDetailsViewBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.buyButton;
      // The result type is inferred from the variable, so a plain TextView under this id throws
      // ClassCastException rather than being reported missing.
      AppCompatTextView buyButton = ViewBindings.findChildViewById(rootView, id);
      if (buyButton == null) {
        break missingId;
      }

      id = R.id.preOrderDetailTextView;
      AppCompatTextView preOrderDetailTextView = ViewBindings.findChildViewById(rootView, id);
      if (preOrderDetailTextView == null) {
        break missingId;
      }

      id = R.id.tosTextView;
      AppCompatTextView tosTextView = ViewBindings.findChildViewById(rootView, id);
      if (tosTextView == null) {
        break missingId;
      }

      return new PreorderDetailsViewBinding((ConstraintLayout) rootView, buyButton,
          preOrderDetailTextView, tosTextView);
    }
    // If only tosTextView is missing, the first two lookups succeed, id ends as R.id.tosTextView
    // and the message names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

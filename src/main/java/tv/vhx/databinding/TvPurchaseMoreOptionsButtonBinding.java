/*
 * Binds the label of the TV more-options button, using the same more_options_label id as the
 * FrameLayout-rooted button binding but with a LinearLayout root. The inflate overloads inflate
 * the TV layout and pass the root to bind. bind finds the label and returns the binding, or throws
 * naming the id when the label is absent.
 */
package tv.vhx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tv.vhx.R;

public final class TvPurchaseMoreOptionsButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView moreOptionsLabel;

  private TvPurchaseMoreOptionsButtonBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView moreOptionsLabel) {
    this.rootView = rootView;
    this.moreOptionsLabel = moreOptionsLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TvPurchaseMoreOptionsButtonBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is returned detached and has no container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TvPurchaseMoreOptionsButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by the explicit addView below; a true attachToParent therefore needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.tv_purchase_more_options_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TvPurchaseMoreOptionsButtonBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    // With a single lookup, a break here always means more_options_label was not found.
    missingId: {
      id = R.id.more_options_label;
      AppCompatTextView moreOptionsLabel = ViewBindings.findChildViewById(rootView, id);
      if (moreOptionsLabel == null) {
        break missingId;
      }

      // This cast fails if the TV layout's root is not a LinearLayout, even though the phone
      // variant uses a FrameLayout root.
      return new TvPurchaseMoreOptionsButtonBinding((LinearLayout) rootView, moreOptionsLabel);
    }
    // Reached only through the break; gives the missing id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

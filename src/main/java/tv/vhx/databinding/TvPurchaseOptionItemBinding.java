/*
 * Wraps the ConstraintLayout root of the TV purchase option item, which has no child views bound
 * by id. The inflate overloads inflate the layout and hand the root to bind. Unlike the other
 * bindings, bind looks up nothing; it only checks the root for null and casts it.
 */
package tv.vhx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import tv.vhx.R;

public final class TvPurchaseOptionItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private TvPurchaseOptionItemBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TvPurchaseOptionItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the root is detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TvPurchaseOptionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; the addView below needs a non-null parent when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.tv_purchase_option_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TvPurchaseOptionItemBinding bind(@NonNull View rootView) {
    // This is the only check bind makes; a null root throws with the message "rootView" before the
    // cast is reached.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast requires the item layout's root to be a ConstraintLayout.
    return new TvPurchaseOptionItemBinding((ConstraintLayout) rootView);
  }
}

/*
 * Binds dialog_rounded_bottom_sheet, whose root is a CardView exposed both through getRoot and as
 * rootCardView. bind only checks for null and casts.
 */
package tv.vhx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import tv.vhx.R;

public final class DialogRoundedBottomSheetBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView rootCardView;

  private DialogRoundedBottomSheetBinding(@NonNull CardView rootView,
      @NonNull CardView rootCardView) {
    this.rootView = rootView;
    this.rootCardView = rootCardView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRoundedBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRoundedBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false the inflater returns the CardView root instead of parent. Attaching by hand needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_rounded_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRoundedBottomSheetBinding bind(@NonNull View rootView) {
    // A null root is rejected here with a message naming rootView, before the cast is tried.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // rootCardView is the root itself. A root of another class throws a ClassCastException here.
    CardView rootCardView = (CardView) rootView;

    return new DialogRoundedBottomSheetBinding((CardView) rootView, rootCardView);
  }
}

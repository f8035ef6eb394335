/*
 * Wraps the lock_overlay layout, whose root is a single ImageView; the binding exposes that root
 * both through getRoot and as lockOverlay, with no child lookups.
 */
package tv.vhx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import tv.vhx.R;

public final class LockOverlayBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  @NonNull
  public final ImageView lockOverlay;

  private LockOverlayBinding(@NonNull ImageView rootView, @NonNull ImageView lockOverlay) {
    this.rootView = rootView;
    this.lockOverlay = lockOverlay;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static LockOverlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LockOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.lock_overlay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LockOverlayBinding bind(@NonNull View rootView) {
    // The explicit check reports a null rootView by name, since the annotation alone does not
    // prevent it.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // lockOverlay and rootView are the same ImageView; the cast fails with ClassCastException if
    // the layout root is any other view type.
    ImageView lockOverlay = (ImageView) rootView;

    return new LockOverlayBinding((ImageView) rootView, lockOverlay);
  }
}

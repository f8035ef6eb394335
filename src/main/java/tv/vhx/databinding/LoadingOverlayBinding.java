/*
 * Binds the loading_overlay layout, a RelativeLayout root holding a ProgressBar. inflate defers to
 * bind, which requires the ProgressBar by id and throws naming it if absent. The root itself is
 * exposed a second time as shadowScreen.
 */
package tv.vhx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tv.vhx.R;

public final class LoadingOverlayBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar collectionItemLoading;

  @NonNull
  public final RelativeLayout shadowScreen;

  private LoadingOverlayBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBar collectionItemLoading, @NonNull RelativeLayout shadowScreen) {
    this.rootView = rootView;
    this.collectionItemLoading = collectionItemLoading;
    this.shadowScreen = shadowScreen;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoadingOverlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoadingOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so inflate returns the overlay's root rather than parent, which is the view
    // bind needs.
    View root = inflater.inflate(R.layout.loading_overlay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoadingOverlayBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.collection_item_loading;
      ProgressBar collectionItemLoading = ViewBindings.findChildViewById(rootView, id);
      if (collectionItemLoading == null) {
        break missingId;
      }

      // shadowScreen is not looked up: it is the same object as rootView, so getRoot() and
      // shadowScreen refer to one view.
      RelativeLayout shadowScreen = (RelativeLayout) rootView;

      return new LoadingOverlayBinding((RelativeLayout) rootView, collectionItemLoading,
          shadowScreen);
    }
    // Only the ProgressBar lookup can break out, so the message here always names
    // collection_item_loading.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

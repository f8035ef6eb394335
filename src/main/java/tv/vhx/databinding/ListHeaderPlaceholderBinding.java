/*
 * Binds the list_header_placeholder layout, a RelativeLayout root with one required child view,
 * into a typed holder. Both inflate overloads inflate without attaching, add the root to the
 * parent only when asked, and pass it to bind. bind looks up the child by id and either builds the
 * binding or throws a NullPointerException naming the missing id.
 */
package tv.vhx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tv.vhx.R;

public final class ListHeaderPlaceholderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View listSelectButton;

  private ListHeaderPlaceholderBinding(@NonNull RelativeLayout rootView,
      @NonNull View listSelectButton) {
    this.rootView = rootView;
    this.listSelectButton = listSelectButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListHeaderPlaceholderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListHeaderPlaceholderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the layout's own root, still sized by parent's
    // layout params, so bind gets that root; addView below does the attaching when requested.
    View root = inflater.inflate(R.layout.list_header_placeholder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListHeaderPlaceholderBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.list_select_button;
      View listSelectButton = ViewBindings.findChildViewById(rootView, id);
      if (listSelectButton == null) {
        break missingId;
      }

      return new ListHeaderPlaceholderBinding((RelativeLayout) rootView, listSelectButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

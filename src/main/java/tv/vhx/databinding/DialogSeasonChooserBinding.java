/*
 * Binds dialog_season_chooser, a LinearLayoutCompat root that is also exposed as dialogLayout and
 * contains a RecyclerView with ID list. bind casts the root first, then looks up the list. It
 * throws a NullPointerException naming the ID when the list is absent.
 */
package tv.vhx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tv.vhx.R;

public final class DialogSeasonChooserBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final LinearLayoutCompat dialogLayout;

  @NonNull
  public final RecyclerView list;

  private DialogSeasonChooserBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LinearLayoutCompat dialogLayout, @NonNull RecyclerView list) {
    this.rootView = rootView;
    this.dialogLayout = dialogLayout;
    this.list = list;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSeasonChooserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSeasonChooserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false returns the LinearLayoutCompat root, not parent, for bind to cast. The manual addView
    // needs a non-null parent when attaching.
    View root = inflater.inflate(R.layout.dialog_season_chooser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSeasonChooserBinding bind(@NonNull View rootView) {
    // The cast runs before any lookup, so a wrong root type fails with a ClassCastException even
    // if the list exists.
    LinearLayoutCompat dialogLayout = (LinearLayoutCompat) rootView;

    int id = R.id.list;
    // Only one child is required, so it is checked directly rather than through a labelled block.
    // The error message still uses the full resource name from getResourceName.
    RecyclerView list = ViewBindings.findChildViewById(rootView, id);
    if (list == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new DialogSeasonChooserBinding((LinearLayoutCompat) rootView, dialogLayout, list);
  }
}

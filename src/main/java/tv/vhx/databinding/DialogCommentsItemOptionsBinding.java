/*
 * Binds dialog_comments_item_options, a LinearLayoutCompat root holding a FrameLayout header bar
 * and a RecyclerView list. inflate creates the tree and delegates to bind, which finds both
 * children by ID. If one is absent, bind throws a NullPointerException naming the first ID not
 * found.
 */
package tv.vhx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tv.vhx.R;

public final class DialogCommentsItemOptionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final FrameLayout headerBar;

  @NonNull
  public final RecyclerView preferencesList;

  private DialogCommentsItemOptionsBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull FrameLayout headerBar, @NonNull RecyclerView preferencesList) {
    this.rootView = rootView;
    this.headerBar = headerBar;
    this.preferencesList = preferencesList;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCommentsItemOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCommentsItemOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false the inflater returns the layout's root instead of parent. The addView below
    // attaches it by hand and requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_comments_item_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCommentsItemOptionsBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block so its resource name can be reported.
    int id;
    missingId: {
      // id keeps the last ID tried so the code after the block can name it. If both children are
      // absent, header_bar is the one reported because it is checked first.
      id = R.id.header_bar;
      FrameLayout headerBar = ViewBindings.findChildViewById(rootView, id);
      if (headerBar == null) {
        break missingId;
      }

      id = R.id.preferences_list;
      RecyclerView preferencesList = ViewBindings.findChildViewById(rootView, id);
      if (preferencesList == null) {
        break missingId;
      }

      // The root is cast only here, after both lookups. A root that is not a LinearLayoutCompat
      // therefore fails with a ClassCastException only once its children have been found.
      return new DialogCommentsItemOptionsBinding((LinearLayoutCompat) rootView, headerBar,
          preferencesList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

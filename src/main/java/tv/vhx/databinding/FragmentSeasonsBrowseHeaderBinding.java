/*
 * Binds the fragment_seasons_browse_header layout: a ConstraintLayout root holding a Leanback
 * RowHeaderView and a plain View. bind requires both IDs, checks row_header first, and throws
 * naming whichever one is missing first.
 */
package tv.vhx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.leanback.widget.RowHeaderView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tv.vhx.R;

public final class FragmentSeasonsBrowseHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RowHeaderView rowHeader;

  /**
   * Typed as plain View, so any view class carrying this ID satisfies bind.
   */
  @NonNull
  public final View selectionIndicator;

  private FragmentSeasonsBrowseHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull RowHeaderView rowHeader, @NonNull View selectionIndicator) {
    this.rootView = rootView;
    this.rowHeader = rowHeader;
    this.selectionIndicator = selectionIndicator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSeasonsBrowseHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSeasonsBrowseHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation returns the layout's root, which is what bind must receive.
    View root = inflater.inflate(R.layout.fragment_seasons_browse_header, parent, false);
    // A null parent with this flag set fails on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSeasonsBrowseHeaderBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up; if row_header is missing, selection_indicator is never
    // checked.
    int id;
    missingId: {
      id = R.id.row_header;
      RowHeaderView rowHeader = ViewBindings.findChildViewById(rootView, id);
      if (rowHeader == null) {
        break missingId;
      }

      id = R.id.selection_indicator;
      View selectionIndicator = ViewBindings.findChildViewById(rootView, id);
      if (selectionIndicator == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout, even though both children
      // were found.
      return new FragmentSeasonsBrowseHeaderBinding((ConstraintLayout) rootView, rowHeader,
          selectionIndicator);
    }
    // Names the missing ID by its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the list_header_row layout, a LinearLayoutCompat root, to three required descendants: a
 * content container, a TextView select button and an ImageView sort button. inflate builds the
 * view tree and defers to bind. bind finds each child in a fixed order and stops at the first
 * absent one, throwing with that id's resource name.
 */
package tv.vhx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tv.vhx.R;

public final class ListHeaderRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final LinearLayoutCompat listHeaderContent;

  @NonNull
  public final TextView listSelectButton;

  @NonNull
  public final ImageView listSortButton;

  private ListHeaderRowBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LinearLayoutCompat listHeaderContent, @NonNull TextView listSelectButton,
      @NonNull ImageView listSortButton) {
    this.rootView = rootView;
    this.listHeaderContent = listHeaderContent;
    this.listSelectButton = listSelectButton;
    this.listSortButton = listSortButton;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ListHeaderRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListHeaderRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_header_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListHeaderRowBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.list_header_content;
      // Unlike the lookups below, this result is cast explicitly; either way a view of the wrong
      // class under this id throws ClassCastException instead of being reported as missing.
      LinearLayoutCompat listHeaderContent = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
      if (listHeaderContent == null) {
        break missingId;
      }

      id = R.id.list_select_button;
      TextView listSelectButton = ViewBindings.findChildViewById(rootView, id);
      if (listSelectButton == null) {
        break missingId;
      }

      id = R.id.list_sort_button;
      ImageView listSortButton = ViewBindings.findChildViewById(rootView, id);
      if (listSortButton == null) {
        break missingId;
      }

      // Casting rootView assumes the layout's root is a LinearLayoutCompat; bind called on any
      // other view that happens to hold these ids fails here.
      return new ListHeaderRowBinding((LinearLayoutCompat) rootView, listHeaderContent,
          listSelectButton, listSortButton);
    }
    // Reached only through a break, so id holds the first id whose lookup came back null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

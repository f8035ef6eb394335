/*
 * Wraps the fragment_tv_library_emtpy layout, giving typed access to its icon, title and button
 * list under a LinearLayout root. inflate builds the tree and passes it to bind, which looks up
 * each required child in turn. A binding is returned only when all three children are present. A
 * missing child stops the lookup and raises a NullPointerException that names the missing
 * resource.
 */
package tv.vhx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tv.vhx.R;

public final class FragmentTvLibraryEmtpyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView emptyLibraryIcon;

  @NonNull
  public final TextView emptyLibraryTitle;

  @NonNull
  public final RecyclerView rvButtons;

  private FragmentTvLibraryEmtpyBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView emptyLibraryIcon, @NonNull TextView emptyLibraryTitle,
      @NonNull RecyclerView rvButtons) {
    this.rootView = rootView;
    this.emptyLibraryIcon = emptyLibraryIcon;
    this.emptyLibraryTitle = emptyLibraryTitle;
    this.rvButtons = rvButtons;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTvLibraryEmtpyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTvLibraryEmtpyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_tv_library_emtpy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTvLibraryEmtpyBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each failed lookup jump straight to the error path. id holds the id
    // last tried, so the message names the first view not found: if the icon exists but the title
    // does not, the message names empty_library_title.
    missingId: {
      id = R.id.empty_library_icon;
      ImageView emptyLibraryIcon = ViewBindings.findChildViewById(rootView, id);
      if (emptyLibraryIcon == null) {
        break missingId;
      }

      id = R.id.empty_library_title;
      TextView emptyLibraryTitle = ViewBindings.findChildViewById(rootView, id);
      if (emptyLibraryTitle == null) {
        break missingId;
      }

      id = R.id.rv_buttons;
      RecyclerView rvButtons = ViewBindings.findChildViewById(rootView, id);
      if (rvButtons == null) {
        break missingId;
      }

      // The cast requires the layout's top view to be a LinearLayout; any other root type fails
      // here with a ClassCastException.
      return new FragmentTvLibraryEmtpyBinding((LinearLayout) rootView, emptyLibraryIcon,
          emptyLibraryTitle, rvButtons);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

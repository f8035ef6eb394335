/*
 * Binds the icon, line and title of a seasons cell whose root is a RelativeLayout. Both inflate
 * overloads produce the root and pass it to bind. bind looks up seasons_icon, seasons_line and
 * seasons_title in that order, with id tracking the current one. The first lookup that returns
 * null skips the rest and ends in an exception naming that id. When all three are found, they are
 * stored in final fields.
 */
package tv.vhx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tv.vhx.R;

public final class SeasonsCellBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView seasonsIcon;

  /**
   * Held as a plain View, so the element under seasons_line may be of any view class.
   */
  @NonNull
  public final View seasonsLine;

  @NonNull
  public final TextView seasonsTitle;

  private SeasonsCellBinding(@NonNull RelativeLayout rootView, @NonNull ImageView seasonsIcon,
      @NonNull View seasonsLine, @NonNull TextView seasonsTitle) {
    this.rootView = rootView;
    this.seasonsIcon = seasonsIcon;
    this.seasonsLine = seasonsLine;
    this.seasonsTitle = seasonsTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SeasonsCellBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the returned root is detached and has no container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SeasonsCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view; a true attachToParent relies on the addView below and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.seasons_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SeasonsCellBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    // For example, if seasons_icon and seasons_line are present but seasons_title is absent, the
    // block exits with id equal to R.id.seasons_title.
    missingId: {
      id = R.id.seasons_icon;
      ImageView seasonsIcon = ViewBindings.findChildViewById(rootView, id);
      if (seasonsIcon == null) {
        break missingId;
      }

      id = R.id.seasons_line;
      View seasonsLine = ViewBindings.findChildViewById(rootView, id);
      if (seasonsLine == null) {
        break missingId;
      }

      id = R.id.seasons_title;
      TextView seasonsTitle = ViewBindings.findChildViewById(rootView, id);
      if (seasonsTitle == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout.
      return new SeasonsCellBinding((RelativeLayout) rootView, seasonsIcon, seasonsLine,
          seasonsTitle);
    }
    // Reached only after a break; it turns the remaining id into its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

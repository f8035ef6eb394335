/*
 * Binds the up-next header, a LinearLayout root holding a playlist title text and an action image.
 * Callers inflate through either overload or bind an existing view. bind finds both children and
 * either returns the filled binding or throws naming the first absent id.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tv.vhx.R;

public final class UpNextHeaderViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView playlistItemsAction;

  @NonNull
  public final TextView playlistTitleText;

  private UpNextHeaderViewBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView playlistItemsAction, @NonNull TextView playlistTitleText) {
    this.rootView = rootView;
    this.playlistItemsAction = playlistItemsAction;
    this.playlistTitleText = playlistTitleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UpNextHeaderViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attachment, so the root's layout
    // params are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UpNextHeaderViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent may be null only when attachToParent is false, since addView is called on it
    // otherwise.
    View root = inflater.inflate(R.layout.up_next_header_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UpNextHeaderViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The action image is looked up before the title, so with both missing the exception names
      // playlist_items_action.
      ImageView playlistItemsAction = ViewBindings.findChildViewById(rootView, R.id.playlist_items_action);
      if (playlistItemsAction == null) {
        id = R.id.playlist_items_action;
        break missingId;
      }

      TextView playlistTitleText = ViewBindings.findChildViewById(rootView, R.id.playlist_title_text);
      if (playlistTitleText == null) {
        id = R.id.playlist_title_text;
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here.
      return new UpNextHeaderViewBinding((LinearLayout) rootView, playlistItemsAction,
          playlistTitleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

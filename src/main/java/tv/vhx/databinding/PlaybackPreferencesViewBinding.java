/*
 * Binds the playback_preferences_view layout by inflating its contents straight into a required
 * parent, then binding against that parent, which becomes the root. Unlike the other bindings
 * there is no standalone inflate and no attach flag. The back button, preferences RecyclerView and
 * title are found under the parent, and any missing one ends bind with a NullPointerException
 * naming its id.
 */
package tv.vhx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tv.vhx.R;

public final class PlaybackPreferencesViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final RecyclerView preferencesList;

  @NonNull
  public final TextView title;

  private PlaybackPreferencesViewBinding(@NonNull View rootView, @NonNull ImageView btnBack,
      @NonNull RecyclerView preferencesList, @NonNull TextView title) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.preferencesList = preferencesList;
    this.title = title;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PlaybackPreferencesViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent, so the lookups in bind
    // search under parent itself.
    inflater.inflate(R.layout.playback_preferences_view, parent);
    return bind(parent);
  }

  @NonNull
  public static PlaybackPreferencesViewBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.btnBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.preferences_list;
      RecyclerView preferencesList = ViewBindings.findChildViewById(rootView, id);
      if (preferencesList == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // rootView is kept uncast as a plain View, so getRoot returns whatever view bind was given,
      // which after inflate is the parent passed in.
      return new PlaybackPreferencesViewBinding(rootView, btnBack, preferencesList, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

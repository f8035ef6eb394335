/*
 * Binds the playback_preferences_item_option_view layout, a ConstraintLayout root with one
 * required TextView holding the setting title. inflate inflates without attaching, optionally adds
 * the root to parent, and hands it to bind. bind finds the title by id or throws a
 * NullPointerException naming the missing id.
 */
package tv.vhx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tv.vhx.R;

public final class PlaybackPreferencesItemOptionViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView settingTitle;

  private PlaybackPreferencesItemOptionViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView settingTitle) {
    this.rootView = rootView;
    this.settingTitle = settingTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlaybackPreferencesItemOptionViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlaybackPreferencesItemOptionViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false the call returns the layout's root, not parent, so bind and getRoot work
    // on the item itself.
    View root = inflater.inflate(R.layout.playback_preferences_item_option_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlaybackPreferencesItemOptionViewBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.settingTitle;
      TextView settingTitle = ViewBindings.findChildViewById(rootView, id);
      if (settingTitle == null) {
        break missingId;
      }

      // The root cast assumes a ConstraintLayout; bind given a different view that holds a
      // settingTitle id fails here with ClassCastException.
      return new PlaybackPreferencesItemOptionViewBinding((ConstraintLayout) rootView, settingTitle
      );
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

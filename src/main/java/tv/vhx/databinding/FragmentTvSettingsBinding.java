/*
 * Wraps the fragment_tv_settings layout, exposing the version text, the root RelativeLayout and a
 * fragment container. inflate builds the view tree and passes it to bind. bind runs the two child
 * lookups in order and, if either child is absent, throws an exception carrying that view's
 * resource name.
 */
package tv.vhx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tv.vhx.R;

public final class FragmentTvSettingsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView appVersion;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final FragmentContainerView settingsRowFragment;

  private FragmentTvSettingsBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView appVersion, @NonNull RelativeLayout container,
      @NonNull FragmentContainerView settingsRowFragment) {
    this.rootView = rootView;
    this.appVersion = appVersion;
    this.container = container;
    this.settingsRowFragment = settingsRowFragment;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTvSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTvSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only lends layout parameters here; attaching happens in the next
    // step and only when the flag asks for it.
    View root = inflater.inflate(R.layout.fragment_tv_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTvSettingsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.app_version;
      TextView appVersion = ViewBindings.findChildViewById(rootView, id);
      if (appVersion == null) {
        break missingId;
      }

      // container is the root itself rather than the result of a lookup, so it cannot fail and
      // needs no id; it is the same object getRoot returns.
      RelativeLayout container = (RelativeLayout) rootView;

      // Resetting id before this lookup keeps the error message correct: if app_version was found
      // but settingsRowFragment was not, the thrown message names settingsRowFragment.
      id = R.id.settingsRowFragment;
      FragmentContainerView settingsRowFragment = ViewBindings.findChildViewById(rootView, id);
      if (settingsRowFragment == null) {
        break missingId;
      }

      return new FragmentTvSettingsBinding((RelativeLayout) rootView, appVersion, container,
          settingsRowFragment);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the fragment_profile layout to typed fields, with a RelativeLayout root that also serves
 * as profileContainer. bind casts the root, then resolves three child IDs in order, and throws
 * naming the first one that is absent. The custom QABannerView is fetched the same way as the
 * framework views.
 */
package tv.vhx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tv.vhx.R;
import tv.vhx.util.ui.QABannerView;

public final class FragmentProfileBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same object as rootView; bind passes the cast root for both constructor arguments.
   */
  @NonNull
  public final RelativeLayout profileContainer;

  @NonNull
  public final QABannerView profileQaBanner;

  @NonNull
  public final FrameLayout settingsContainer;

  @NonNull
  public final TextView tvVersion;

  /**
   * Both RelativeLayout arguments are the same instance when called from bind.
   */
  private FragmentProfileBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout profileContainer, @NonNull QABannerView profileQaBanner,
      @NonNull FrameLayout settingsContainer, @NonNull TextView tvVersion) {
    this.rootView = rootView;
    this.profileContainer = profileContainer;
    this.profileQaBanner = profileQaBanner;
    this.settingsContainer = settingsContainer;
    this.tvVersion = tvVersion;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater hands back the layout's root, not the parent.
    View root = inflater.inflate(R.layout.fragment_profile, parent, false);
    // parent must be non-null when this is true, as addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProfileBinding bind(@NonNull View rootView) {
    // id is left unassigned at first; every break follows an assignment, so the error path always
    // has the failing ID.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root of another type fails with ClassCastException
      // rather than with the missing-ID message.
      RelativeLayout profileContainer = (RelativeLayout) rootView;

      id = R.id.profile_qa_banner;
      QABannerView profileQaBanner = ViewBindings.findChildViewById(rootView, id);
      if (profileQaBanner == null) {
        break missingId;
      }

      id = R.id.settings_container;
      FrameLayout settingsContainer = ViewBindings.findChildViewById(rootView, id);
      if (settingsContainer == null) {
        break missingId;
      }

      id = R.id.tv_version;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      // Reached only after all three lookups return non-null views.
      return new FragmentProfileBinding(profileContainer, profileContainer, profileQaBanner,
          settingsContainer, tvVersion);
    }
    // Builds a message such as the resource name of tv_version if that view was the first missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

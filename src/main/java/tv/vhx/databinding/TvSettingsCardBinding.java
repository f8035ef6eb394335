/*
 * Binds a settings card with a ConstraintLayout root and two AppCompatTextView children, a title
 * and a preference value. inflate creates the views and passes them to bind. bind resolves both
 * children before building the binding, so a returned instance always has both fields set.
 */
package tv.vhx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tv.vhx.R;

public final class TvSettingsCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView settingsCardPreferenceValue;

  @NonNull
  public final AppCompatTextView settingsCardTitle;

  private TvSettingsCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView settingsCardPreferenceValue,
      @NonNull AppCompatTextView settingsCardTitle) {
    this.rootView = rootView;
    this.settingsCardPreferenceValue = settingsCardPreferenceValue;
    this.settingsCardTitle = settingsCardTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TvSettingsCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TvSettingsCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by the addView below rather than by the inflater; parent must be
    // non-null when the flag is true.
    View root = inflater.inflate(R.layout.tv_settings_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TvSettingsCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The preference value is checked first, so if both ids are absent the error names
      // settingsCardPreferenceValue.
      AppCompatTextView settingsCardPreferenceValue = ViewBindings.findChildViewById(rootView, R.id.settingsCardPreferenceValue);
      if (settingsCardPreferenceValue == null) {
        id = R.id.settingsCardPreferenceValue;
        break missingId;
      }

      AppCompatTextView settingsCardTitle = ViewBindings.findChildViewById(rootView, R.id.settingsCardTitle);
      if (settingsCardTitle == null) {
        id = R.id.settingsCardTitle;
        break missingId;
      }

      // The cast to ConstraintLayout throws ClassCastException for any other root type.
      return new TvSettingsCardBinding((ConstraintLayout) rootView, settingsCardPreferenceValue, settingsCardTitle);
    }
    // getResourceName converts the int id into its package:type/name string for the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

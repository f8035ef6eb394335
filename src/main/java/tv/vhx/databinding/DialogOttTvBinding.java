/*
 * Binds dialog_ott_tv, a RelativeLayout with title, message, error code, footer and app version
 * text. It also holds a LinearLayout of buttons, two text buttons and a FrameLayout field named
 * progressBar. inflate builds the tree and passes its root to bind, which finds nine children by
 * ID in a fixed order. The first missing child aborts with a NullPointerException naming its ID,
 * so any returned binding has every field set. IDs such as message and title are shared with the
 * tablet dialog, but each lookup searches only this layout's own tree.
 */
package tv.vhx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tv.vhx.R;

public final class DialogOttTvBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * appVersion is looked up as app_version, the only multiword ID in this layout written in
   * snake_case rather than camelCase.
   */
  @NonNull
  public final TextView appVersion;

  @NonNull
  public final LinearLayout buttonsContainer;

  @NonNull
  public final TextView errorCodeText;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final TextView message;

  @NonNull
  public final AppCompatTextView primaryButton;

  @NonNull
  public final FrameLayout progressBar;

  @NonNull
  public final AppCompatTextView secondaryButton;

  @NonNull
  public final TextView title;

  private DialogOttTvBinding(@NonNull RelativeLayout rootView, @NonNull TextView appVersion,
      @NonNull LinearLayout buttonsContainer, @NonNull TextView errorCodeText,
      @NonNull TextView footerText, @NonNull TextView message,
      @NonNull AppCompatTextView primaryButton, @NonNull FrameLayout progressBar,
      @NonNull AppCompatTextView secondaryButton, @NonNull TextView title) {
    this.rootView = rootView;
    this.appVersion = appVersion;
    this.buttonsContainer = buttonsContainer;
    this.errorCodeText = errorCodeText;
    this.footerText = footerText;
    this.message = message;
    this.primaryButton = primaryButton;
    this.progressBar = progressBar;
    this.secondaryButton = secondaryButton;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogOttTvBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogOttTvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes the inflater return the RelativeLayout root rather than parent, so
    // bind gets this layout's tree. The addView below needs a non-null parent when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.dialog_ott_tv, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogOttTvBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block so its resource name can be reported.
    int id;
    missingId: {
      // id is set before every lookup so the code after the block can report the failed one.
      // Checks follow this order: with errorCodeText and title both absent, errorCodeText is
      // named.
      id = R.id.app_version;
      TextView appVersion = ViewBindings.findChildViewById(rootView, id);
      if (appVersion == null) {
        break missingId;
      }

      id = R.id.buttonsContainer;
      LinearLayout buttonsContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonsContainer == null) {
        break missingId;
      }

      id = R.id.errorCodeText;
      TextView errorCodeText = ViewBindings.findChildViewById(rootView, id);
      if (errorCodeText == null) {
        break missingId;
      }

      id = R.id.footerText;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.primaryButton;
      AppCompatTextView primaryButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = R.id.progressBar;
      // progressBar is a FrameLayout, not a ProgressBar. A view with this ID of another class
      // throws a ClassCastException here instead of the missing-view error.
      FrameLayout progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.secondaryButton;
      AppCompatTextView secondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The RelativeLayout cast runs only after all nine lookups pass. A root of any other type
      // then fails with a ClassCastException.
      return new DialogOttTvBinding((RelativeLayout) rootView, appVersion, buttonsContainer,
          errorCodeText, footerText, message, primaryButton, progressBar, secondaryButton, title);
    }
    // getResourceName returns the package:id/name form, so the message names the missing child's
    // layout ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

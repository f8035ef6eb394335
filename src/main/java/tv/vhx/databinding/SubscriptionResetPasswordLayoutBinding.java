/*
 * Binds the email field, reset button and content container of the password-reset layout under a
 * RelativeLayout root. Two of these are app view classes, LineEditText and IconDescriptionButton,
 * rather than platform widgets. The inflate overloads inflate the layout and call bind. bind
 * resolves email_text_field, reset_password_button and reset_password_content in that order and
 * throws at the first one that is absent. Otherwise it returns a binding holding all of them.
 */
package tv.vhx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tv.vhx.R;
import tv.vhx.ui.subscription.utils.IconDescriptionButton;
import tv.vhx.ui.subscription.utils.LineEditText;

public final class SubscriptionResetPasswordLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LineEditText emailTextField;

  @NonNull
  public final IconDescriptionButton resetPasswordButton;

  @NonNull
  public final LinearLayout resetPasswordContent;

  private SubscriptionResetPasswordLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull LineEditText emailTextField,
      @NonNull IconDescriptionButton resetPasswordButton,
      @NonNull LinearLayout resetPasswordContent) {
    this.rootView = rootView;
    this.emailTextField = emailTextField;
    this.resetPasswordButton = resetPasswordButton;
    this.resetPasswordContent = resetPasswordContent;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubscriptionResetPasswordLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent or attach, so the root comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubscriptionResetPasswordLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching happens by hand below, never through the inflater; attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.subscription_reset_password_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubscriptionResetPasswordLayoutBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    // Each typed local receives the generic result of findChildViewById, so a view of a different
    // class under one of these ids throws ClassCastException at the assignment rather than a
    // break.
    missingId: {
      id = R.id.email_text_field;
      LineEditText emailTextField = ViewBindings.findChildViewById(rootView, id);
      if (emailTextField == null) {
        break missingId;
      }

      id = R.id.reset_password_button;
      // Typed as the app's IconDescriptionButton, so the layout element under this id must be that
      // class or a subclass of it.
      IconDescriptionButton resetPasswordButton = ViewBindings.findChildViewById(rootView, id);
      if (resetPasswordButton == null) {
        break missingId;
      }

      id = R.id.reset_password_content;
      LinearLayout resetPasswordContent = ViewBindings.findChildViewById(rootView, id);
      if (resetPasswordContent == null) {
        break missingId;
      }

      // The root must be a RelativeLayout for this cast to succeed.
      return new SubscriptionResetPasswordLayoutBinding((RelativeLayout) rootView, emailTextField,
          resetPasswordButton, resetPasswordContent);
    }
    // Only runs after a break, naming the first id in lookup order that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

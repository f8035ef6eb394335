/*
 * Wraps one inflated fragment_contact_support layout and holds a typed reference to each of its
 * fourteen required child views plus its ConstraintLayout root. Callers either inflate the layout
 * through one of the inflate overloads, both of which end in bind, or call bind on a hierarchy
 * they already have. bind looks up every child by resource ID in a fixed order and builds the
 * instance only when all of them are found. Otherwise it throws, naming the first missing ID. All
 * references are final and set once in the private constructor, so the fields keep pointing at the
 * views found at bind time.
 */
package tv.vhx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import tv.vhx.R;

public final class FragmentContactSupportBinding implements ViewBinding {
  /**
   * Private because callers reach it through getRoot; it is the same view object bind received,
   * cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final EditText detailsField;

  @NonNull
  public final TextView detailsLabel;

  @NonNull
  public final TextInputEditText emailField;

  @NonNull
  public final TextInputLayout emailLayout;

  /**
   * Typed as plain View, so bind only checks that some view with this ID exists, whatever its
   * class.
   */
  @NonNull
  public final View issueClickArea;

  @NonNull
  public final TextInputEditText issueField;

  @NonNull
  public final TextInputLayout issueLayout;

  @NonNull
  public final FrameLayout loadingView;

  @NonNull
  public final TextInputEditText nameField;

  @NonNull
  public final TextInputLayout nameLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView sendButton;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private so that instances come only from bind, which has already null-checked every argument.
   */
  private FragmentContactSupportBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull EditText detailsField,
      @NonNull TextView detailsLabel, @NonNull TextInputEditText emailField,
      @NonNull TextInputLayout emailLayout, @NonNull View issueClickArea,
      @NonNull TextInputEditText issueField, @NonNull TextInputLayout issueLayout,
      @NonNull FrameLayout loadingView, @NonNull TextInputEditText nameField,
      @NonNull TextInputLayout nameLayout, @NonNull ProgressBar progressBar,
      @NonNull TextView sendButton, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.detailsField = detailsField;
    this.detailsLabel = detailsLabel;
    this.emailField = emailField;
    this.emailLayout = emailLayout;
    this.issueClickArea = issueClickArea;
    this.issueField = issueField;
    this.issueLayout = issueLayout;
    this.loadingView = loadingView;
    this.nameField = nameField;
    this.nameLayout = nameLayout;
    this.progressBar = progressBar;
    this.sendButton = sendButton;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_* attributes get no parent to build layout
   * params from; use the three-argument overload when the container is known.
   */
  @NonNull
  public static FragmentContactSupportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentContactSupportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so the inflater returns the layout's own root rather than
    // parent; passing parent still lets the inflater build layout params for that root.
    View root = inflater.inflate(R.layout.fragment_contact_support, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentContactSupportBinding bind(@NonNull View rootView) {
    // id is set before each lookup so that, after a break out of the labeled block, it still holds
    // the ID that failed.
    int id;
    // Each failed lookup breaks out of this block and skips construction. Lookups run in field
    // order, so when several views are absent only the first is reported.
    missingId: {
      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.detailsField;
      EditText detailsField = ViewBindings.findChildViewById(rootView, id);
      if (detailsField == null) {
        break missingId;
      }

      id = R.id.detailsLabel;
      TextView detailsLabel = ViewBindings.findChildViewById(rootView, id);
      if (detailsLabel == null) {
        break missingId;
      }

      id = R.id.emailField;
      TextInputEditText emailField = ViewBindings.findChildViewById(rootView, id);
      if (emailField == null) {
        break missingId;
      }

      id = R.id.emailLayout;
      TextInputLayout emailLayout = ViewBindings.findChildViewById(rootView, id);
      if (emailLayout == null) {
        break missingId;
      }

      id = R.id.issueClickArea;
      View issueClickArea = ViewBindings.findChildViewById(rootView, id);
      if (issueClickArea == null) {
        break missingId;
      }

      id = R.id.issueField;
      TextInputEditText issueField = ViewBindings.findChildViewById(rootView, id);
      if (issueField == null) {
        break missingId;
      }

      id = R.id.issueLayout;
      TextInputLayout issueLayout = ViewBindings.findChildViewById(rootView, id);
      if (issueLayout == null) {
        break missingId;
      }

      id = R.id.loadingView;
      FrameLayout loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.nameField;
      TextInputEditText nameField = ViewBindings.findChildViewById(rootView, id);
      if (nameField == null) {
        break missingId;
      }

      id = R.id.nameLayout;
      TextInputLayout nameLayout = ViewBindings.findChildViewById(rootView, id);
      if (nameLayout == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.sendButton;
      TextView sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups succeed; the cast throws ClassCastException if the
      // given root is not a ConstraintLayout.
      return new FragmentContactSupportBinding((ConstraintLayout) rootView, appBarLayout,
          detailsField, detailsLabel, emailField, emailLayout, issueClickArea, issueField,
          issueLayout, loadingView, nameField, nameLayout, progressBar, sendButton, toolbar);
    }
    // getResourceName turns the numeric ID into its package:type/entry form, so the message names
    // the view instead of showing a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers learn that the layout lacks a required view from this NullPointerException, never
    // from a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

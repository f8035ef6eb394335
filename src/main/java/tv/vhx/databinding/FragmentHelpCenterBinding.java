/*
 * Binds the fragment_help_center layout, whose root is a CoordinatorLayout, to typed fields for
 * five required child views. inflate reads the layout and passes its root to bind, which resolves
 * those IDs in order and throws on the first one missing. The container field is never looked up:
 * bind reuses the root itself, so container and getRoot() return the same object.
 */
package tv.vhx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tv.vhx.R;

public final class FragmentHelpCenterBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageView contactSupportButton;

  /**
   * Same object as rootView; this gives public access to the root under a field name while
   * rootView stays private.
   */
  @NonNull
  public final CoordinatorLayout container;

  @NonNull
  public final RecyclerView helpCenterArticleList;

  @NonNull
  public final FrameLayout loadingView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Toolbar toolbar;

  private FragmentHelpCenterBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageView contactSupportButton, @NonNull CoordinatorLayout container,
      @NonNull RecyclerView helpCenterArticleList, @NonNull FrameLayout loadingView,
      @NonNull ProgressBar progressBar, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.contactSupportButton = contactSupportButton;
    this.container = container;
    this.helpCenterArticleList = helpCenterArticleList;
    this.loadingView = loadingView;
    this.progressBar = progressBar;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHelpCenterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHelpCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the returned view is the layout root, which bind casts and searches.
    View root = inflater.inflate(R.layout.fragment_help_center, parent, false);
    // Requires a non-null parent whenever this flag is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHelpCenterBinding bind(@NonNull View rootView) {
    // Each lookup assigns id first, so the message after the block names the view that failed.
    int id;
    missingId: {
      id = R.id.contact_support_button;
      ImageView contactSupportButton = ViewBindings.findChildViewById(rootView, id);
      if (contactSupportButton == null) {
        break missingId;
      }

      // Needs no lookup or null check because the root is cast directly. A root of another type
      // fails with ClassCastException here, after only the contact button has been checked.
      CoordinatorLayout container = (CoordinatorLayout) rootView;

      id = R.id.help_center_article_list;
      RecyclerView helpCenterArticleList = ViewBindings.findChildViewById(rootView, id);
      if (helpCenterArticleList == null) {
        break missingId;
      }

      id = R.id.loadingView;
      FrameLayout loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // rootView is passed both as the root and, through container, as the container field.
      return new FragmentHelpCenterBinding((CoordinatorLayout) rootView, contactSupportButton,
          container, helpCenterArticleList, loadingView, progressBar, toolbar);
    }
    // The failing ID becomes its resource name so the exception text points at the layout entry
    // rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

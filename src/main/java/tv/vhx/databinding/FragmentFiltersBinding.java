/*
 * Holds typed references to the ten required child views of the fragment_filters layout plus its
 * ConstraintLayout root, so the code using it avoids repeated lookups and casts. Both inflate
 * overloads funnel into bind, which checks each ID in turn. It either returns a complete instance
 * or throws, naming the first ID it could not find. No instance exists with a null field, because
 * the private constructor is reached only after every check passes.
 */
package tv.vhx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tv.vhx.R;

public final class FragmentFiltersBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, as the ViewBinding interface expects.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final LinearLayout clearButton;

  @NonNull
  public final TextView clearButtonBadge;

  @NonNull
  public final TextView filterButton;

  @NonNull
  public final ProgressBar filterButtonProgress;

  @NonNull
  public final RecyclerView filterList;

  @NonNull
  public final ProgressBar filterProgress;

  @NonNull
  public final TextView retryButton;

  @NonNull
  public final TextView title;

  /**
   * A ConstraintLayout found among the root's descendants by its own ID, separate from the root
   * that getRoot returns.
   */
  @NonNull
  public final ConstraintLayout topBar;

  /**
   * Only bind calls this, after each argument has been checked for null.
   */
  private FragmentFiltersBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView backButton,
      @NonNull LinearLayout clearButton, @NonNull TextView clearButtonBadge,
      @NonNull TextView filterButton, @NonNull ProgressBar filterButtonProgress,
      @NonNull RecyclerView filterList, @NonNull ProgressBar filterProgress,
      @NonNull TextView retryButton, @NonNull TextView title, @NonNull ConstraintLayout topBar) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.clearButton = clearButton;
    this.clearButtonBadge = clearButtonBadge;
    this.filterButton = filterButton;
    this.filterButtonProgress = filterButtonProgress;
    this.filterList = filterList;
    this.filterProgress = filterProgress;
    this.retryButton = retryButton;
    this.title = title;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFiltersBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for the three-argument overload with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFiltersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the call return the layout's root itself, which bind
    // needs; the parent is used only for layout params.
    View root = inflater.inflate(R.layout.fragment_filters, parent, false);
    // A true flag with a null parent fails here on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFiltersBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up, so the failure path after the block can report exactly which
    // one was missing.
    int id;
    // Any null lookup jumps past the constructor call to the error path below.
    missingId: {
      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.clearButton;
      LinearLayout clearButton = ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }

      id = R.id.clearButtonBadge;
      TextView clearButtonBadge = ViewBindings.findChildViewById(rootView, id);
      if (clearButtonBadge == null) {
        break missingId;
      }

      id = R.id.filterButton;
      TextView filterButton = ViewBindings.findChildViewById(rootView, id);
      if (filterButton == null) {
        break missingId;
      }

      id = R.id.filterButtonProgress;
      ProgressBar filterButtonProgress = ViewBindings.findChildViewById(rootView, id);
      if (filterButtonProgress == null) {
        break missingId;
      }

      id = R.id.filterList;
      RecyclerView filterList = ViewBindings.findChildViewById(rootView, id);
      if (filterList == null) {
        break missingId;
      }

      id = R.id.filterProgress;
      ProgressBar filterProgress = ViewBindings.findChildViewById(rootView, id);
      if (filterProgress == null) {
        break missingId;
      }

      id = R.id.retryButton;
      TextView retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.topBar;
      ConstraintLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      // The root cast assumes the layout's top-level element is a ConstraintLayout; any other type
      // throws ClassCastException.
      return new FragmentFiltersBinding((ConstraintLayout) rootView, backButton, clearButton,
          clearButtonBadge, filterButton, filterButtonProgress, filterList, filterProgress,
          retryButton, title, topBar);
    }
    // Resolves the failing ID to its resource name for the message; the ID came from this layout's
    // own lookups, so it is expected to exist in the app's resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

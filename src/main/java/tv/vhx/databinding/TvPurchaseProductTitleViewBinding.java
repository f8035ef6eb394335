/*
 * Wraps an inflated title layout whose root is an EmptyTitleView and exposes that root and its
 * title RecyclerView as typed fields. Both inflate overloads end in bind. bind checks the one
 * required child and builds the instance, and because the constructor is private it is the only
 * way to get one.
 */
package tv.vhx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tv.vhx.R;
import tv.vhx.ui.product.tv.EmptyTitleView;

public final class TvPurchaseProductTitleViewBinding implements ViewBinding {
  @NonNull
  private final EmptyTitleView rootView;

  /**
   * Same object as rootView, because bind passes the root view for both fields.
   */
  @NonNull
  public final EmptyTitleView browseTitleGroup;

  @NonNull
  public final RecyclerView titleRecyclerView;

  private TvPurchaseProductTitleViewBinding(@NonNull EmptyTitleView rootView,
      @NonNull EmptyTitleView browseTitleGroup, @NonNull RecyclerView titleRecyclerView) {
    this.rootView = rootView;
    this.browseTitleGroup = browseTitleGroup;
    this.titleRecyclerView = titleRecyclerView;
  }

  @Override
  @NonNull
  public EmptyTitleView getRoot() {
    return rootView;
  }

  @NonNull
  public static TvPurchaseProductTitleViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TvPurchaseProductTitleViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while attaching nothing lets the parent supply layout params, and the
    // addView below handles attachment; a true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.tv_purchase_product_title_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TvPurchaseProductTitleViewBinding bind(@NonNull View rootView) {
    // Throws ClassCastException before any child lookup if the given view is not an
    // EmptyTitleView.
    EmptyTitleView browseTitleGroup = (EmptyTitleView) rootView;

    int id;
    missingId: {
      RecyclerView titleRecyclerView = ViewBindings.findChildViewById(rootView, R.id.title_recycler_view);
      if (titleRecyclerView == null) {
        id = R.id.title_recycler_view;
        break missingId;
      }

      return new TvPurchaseProductTitleViewBinding((EmptyTitleView) rootView, browseTitleGroup,
          titleRecyclerView);
    }
    // Reached only when the lookup above returned null; the resource name turns the numeric id
    // into readable text for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds a live badge whose layout is inflated straight into a caller-supplied parent, so the
 * binding's root is that parent rather than a view of its own. The single inflate overload
 * attaches the layout and then binds from the parent. bind looks up the badge container, its label
 * and its text and throws if any of them is absent.
 */
package tv.vhx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tv.vhx.R;
import tv.vhx.util.ui.checkable.CheckableLinearLayout;

public final class ViewLiveBadgeBinding implements ViewBinding {
  /**
   * Typed as plain View because it holds whatever view bind received, which inflate sets to the
   * parent.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final CheckableLinearLayout liveBadge;

  @NonNull
  public final AppCompatTextView liveBadgeLabel;

  @NonNull
  public final TextView liveBadgeText;

  private ViewLiveBadgeBinding(@NonNull View rootView, @NonNull CheckableLinearLayout liveBadge,
      @NonNull AppCompatTextView liveBadgeLabel, @NonNull TextView liveBadgeText) {
    this.rootView = rootView;
    this.liveBadge = liveBadge;
    this.liveBadgeLabel = liveBadgeLabel;
    this.liveBadgeText = liveBadgeText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewLiveBadgeBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected up front because the layout has nowhere else to attach.
    if (parent == null) {
      throw new NullPointerException("parent");
    }

    // The two-argument inflate attaches the inflated layout to the non-null parent, which is why
    // bind then runs on parent.
    inflater.inflate(R.layout.view_live_badge, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewLiveBadgeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      CheckableLinearLayout liveBadge = ViewBindings.findChildViewById(rootView, R.id.live_badge);
      if (liveBadge == null) {
        id = R.id.live_badge;
        break missingId;
      }

      AppCompatTextView liveBadgeLabel = ViewBindings.findChildViewById(rootView, R.id.live_badge_label);
      if (liveBadgeLabel == null) {
        id = R.id.live_badge_label;
        break missingId;
      }

      TextView liveBadgeText = ViewBindings.findChildViewById(rootView, R.id.live_badge_text);
      if (liveBadgeText == null) {
        id = R.id.live_badge_text;
        break missingId;
      }

      // rootView is stored as given with no cast, so any View whose children include the three ids
      // can be bound.
      return new ViewLiveBadgeBinding(rootView, liveBadge, liveBadgeLabel, liveBadgeText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

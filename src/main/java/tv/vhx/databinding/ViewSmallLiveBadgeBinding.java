/*
 * Binds the small live badge layout by inflating it into a caller-supplied parent and binding from
 * that parent, so getRoot returns the parent itself. bind requires the badge container, a label
 * and a text view, and here the label is a plain TextView.
 */
package tv.vhx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tv.vhx.R;
import tv.vhx.util.ui.checkable.CheckableLinearLayout;

public final class ViewSmallLiveBadgeBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final CheckableLinearLayout liveBadge;

  @NonNull
  public final TextView liveBadgeLabel;

  @NonNull
  public final TextView liveBadgeText;

  private ViewSmallLiveBadgeBinding(@NonNull View rootView,
      @NonNull CheckableLinearLayout liveBadge, @NonNull TextView liveBadgeLabel,
      @NonNull TextView liveBadgeText) {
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
  public static ViewSmallLiveBadgeBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected before inflating, since the layout is always attached into it.
    if (parent == null) {
      throw new NullPointerException("parent");
    }

    // The layout is attached to parent through the two-argument inflate, so bind below searches
    // parent's children for the badge views.
    inflater.inflate(R.layout.view_small_live_badge, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewSmallLiveBadgeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run container, label, text; the exception names only the first one found absent.
      CheckableLinearLayout liveBadge = ViewBindings.findChildViewById(rootView, R.id.live_badge);
      if (liveBadge == null) {
        id = R.id.live_badge;
        break missingId;
      }

      TextView liveBadgeLabel = ViewBindings.findChildViewById(rootView, R.id.live_badge_label);
      if (liveBadgeLabel == null) {
        id = R.id.live_badge_label;
        break missingId;
      }

      TextView liveBadgeText = ViewBindings.findChildViewById(rootView, R.id.live_badge_text);
      if (liveBadgeText == null) {
        id = R.id.live_badge_text;
        break missingId;
      }

      // There is no cast on rootView, so any View containing the three ids can be bound directly.
      return new ViewSmallLiveBadgeBinding(rootView, liveBadge, liveBadgeLabel, liveBadgeText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

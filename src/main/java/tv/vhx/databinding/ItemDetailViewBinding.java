/*
 * Wraps the item_detail_view layout, exposing eight child views under a FrameLayout root: a
 * ConstraintLayout, a header, a call-to-action container, a cast view, a collapsible description,
 * a metadata container, a tags view and a toggle text view. inflate builds the tree and delegates
 * to bind, which runs eight lookups in a fixed order and returns a binding only if all succeed.
 * The first lookup that returns null ends the search and raises a NullPointerException naming that
 * resource, so a layout missing several views reports only the earliest in lookup order.
 */
package tv.vhx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tv.vhx.R;
import tv.vhx.ui.item.action.CallToActionContainer;
import tv.vhx.ui.item.cast.ItemCastView;
import tv.vhx.ui.item.description.CollapsedTextView;
import tv.vhx.ui.item.header.ItemHeaderView;
import tv.vhx.ui.item.tags.ItemMetadataTagsView;

public final class ItemDetailViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final CallToActionContainer itemCallToActionContainer;

  @NonNull
  public final ItemCastView itemCastView;

  @NonNull
  public final CollapsedTextView itemDescriptionView;

  @NonNull
  public final ItemHeaderView itemHeaderView;

  @NonNull
  public final LinearLayoutCompat itemMetadataContainer;

  @NonNull
  public final ItemMetadataTagsView itemTagsView;

  @NonNull
  public final TextView viewToggleExpandTextview;

  private ItemDetailViewBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout constraintLayout,
      @NonNull CallToActionContainer itemCallToActionContainer,
      @NonNull ItemCastView itemCastView, @NonNull CollapsedTextView itemDescriptionView,
      @NonNull ItemHeaderView itemHeaderView, @NonNull LinearLayoutCompat itemMetadataContainer,
      @NonNull ItemMetadataTagsView itemTagsView, @NonNull TextView viewToggleExpandTextview) {
    this.rootView = rootView;
    this.constraintLayout = constraintLayout;
    this.itemCallToActionContainer = itemCallToActionContainer;
    this.itemCastView = itemCastView;
    this.itemDescriptionView = itemDescriptionView;
    this.itemHeaderView = itemHeaderView;
    this.itemMetadataContainer = itemMetadataContainer;
    this.itemTagsView = itemTagsView;
    this.viewToggleExpandTextview = viewToggleExpandTextview;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDetailViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDetailViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, supplies layout parameters only; the flag below decides whether the
    // view is attached.
    View root = inflater.inflate(R.layout.item_detail_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDetailViewBinding bind(@NonNull View rootView) {
    // id is updated before each lookup so the error path after the block can name the failed view.
    // If every view up to and including the header is found but item_metadata_container is not, id
    // still holds item_metadata_container when the block is left.
    int id;
    missingId: {
      id = R.id.constraint_layout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.item_call_to_action_container;
      // findChildViewById returns a generic type, so assigning the result to CallToActionContainer
      // inserts a cast. A view with this id but of another class therefore fails here with a
      // ClassCastException rather than returning null.
      CallToActionContainer itemCallToActionContainer = ViewBindings.findChildViewById(rootView, id);
      if (itemCallToActionContainer == null) {
        break missingId;
      }

      id = R.id.item_cast_view;
      ItemCastView itemCastView = ViewBindings.findChildViewById(rootView, id);
      if (itemCastView == null) {
        break missingId;
      }

      id = R.id.item_description_view;
      CollapsedTextView itemDescriptionView = ViewBindings.findChildViewById(rootView, id);
      if (itemDescriptionView == null) {
        break missingId;
      }

      id = R.id.item_header_view;
      ItemHeaderView itemHeaderView = ViewBindings.findChildViewById(rootView, id);
      if (itemHeaderView == null) {
        break missingId;
      }

      id = R.id.item_metadata_container;
      LinearLayoutCompat itemMetadataContainer = ViewBindings.findChildViewById(rootView, id);
      if (itemMetadataContainer == null) {
        break missingId;
      }

      id = R.id.item_tags_view;
      ItemMetadataTagsView itemTagsView = ViewBindings.findChildViewById(rootView, id);
      if (itemTagsView == null) {
        break missingId;
      }

      id = R.id.view_toggle_expand_textview;
      TextView viewToggleExpandTextview = ViewBindings.findChildViewById(rootView, id);
      if (viewToggleExpandTextview == null) {
        break missingId;
      }

      // Reached only after all eight lookups returned views, so no field of the binding is null;
      // the root itself must be a FrameLayout for this cast to pass.
      return new ItemDetailViewBinding((FrameLayout) rootView, constraintLayout,
          itemCallToActionContainer, itemCastView, itemDescriptionView, itemHeaderView,
          itemMetadataContainer, itemTagsView, viewToggleExpandTextview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

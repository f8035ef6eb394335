/*
 * Holds typed, non-null references to the nine child views of the offline_video_cell layout and to
 * its ConstraintLayout root. The inflate methods inflate the layout, add it to a parent if asked,
 * and then call bind. bind looks up each child view by id under the root. It builds the binding
 * only when every lookup succeeds; otherwise it throws a NullPointerException that names the first
 * id it could not find. Instances come only from bind, so every public field points at a view that
 * existed under that root.
 */
package tv.vhx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tv.vhx.R;

/**
 * Typed handles to the views of offline_video_cell, one downloaded or downloading video of the
 * offline list: thumbnail, title, collection, progress and the download state button with its
 * icon and text. The root is a ConstraintLayout.
 */
public final class OfflineVideoCellBinding implements ViewBinding {
  /**
   * The root is kept private and reached through getRoot; the child views are public final fields.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView offlineVideoCancel;

  @NonNull
  public final TextView offlineVideoCollection;

  @NonNull
  public final ProgressBar offlineVideoProgress;

  @NonNull
  public final LinearLayout offlineVideoState;

  @NonNull
  public final ImageView offlineVideoStateIcon;

  @NonNull
  public final TextView offlineVideoStateText;

  @NonNull
  public final ImageView offlineVideoThumb;

  @NonNull
  public final FrameLayout offlineVideoThumbContainer;

  @NonNull
  public final TextView offlineVideoTitle;

  /**
   * Private, so bind is the only caller, and it calls this only after all nine lookups return a
   * view.
   */
  private OfflineVideoCellBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView offlineVideoCancel, @NonNull TextView offlineVideoCollection,
      @NonNull ProgressBar offlineVideoProgress, @NonNull LinearLayout offlineVideoState,
      @NonNull ImageView offlineVideoStateIcon, @NonNull TextView offlineVideoStateText,
      @NonNull ImageView offlineVideoThumb, @NonNull FrameLayout offlineVideoThumbContainer,
      @NonNull TextView offlineVideoTitle) {
    this.rootView = rootView;
    this.offlineVideoCancel = offlineVideoCancel;
    this.offlineVideoCollection = offlineVideoCollection;
    this.offlineVideoProgress = offlineVideoProgress;
    this.offlineVideoState = offlineVideoState;
    this.offlineVideoStateIcon = offlineVideoStateIcon;
    this.offlineVideoStateText = offlineVideoStateText;
    this.offlineVideoThumb = offlineVideoThumb;
    this.offlineVideoThumbContainer = offlineVideoThumbContainer;
    this.offlineVideoTitle = offlineVideoTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same view that was passed to bind, cast to ConstraintLayout.
    return rootView;
  }

  @NonNull
  public static OfflineVideoCellBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes have no parent to be resolved against, so the
    // caller sets its layout params when adding it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OfflineVideoCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached keeps the inflated view as the root. Attaching to a null parent throws
    // from addView.
    View root = inflater.inflate(R.layout.offline_video_cell, parent, false);
    // The layout was inflated with the parent but not attached, so its layout params already come
    // from that parent before addView.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind is called on the inflated root whether or not it was attached.
    return bind(root);
  }

  @NonNull
  public static OfflineVideoCellBinding bind(@NonNull View rootView) {
    // Always holds the id being looked up, so after a break it names the view that was not found.
    int id;
    // Views are looked up in field order, and the first missing one is the one reported.
    missingId: {
      id = R.id.offline_video_cancel;
      // findChildViewById searches the views under rootView and returns null when none has this
      // id.
      ImageView offlineVideoCancel = ViewBindings.findChildViewById(rootView, id);
      if (offlineVideoCancel == null) {
        break missingId;
      }

      id = R.id.offline_video_collection;
      TextView offlineVideoCollection = ViewBindings.findChildViewById(rootView, id);
      if (offlineVideoCollection == null) {
        break missingId;
      }

      id = R.id.offline_video_progress;
      ProgressBar offlineVideoProgress = ViewBindings.findChildViewById(rootView, id);
      if (offlineVideoProgress == null) {
        break missingId;
      }

      id = R.id.offline_video_state;
      LinearLayout offlineVideoState = ViewBindings.findChildViewById(rootView, id);
      if (offlineVideoState == null) {
        break missingId;
      }

      id = R.id.offline_video_state_icon;
      ImageView offlineVideoStateIcon = ViewBindings.findChildViewById(rootView, id);
      if (offlineVideoStateIcon == null) {
        break missingId;
      }

      id = R.id.offline_video_state_text;
      TextView offlineVideoStateText = ViewBindings.findChildViewById(rootView, id);
      if (offlineVideoStateText == null) {
        break missingId;
      }

      id = R.id.offline_video_thumb;
      ImageView offlineVideoThumb = ViewBindings.findChildViewById(rootView, id);
      if (offlineVideoThumb == null) {
        break missingId;
      }

      id = R.id.offline_video_thumb_container;
      FrameLayout offlineVideoThumbContainer = ViewBindings.findChildViewById(rootView, id);
      if (offlineVideoThumbContainer == null) {
        break missingId;
      }

      id = R.id.offline_video_title;
      TextView offlineVideoTitle = ViewBindings.findChildViewById(rootView, id);
      if (offlineVideoTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a ConstraintLayout.
      return new OfflineVideoCellBinding((ConstraintLayout) rootView, offlineVideoCancel,
          offlineVideoCollection, offlineVideoProgress, offlineVideoState, offlineVideoStateIcon,
          offlineVideoStateText, offlineVideoThumb, offlineVideoThumbContainer, offlineVideoTitle);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Only a missing view ends here; when all nine are found, the method returns inside the block
    // above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

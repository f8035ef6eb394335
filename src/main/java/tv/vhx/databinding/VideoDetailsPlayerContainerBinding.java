/*
 * Binds the player container of a video details screen, a ConstraintLayout root holding a
 * PlayerView and a close button inside its own frame. The collapsed state is made of a thumbnail,
 * a title, a subtitle, a close button and an info container, placed with a layout guideline.
 * inflate builds the tree and hands it to bind, which resolves nine children in a fixed order and
 * then constructs the binding. The root itself fills two fields, rootView and
 * videoPlayerContainer, and any missing child ends bind with a NullPointerException naming the
 * first absent id.
 */
package tv.vhx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tv.vhx.R;
import tv.vhx.video.player.PlayerView;

public final class VideoDetailsPlayerContainerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView collapsedCloseButton;

  @NonNull
  public final ConstraintLayout collapsedInfoContainer;

  @NonNull
  public final TextView collapsedSubtitle;

  @NonNull
  public final TextView collapsedTitle;

  @NonNull
  public final Guideline guidelineCollapsedContent;

  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final AppCompatImageView videoCloseButton;

  @NonNull
  public final FrameLayout videoCloseButtonContainer;

  /**
   * Not a child lookup: bind assigns the root view here, so this field and getRoot return the same
   * object.
   */
  @NonNull
  public final ConstraintLayout videoPlayerContainer;

  @NonNull
  public final ImageView videoThumbnailCollapsed;

  private VideoDetailsPlayerContainerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView collapsedCloseButton, @NonNull ConstraintLayout collapsedInfoContainer,
      @NonNull TextView collapsedSubtitle, @NonNull TextView collapsedTitle,
      @NonNull Guideline guidelineCollapsedContent, @NonNull PlayerView playerView,
      @NonNull AppCompatImageView videoCloseButton,
      @NonNull FrameLayout videoCloseButtonContainer,
      @NonNull ConstraintLayout videoPlayerContainer,
      @NonNull ImageView videoThumbnailCollapsed) {
    this.rootView = rootView;
    this.collapsedCloseButton = collapsedCloseButton;
    this.collapsedInfoContainer = collapsedInfoContainer;
    this.collapsedSubtitle = collapsedSubtitle;
    this.collapsedTitle = collapsedTitle;
    this.guidelineCollapsedContent = guidelineCollapsedContent;
    this.playerView = playerView;
    this.videoCloseButton = videoCloseButton;
    this.videoCloseButtonContainer = videoCloseButtonContainer;
    this.videoPlayerContainer = videoPlayerContainer;
    this.videoThumbnailCollapsed = videoThumbnailCollapsed;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoDetailsPlayerContainerBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent means the layout's root params are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoDetailsPlayerContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, so attachment is controlled only by the flag below; a true flag with a
    // null parent throws from addView.
    View root = inflater.inflate(R.layout.video_details_player_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoDetailsPlayerContainerBinding bind(@NonNull View rootView) {
    int id;
    // Each block below follows one pattern: search rootView's children for the id, and on null
    // record that id and break out of the labelled block. Only a full run of nine successful
    // lookups reaches the return.
    missingId: {
      ImageView collapsedCloseButton = ViewBindings.findChildViewById(rootView, R.id.collapsed_close_button);
      if (collapsedCloseButton == null) {
        id = R.id.collapsed_close_button;
        break missingId;
      }

      ConstraintLayout collapsedInfoContainer = ViewBindings.findChildViewById(rootView, R.id.collapsed_info_container);
      if (collapsedInfoContainer == null) {
        id = R.id.collapsed_info_container;
        break missingId;
      }

      TextView collapsedSubtitle = ViewBindings.findChildViewById(rootView, R.id.collapsed_subtitle);
      if (collapsedSubtitle == null) {
        id = R.id.collapsed_subtitle;
        break missingId;
      }

      TextView collapsedTitle = ViewBindings.findChildViewById(rootView, R.id.collapsed_title);
      if (collapsedTitle == null) {
        id = R.id.collapsed_title;
        break missingId;
      }

      // The Guideline is looked up like any other view, and its absence fails bind just as a
      // visible child's would.
      Guideline guidelineCollapsedContent = ViewBindings.findChildViewById(rootView, R.id.guideline_collapsed_content);
      if (guidelineCollapsedContent == null) {
        id = R.id.guideline_collapsed_content;
        break missingId;
      }

      PlayerView playerView = ViewBindings.findChildViewById(rootView, R.id.player_view);
      if (playerView == null) {
        id = R.id.player_view;
        break missingId;
      }

      AppCompatImageView videoCloseButton = ViewBindings.findChildViewById(rootView, R.id.video_close_button);
      if (videoCloseButton == null) {
        id = R.id.video_close_button;
        break missingId;
      }

      FrameLayout videoCloseButtonContainer = ViewBindings.findChildViewById(rootView, R.id.video_close_button_container);
      if (videoCloseButtonContainer == null) {
        id = R.id.video_close_button_container;
        break missingId;
      }

      // The cast runs before the last lookup, so a root that is not a ConstraintLayout throws
      // ClassCastException even when video_thumbnail_collapsed is also missing.
      ConstraintLayout videoPlayerContainer = (ConstraintLayout) rootView;

      ImageView videoThumbnailCollapsed = ViewBindings.findChildViewById(rootView, R.id.video_thumbnail_collapsed);
      if (videoThumbnailCollapsed == null) {
        id = R.id.video_thumbnail_collapsed;
        break missingId;
      }

      // Argument order must match the private constructor's parameter list; several parameters
      // share a type (TextViews, ImageViews, ConstraintLayouts), so a swapped pair would still
      // compile.
      return new VideoDetailsPlayerContainerBinding((ConstraintLayout) rootView,
          collapsedCloseButton, collapsedInfoContainer, collapsedSubtitle, collapsedTitle,
          guidelineCollapsedContent, playerView, videoCloseButton, videoCloseButtonContainer,
          videoPlayerContainer, videoThumbnailCollapsed);
    }
    // Builds the message from the resource name of the id recorded before the break, for example
    // the player_view id when only the PlayerView is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

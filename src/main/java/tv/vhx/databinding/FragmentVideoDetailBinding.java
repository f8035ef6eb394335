/*
 * Wraps the fragment_video_detail layout, whose ConstraintLayout root holds a tab strip, a loading
 * frame, an info container and a ViewPager2. inflate builds the tree and hands it to bind. bind
 * looks up four children in a fixed order and stops at the first one that is missing. The root
 * also fills videoDetailContainer, so that field and getRoot refer to one view.
 */
package tv.vhx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.vimeo.android.floatingtablayout.FloatingTabLayout;

import tv.vhx.R;

public final class FragmentVideoDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FloatingTabLayout tabLayout;

  /**
   * Same object as rootView; bind takes it from the cast root instead of from a child lookup.
   */
  @NonNull
  public final ConstraintLayout videoDetailContainer;

  @NonNull
  public final FrameLayout videoDetailLoading;

  @NonNull
  public final RelativeLayout videoInfoContainer;

  @NonNull
  public final ViewPager2 viewPager;

  private FragmentVideoDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull FloatingTabLayout tabLayout, @NonNull ConstraintLayout videoDetailContainer,
      @NonNull FrameLayout videoDetailLoading, @NonNull RelativeLayout videoInfoContainer,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.tabLayout = tabLayout;
    this.videoDetailContainer = videoDetailContainer;
    this.videoDetailLoading = videoDetailLoading;
    this.videoInfoContainer = videoInfoContainer;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVideoDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVideoDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, supplies layout parameters only; attaching is left to the flag
    // below.
    View root = inflater.inflate(R.layout.fragment_video_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVideoDetailBinding bind(@NonNull View rootView) {
    // id tracks the lookup in progress. If tab_layout and video_detail_loading are present but
    // video_info_container is absent, leaving the block keeps id at video_info_container, and the
    // exception names it.
    int id;
    missingId: {
      id = R.id.tab_layout;
      FloatingTabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      // If the layout's top view is not a ConstraintLayout, this cast throws a ClassCastException
      // before any later lookup runs.
      ConstraintLayout videoDetailContainer = (ConstraintLayout) rootView;

      id = R.id.video_detail_loading;
      FrameLayout videoDetailLoading = ViewBindings.findChildViewById(rootView, id);
      if (videoDetailLoading == null) {
        break missingId;
      }

      id = R.id.video_info_container;
      RelativeLayout videoInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (videoInfoContainer == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only when all four lookups returned non-null views, so each public field of the
      // binding is set.
      return new FragmentVideoDetailBinding((ConstraintLayout) rootView, tabLayout,
          videoDetailContainer, videoDetailLoading, videoInfoContainer, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

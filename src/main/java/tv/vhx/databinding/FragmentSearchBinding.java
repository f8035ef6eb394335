/*
 * Binds the fragment_search layout to typed fields, including AppCompat, Material and custom
 * views. bind resolves ten IDs in order. One of them, search_message_layout, is wrapped in its own
 * SearchCellMessageBinding instead of being stored as a bare view. searchFragmentContainer is the
 * root itself, cast to ConstraintLayout. A missing ID stops bind with a NullPointerException that
 * names it, and no instance is built.
 */
package tv.vhx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.tabs.TabLayout;

import tv.vhx.R;
import tv.vhx.util.ClearFocusSearchView;

public final class FragmentSearchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView cancelSearch;

  @NonNull
  public final MaterialCardView filtersButton;

  @NonNull
  public final AppCompatTextView filtersButtonLabel;

  @NonNull
  public final RelativeLayout listsContainer;

  @NonNull
  public final View searchBarBackground;

  /**
   * Same object as rootView, reached through a public field.
   */
  @NonNull
  public final ConstraintLayout searchFragmentContainer;

  /**
   * Holds the nested binding object, so views inside that part of the layout are reached through
   * it rather than through this class.
   */
  @NonNull
  public final SearchCellMessageBinding searchMessageLayout;

  @NonNull
  public final ViewPager searchPager;

  @NonNull
  public final RecyclerView searchSuggestions;

  @NonNull
  public final TabLayout searchTabBar;

  @NonNull
  public final ClearFocusSearchView searchView;

  /**
   * The nested binding arrives already built; this constructor only stores references.
   */
  private FragmentSearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView cancelSearch, @NonNull MaterialCardView filtersButton,
      @NonNull AppCompatTextView filtersButtonLabel, @NonNull RelativeLayout listsContainer,
      @NonNull View searchBarBackground, @NonNull ConstraintLayout searchFragmentContainer,
      @NonNull SearchCellMessageBinding searchMessageLayout, @NonNull ViewPager searchPager,
      @NonNull RecyclerView searchSuggestions, @NonNull TabLayout searchTabBar,
      @NonNull ClearFocusSearchView searchView) {
    this.rootView = rootView;
    this.cancelSearch = cancelSearch;
    this.filtersButton = filtersButton;
    this.filtersButtonLabel = filtersButtonLabel;
    this.listsContainer = listsContainer;
    this.searchBarBackground = searchBarBackground;
    this.searchFragmentContainer = searchFragmentContainer;
    this.searchMessageLayout = searchMessageLayout;
    this.searchPager = searchPager;
    this.searchSuggestions = searchSuggestions;
    this.searchTabBar = searchTabBar;
    this.searchView = searchView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the returned view is the layout root that bind expects.
    View root = inflater.inflate(R.layout.fragment_search, parent, false);
    // Calls addView on parent, so parent must be non-null when the flag is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchBinding bind(@NonNull View rootView) {
    // Updated before each lookup so the error path reports the ID that was being sought when the
    // break happened.
    int id;
    missingId: {
      id = R.id.cancel_search;
      AppCompatTextView cancelSearch = ViewBindings.findChildViewById(rootView, id);
      if (cancelSearch == null) {
        break missingId;
      }

      id = R.id.filtersButton;
      MaterialCardView filtersButton = ViewBindings.findChildViewById(rootView, id);
      if (filtersButton == null) {
        break missingId;
      }

      id = R.id.filtersButtonLabel;
      AppCompatTextView filtersButtonLabel = ViewBindings.findChildViewById(rootView, id);
      if (filtersButtonLabel == null) {
        break missingId;
      }

      id = R.id.lists_container;
      RelativeLayout listsContainer = ViewBindings.findChildViewById(rootView, id);
      if (listsContainer == null) {
        break missingId;
      }

      id = R.id.search_bar_background;
      View searchBarBackground = ViewBindings.findChildViewById(rootView, id);
      if (searchBarBackground == null) {
        break missingId;
      }

      // Cast without a lookup, after five child IDs have been checked. A root of another type
      // throws ClassCastException at this point, not the missing-ID exception.
      ConstraintLayout searchFragmentContainer = (ConstraintLayout) rootView;

      id = R.id.search_message_layout;
      // The view is fetched as a plain View because the field stores a binding, not this view.
      View searchMessageLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchMessageLayout == null) {
        break missingId;
      }
      // Runs before search_pager is looked up, so any exception SearchCellMessageBinding.bind
      // throws leaves this method before the remaining IDs are checked.
      SearchCellMessageBinding binding_searchMessageLayout = SearchCellMessageBinding.bind(searchMessageLayout);

      id = R.id.search_pager;
      ViewPager searchPager = ViewBindings.findChildViewById(rootView, id);
      if (searchPager == null) {
        break missingId;
      }

      id = R.id.search_suggestions;
      RecyclerView searchSuggestions = ViewBindings.findChildViewById(rootView, id);
      if (searchSuggestions == null) {
        break missingId;
      }

      id = R.id.search_tab_bar;
      TabLayout searchTabBar = ViewBindings.findChildViewById(rootView, id);
      if (searchTabBar == null) {
        break missingId;
      }

      id = R.id.search_view;
      ClearFocusSearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      // The nested binding, not the raw view, is passed in the searchMessageLayout position.
      return new FragmentSearchBinding((ConstraintLayout) rootView, cancelSearch, filtersButton,
          filtersButtonLabel, listsContainer, searchBarBackground, searchFragmentContainer,
          binding_searchMessageLayout, searchPager, searchSuggestions, searchTabBar, searchView);
    }
    // Resource name of the first ID whose lookup came back null, used in the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

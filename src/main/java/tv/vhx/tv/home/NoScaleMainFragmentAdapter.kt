package tv.vhx.tv.home

import androidx.fragment.app.Fragment
import androidx.leanback.app.BrowseSupportFragment

/**
 * A main fragment adapter for tabs that are not rows: the fragment is neither scaled nor aligned
 * by the browse fragment.
 */
class NoScaleMainFragmentAdapter(fragment: Fragment) : BrowseSupportFragment.MainFragmentAdapter<Fragment>(fragment) {

    override fun setScalingEnabled(scalingEnabled: Boolean) {}

    override fun setAlignment(windowAlignOffsetFromTop: Int) {}
}

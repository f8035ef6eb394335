package tv.vhx.tablet

import tv.vhx.home.HomeActivity

/**
 * The tablet form of the home screen. It hosts the same screens as the phone home; the tablet
 * layouts are picked by the resources for large screens.
 */
class HomeTabletActivity : HomeActivity()

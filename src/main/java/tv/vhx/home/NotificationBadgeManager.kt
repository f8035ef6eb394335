/*
 * Keeps the badge flag for each home tab both in preferences and in a BehaviorSubject per tab
 * name, so subscribers get the current state at once and later changes. Updates write preferences
 * first, then push to the subject if it exists.
 */
package tv.vhx.home

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

import tv.vhx.VHXApplication
import tv.vhx.home.HomeTabBarFragment.HomeTabBarItem

object NotificationBadgeManager {
    private val subjects: HashMap<String, BehaviorSubject<Boolean>> = HashMap()

    fun updateShowBadgeForLibrary(show: Boolean) {
        updateShowBadgeForTab(HomeTabBarItem.LISTS, show)
    }

    private fun updateShowBadgeForTab(homeTabBarItem: HomeTabBarItem, show: Boolean) {
        VHXApplication.preferences.setShowBadgeForTab(homeTabBarItem.name, show)
        val subject = subjects[homeTabBarItem.name]
        // With no subject created yet, only preferences change; getBadgeObservable later seeds
        // from them.
        subject?.onNext(show)
    }

    fun getBadgeObservable(homeTabBarItem: HomeTabBarItem): Observable<Boolean> {
        if (!subjects.containsKey(homeTabBarItem.name)) {
            val showBadgeForTab =
                VHXApplication.preferences.getShowBadgeForTab(homeTabBarItem.name)
            // Created on first request and reused for later calls with the same tab.
            subjects[homeTabBarItem.name] = BehaviorSubject.createDefault(showBadgeForTab)
        }

        return subjects[homeTabBarItem.name]!!
    }
}

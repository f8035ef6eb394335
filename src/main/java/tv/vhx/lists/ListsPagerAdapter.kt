/*
 * Supplies ViewPager2 pages from a mutable list of tabs that starts with My List and Offline, to
 * which Purchases can be appended later. createFragment builds the fragment for a tab and stores
 * it on the enum constant, so later calls by position can tell that fragment it entered the
 * foreground or background. Because the references live on enum constants, every adapter instance
 * shares them, and clearAllFragments drops them all. add and remove change the list and send the
 * matching insert or remove notification.
 */
package tv.vhx.lists

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import tv.vhx.BaseFragment
import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.api.analytics.Screen
import tv.vhx.api.analytics.bigpicture.VxSection
import tv.vhx.lists.mylist.MyListFragment
import tv.vhx.lists.offline.OfflineListFragment
import tv.vhx.lists.tvod.PurchaseListFragment

class ListsPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
    
    enum class Tab(val title: Int, val screen: Screen, val section: VxSection) {
        MY_LIST(R.string.general_section_my_list_text, Screen.MY_LIST, VxSection.MyList),
        OFFLINE(R.string.library_tabs_offline_title_text, Screen.OFFLINE_VIDEOS, VxSection.Offline),
        PURCHASES(R.string.library_tabs_purchases_title_text, Screen.PURCHASES, VxSection.Purchased);
        
        /**
         * Held on the shared enum constant. It stays null until createFragment runs for this tab,
         * and is null again after clearAllFragments.
         */
        var fragment: BaseFragment? = null
    }
    
    private val tabs: MutableList<Tab> = mutableListOf(Tab.MY_LIST, Tab.OFFLINE)
    
    override fun getItemCount(): Int = tabs.size
    
    override fun createFragment(position: Int): Fragment {
        return when(tabs[position]) {
            Tab.MY_LIST -> MyListFragment().also { tabs[position].fragment = it }
            Tab.OFFLINE -> OfflineListFragment().also { tabs[position].fragment = it }
            Tab.PURCHASES -> PurchaseListFragment().also { tabs[position].fragment = it }
        }
    }
    
    fun getPageTitle(position: Int): String {
        return VHXApplication.getString(tabs[position].title)
    }
    
    fun indexOf(tab: Tab): Int {
        return tabs.indexOf(tab)
    }
    
    fun getTabAt(index: Int): Tab? {
        return tabs.getOrNull(index)
    }
    
    /**
     * Duplicates are ignored. A new tab always goes last, so with two tabs the list grows to three
     * and position 2 is reported as inserted.
     */
    fun add(tab: Tab) {
        if (!tabs.contains(tab)) {
            tabs.add(tab)
            notifyItemInserted(itemCount - 1)
        }
    }
    
    /**
     * indexOf gives -1 for a tab not shown, which makes this a no-op.
     */
    fun remove(tab: Tab) {
        val index = tabs.indexOf(tab)
        if (index != -1) {
            tabs.removeAt(index)
            notifyItemRemoved(index)
        }
    }
    
    /**
     * getOrNull and the null-safe calls skip an out-of-range position and a tab whose fragment was
     * never created.
     */
    fun notifyEnteredOnForeground(position: Int) {
        tabs.getOrNull(position)?.fragment?.onEnteredForeground()
    }
    
    fun notifyEnteredOnBackground(position: Int) {
        tabs.getOrNull(position)?.fragment?.onEnteredBackground()
    }
    
    fun clearAllFragments() {
        Tab.values().forEach { it.fragment = null }
    }
}

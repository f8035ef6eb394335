/*
 * Binds paged Listable entries, which are either real items or an empty-state placeholder, to list
 * rows. The view type is itself a layout resource id, so onCreateViewHolder inflates viewType
 * directly. Which of the two item layouts is used depends on whether the device is a phone. Item
 * holders get the item action callback. The empty holder gets the action listener, and its icon
 * and message depend on isPurchasesAdapter. DiffItemCallback lets paging updates match entries by
 * class and item id.
 */
package tv.vhx.lists

import android.view.View
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.vimeo.player.ott.models.Item
import tv.vhx.R
import tv.vhx.collection.viewholders.VHXListItemHolder
import tv.vhx.extension.inflate
import tv.vhx.ui.item.ItemContext
import tv.vhx.util.Device

class UserListAdapter(
    private val onItemActionCallback: (VHXListItemHolder.ListItemAction) -> Unit,
    private val onActionListener: EmptyListViewHolder.ActionListener
) : PagingDataAdapter<Listable, RecyclerView.ViewHolder>(DiffItemCallback()) {
  
  companion object {
    /**
     * Layout ids double as view types, so each constant both names a row kind and gives the layout
     * to inflate for it.
     */
    val TYPE_ITEM = R.layout.phone_collection_item_layout
    val TYPE_ITEM_TABLET = R.layout.tablet_collection_item_layout
    val TYPE_EMPTY = R.layout.empty_list_layout
    val TYPE_LOADER = R.layout.cell_loading
  }
  
  interface ActionListener : EmptyListViewHolder.ActionListener {
    
    fun onItemSelected(view: View, vhxId: Long) { }
    fun shareItem(video: Item) { }
    fun downloadItem(vhxId: Long) { }
    fun removeFromMyList(position: Int, vhxId: Long) { }
  }
  
  /**
   * Only read when an empty-state row is bound. Set it before binding to get the purchases icon
   * and message instead of the My List ones.
   */
  var isPurchasesAdapter: Boolean = false
  
  // region RecyclerView Overrides
  
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    val viewHolder =
      when (viewType) {
    
        TYPE_LOADER -> {
          val view = parent.inflate(viewType)
          LoaderViewHolder(view)
        }
    
        TYPE_EMPTY -> {
          val view = parent.inflate(viewType)
          EmptyListViewHolder(view, onActionListener)
        }
    
        else -> {
          // Otherwise it has to be an item
          val view = parent.inflate(viewType)
          val viewHolder = VHXListItemHolder(view)
          viewHolder.setOnItemActionCallback(onItemActionCallback)
          viewHolder
        }
      }
    
    return viewHolder
  }
  
  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    val viewType = getItemViewType(position)
    when (viewType) {
      
      TYPE_ITEM, TYPE_ITEM_TABLET -> {
        // getItemViewType gives an item type to every entry that is not EmptyState, so this cast
        // assumes such an entry is a Listable.Item.
        val listItem = getItem(position) as Listable.Item
        val item = listItem.item
        (holder as? VHXListItemHolder)?.bind(ItemContext(item))
      }
      
      TYPE_EMPTY -> {
        if (isPurchasesAdapter) {
          (holder as? EmptyListViewHolder)?.bind(
            R.drawable.ic_empty_purchased,
            R.string.library_purchases_empty_state_message_text
          )
        } else {
          val text = R.string.library_my_list_empty_state_message_text
          (holder as? EmptyListViewHolder)?.bind(R.drawable.ic_mylist, text)
        }
      }
    }
  }
  
  /**
   * An EmptyState entry maps to TYPE_EMPTY. Any other entry maps to an item layout, so on a tablet
   * an Item gets TYPE_ITEM_TABLET.
   */
  override fun getItemViewType(position: Int): Int {
    return when (getItem(position)) {
      is Listable.EmptyState -> TYPE_EMPTY
      else -> if (Device.type == Device.Type.PHONE) TYPE_ITEM else TYPE_ITEM_TABLET
    }
  }
  
  /**
   * True when paging holds no entries, or when the first entry is the empty-state placeholder.
   */
  val isEmpty: Boolean
    get() = super.getItemCount() == 0 || getItemViewType(0) == TYPE_EMPTY
  
  // endregion
  
  private class LoaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {}
  
  class DiffItemCallback: DiffUtil.ItemCallback<Listable>() {
    override fun areItemsTheSame(oldItem: Listable, newItem: Listable): Boolean {
      // Entries of different classes never match. Two EmptyState entries always match. Two Items
      // match when their item ids are equal, even if their fields differ.
      return if (oldItem::class == newItem::class) {
        oldItem is Listable.EmptyState && newItem is Listable.EmptyState ||
          (oldItem as Listable.Item).item.id == (newItem as Listable.Item).item.id
      } else false
    }
    
    /**
     * DiffUtil calls this only after areItemsTheSame returned true, so both entries share a class.
     * EmptyState has nothing to compare, while Items are compared with full equality.
     */
    override fun areContentsTheSame(oldItem: Listable, newItem: Listable): Boolean {
      return when(oldItem) {
        is Listable.EmptyState -> true
        is Listable.Item -> oldItem.item == (newItem as Listable.Item).item
      }
    }
  }
}

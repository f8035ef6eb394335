package tv.vhx.lists

import androidx.lifecycle.ViewModel

/**
 * Base of the view models of the paged user lists (My List, Purchases).
 */
abstract class UserListViewModel : ViewModel()

/*
 * Wraps a ClassPresenterSelector that maps ListRow to the shared ItemsRowPresenter instance.
 */
package tv.vhx.tv.presenter

import androidx.leanback.widget.ClassPresenterSelector
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterSelector

/**
 * Presents every [ListRow] (library, search and browse rows) with the shared [ItemsRowPresenter].
 */
class BrowsePresenterSelector : PresenterSelector() {

    private val selector = ClassPresenterSelector().apply {
        addClassPresenter(ListRow::class.java, ItemsRowPresenter.getInstance())
    }

    /**
     * Subclasses of ListRow match as well, because ClassPresenterSelector walks up an item's class
     * chain.
     */
    override fun getPresenter(item: Any?): Presenter = selector.getPresenter(item)

    override fun getPresenters(): Array<Presenter> = selector.presenters
}

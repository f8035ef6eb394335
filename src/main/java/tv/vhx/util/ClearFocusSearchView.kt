/*
 * Adjusts the AppCompat search view. At construction it hides the magnifier icon and gives the
 * edit frame a background, taken from the searchBackground attribute or a dark default drawable. A
 * back press caught before the keyboard handles it clears focus. The keyboard's editor action
 * submits the current query to the listener passed through setOnQueryTextListener.
 */
package tv.vhx.util

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import tv.vhx.R

// Disables the search icon that appears to the left of an open field.
class ClearFocusSearchView(context: Context, attrs: AttributeSet) : androidx.appcompat.widget.SearchView(context, attrs) {

    init {
        // The safe call leaves things untouched if the icon view is not found.
        val searchIcon = findViewById<ImageView>(androidx.appcompat.R.id.search_mag_icon)
        searchIcon?.apply {
            visibility = View.GONE
            setImageDrawable(null)
        }
        // Retrieve the styleable
        val attrsResource = context.obtainStyledAttributes(attrs, R.styleable.ClearFocusSearchView, 0, 0)
        var searchBackground: Drawable? = attrsResource.getDrawable(R.styleable.ClearFocusSearchView_searchBackground)
        if (null == searchBackground) {
            searchBackground = ContextCompat.getDrawable(context, R.drawable.dark_search_background)
        }
        findViewById<View>(androidx.appcompat.R.id.search_edit_frame)?.background = searchBackground
        // The typed array is recycled only after the drawable has been read from it, since it may
        // not be used after recycling.
        attrsResource.recycle()
    }

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        // Skipped in the layout editor; clearing focus here lets back leave the field before the
        // normal back handling runs.
        if (!isInEditMode && keyCode == KeyEvent.KEYCODE_BACK) {
            clearFocus()
        }

        return super.onKeyPreIme(keyCode, event)
    }

    override fun setOnQueryTextListener(listener: SearchView.OnQueryTextListener) {
        super.setOnQueryTextListener(listener)

        // Every editor action, not only search, submits the query and is reported as handled; the
        // !! throws if the text field is absent.
        findViewById<SearchView.SearchAutoComplete>(androidx.appcompat.R.id.search_src_text)!!
            .setOnEditorActionListener { _, _, _ ->
                listener.onQueryTextSubmit(query.toString())
                return@setOnEditorActionListener true
            }
    }
}

package tv.vhx.ui.subscription.utils

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import androidx.appcompat.widget.AppCompatEditText
import tv.vhx.extension.hideKeyboard

/**
 * The input field of a TV gate action. Back while typing closes the keyboard and gives the focus
 * back to the action row, instead of leaving the step.
 */
class CustomEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP && hasFocus()) {
            hideKeyboard()
            clearFocus()
            (parent as? android.view.View)?.requestFocus()
            return true
        }
        return super.onKeyPreIme(keyCode, event)
    }
}

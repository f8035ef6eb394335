/*
 * Shows short toasts from a string resource or a text, and does nothing when the context is null.
 * The resource overload resolves the text and passes it to the text overload.
 */
package tv.vhx.util

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes

object ToastHelper {

    /**
     * Shows a short toast; does nothing without a context.
     */
    fun showToast(context: Context?, @StringRes messageResId: Int) {
        context ?: return
        showToast(context, context.getString(messageResId))
    }

    fun showToast(context: Context?, message: String) {
        context ?: return
        Toast.makeText(context.applicationContext ?: context, message, Toast.LENGTH_SHORT).show()
    }
}

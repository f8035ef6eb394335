/*
 * Adds two TextView helpers. One turns regex matches in the view's text into links under a custom
 * scheme. The other wires optional lambdas into a TextWatcher, so callers can listen to only the
 * text events they need.
 */
package tv.vhx.extension

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView

import androidx.core.text.util.LinkifyCompat

import java.util.regex.Matcher
import java.util.regex.Pattern

fun TextView.linkify(
    pattern: String,
    url: String,
    scheme: String = context.packageName,
    matchFilter: (s: CharSequence, start: Int, end: Int) -> Boolean = { _, _, _ -> true },
    transformFilter: (match: Matcher, url: String) -> String = { _, _ -> url }
) {
    Pattern.compile(pattern).apply {
        LinkifyCompat.addLinks(this@linkify, this, "$scheme:", matchFilter, transformFilter)
    }
}

@Suppress("unused")
fun TextView.addOnTextChangedListener(
    afterTextChanged: ((CharSequence?)->Unit)? = null,
    beforeTextChanged: ((CharSequence?, Int, Int, Int) -> Unit)? = null,
    onTextChanged: ((CharSequence?, Int, Int, Int) -> Unit)? = null
) {
    // A null callback is simply skipped. The watcher calls them in the usual order: before, then
    // on, then after.
    addTextChangedListener(object: TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            afterTextChanged?.invoke(s)
        }

        override fun beforeTextChanged(
            s: CharSequence?, start: Int, count: Int, after: Int
        ) {
            beforeTextChanged?.invoke(s, start, count, after)
        }

        override fun onTextChanged(
            s: CharSequence?, start: Int, before: Int, count: Int
        ) {
            onTextChanged?.invoke(s, start, before, count)
        }
    })


}

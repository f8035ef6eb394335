/*
 * Provides string helpers: an email check, HTML parsing that picks its API by platform version,
 * accent stripping for search, underline and bold spans, and URL cleanup and encoding.
 */
package tv.vhx.extension

import android.graphics.Typeface
import android.os.Build
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.text.Normalizer
import java.util.regex.Pattern
import tv.vhx.VHXApplication

fun String?.isEmail() =
    this != null && Pattern.matches("[A-Z0-9a-z._%+'-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}", this)

val String?.valueOrEmpty: String
    get() = this ?: ""

@Suppress("DEPRECATION")
fun String.toHtml(): Spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
    Html.fromHtml(this, Html.FROM_HTML_MODE_COMPACT)
} else {
    Html.fromHtml(this)
}

/**
 * Normalize strings for searching purposes, removing accents.
 */
fun String.normalize(): String {
    // NFD splits "é" into "e" plus a combining mark, which the filter then drops along with any
    // other non-ASCII character.
    return Normalizer.normalize(this, Normalizer.Form.NFD)
        .replace(Regex("[^\\p{ASCII}]"), "") // Remove accents
}

fun String.underline(pattern: String = this): SpannableString {
    val spannableString = SpannableString(this)
    val start = this.indexOf(pattern)
    val end = start + pattern.length
    spannableString.setSpan(UnderlineSpan(), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    return spannableString
}

fun String.removeHttp() =
    this
        .replace(Regex("https?://"), "")

@Throws(UnsupportedEncodingException::class)
fun String.encoded() = URLEncoder.encode(this, "UTF-8")

fun profileVersionAndEmailSpannable(): SpannableString = run {
    val label = VHXApplication.getDisplayVersion()
    val emailLabel = if (VHXApplication.preferences.isLoggedIn) {
        "$label · ${VHXApplication.preferences.userEmail}"
    } else {
        label
    }

    SpannableString(emailLabel).apply {
        // Only the version label is bolded; the email suffix stays plain.
        setSpan(StyleSpan(Typeface.BOLD), 0, label.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}

fun String.plusBullet() = "$this •"

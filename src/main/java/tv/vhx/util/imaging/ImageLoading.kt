package tv.vhx.util.imaging

import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import tv.vhx.util.ui.theme.ThemeManager

/**
 * Loads the image at url into this view with Glide, showing placeholder while it loads and when
 * the url is blank or fails. The placeholder defaults to the theme's one.
 */
fun ImageView.loadImage(
    url: String?,
    @DrawableRes placeholder: Int = ThemeManager.getPlaceholderDrawable(context),
    crossFade: Boolean = false
) {
    if (url.isNullOrBlank()) {
        Glide.with(this).clear(this)
        setImageResource(placeholder)
        return
    }
    var request = Glide.with(this)
        .load(url)
        .placeholder(placeholder)
        .error(placeholder)
    if (crossFade) {
        request = request.transition(DrawableTransitionOptions.withCrossFade())
    }
    request.into(this)
}

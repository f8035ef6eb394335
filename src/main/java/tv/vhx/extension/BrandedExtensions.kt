package tv.vhx.extension

import androidx.annotation.StringRes
import tv.vhx.R
import tv.vhx.util.Branded

/**
 * The sign-up label of the brand: registering on free (ad-supported) apps, subscribing on the
 * others.
 */
@StringRes
fun Branded.getSignUpLabel(): Int =
    if (isFree) R.string.subscription_sign_up_title_text_avod else R.string.subscription_sign_up_title_text

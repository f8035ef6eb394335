// Stand-in for the maker's player SDK (com.vimeo.player.chromecast): the Cast framework's options
// provider that the app's manifest names (OPTIONS_PROVIDER_CLASS_NAME), which CastContext requires.
package com.vimeo.player.chromecast

import android.content.Context
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider
import tv.vhx.R

/** Casts to the receiver application the app names in R.string.googleCastReceiverId. */
class CastOptionsProvider : OptionsProvider {

    override fun getCastOptions(context: Context): CastOptions =
        CastOptions.Builder()
            .setReceiverApplicationId(context.getString(R.string.googleCastReceiverId))
            .build()

    override fun getAdditionalSessionProviders(context: Context): List<SessionProvider>? = null
}

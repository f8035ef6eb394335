package tv.vhx.support

import android.os.Bundle
import android.view.ViewGroup

/**
 * The help center on tablets and TVs: the same screens as on phones, in a window of
 * TABLET_WIDTH_FRACTION of the screen width, closed by a touch outside it.
 */
class ZendeskTabletActivity : ZendeskActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setFinishOnTouchOutside(true)
        val width = (resources.displayMetrics.widthPixels * TABLET_WIDTH_FRACTION).toInt()
        window.setLayout(width, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    private companion object {
        const val TABLET_WIDTH_FRACTION = 0.7f
    }
}

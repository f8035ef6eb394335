/*
 * Inflates the QA banner layout into itself, and every constructor shows the banner only while the
 * app uses the QA server.
 */
package tv.vhx.util.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.extension.removeHttp

class QABannerView : RelativeLayout {

    constructor(context: Context) : super(context) {
        View.inflate(context, R.layout.qa_banner_view, this)
        setupQAInfo()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        View.inflate(context, R.layout.qa_banner_view, this)
        setupQAInfo()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.qa_banner_view, this)
        setupQAInfo()
    }

    private fun setupQAInfo() {
        visibility = if (VHXApplication.isUsingQaServer()) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // The null-safe lookup means a layout without this view simply gets no text. The label is
        // set even when the banner is hidden.
        val qaServerTextView = findViewById<TextView>(R.id.profile_qa_server_text)

        val baseUrl = VHXApplication.preferences.baseUrl

        val viewText = "QA Server: " + baseUrl?.removeHttp()

        qaServerTextView?.text = viewText
    }

}

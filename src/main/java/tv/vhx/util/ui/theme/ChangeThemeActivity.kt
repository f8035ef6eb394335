package tv.vhx.util.ui.theme

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.extension.applyTheme

/**
 * QA theme picker. Picking a theme stores it as the chosen theme, reset clears it; both finish with
 * RESULT_OK so the caller restarts the app in the new theme. Back finishes with RESULT_CANCELED.
 */
class ChangeThemeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        applyTheme()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_theme)

        findViewById<Toolbar>(R.id.change_theme_toolbar)?.let { toolbar ->
            toolbar.setNavigationOnClickListener { finish() }
        }

        findViewById<RecyclerView>(R.id.change_theme_recycler_view)?.apply {
            layoutManager = GridLayoutManager(context, SPAN_COUNT)
            adapter = ChangeThemeAdapter().also { adapter ->
                adapter.onItemSelected = { styleResourceId ->
                    VHXApplication.preferences.setChosenTheme(styleResourceId)
                    finishWithResult()
                }
            }
        }

        findViewById<View>(R.id.change_theme_reset_button)?.setOnClickListener {
            VHXApplication.preferences.clearTheme()
            finishWithResult()
        }
    }

    private fun finishWithResult() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    companion object {
        const val REQUEST_CODE = 2811
        private const val SPAN_COUNT = 2
    }
}

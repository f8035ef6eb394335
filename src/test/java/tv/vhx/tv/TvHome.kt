package tv.vhx.tv

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import io.reactivex.rxkotlin.subscribeBy
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import tv.vhx.api.client.remote.AccessApiClient
import tv.vhx.testing.AppUnderTest
import tv.vhx.tv.home.TvHomeActivity
import tv.vhx.ui.access.AuthViewModel

/** The TV tests' steps: open the home, sign in as a seed user, click a shown text, read every window. */
object TvHome {

    fun open(intent: Intent? = null): TvHomeActivity =
        Robolectric.buildActivity(TvHomeActivity::class.java, intent).setup().get()

    /** Signs in as the app's gates do: the password sign-in, then the account set-up fetch. */
    fun signIn(email: String = "ada@example.com", password: String = "lamp-room-1") {
        val model = AuthViewModel()
        var done = false
        model.authenticate(email, password).flatMap { AccessApiClient.fetchUserInfo(model) }
            .subscribeBy(onSuccess = { done = true }, onError = { throw AssertionError("sign-in failed", it) })
        assertTrue("not signed in", AppUnderTest.waitUntil { done })
    }

    /** The texts of the activity and of the dialogs it shows. */
    fun allTexts(activity: TvHomeActivity): List<String> =
        (listOf(activity.window.decorView) + dialogs(activity)).flatMap { AppUnderTest.texts(it) }

    private fun dialogs(activity: TvHomeActivity): List<View> =
        fragments(activity).filterIsInstance<DialogFragment>().mapNotNull { it.dialog?.window?.decorView }

    /** Waits until [activity] (or a dialog) shows every [expected] text; returns what it shows. */
    fun waitFor(activity: TvHomeActivity, vararg expected: String): List<String> {
        var seen = emptyList<String>()
        AppUnderTest.waitUntil { seen = allTexts(activity); expected.all { it in seen } }
        return seen
    }

    /** Clicks the shown text [text]: the nearest clickable view around it, as a remote's OK would. */
    fun click(activity: TvHomeActivity, text: String, dialogFirst: Boolean = false) {
        val dialogs = dialogs(activity)
        val roots = if (dialogFirst) dialogs + activity.window.decorView else listOf(activity.window.decorView) + dialogs
        var view: View? = roots.firstNotNullOfOrNull { find(it, text) }
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
        assertTrue("nothing clickable shows \"$text\"", view?.performClick() == true)
    }

    /** The shown fragments of [activity], children included. */
    fun fragments(activity: TvHomeActivity): List<Fragment> {
        fun under(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + under(it.childFragmentManager) }
        return under(activity.supportFragmentManager).filter { it.isVisible }
    }

    /** Every view under [view]. */
    fun views(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    private fun find(view: View, text: String): View? = when {
        view.visibility != View.VISIBLE -> null
        view is TextView && view.text?.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }
}

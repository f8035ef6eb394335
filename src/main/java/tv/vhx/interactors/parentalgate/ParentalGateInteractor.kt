package tv.vhx.interactors.parentalgate

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import tv.vhx.VHXApplication
import tv.vhx.util.Branded

/**
 * The grown-up check in front of purchases, sign-up, external links and store pages: on apps made
 * for kids (or with the QA setting) a question must be answered first. The answer is published on
 * [answerResultLiveData] with the name of the action it unlocks.
 */
object ParentalGateInteractor {

    data class AnswerResult(val isCorrect: Boolean, val eventName: String?)

    /**
     * Delivers each answer once, to the observers present when it is given (a screen created later
     * does not replay an old answer).
     */
    class AnswerLiveData : LiveData<AnswerResult>() {
        private var version = 0

        override fun observe(owner: LifecycleOwner, observer: Observer<in AnswerResult>) {
            val observedFrom = version
            super.observe(owner) { result -> if (version > observedFrom) observer.onChanged(result) }
        }

        fun publish(result: AnswerResult) {
            version++
            postValue(result)
        }
    }

    val answerResultLiveData = AnswerLiveData()

    val isGateRequired: Boolean
        get() = Branded.madeForKids || VHXApplication.preferences.forceParentalGate

    /**
     * Runs [action] at once when no gate is required; otherwise shows the gate in [controller]
     * and leaves the action to the observers of [answerResultLiveData] (keyed by [eventName]).
     * [weblinkUrl] is the link the gate protects, shown with the question.
     */
    fun createParentalGateOrDoAction(
        controller: FragmentActivity?,
        eventName: String,
        weblinkUrl: String? = null,
        action: () -> Unit
    ) {
        if (!isGateRequired) {
            action()
            return
        }
        val fragmentManager = controller?.supportFragmentManager ?: return
        if (fragmentManager.findFragmentByTag(ParentalGateDialogFragment.TAG) != null) return
        ParentalGateDialogFragment.newInstance(eventName, weblinkUrl)
            .show(fragmentManager, ParentalGateDialogFragment.TAG)
    }

    internal fun onAnswer(isCorrect: Boolean, eventName: String?) {
        answerResultLiveData.publish(AnswerResult(isCorrect, eventName))
    }

    /**
     * Runs [action] once the gate is gone from [fragmentManager] (at once when it is not shown).
     */
    fun executeActionAfterParentalGateIsClosed(fragmentManager: FragmentManager, action: () -> Unit) {
        val gate = fragmentManager.findFragmentByTag(ParentalGateDialogFragment.TAG)
        if (gate == null || gate.isRemoving || !gate.isAdded) {
            action()
            return
        }
        fragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
                if (f === gate) {
                    fm.unregisterFragmentLifecycleCallbacks(this)
                    action()
                }
            }
        }, false)
    }
}

package tv.vhx.ui.access

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.api.analytics.Screen
import tv.vhx.extension.stackTag
import tv.vhx.ui.subscription.stepviews.StepFragment

/**
 * Full-screen container of an access flow (sign in, subscribe, buy...). It stacks its steps in its
 * child fragment manager (R.id.gate_fragment_content), listens to their step events, shows the
 * back / close / finish-later / sign-out buttons, and closes itself or the whole stack of gates.
 * A gate opened from another gate is added next to it, in the same fragment manager.
 */
abstract class GateFragment : StepFragment() {

    enum class NavButton(val viewId: Int) {
        BACK(R.id.gate_fragment_back_button),
        CLOSE(R.id.gate_fragment_close_button),
        FINISH_LATER(R.id.gate_fragment_finish_later_button),
        SIGN_OUT(R.id.gate_fragment_logout_button)
    }

    companion object {
        const val STEP_EVENT = "GateFragment.stepEvent"
        const val STEP_EVENT_KEY = "GateFragment.stepEvent"
        const val SIGN_UP_REQUESTED = "GateFragment.signUpRequested"
        const val SIGN_IN_REQUESTED = "GateFragment.signInRequested"
        const val RESTORE_REQUESTED = "GateFragment.restoreRequested"
        const val RETRY_ASSOCIATION_LATER = "GateFragment.retryAssociationLater"
        const val RECEIPT_ASSOCIATED = "GateFragment.receiptAssociated"
        const val ALL_SET = "GateFragment.allSet"
        const val USER_RETRIED = "GateFragment.userRetried"
        const val ASSOCIATION_ERROR = "GateFragment.associationError"
        const val SKU_PURCHASE_REQUESTED = "GateFragment.skuPurchaseRequested"
        const val CLOSE_AND_NAVIGATE_TO_ITEM = "GateFragment.closeAndNavigateToItem"
        const val NAVIGATE_TO_ITEM_KEY = "GateFragment.navigateToItem"
    }

    /** The screen of the gate's first step, sent as the gate's screen event. */
    open val startStepScreen: Screen = Screen.NONE

    override fun getScreen(): Screen? = startStepScreen.takeIf { it != Screen.NONE }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.gate_fragment, container, false)

    /** The gate's content is its steps. */
    override fun createContentView(container: ViewGroup?) = Unit

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A gate covers the screen below it, so touches must not fall through.
        view.isClickable = true
        view.findViewById<View>(R.id.gate_fragment_back_button)?.setOnClickListener { onBackPressed() }
        view.findViewById<View>(R.id.gate_fragment_close_button)?.setOnClickListener { closeGateStack() }
        view.findViewById<View>(R.id.gate_fragment_finish_later_button)?.setOnClickListener { onFinishLaterRequested() }
        view.findViewById<View>(R.id.gate_fragment_logout_button)?.setOnClickListener { onSignOutRequested() }
        setVisibleNavButtons(null, null)
        parentFragmentManager.registerFragmentLifecycleCallbacks(coverCallbacks, false)
    }

    override fun onDestroyView() {
        parentFragmentManager.unregisterFragmentLifecycleCallbacks(coverCallbacks)
        super.onDestroyView()
    }

    /** A gate covered by a later one takes no focus (D-pad) until that gate closes. */
    private val coverCallbacks = object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) = updateCovered()
        override fun onFragmentViewDestroyed(fm: FragmentManager, f: Fragment) = updateCovered()
    }

    private fun updateCovered() {
        val view = view as? ViewGroup ?: return
        val gates = parentFragmentManager.fragments.filter { it is GateFragment && it.view != null && !it.isRemoving }
        val covered = gates.indexOf(this) in 0 until gates.lastIndex
        val wasCovered = view.descendantFocusability == ViewGroup.FOCUS_BLOCK_DESCENDANTS
        view.descendantFocusability = if (covered) ViewGroup.FOCUS_BLOCK_DESCENDANTS else ViewGroup.FOCUS_AFTER_DESCENDANTS
        view.isFocusable = !covered
        if (covered) view.findFocus()?.clearFocus() else if (wasCovered) view.requestFocus()
    }

    /**
     * Opens the first step unless one is already shown (the child fragment manager restores it
     * after a configuration change).
     */
    fun openFirstStep(factory: () -> StepFragment) {
        if (childFragmentManager.findFragmentById(R.id.gate_fragment_content) != null) return
        val step = factory()
        childFragmentManager.beginTransaction()
            .replace(R.id.gate_fragment_content, step, step.stackTag)
            .commitAllowingStateLoss()
    }

    /**
     * A step is pushed on this gate's step stack; another gate is pushed next to this one.
     */
    open fun navigateTo(stepFragment: StepFragment, launchAnimation: LaunchAnimation = LaunchAnimation.SLIDE): FragmentTransaction {
        val isGate = stepFragment is GateFragment
        val fragmentManager = if (isGate) parentFragmentManager else childFragmentManager
        val containerId = if (isGate) id else R.id.gate_fragment_content
        val transaction = fragmentManager.beginTransaction()
        if (launchAnimation != LaunchAnimation.NONE) {
            transaction.setCustomAnimations(launchAnimation.enter, launchAnimation.exit, launchAnimation.popEnter, launchAnimation.popExit)
        }
        if (isGate) {
            transaction.add(containerId, stepFragment, stepFragment.stackTag)
        } else {
            transaction.replace(containerId, stepFragment, stepFragment.stackTag)
        }
        // A gate's entry is named by its tag, which closeGateStack looks gates up by.
        transaction.addToBackStack(if (isGate) stepFragment.stackTag else stepFragment.eventName ?: stepFragment.stackTag)
        transaction.commitAllowingStateLoss()
        return transaction
    }

    fun navigateToAuthGate(firstStep: AuthGateFragment.FirstStep) {
        navigateTo(AuthGateFragment.newInstance(firstStep))
    }

    fun findTopStepFragment(): Fragment? = childFragmentManager.findFragmentById(R.id.gate_fragment_content)

    /** Closes this gate only, showing whatever was below it (another gate or the app). */
    fun closeCurrentGate() {
        val fragmentManager = parentFragmentManager
        if (fragmentManager.isStateSaved) return
        val count = fragmentManager.backStackEntryCount
        val top = if (count > 0) fragmentManager.getBackStackEntryAt(count - 1) else null
        if (top != null && fragmentManager.findFragmentByTag(top.name) === this) {
            fragmentManager.popBackStack()
        } else {
            fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }
    }

    /** Closes this gate and every gate opened before it on the same screen. */
    open fun closeGateStack() {
        val fragmentManager = parentFragmentManager
        if (fragmentManager.isStateSaved) return
        val count = fragmentManager.backStackEntryCount
        var firstGateEntry = -1
        for (index in count - 1 downTo 0) {
            val entry = fragmentManager.getBackStackEntryAt(index)
            if (fragmentManager.findFragmentByTag(entry.name) is GateFragment) firstGateEntry = index else break
        }
        if (firstGateEntry >= 0) {
            fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(firstGateEntry).id, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
        // Gates that were added without a back-stack entry are removed directly.
        val stackedGates = (firstGateEntry.coerceAtLeast(0) until count)
            .mapNotNull { fragmentManager.findFragmentByTag(fragmentManager.getBackStackEntryAt(it).name) }
        val looseGates = fragmentManager.fragments.filter { it is GateFragment && it !in stackedGates && (firstGateEntry >= 0 || it === this) }
        if (looseGates.isNotEmpty()) {
            val transaction = fragmentManager.beginTransaction()
            looseGates.forEach { transaction.remove(it) }
            transaction.commitAllowingStateLoss()
        }
    }

    /** The user leaves a pending association for later; the unsent receipt stays stored. */
    fun onFinishLaterRequested() = closeGateStack()

    fun onSignOutRequested() {
        VHXApplication.signOut()
        closeGateStack()
    }

    /** Shows the given buttons and hides the others. */
    fun setVisibleNavButtons(first: NavButton?, second: NavButton?) {
        NavButton.values().forEach { button ->
            findViewById<View>(button.viewId)?.visibility =
                if (button == first || button == second) View.VISIBLE else View.GONE
        }
    }

    fun updateNavigationButtons(showBackButton: Boolean, showCloseButton: Boolean) {
        setVisibleNavButtons(
            NavButton.BACK.takeIf { showBackButton },
            NavButton.CLOSE.takeIf { showCloseButton }
        )
    }

    /** Back steps through this gate's steps, then closes the gate. */
    override fun onBackPressed(): Boolean {
        if (childFragmentManager.backStackEntryCount > 0) {
            childFragmentManager.popBackStack()
        } else {
            closeCurrentGate()
        }
        return true
    }
}

/**
 * Fills the fragment's arguments and returns the fragment, for one-expression factories.
 */
fun <F : Fragment> F.withArguments(block: (Bundle) -> Unit): F = apply {
    arguments = (arguments ?: Bundle()).also(block)
}

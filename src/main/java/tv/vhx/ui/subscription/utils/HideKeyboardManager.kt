package tv.vhx.ui.subscription.utils

import android.view.MotionEvent
import android.widget.EditText
import android.view.ViewGroup

import tv.vhx.extension.hideKeyboard
import tv.vhx.extension.showKeyboard
import tv.vhx.extension.touchEventInsideViewBounds

class HideKeyboardManager(textViewContainer: ViewGroup?, private val editTexts: List<EditText?>) {
    private var currentFocusedEditText: EditText? = null

    init {
        // Adds Focus Change listener to all EditText views, so when they lose focus, we check if we have to hide the keyboard.
        editTexts.forEach { editText ->
            editText?.setOnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) {
                    // Moving focus between listed fields keeps the keyboard open; it hides only
                    // when none of them holds focus.
                    val isAnyOtherFocused = editTexts.find { it?.hasFocus() == true }
                    // keyboard will be hidden if there were not any other focused edittext, which means we lost focus
                    if (isAnyOtherFocused == null) {
                        editText.hideKeyboard()
                    }
                } else {
                    // Never cleared, so a later outside touch hides the keyboard even after focus
                    // has left.
                    currentFocusedEditText = editText
                }
            }
        }

        textViewContainer?.setOnTouchListener { _, event ->
            var processed = false

            // Only the initial press is handled; other events of the gesture return false.
            if (event?.action == MotionEvent.ACTION_DOWN) {
                val touchEventInView = editTexts.find { it?.touchEventInsideViewBounds(event) == true }

                if (touchEventInView != null) {
                    // The field receives the press itself before the keyboard is shown.
                    touchEventInView.dispatchTouchEvent(event)
                    touchEventInView.showKeyboard()
                    processed = true
                } else if (currentFocusedEditText != null) {
                    currentFocusedEditText?.hideKeyboard()
                    processed = true
                }
            }

            // True consumes the touch.
            processed
        }
    }
}

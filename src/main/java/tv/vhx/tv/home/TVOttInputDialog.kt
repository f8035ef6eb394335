/*
 * Lets the user edit the text of a TvIasActionView in a TV dialog. newInstance keeps the action
 * view and a dismiss callback in plain fields. onViewCreated copies the field's input type,
 * typeface, hint and text into the dialog's own EditText. The primary button, or a done, next or
 * Enter key action, copies the text back into the action view's inputEditText and then dismisses.
 * The secondary button dismisses without writing anything. Neither field is saved with the
 * fragment, so a recreated dialog has no field to edit and no callback to run.
 */
package tv.vhx.tv.home

import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.getSystemService
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import tv.vhx.R
import tv.vhx.extension.stackTag
import tv.vhx.ui.subscription.TvIasActionView

/**
 * Text entry for a field of the TV sign-in and sign-up forms: the field's title above an input of
 * the field's type, filled with the field's text. Confirming with the keyboard's action writes the
 * text back to the field and closes the dialog.
 */
class TVOttInputDialog : DialogFragment() {

    /**
     * Set only by newInstance. It is not put in the arguments, so it is null after the system
     * recreates the fragment.
     */
    private var actionView: TvIasActionView? = null
    /**
     * Run from onDismiss(dialog), which every path here reaches: save, cancel, keyboard action and
     * the self-dismiss on recreation.
     */
    private var onDismiss: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.TvThemedDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_input_ott_tv, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val field = actionView
        if (field == null) {
            // The form field does not survive recreation, so there is nothing to edit.
            dismissAllowingStateLoss()
            return
        }
        view.findViewById<TextView>(R.id.title)?.text = field.title
        val input = view.findViewById<EditText>(R.id.input_field)
        view.findViewById<TextView>(R.id.message)?.apply {
            text = field.description
            isVisible = !field.description.isNullOrEmpty()
        }
        view.findViewById<View>(R.id.primaryButton)?.setOnClickListener {
            input?.let { field.inputEditText.setText(it.text) }
            dismissAllowingStateLoss()
        }
        view.findViewById<View>(R.id.secondaryButton)?.setOnClickListener {
            dismissAllowingStateLoss()
        }
        input?.apply {
            inputType = field.inputEditText.inputType
            typeface = field.inputEditText.typeface
            hint = field.hint
            setText(field.inputEditText.text)
            // Moves the cursor to the end of the text. For "abc" the selection is 3, so typing
            // appends.
            setSelection(text.length)
            // Hardware remotes send Enter as a key event rather than an IME action, so a key-down
            // Enter is treated as done too. Returning isDone marks the action as consumed only
            // when the text was saved.
            setOnEditorActionListener { _, actionId, event ->
                val isDone = actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT ||
                    (event?.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN)
                if (isDone) {
                    field.inputEditText.setText(text)
                    dismissAllowingStateLoss()
                }
                isDone
            }
            requestFocus()
            // Posted so the keyboard request runs after the current frame, once requestFocus has
            // taken effect. SHOW_IMPLICIT lets the system decline.
            post {
                context.getSystemService<InputMethodManager>()?.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismiss?.invoke()
    }

    /**
     * Uses the dialog's stackTag as the fragment transaction tag.
     */
    fun show(manager: FragmentManager) {
        show(manager, stackTag)
    }

    companion object {
        fun newInstance(tvIasActionView: TvIasActionView, onDismiss: () -> Unit): TVOttInputDialog =
            TVOttInputDialog().apply {
                actionView = tvIasActionView
                this.onDismiss = onDismiss
            }
    }
}

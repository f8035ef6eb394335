/*
 * A labeled text field built from an inflated layout: initViews finds the TextInputLayout and its
 * inner EditText, attaches the listeners, and applies the XML inputType, imeOptions and hint.
 * validate asks the optional textValidator and shows errorMessage on the layout when the value
 * fails; with no validator every value counts as valid. Pressing enter, done or next validates,
 * hands the entered text to onEditingDoneAction and may move focus. Each edit forwards the new
 * text to onTextChangedAction and hides the shown error until the next validate.
 */
package tv.vhx.ui.subscription.utils

import android.content.Context
import android.content.res.ColorStateList
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import com.google.android.material.textfield.TextInputLayout
import tv.vhx.R
import tv.vhx.util.ui.theme.ThemeManager

class LineEditText : RelativeLayout {
    var textInputLayout: TextInputLayout? = null
    /**
     * Checked state takes the primary text color and plain enabled the secondary; it tints only
     * the password visibility toggle set up in initViews.
     */
    private val endIconColorStateList = ColorStateList(
        arrayOf(
            intArrayOf(android.R.attr.state_checked),
            intArrayOf(android.R.attr.state_enabled)
        ),
        intArrayOf(
            ThemeManager.getAttributeColor(context, R.attr.primaryTextColor),
            ThemeManager.getAttributeColor(context, R.attr.secondaryTextColor)
        )
    )

    var editText: EditText? = null
    var errorMessage: String? = null
    /**
     * Returns true when the text is acceptable; left null, validate passes every value.
     */
    var textValidator: ((String?) -> Boolean)? = null
    /**
     * Runs on every enter, done or next action, after validate and whatever its result, with this
     * view as the second argument.
     */
    var onEditingDoneAction: ((String?, LineEditText) -> Unit)? = null
    var onTextChangedAction: ((String?) -> Unit)? = null

    val text: String?
        get() = editText?.text?.toString()

    constructor(context: Context) : super(context) {
        initViews(null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initViews(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        initViews(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int, defStyleRes: Int) : super(context, attrs, defStyle, defStyleRes) {
        initViews(attrs)
    }

    private fun initViews(attrs: AttributeSet?) {
        // Inflating with this as the root attaches the layout here, so the findViewById below can
        // reach line_text_input.
        View.inflate(context, R.layout.line_edit_text_layout, this)
        textInputLayout = findViewById(R.id.line_text_input)
        editText = textInputLayout?.editText

        // Both listeners are property initializers, which run before any constructor body, so they
        // are already set when initViews uses them.
        editText?.let {
            it.setOnEditorActionListener(onEditorActionListener)
            it.addTextChangedListener(textWatcher)
        }

        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, R.styleable.LineEditText, 0, 0)
            val inputType = typedArray.getInt(R.styleable.LineEditText_android_inputType, 0)
            if (inputType != 0) {
                editText?.inputType = inputType

                // Masking the flags means any inputType whose bits include the password variation
                // gets the visibility toggle.
                if (inputType and InputType.TYPE_TEXT_VARIATION_PASSWORD == InputType.TYPE_TEXT_VARIATION_PASSWORD) {
                    textInputLayout?.apply {
                        setEndIconTintList(endIconColorStateList)
                        endIconMode = TextInputLayout.END_ICON_PASSWORD_TOGGLE
                        endIconDrawable = AppCompatResources.getDrawable(context, R.drawable.ic_password_visibility)
                    }
                }
            }
            val imeOptions = typedArray.getInt(R.styleable.LineEditText_android_imeOptions, 0)
            if (imeOptions != 0) editText?.imeOptions = imeOptions
            val hint = typedArray.getString(R.styleable.LineEditText_hint)
            textInputLayout?.hint = hint
            // errorMessage is only filled when attributes are present, so a field created in code
            // keeps a null message until a caller sets one.
            errorMessage = context.getString(R.string.general_invalid_text_field_input_error, hint)
            typedArray.recycle()
        }
    }

    fun setHint(hint: String?) {
        textInputLayout?.hint = hint
    }

    /**
     * Defaults to the current text; the result also decides whether the error row shows.
     */
    fun validate(value: String? = text): Boolean {
        val validator = textValidator
        val isValid = validator?.invoke(value) ?: true

        textInputLayout?.error = if (isValid) null else errorMessage
        // A failing value with a null or blank errorMessage still leaves the error row disabled.
        textInputLayout?.isErrorEnabled = !textInputLayout?.error.isNullOrBlank()

        return isValid
    }

    fun setText(value: String?) {
        editText?.setText(value)
    }

    // Invalid input consumes the action; valid input moves focus forward on "next"
    private val onEditorActionListener = TextView.OnEditorActionListener { textView, id, keyEvent ->
        if ((keyEvent?.keyCode == KeyEvent.KEYCODE_ENTER) || (id == EditorInfo.IME_ACTION_DONE) || (id == EditorInfo.IME_ACTION_NEXT)) {
            // Validation runs first, so any error is already on screen when onEditingDoneAction
            // sees the value.
            val isValid = validate()
            val enteredValue = textView?.text?.toString()
            onEditingDoneAction?.invoke(enteredValue, this)

            // Returning true marks the action handled; false lets the framework apply its own
            // handling, as for a bare enter key whose action id is neither done nor next.
            return@OnEditorActionListener if (isValid) {
                when (id) {
                    EditorInfo.IME_ACTION_DONE -> true
                    EditorInfo.IME_ACTION_NEXT -> {
                        // Looks the forward-focus target up from the root view, so it may sit
                        // outside this layout; if it is not found, false falls back to default
                        // handling.
                        val nextView = rootView.findViewById<View?>(nextFocusForwardId)
                        if (nextView != null) {
                            nextView.requestFocus()
                            true
                        } else false
                    }
                    else -> false
                }
            }
            else true
        }

        // Any other key or action is left to the framework.
        return@OnEditorActionListener false
    }

    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(
            charSequence: CharSequence,
            i: Int,
            i1: Int,
            i2: Int
        ) {
        }

        override fun onTextChanged(currentValue: CharSequence?, i: Int, i1: Int, i2: Int) {
            onTextChangedAction?.invoke(currentValue?.toString())
        }

        override fun afterTextChanged(editable: Editable?) {
            // Any edit hides the error until validate runs again.
            textInputLayout?.isErrorEnabled = false
        }
    }
}

/*
 * A focusable row that shows one of three things: a title with an optional description, a
 * checkbox, or a text field, all inflated from tv_ias_action_view. The constructor picks a themed
 * context and inflates the children. It then tints the background with the brand focus color,
 * reads XML attributes through setupAttributes, and lays out the children with setupChildViews.
 * The editable and checkable flags switch the mode, and each change re-runs setupChildViews, which
 * throws if both flags are set. Focus changes swap child text colors between a contrast of the
 * focus color and the theme's primary text color, and Checkable calls go to the inner checkbox.
 */
package tv.vhx.ui.subscription

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.Rect
import android.graphics.Typeface
import android.text.InputType
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.Checkable
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.ui.subscription.utils.CustomEditText
import tv.vhx.util.Branded
import tv.vhx.util.ui.theme.ThemeManager

/**
 * TvIasActionView is a simple button component with custom focus colors.
 * TvIasActionView also can be editable or checkable
- [actionTitle] - String.
- [actionDescription] - String.
- [actionTitleSize] - Int. Raw pixels.
- [actionEditable] - Boolean.
- [actionHint] - String.
- [actionCheckable] - Boolean.
- [actionChecked] - Boolean.
- [actionInputType] - Int.
- [actionTitleUnselectedAlpha] - Float.
 */
class TvIasActionView : FrameLayout, Checkable {


    /**
     * Text color used while focused: a color contrasting with Branded.focusColor, the same color
     * that tints the background. Computed once, on first use.
     */
    private val contrastedTextColorLazy = lazy {
        ThemeManager.getContrastedColor(
            ContextCompat.getColor(
                context,
                Branded.focusColor
            )
        )
    }

    private val contrastedTextColor: Int
        get() = contrastedTextColorLazy.value

    /**
     * Text color used while unfocused, read once from the theme's primaryTextColor attribute on
     * first use.
     */
    private val defaultTextColorLazy = lazy {
        ThemeManager.getAttributeColor(
            context,
            R.attr.primaryTextColor
        )
    }

    private val defaultTextColor: Int
        get() = defaultTextColorLazy.value

    /**
     * Writes to both the title view and the checkbox label, so the text is already in place in
     * whichever mode is shown.
     */
    var title: String? = ""
        set(value) {
            field = value
            titleTextView.text = value
            checkBox.text = value
        }

    /**
     * The description view is shown only when the row is not checkable and the text is non-empty;
     * null or "" hides it.
     */
    var description: String? = ""
        set(value) {
            field = value
            descriptionTextView.text = value
            descriptionTextView.visibility =
                if (!checkable
                    && !value.isNullOrEmpty()
                ) View.VISIBLE else View.GONE
        }

    /**
     * Stored so setupChildViews can reapply it when the row switches to editable.
     */
    var hint: String? = ""
        set(value) {
            field = value
            inputEditText.hint = value
        }

    /**
     * Alpha the title returns to when focus is lost. If it is null because
     * actionTitleUnselectedAlpha was not set, the title keeps its current alpha, which is 1 after
     * any focus gain.
     */
    private var unselectedAlphaTitle: Float? = null

    private val checkBox: AppCompatCheckBox

    private val titleTextView: AppCompatTextView

    private val descriptionTextView: AppCompatTextView

    /**
     * In editable mode its content is what text returns.
     */
    val inputEditText: CustomEditText

    /**
     * Maps TEXT, EMAIL and PASSWORD to the field's InputType, and unknown values fall back to
     * plain text. EMAIL leaves inputType untouched, so it keeps whatever the layout or an earlier
     * assignment set. PASSWORD also switches the typeface to bold.
     */
    var actionInputType: Int = 0
        set(value) {
            field = value
            when (value) {
                TEXT -> {
                    inputEditText.inputType = InputType.TYPE_CLASS_TEXT
                }
                EMAIL -> {
                    // Email keeps the current input type
                }
                PASSWORD -> {
                    inputEditText.inputType =
                        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                    inputEditText.typeface = Typeface.DEFAULT_BOLD
                }
                else -> {
                    inputEditText.inputType = InputType.TYPE_CLASS_TEXT
                }
            }
        }

    /**
     * setupChildViews re-runs only on a real change, so assigning the same value does not reset
     * visibility.
     */
    var editable: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                setupChildViews()
            }
        }

    /**
     * Setting this to true while editable is true makes setupChildViews throw
     * IllegalStateException, so editable must be turned off first.
     */
    var checkable: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                setupChildViews()
            }
        }

    /**
     * In editable mode this is the typed text. Otherwise it is the title, with null returned as
     * "".
     */
    val text: String
        get() = if (editable) {
            inputEditText.text.toString()
        } else {
            title ?: ""
        }

    /**
     * When focused, every child uses the contrasted color, including the checkbox tint, and the
     * title becomes fully opaque. When unfocused, every child uses the default color, and the
     * title's alpha goes back to unselectedAlphaTitle if one was set.
     */
    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)

        if (gainFocus) {
            titleTextView.setTextColor(contrastedTextColor)
            inputEditText.setTextColor(contrastedTextColor)
            inputEditText.setHintTextColor(contrastedTextColor)
            titleTextView.alpha = 1F
            descriptionTextView.setTextColor(contrastedTextColor)
            checkBox.setTextColor(contrastedTextColor)
            checkBox.buttonTintList = ColorStateList.valueOf(contrastedTextColor)
        } else {
            titleTextView.setTextColor(defaultTextColor)
            inputEditText.setTextColor(defaultTextColor)
            inputEditText.setHintTextColor(defaultTextColor)

            unselectedAlphaTitle?.let(titleTextView::setAlpha)

            descriptionTextView.setTextColor(defaultTextColor)
            checkBox.setTextColor(defaultTextColor)
            checkBox.buttonTintList = ColorStateList.valueOf(defaultTextColor)
        }
    }

    @JvmOverloads
    constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0)
            : super(context, attributeSet, defStyleAttr) {

        // A non-zero defStyleAttr is resolved to a style, which becomes the theme of the wrapper
        // used to inflate the children. Otherwise R.style.TvIasGate_Action is used.
        val styleValue = TypedValue()
        val contextWrapper = if (defStyleAttr != 0
            && context.theme.resolveAttribute(defStyleAttr, styleValue, true)
            && styleValue.resourceId != 0
        ) {
            ContextThemeWrapper(context, styleValue.resourceId)
        } else {
            ContextThemeWrapper(context, R.style.TvIasGate_Action)
        }

        // This view is the root, so the layout's children attach directly to this FrameLayout.
        inflate(
            contextWrapper,
            R.layout.tv_ias_action_view,
            this@TvIasActionView
        )

        // The !! makes a missing id fail here, at construction, rather than later inside a setter.
        checkBox = findViewById(R.id.checkbox)!!
        titleTextView = findViewById(R.id.title)!!
        descriptionTextView = findViewById(R.id.description)!!
        inputEditText = findViewById(R.id.input)!!

        isFocusable = true
        background = ContextCompat.getDrawable(
            context,
            R.drawable.ias_action_bg
        )?.apply {
            setTint(
                VHXApplication.getColor(Branded.focusColor)
            )
        }

        // setupAttributes runs the property setters. setupChildViews is then called once more, so
        // the layout reflects the final mode even when editable and checkable both stayed false
        // and their setters never triggered it.
        setupAttributes(attributeSet)
        setupChildViews()

    }

    private fun setupAttributes(attributeSet: AttributeSet?) {
        // Both default style arguments are 0, so values come only from the XML attributes and the
        // theme. The finally block recycles the array even if a setter throws, for example when
        // both actionEditable and actionCheckable are true.
        val a: TypedArray =
            context.theme.obtainStyledAttributes(attributeSet, R.styleable.TvIasActionView, 0, 0)

        try {
            if (a.hasValue(R.styleable.TvIasActionView_actionTitle)) {
                title = a.getString(R.styleable.TvIasActionView_actionTitle)
                // The title size is applied only when a title is also given. The value is already
                // in pixels, hence COMPLEX_UNIT_PX.
                if (a.hasValue(R.styleable.TvIasActionView_actionTitleSize)) {
                    val mTitleSize = a.getDimensionPixelSize(
                        R.styleable.TvIasActionView_actionTitleSize,
                        0
                    )
                    titleTextView.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        mTitleSize.toFloat()
                    )
                }
            }

            if (a.hasValue(R.styleable.TvIasActionView_actionTitleUnselectedAlpha)) {
                // The alpha is applied at once and also kept for when focus is lost.
                a.getFloat(R.styleable.TvIasActionView_actionTitleUnselectedAlpha, 1F).let {
                    titleTextView.alpha = it
                    unselectedAlphaTitle = it
                }
            }

            if (a.hasValue(R.styleable.TvIasActionView_actionDescription)) {
                description = a.getString(R.styleable.TvIasActionView_actionDescription)
            }

            // editable is set before checkable, so XML with both set to true throws inside the
            // checkable setter.
            if (a.hasValue(R.styleable.TvIasActionView_actionEditable)) {
                editable = a.getBoolean(
                    R.styleable.TvIasActionView_actionEditable,
                    false
                )
                // A hint is read only for editable rows.
                if (editable && a.hasValue(R.styleable.TvIasActionView_actionHint)) {
                    hint = a.getString(R.styleable.TvIasActionView_actionHint)
                }
            }

            if (a.hasValue(R.styleable.TvIasActionView_actionCheckable)) {
                checkable = a.getBoolean(
                    R.styleable.TvIasActionView_actionCheckable,
                    false
                )
                // The checked state is read only for checkable rows and goes straight to the
                // checkbox.
                if (checkable && a.hasValue(R.styleable.TvIasActionView_actionChecked)) {
                    isChecked = a.getBoolean(
                        R.styleable.TvIasActionView_actionChecked,
                        false
                    )
                }
            }

            // Applied after the mode is set. This changes only the field's inputType, not any
            // visibility.
            if (a.hasValue(R.styleable.TvIasActionView_actionInputType)) {
                actionInputType =
                    a.getInt(R.styleable.TvIasActionView_actionInputType, 0)
            }
        } finally {
            a.recycle()
        }
    }

    /**
     * Shows exactly one mode. Editable shows only the input, with its hint in white. Checkable
     * shows only the checkbox labelled with the title, and a click toggles it. Plain shows the
     * title, plus the description when it is non-empty.
     */
    private fun setupChildViews() {
        if (editable && checkable) {
            throw IllegalStateException(javaClass.name + " can't be editable and checkable at once")
        }
        if (editable) {
            titleTextView.visibility = View.GONE
            checkBox.visibility = View.GONE
            descriptionTextView.visibility = View.GONE
            inputEditText.visibility = View.VISIBLE
            inputEditText.hint = hint
            inputEditText.setHintTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.white
                )
            )
        } else if (checkable) {
            checkBox.text = title
            checkBox.visibility = View.VISIBLE
            titleTextView.visibility = View.GONE
            descriptionTextView.visibility = View.GONE
            inputEditText.visibility = View.GONE
            // A click anywhere on the row toggles the inner checkbox.
            setOnClickListener { toggle() }
        } else {
            checkBox.visibility = View.GONE
            titleTextView.text = title
            titleTextView.visibility = View.VISIBLE
            if(!description.isNullOrEmpty()){
                descriptionTextView.text = description
                descriptionTextView.visibility = View.VISIBLE
            } else {
                descriptionTextView.visibility = View.GONE
            }
            inputEditText.visibility = View.GONE
        }
    }

    /**
     * Only non-editable rows are recolored, and only the title changes. An enabled row takes the
     * color for its focus state; for example, a focused row gets contrastedTextColor. A disabled
     * row's title turns light grey.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        if (!editable) {
            if (enabled) {
                val color =
                    if (isFocused) contrastedTextColor else defaultTextColor
                titleTextView.setTextColor(color)
            } else {
                titleTextView.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.light_grey_text
                    )
                )
            }
        }
    }

    /**
     * The checked state lives entirely in the inner checkbox; this view keeps no separate flag.
     */
    override fun isChecked(): Boolean {
        return checkBox.isChecked
    }

    override fun toggle() {
        checkBox.isChecked = !checkBox.isChecked
    }

    override fun setChecked(checked: Boolean) {
        checkBox.isChecked = checked
    }

    /**
     * Values understood by actionInputType; any other int is handled like TEXT.
     */
    companion object {
        const val TEXT = 0
        const val EMAIL = 1
        const val PASSWORD = 2
    }

}

/*
 * A compound button inflated from icon_description_button_layout, with an optional icon beside a
 * title and an optional description. Each constructor inflates the layout through initViews, which
 * also reads XML attributes and assigns them through the icon, title and description setters. That
 * way XML and code callers follow the same layout rules. Setting the icon toggles its visibility
 * and switches between centered text and start-aligned text beside the icon. Setting the
 * description toggles its visibility and lets the title take two lines when there is none, and
 * setEnabled dims the whole view.
 */
package tv.vhx.ui.subscription.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import tv.vhx.R

class IconDescriptionButton : RelativeLayout {
    private var iconImageView: ImageView? = null
    private var titleTextView: TextView? = null
    private var descriptionTextView: TextView? = null

    /**
     * Looked up on every access rather than cached, unlike the three views bound in initViews.
     */
    private val rootLayout: LinearLayout?
        get() = findViewById(R.id.icb_root)

    private val textContainer: LinearLayout?
        get() = findViewById(R.id.icb_text_container)

    constructor(context: Context) : super(context) {
        // Without attributes, only the views are bound; icon, title and description keep what the
        // layout XML sets until they are assigned.
        initViews(null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initViews(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        initViews(attrs)
    }

    private fun initViews(attrs: AttributeSet?) {
        // Inflating with this as the root attaches the layout's children directly to this view, so
        // the lookups below find them.
        View.inflate(context, R.layout.icon_description_button_layout, this)
        iconImageView = findViewById(R.id.icb_icon)
        titleTextView = findViewById(R.id.icb_title)
        descriptionTextView = findViewById(R.id.icb_description)

        attrs?.let {
            val attributes = context.obtainStyledAttributes(it, R.styleable.IconDescriptionButton, 0, 0)

            attributes.getDrawable(R.styleable.IconDescriptionButton_buttonBackground)?.let { background = it } // Set background only if a value was set. Do not use default background
            // A missing icon attribute yields null, which the icon setter turns into the centered,
            // icon-less layout.
            icon = attributes.getDrawable(R.styleable.IconDescriptionButton_icon)
            title = attributes.getString(R.styleable.IconDescriptionButton_title)
            // With no color attribute, the title defaults to white and the description to darker
            // gray.
            titleTextView?.setTextColor(attributes.getColor(R.styleable.IconDescriptionButton_titleColor, ContextCompat.getColor(context, android.R.color.white)))
            description = attributes.getString(R.styleable.IconDescriptionButton_description)
            descriptionTextView?.setTextColor(attributes.getColor(R.styleable.IconDescriptionButton_descriptionColor, ContextCompat.getColor(context, android.R.color.darker_gray)))

            // Recycling must come after all reads, since the TypedArray cannot be used once
            // recycled.
            attributes.recycle()
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)

        // Disabled buttons are drawn at 40% opacity, and enabling restores full opacity.
        alpha = if (enabled) 1f else 0.4f
    }

    var icon: Drawable?
        get() = iconImageView?.drawable
        set(value) {
            // A non-null drawable shows the icon with the content vertically centered and the text
            // start-aligned next to it; null hides the icon and centers everything.
            value?.let {
                iconImageView?.setImageDrawable(value)
                iconImageView?.visibility = View.VISIBLE
                rootLayout?.gravity = Gravity.CENTER_VERTICAL
                textContainer?.gravity = Gravity.START
            } ?: run {
                iconImageView?.visibility = View.GONE
                rootLayout?.gravity = Gravity.CENTER
                textContainer?.gravity = Gravity.CENTER
            }
        }

    var title: String?
        get() = titleTextView?.text?.toString()
        set(value) {
            titleTextView?.text = value
        }

    var description: String?
        get() = descriptionTextView?.text?.toString()
        set(value) {
            descriptionTextView?.text = value

            // Example: a description of " " counts as blank, so it is hidden and the title may
            // wrap to two lines, while "Free trial" is shown and the title is held to one line.
            when (value.isNullOrBlank()) {
                true -> {
                    titleTextView?.maxLines = 2
                    descriptionTextView?.visibility = View.GONE
                }
                false -> {
                    titleTextView?.maxLines = 1
                    descriptionTextView?.visibility = View.VISIBLE
                }
            }
        }
}

/*
 * A Preference that reads extra XML attributes in its two-argument constructor and applies them to
 * the bound row each time onBindViewHolder runs. The attributes cover arrow visibility, top and
 * bottom dividers, title ellipsizing and title color. A placeholder flag switches title and
 * summary to the secondary text color; the two-argument setTitle and setSummary overloads set it,
 * and the single-argument ones reset it to false. An explicit textColor attribute overrides only
 * the title's color. The other constructors leave every field at its Java default, so the arrow
 * and both dividers are hidden and the title is not ellipsized.
 */
package tv.vhx.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.divider.MaterialDivider;

import tv.vhx.R;

public class CustomPreference extends Preference {

    private boolean arrowIsVisible;
    private boolean showTopDivider;
    private boolean showBottomDivider;

    /**
     * -1 means "not set" for this field; hasTextColor tells whether textColorInt was set.
     */
    private int ellipsizeTitle = -1;
    /**
     * Read only when hasTextColor is true; -1 as an int is also a valid opaque color, so the
     * separate flag marks whether a color was set.
     */
    private int textColorInt = -1;
    private boolean hasTextColor;
    /**
     * Chooses between secondary and primary text color at bind time; each setTitle or setSummary
     * call overwrites it.
     */
    private boolean isPlaceholder;

    public CustomPreference(Context context) {
        super(context);
    }

    public CustomPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray customArray = context.obtainStyledAttributes(attrs, R.styleable.CustomPreference, 0, 0);
        try {
            arrowIsVisible = customArray.getBoolean(R.styleable.CustomPreference_arrowIsVisible, false);
            showTopDivider = customArray.getBoolean(R.styleable.CustomPreference_showTopDivider, false);
            // The bottom divider defaults to shown when the XML omits it, unlike the arrow and top
            // divider.
            showBottomDivider = customArray.getBoolean(R.styleable.CustomPreference_showBottomDivider, true);

            if (customArray.hasValue(R.styleable.CustomPreference_ellipsizeTitle)) {
                // Stored as an index into TextUtils.TruncateAt.values(); for example 2 selects
                // END.
                ellipsizeTitle = customArray.getInt(R.styleable.CustomPreference_ellipsizeTitle, -1);
            }

            if (customArray.hasValue(R.styleable.CustomPreference_textColor)) {
                textColorInt = customArray.getColor(R.styleable.CustomPreference_textColor, R.attr.primaryTextColor);
                hasTextColor = true;
            }

        } finally {
            // Recycled in finally so the TypedArray is released even if reading an attribute
            // throws.
            customArray.recycle();
        }
    }

    public CustomPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void onBindView(View view) {
        if (view == null) return;

        TextView title = view.findViewById(android.R.id.title);
        // Any non-negative index also limits the title to one line; the default -1 leaves both
        // line count and ellipsizing untouched.
        if (ellipsizeTitle >= 0) {
            title.setMaxLines(1);
            title.setEllipsize(TextUtils.TruncateAt.values()[ellipsizeTitle]);
        }
        TextView summary = view.findViewById(android.R.id.summary);
        // Unlike bottomDivider, the arrow and top divider are used without a null check, so the
        // row layout must contain both.
        ImageView arrow = view.findViewById(R.id.iv_arrow);

        // The arrow is tinted with the secondaryTextColor resolved from the row view's theme,
        // multiplied over its pixels.
        arrow.setColorFilter(
                MaterialColors.getColor(view, R.attr.secondaryTextColor),
                PorterDuff.Mode.MULTIPLY
        );
        arrow.setVisibility(arrowIsVisible ? View.VISIBLE : View.GONE);

        MaterialDivider topDivider = view.findViewById(R.id.divider_top);
        topDivider.setVisibility(showTopDivider ? View.VISIBLE : View.GONE);

        MaterialDivider bottomDivider = view.findViewById(R.id.divider_bottom);
        if (bottomDivider != null) {
            bottomDivider.setVisibility(showBottomDivider ? View.VISIBLE : View.GONE);
        }

        int placeholderTextColor;
        if (isPlaceholder) {
            placeholderTextColor = MaterialColors.getColor(view, R.attr.secondaryTextColor);
        } else {
            placeholderTextColor = MaterialColors.getColor(view, R.attr.primaryTextColor);
        }

        // The title uses the XML color when one was given; the summary always follows the
        // placeholder choice.
        title.setTextColor(hasTextColor ? textColorInt : placeholderTextColor);
        summary.setTextColor(placeholderTextColor);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        // Runs after super so these settings are applied on top of the standard binding of the
        // same row.
        onBindView(holder.itemView);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // For example, setTitle("x", true) followed by setSummary("y") leaves isPlaceholder false,
        // so both texts use the primary color.
        isPlaceholder = false;
    }

    public void setTitle(CharSequence title, boolean isPlaceholder) {
        super.setTitle(title);
        this.isPlaceholder = isPlaceholder;
    }

    @Override
    public void setSummary(CharSequence summary) {
        super.setSummary(summary);
        isPlaceholder = false;
    }

    public void setSummary(CharSequence summary, boolean isPlaceholder) {
        super.setSummary(summary);
        this.isPlaceholder = isPlaceholder;
    }
}

/*
 * Shows a shortened form of its text that fits a line limit, ending in a small theme-colored "… ",
 * while fullText keeps the untrimmed text. Changes to text, max lines or mode only mark the view
 * stale. The next onDraw then calls resetText, which runs one of two inner strategies. Each
 * strategy measures candidate text with a StaticLayout at the view's current width and drops words
 * until it fits. The programmaticChange flag lets resetText show the shortened text without
 * overwriting fullText, and onTextStateChanged reports each result.
 */
package tv.vhx.util.ui

import android.content.Context
import android.graphics.Canvas
import android.os.Build
import android.text.Layout
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import java.util.regex.Pattern
import tv.vhx.R
import tv.vhx.util.ui.theme.ThemeManager

///
/// Set the maxLines attribute of the textview, or use setMaxLines() to enable
/// ellipsization.  NOTE: if maxLines is unspecified or not positive, no ellipsization
/// will occur.
///
open class EllipsizingTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyle) {

    /**
     * Read on every access, so each setupEllipsis call uses the current theme's secondary text
     * color.
     */
    private val ellipsisColor get() = ThemeManager.getAttributeColor(context, R.attr.secondaryTextColor, R.color.grey)
    /**
     * Copies of the values passed to setLineSpacing, so working layouts measure lines with the
     * same spacing as the view.
     */
    private var mLineSpacingMult = 1.0f
    private var mLineAddVertPad = 0.0f

    private var mEndPunctPattern: Pattern? = null

    /**
     * True only while resetText sets its own shortened text, so the setText override leaves
     * fullText untouched.
     */
    private var programmaticChange = false
    var fullText: CharSequence? = null
        private set

    /**
     * Returned by the overridden getMaxLines; Integer.MAX_VALUE, the init default, makes resetText
     * skip ellipsizing.
     */
    private var mMaxLines = 0

    private var ellipsisText: CharSequence? = null

    /**
     * Wraps the marker in a 12 dip size span and the ellipsis color span, and the strategies read
     * the marker's length from ellipsisText afterwards.
     */
    private fun setupEllipsis(text: String) {
        ellipsisText = text
        val builder = SpannableString(text)
        builder.setSpan(AbsoluteSizeSpan(12, true), 0, ellipsisText?.length ?: 0, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        builder.setSpan(ForegroundColorSpan(ellipsisColor), 0, ellipsisText?.length ?: 0, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        ellipsisText = builder
    }

    var isEllipsized = false
        private set
    private var isStale: Boolean = false
    var isEllipsizeAlways = false
        set(ellipsizeAlways) {
            field = ellipsizeAlways
            isStale = true
        }
        get() {
            isStale = true
            return field
        }

    private fun setEndPunctuationPattern(pattern: Pattern) {
        mEndPunctPattern = pattern
    }

    override fun getMaxLines(): Int {
        return mMaxLines
    }

    override fun setMaxLines(maxlines: Int) {
        super.setMaxLines(maxlines)
        mMaxLines = maxlines
        isStale = true
    }

    /**
     * Integer.MAX_VALUE means no explicit limit, and line counting then falls back to how many
     * lines fit in the view height.
     */
    private fun ellipsizingLastFullyVisibleLine(): Boolean {
        return mMaxLines == Integer.MAX_VALUE
    }

    override fun setLineSpacing(add: Float, mult: Float) {
        mLineAddVertPad = add
        mLineSpacingMult = mult

        super.setLineSpacing(add, mult)
    }

    /**
     * Only outside calls update fullText and mark the view stale; the call from resetText passes
     * through with programmaticChange set.
     */
    override fun setText(text: CharSequence, type: TextView.BufferType) {
        if (!programmaticChange) {
            fullText = text
            isStale = true
        }
        super.setText(text, type)
    }

    /**
     * A new size only matters in the fill-the-height mode, because that line count depends on the
     * view height.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (ellipsizingLastFullyVisibleLine()) {
            isStale = true
        }
    }

    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        super.setPadding(left, top, right, bottom)
        if (ellipsizingLastFullyVisibleLine()) {
            isStale = true
        }
    }

    /**
     * Deferring the work to drawing means measuredWidth and height are already set when the
     * working layouts are built.
     */
    override fun onDraw(canvas: Canvas) {
        if (isStale) {
            resetText()
        }
        super.onDraw(canvas)
    }

    private fun resetText() {
        val maxLines = getMaxLines()
        var workText = fullText
        var ellipsized = false
        // A zero, negative or Integer.MAX_VALUE limit leaves fullText shown as is, with ellipsized
        // false.
        if (maxLines > 0 && maxLines != Int.MAX_VALUE) {
            ellipsized = true
            if (isEllipsizeAlways) {
                workText = ellipsizeAlwaysStrategy.processText(workText)
            } else {
                workText = ellipsizeEndStrategy.processText(workText)
                // In end mode the view counts as ellipsized only when fullText overflows, while
                // always mode counts every pass, even one that only appended a newline.
                ellipsized = !ellipsizeEndStrategy.isInLayout(fullText)
            }
        }

        // Comparing with the displayed text skips setText when nothing changed.
        if (workText != text) {
            // Keep fullText intact while showing the ellipsized text
            programmaticChange = true
            setText(workText)
            programmaticChange = false
        }
        isStale = false

        if (ellipsized != isEllipsized) {
            isEllipsized = ellipsized
        }

        // Called on every reset, even when neither the flag nor the text changed.
        onTextStateChanged(ellipsized, workText)
    }

    var onTextStateChanged: (isEllipsized: Boolean, workText: CharSequence?) -> Unit = { _, _ -> }

    private val ellipsizeAlwaysStrategy = EllipsizeAlwaysStrategy()
    private val ellipsizeEndStrategy = EllipsizeEndStrategy()

    init {

        // Reads only android:maxLines, defaulting to Integer.MAX_VALUE, so a view without it never
        // ellipsizes.
        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.maxLines), defStyle, 0)
        setMaxLines(a.getInt(0, Integer.MAX_VALUE))
        a.recycle()

        setEndPunctuationPattern(DEFAULT_END_PUNCTUATION)
    }

    /**
     * processText returns the text unchanged when it fits and builds an ellipsized copy only
     * otherwise.
     */
    private abstract inner class EllipsizeStrategy {
        open fun processText(text: CharSequence?): CharSequence? {
            if (!isInLayout(text)) {
                return createEllipsizedText(text)
            }

            return text
        }

        protected abstract fun createEllipsizedText(fullText: CharSequence?): CharSequence?

        fun isInLayout(text: CharSequence?): Boolean {
            // Measures at the content width, which is measuredWidth minus horizontal padding: a
            // 300 px view with 16 px padding on each side wraps at 268 px.
            val layout = createWorkingLayout(text)
            return layout.lineCount <= getLinesCount()
        }

        fun createWorkingLayout(workingText: CharSequence?): Layout {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                StaticLayout.Builder.obtain(workingText ?: "", 0, workingText?.length ?: 0,
                        paint, measuredWidth - paddingLeft - paddingRight)
                    .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                    .setLineSpacing(mLineAddVertPad, mLineSpacingMult)
                    .build()
            } else {
                StaticLayout(workingText, paint, measuredWidth - paddingLeft - paddingRight,
                        Layout.Alignment.ALIGN_NORMAL, mLineSpacingMult, mLineAddVertPad, false)
            }
        }

        fun getLinesCount(): Int {
            return if (ellipsizingLastFullyVisibleLine()) {
                var fullyVisibleLinesCount = getFullyVisibleLinesCount()
                if (fullyVisibleLinesCount == -1) {
                    fullyVisibleLinesCount = 1
                }
                fullyVisibleLinesCount
            } else {
                mMaxLines
            }
        }

        /**
         * Divides the content height by the bottom of one empty line: a 100 px content height with
         * 24 px lines gives 4, and a height under one line gives 0.
         */
        fun getFullyVisibleLinesCount(): Int {
            val layout = createWorkingLayout("")
            val height = getHeight() - compoundPaddingTop - compoundPaddingBottom

            return height / layout.getLineBottom(0)
        }
    }

    /**
     * Always rewrites the text, even when it fits, because processText skips the fit check. Text
     * shorter than the limit gets a newline marker instead of "… ".
     */
    private inner class EllipsizeAlwaysStrategy : EllipsizeEndStrategy() {
        override fun createEllipsizedText(fullText: CharSequence?): CharSequence? {
            if (mMaxLines == Integer.MAX_VALUE) {
                return fullText
            }

            val layout = createWorkingLayout(fullText)
            var textLength = fullText?.length ?: 0
            var cutOffExtra = 0
            if (textLength == 0) {
                setupEllipsis("")
            } else if (layout.lineCount >= mMaxLines) {
                setupEllipsis("… ")
                // Example: 100 characters whose last allowed line ends at index 60 give a
                // cutOffExtra of 40. The cut is raised to at least the marker's 2 characters and
                // capped at the whole text.
                cutOffExtra = textLength - layout.getLineEnd(mMaxLines - 1)

                if (cutOffExtra < ellipsisText?.length ?: 0) {
                    cutOffExtra = ellipsisText?.length ?: 0
                }
                if (cutOffExtra > textLength) {
                    cutOffExtra = textLength
                }
            } else {
                // Text that ends before the last allowed line gets "\n" with nothing cut, so one
                // line of text with mMaxLines 3 becomes that text plus a newline.
                setupEllipsis("\n")
            }

            var workingText = TextUtils.substring(fullText, 0, textLength - cutOffExtra).trim { it <= ' ' }

            var workingTextWithPunctuationStripped = stripEndPunctuation(workingText)

            // Drops one trailing word per pass until the text plus the marker fits. A single word
            // that still overflows is kept, because there is no space left to cut at.
            while (!isInLayout(TextUtils.concat(workingTextWithPunctuationStripped, ellipsisText))) {
                if (workingText.lastIndexOf(' ') != -1) {
                    workingText = workingText.substring(0, workingText.lastIndexOf(' ')).trim { it <= ' ' }

                    workingTextWithPunctuationStripped = stripEndPunctuation(workingText)
                } else {
                    break
                }
            }

            val result = SpannableStringBuilder(TextUtils.concat(workingTextWithPunctuationStripped, ellipsisText))

            if (fullText is Spanned) {
                TextUtils.copySpansFrom(fullText, 0, result.toString().length, null, result, 0)
            }

            return result
        }

        override fun stripEndPunctuation(workingText: CharSequence?): String {
            return mEndPunctPattern?.matcher(workingText ?: "")?.replaceFirst("") ?: ""
        }

        override fun processText(text: CharSequence?): CharSequence? {
            return createEllipsizedText(text)
        }
    }

    private open inner class EllipsizeEndStrategy : EllipsizeStrategy() {
        override fun createEllipsizedText(fullText: CharSequence?): CharSequence? {
            if (mMaxLines == Integer.MAX_VALUE) {
                return fullText
            }

            val layout = createWorkingLayout(fullText)
            // Text that already fits in mMaxLines is returned unchanged, with no marker.
            if (layout.lineCount <= mMaxLines) {
                return fullText
            }

            var textLength = fullText?.length ?: 0
            // Empty text gets an empty marker, so the minimum cut below becomes zero.
            setupEllipsis(if (textLength > 0) "… " else "")
            // Counts the characters past the end of the last allowed line: 100 characters with
            // that line ending at 60 give 40. When this is smaller than the marker, it is raised
            // to the marker's length so the marker has room.
            var cutOffExtra = textLength - layout.getLineEnd(mMaxLines - 1)

            if (cutOffExtra < ellipsisText!!.length) {
                cutOffExtra = ellipsisText!!.length
            }

            var workingText = TextUtils.substring(fullText, 0, textLength - cutOffExtra).trim { it <= ' ' }

            var workingTextWithPunctuationStripped = stripEndPunctuation(workingText)

            // The same word-by-word trimming as the always strategy, re-stripping end punctuation
            // after each cut before measuring again.
            while (!isInLayout(TextUtils.concat(workingTextWithPunctuationStripped, ellipsisText))) {
                if (workingText.lastIndexOf(' ') != -1) {
                    workingText = workingText.substring(0, workingText.lastIndexOf(' ')).trim { it <= ' ' }

                    workingTextWithPunctuationStripped = stripEndPunctuation(workingText)
                } else {
                    break
                }
            }

            val result = SpannableStringBuilder(TextUtils.concat(workingTextWithPunctuationStripped, ellipsisText))

            if (fullText is Spanned) {
                TextUtils.copySpansFrom(fullText, 0, result.toString().length, null, result, 0)
            }

            return result
        }

        open fun stripEndPunctuation(workingText: CharSequence?): String {
            return mEndPunctPattern?.matcher(workingText ?: "")?.replaceFirst("") ?: ""
        }
    }

    companion object {

        /**
         * The trailing run of these characters is removed before the marker is added, so "Wait!?"
         * becomes "Wait" and the marker never follows a comma or period.
         */
        private val DEFAULT_END_PUNCTUATION = Pattern.compile("[.!?,;:…]*$", Pattern.DOTALL)
    }
}

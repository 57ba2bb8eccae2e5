/*
 * Shows long text cut to a few lines with a tappable toggle word that switches to the full text
 * and back. setText keeps the caller's text in mOrigText. Once onMeasure knows the usable width,
 * buildDisplayText lays that text out and builds what is shown, and setDisplayText installs it
 * without touching mOrigText. A tap on the toggle's character range flips mCollapsed and rebuilds
 * the display text at the stored width.
 */
package com.cyrolix.train.common.ccstextview;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 可展开/收起的文本：超过 {@link #MAX_COLLAPSED_LINES} 行时只显示前几行，末尾加“…展开”，
 * 点击“展开”显示全文，全文末尾的“收起”再折回。
 * <p>
 * Only a touch on the toggle word is taken; touches elsewhere go on to the parent as for a
 * plain TextView, so a clickable row around it still gets its clicks.
 */
public class ExpandableTextView extends TextView {

    /**
     * Text that lays out in at most this many lines is shown whole, with no toggle.
     */
    private static final int MAX_COLLAPSED_LINES = 3;
    private static final String ELLIPSIS = "…";
    private static final String EXPAND_TEXT = "展开";
    private static final String COLLAPSE_TEXT = "收起";
    private static final int TOGGLE_COLOR = 0xFF2E7DF6;

    /**
     * The caller's full text; everything shown is built from it.
     */
    private CharSequence mOrigText = "";
    private boolean mCollapsed = true;
    /**
     * True only inside setDisplayText, so setText can tell the view's own updates from the
     * caller's.
     */
    private boolean mSettingInternally;
    /**
     * Width the display text was last built for; -1 forces a rebuild at the next measure.
     */
    private int mLaidOutWidth = -1;
    /**
     * Character range of the toggle word in the shown text; -1 while none is shown.
     */
    private int mToggleStart = -1;
    private int mToggleEnd = -1;
    private boolean mTogglePressed;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Field initializers run after the TextView constructor, which may already have set text
        // through setText, so the initial text is read back here.
        mOrigText = getText();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // A caller's text starts collapsed and clears the stored width, so the next measure
        // rebuilds the display.
        if (!mSettingInternally) {
            mOrigText = text == null ? "" : text;
            mCollapsed = true;
            mLaidOutWidth = -1;
            mToggleStart = mToggleEnd = -1;
        }
        super.setText(text, type);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int available = MeasureSpec.getSize(widthMeasureSpec) - getCompoundPaddingLeft() - getCompoundPaddingRight();
        // Rebuilds only when the width is known and has changed, so another measure at the same
        // width keeps the current expanded or collapsed text. With a 600 px spec and 16 px
        // compound padding on each side, 568 is used.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED && available > 0
                && available != mLaidOutWidth) {
            mLaidOutWidth = available;
            setDisplayText(buildDisplayText(available));
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The whole text when it fits in the collapsed lines; otherwise the first lines cut so that
     * "…展开" ends the last one, or, when expanded, the whole text followed by "收起".
     */
    private CharSequence buildDisplayText(int width) {
        mToggleStart = mToggleEnd = -1;
        Layout full = new StaticLayout(mOrigText, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
        if (full.getLineCount() <= MAX_COLLAPSED_LINES) {
            return mOrigText;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (mCollapsed) {
            // Index 2, the third and last visible line.
            int lastLine = MAX_COLLAPSED_LINES - 1;
            int lineStart = full.getLineStart(lastLine);
            int end = full.getLineEnd(lastLine);
            String suffix = ELLIPSIS + EXPAND_TEXT;
            float suffixWidth = getPaint().measureText(suffix);
            // Drop characters (and a trailing line break) until the suffix fits on the last line.
            while (end > lineStart && (getPaint().measureText(mOrigText, lineStart, end) + suffixWidth > width
                    || mOrigText.charAt(end - 1) == '\n')) {
                end--;
            }
            // At worst the loop stops at lineStart, and the third line holds only the ellipsis and
            // the toggle.
            builder.append(mOrigText.subSequence(0, end)).append(ELLIPSIS);
            mToggleStart = builder.length();
            builder.append(EXPAND_TEXT);
        } else {
            builder.append(mOrigText).append(' ');
            mToggleStart = builder.length();
            builder.append(COLLAPSE_TEXT);
        }
        mToggleEnd = builder.length();
        builder.setSpan(new ForegroundColorSpan(TOGGLE_COLOR), mToggleStart, mToggleEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    private void setDisplayText(CharSequence text) {
        mSettingInternally = true;
        super.setText(text, BufferType.NORMAL);
        mSettingInternally = false;
    }

    private boolean isOnToggle(MotionEvent event) {
        Layout layout = getLayout();
        if (layout == null || mToggleStart < 0) {
            return false;
        }
        // Turns the touch into layout coordinates, allowing for padding, compound drawables and
        // scrolling.
        int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
        int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
        int line = layout.getLineForVertical(y);
        // Rejects a touch beside the line's text, which getOffsetForHorizontal would otherwise
        // snap to the nearest character.
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
            return false;
        }
        int offset = layout.getOffsetForHorizontal(line, x);
        // The end is inclusive, since a touch on the right half of the last character can map to
        // the offset just past it.
        return offset >= mToggleStart && offset <= mToggleEnd;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A down on the toggle claims the whole gesture; any other down goes on to
                // TextView's own handling.
                mTogglePressed = isOnToggle(event);
                if (mTogglePressed) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mTogglePressed) {
                    mTogglePressed = false;
                    // Toggles only if the finger is still on the word when lifted. mToggleStart is
                    // set only by a build at a measured width, so mLaidOutWidth is positive here.
                    if (isOnToggle(event)) {
                        mCollapsed = !mCollapsed;
                        setDisplayText(buildDisplayText(mLaidOutWidth));
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mTogglePressed) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mTogglePressed) {
                    mTogglePressed = false;
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }
}

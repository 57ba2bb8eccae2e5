package com.cyrolix.train.common.ccstextview;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 可给部分文字单独设置颜色、字号的 TextView。
 * <p>
 * Set the whole text first with setText, then style pieces of it: each call styles every
 * occurrence of the given piece in the current text and keeps the styles set before. A new
 * setText starts plain again.
 */
public class CSSTextView extends TextView {

    public CSSTextView(Context context) {
        super(context);
    }

    public CSSTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CSSTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置指定文字的颜色
     *
     * @param text  要着色的文字（当前文本中每处都会着色；空串不做处理）
     * @param color 颜色值
     */
    public void setTextArrColor(String text, int color) {
        applySpans(text, color, 0);
    }

    /**
     * 设置指定文字的颜色和字号
     *
     * @param text  要设置的文字
     * @param color 颜色值
     * @param size  字号（sp）
     */
    public void setTextArrColorSize(String text, int color, int size) {
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                getResources().getDisplayMetrics());
        applySpans(text, color, px);
    }

    private void applySpans(String text, int color, int sizePx) {
        if (text == null || text.length() == 0) {
            return;
        }
        CharSequence current = getText();
        String plain = current.toString();
        SpannableStringBuilder builder = new SpannableStringBuilder(current);
        boolean found = false;
        int start = plain.indexOf(text);
        while (start >= 0) {
            int end = start + text.length();
            builder.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (sizePx > 0) {
                builder.setSpan(new AbsoluteSizeSpan(sizePx), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            found = true;
            start = plain.indexOf(text, end);
        }
        if (found) {
            setText(builder);
        }
    }
}

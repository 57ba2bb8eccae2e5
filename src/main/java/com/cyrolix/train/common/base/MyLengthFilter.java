/*
 * Caps a text field's content at mMax characters. Inserted text is cut to the room left, a toast
 * reports when no room is left, and a surrogate pair is never split at the cut.
 */
package com.cyrolix.train.common.base;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

import com.cyrolix.train.common.utils.ToastUtils;

/**
 * @description：文本框字符长度限制
 */

public class MyLengthFilter implements InputFilter {

    private int mMax;

    private Context context;

    public MyLengthFilter(int max ,Context context) {
        mMax = max;
        this.context=context;
    }


    /**
     * 设置max
     */
    public void setMax(int max) {
        this.mMax = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int stardIndex, int endIndex, Spanned dest, int destStarIndex, int destEndIndex) {
        // Room left once the replaced range is gone. For example, max 10, dest length 8, nothing
        // replaced and "abcde" typed give keep = 2, so "ab" is inserted.
        int keep = mMax - (dest.length() - (destEndIndex - destStarIndex));
        if (keep <= 0) {
            ToastUtils.toastMsg("字数不能超过"+mMax+"字");
            return "";
        } else if (keep >= endIndex - stardIndex) {
            // A null result tells the framework to accept the source unchanged.
            return null;//keep original
        } else {
            keep += stardIndex;
            // If the cut would end on a high surrogate, one more char is dropped. If that leaves
            // nothing, nothing is inserted.
            if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                --keep;
                if (keep == stardIndex) {
                    return "";
                }
            }
            return source.subSequence(stardIndex, keep);
        }
    }

    public int getMax() {
        return mMax;
    }
}

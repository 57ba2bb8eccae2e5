package com.cyrolix.train.studentBlog;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The same pager as {@link com.cyrolix.train.common.base.HackyViewPager}, under the name this
 * package uses.
 */
public class HackyViewPager extends com.cyrolix.train.common.base.HackyViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

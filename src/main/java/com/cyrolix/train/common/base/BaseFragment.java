package com.cyrolix.train.common.base;

import android.support.v4.app.Fragment;

/**
 * Fragment base for pages in a ViewPager that load their data only once they are shown.
 * The pager reports visibility through setUserVisibleHint; subclasses keep their own
 * "view ready" and "already loaded" flags and check them in lazyLoad together with isVisible.
 */
public abstract class BaseFragment extends Fragment {
    /** True while the page is the one the user sees. */
    protected boolean isVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
            lazyLoad();
        } else {
            isVisible = false;
        }
    }

    /**
     * Called each time the page becomes visible, and by subclasses once their view is ready.
     */
    protected abstract void lazyLoad();
}

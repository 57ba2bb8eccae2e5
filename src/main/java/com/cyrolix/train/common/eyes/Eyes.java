/*
 * Sets up an edge-to-edge status bar for a screen with a CollapsingToolbarLayout in one static
 * call. It makes the window draw under a transparent status bar, shifts the toolbar down by the
 * bar's height, and hands the collapsed colour to the layout's scrim. A listener on the
 * AppBarLayout switches the icon colour as the header collapses and expands.
 */
package com.cyrolix.train.common.eyes;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar handling for screens with a collapsing header.
 */
public class Eyes {

    /**
     * Lets the expanded header draw under a transparent status bar; once the header collapses the
     * status bar takes statusColor (with dark icons when that colour is light). The toolbar is
     * moved down by the status bar height so its content stays below the status bar.
     */
    public static void setStatusBarColorForCollapsingToolbar(Activity activity, AppBarLayout appBarLayout,
                                                             final CollapsingToolbarLayout collapsingToolbarLayout,
                                                             Toolbar toolbar, @ColorInt final int statusColor) {
        // Below API 21 the window cannot colour its status bar, so the screen is left unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        final Window window = activity.getWindow();
        // A translucent status bar would add its own dim overlay; clearing it and drawing the bar
        // backgrounds lets the transparent colour apply.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        final View decorView = window.getDecorView();
        // The flags already set are kept; LAYOUT_FULLSCREEN lays the content out behind the status
        // bar.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        // Turned off so the layouts add no top inset of their own on top of the manual shift
        // below.
        appBarLayout.setFitsSystemWindows(false);
        collapsingToolbarLayout.setFitsSystemWindows(false);
        collapsingToolbarLayout.setStatusBarScrimColor(statusColor);
        toolbar.setFitsSystemWindows(false);
        // Done once per toolbar, also when a screen calls this again.
        if (toolbar.getTag() == null) {
            int statusBarHeight = getStatusBarHeight(activity);
            ViewGroup.LayoutParams lp = toolbar.getLayoutParams();
            // Only a fixed height grows. A negative height such as wrap_content is left alone, and
            // the added padding alone makes room.
            if (lp != null && lp.height > 0) {
                lp.height += statusBarHeight;
                toolbar.setLayoutParams(lp);
            }
            toolbar.setPadding(toolbar.getPaddingLeft(), toolbar.getPaddingTop() + statusBarHeight,
                    toolbar.getPaddingRight(), toolbar.getPaddingBottom());
            toolbar.setTag(true);
        }

        // A luminance above 0.5 counts as light; for example, white is 1.0 and black is 0.0.
        final boolean lightColor = ColorUtils.calculateLuminance(statusColor) > 0.5;
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Dark status bar icons exist only from API 23.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    return;
                }
                // Example: an offset of -300 with a scroll range of 300 counts as collapsed. Any
                // smaller offset switches back to light icons.
                boolean collapsed = Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange();
                int flags = decorView.getSystemUiVisibility();
                if (collapsed && lightColor) {
                    flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                decorView.setSystemUiVisibility(flags);
            }
        });
    }

    private static int getStatusBarHeight(Activity activity) {
        // Reads the platform's own status_bar_height dimension, falling back to 0 when it is not
        // found.
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
    }
}

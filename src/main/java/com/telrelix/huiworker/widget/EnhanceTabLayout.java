/*
 * Wraps a TabLayout built in code inside a FrameLayout. Unselected tab text is gray_99, and the
 * selected tab text and indicator are blue. Callers add tabs, attach a ViewPager or listen through
 * the thin forwarding methods, and reach the inner TabLayout through getTabLayout for anything
 * else.
 */
package com.telrelix.huiworker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.telrelix.huiworker.R;

/**
 * The app's tab strip: a material TabLayout in the app's colours. Note that setupWithViewPager
 * replaces the added tabs with the pager adapter's page titles.
 */
public class EnhanceTabLayout extends FrameLayout {

    private final TabLayout mTabLayout;

    public EnhanceTabLayout(Context context) {
        this(context, null);
    }

    /**
     * XML attributes go only to the FrameLayout. The inner TabLayout is built from the context
     * alone, so its look comes only from the calls below.
     */
    public EnhanceTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTabLayout = new TabLayout(context);
        int blue = ContextCompat.getColor(context, R.color.blue);
        mTabLayout.setTabTextColors(ContextCompat.getColor(context, R.color.gray_99), blue);
        mTabLayout.setSelectedTabIndicatorColor(blue);
        addView(mTabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void addTab(String title) {
        mTabLayout.addTab(mTabLayout.newTab().setText(title));
    }

    public TabLayout getTabLayout() {
        return mTabLayout;
    }

    public void setupWithViewPager(ViewPager viewPager) {
        mTabLayout.setupWithViewPager(viewPager);
    }

    public void addOnTabSelectedListener(TabLayout.OnTabSelectedListener listener) {
        mTabLayout.addOnTabSelectedListener(listener);
    }
}

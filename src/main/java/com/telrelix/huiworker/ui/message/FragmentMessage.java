/*
 * Builds the three message tabs once in initView. Each FragmentMessageList gets its "type"
 * argument, the pager's adapter serves the lists from mFragments by position, and the tab layout
 * is tied to the pager. The tab listener then tells whichever list is selected to load through
 * notifyData.
 */
package com.telrelix.huiworker.ui.message;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.telrelix.huiworker.R;
import com.telrelix.huiworker.base.BaseFragment;
import com.telrelix.huiworker.widget.EnhanceTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心: one FragmentMessageList per kind, "type" 1 待办 (tasks), 2 系统, 3 内部. The task tab loads
 * at once; the others load when first selected.
 */
public class FragmentMessage extends BaseFragment {
    private final String[] mTitles = {"待办", "系统", "内部"};
    /**
     * Indexes here match mTitles and the tab positions, which is how onTabSelected finds the list
     * to load.
     */
    private final List<FragmentMessageList> mFragments = new ArrayList<>();
    private EnhanceTabLayout mEnhanceTabLayout;
    private ViewPager mViewPager;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_message;
    }

    @Override
    public void initIntentData() {

    }

    @Override
    public void initView(View view) {
        ((TextView) view.findViewById(R.id.title_name)).setText("消息中心");
        // The back control finishes the host activity, not just this fragment.
        view.findViewById(R.id.lin_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        mEnhanceTabLayout = view.findViewById(R.id.enhance_tab_layout);
        mViewPager = view.findViewById(R.id.view_pager);
        for (int i = 0; i < mTitles.length; i++) {
            FragmentMessageList fragment = new FragmentMessageList();
            Bundle args = new Bundle();
            // Positions 0, 1 and 2 become types 1, 2 and 3.
            args.putInt("type", i + 1);
            fragment.setArguments(args);
            mFragments.add(fragment);
        }
        mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public CharSequence getPageTitle(int position) {
                return mTitles[position];
            }

            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mTitles.length;
            }
        });
        // A limit of 2 on each side of any page covers all three, so no page is destroyed while
        // swiping once it has been created.
        mViewPager.setOffscreenPageLimit(2);
        mEnhanceTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    public void initListener() {
        mEnhanceTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting a tab always calls notifyData, even when that list loaded before; what
                // a repeat call does is up to FragmentMessageList.
                mFragments.get(tab.getPosition()).notifyData();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }
}

/*
 * Supplies a view pager with the fragments passed to addModels, titled by three fixed labels
 * meaning publish, favorites and participate, which exist for positions 0 to 2 only.
 */
package com.cyrolix.train.personalcenter.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cyrolix.train.personalcenter.ChildPersonalFragment;

import java.util.ArrayList;

public class PersonalCenterAdapter extends FragmentPagerAdapter {
    ArrayList<ChildPersonalFragment> mFragments = new ArrayList<>();
    private final ArrayList<String> mStringArrayList = new ArrayList<>();

    public PersonalCenterAdapter(FragmentManager fm) {
        super(fm);
        mStringArrayList.add("发布");
        mStringArrayList.add("收藏");
        mStringArrayList.add("参与");
    }

    /**
     * Null is ignored, but an empty list clears all pages.
     */
    public void addModels(ArrayList<ChildPersonalFragment> fragments) {
        if (fragments == null) {
            return;
        }

        mFragments.clear();
        mFragments.addAll(fragments);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mStringArrayList.get(position);
    }

    /**
     * Returning POSITION_NONE for every page makes the pager drop and re-add its pages after
     * notifyDataSetChanged, so a replaced fragment list shows up.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}

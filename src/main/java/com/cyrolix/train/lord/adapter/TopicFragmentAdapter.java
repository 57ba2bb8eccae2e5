/*
 * Pages TopicFragment instances with their titles in a ViewPager. addModels swaps the whole
 * fragment set and shifts the item ids, so the pager builds the new fragments instead of reusing
 * ones cached under the old ids.
 */
package com.cyrolix.train.lord.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cyrolix.train.lord.TopicFragment;

import java.util.ArrayList;

public class TopicFragmentAdapter extends FragmentPagerAdapter {

    ArrayList<TopicFragment> mFragments=new ArrayList<>();
    private final ArrayList<String> mStringArrayList=new ArrayList<>();
    private long mBaseId=0;

    public TopicFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addTitles(ArrayList<String> list){
        mStringArrayList.addAll(list);
    }

    public void addModels(ArrayList<TopicFragment> list){
        if(list==null)
            return;
        // Adding the old page count to mBaseId moves the new pages to ids the previous set did not
        // use. For example, 3 old pages at base 0 push the new ids to start at 3, so fragments
        // tagged with the old ids are not reused.
        mBaseId+=mFragments.size();
        mFragments.clear();
        mFragments.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mBaseId+position;
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mStringArrayList.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}

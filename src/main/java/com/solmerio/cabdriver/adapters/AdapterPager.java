/*
 * Holds fragments in a list and gives them to a ViewPager by position. addFragment appends a
 * fragment and notifies the pager, so pages show in the order they were added.
 */
package com.solmerio.cabdriver.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter over a list of fragments, shown in the order they are added.
 */
public class AdapterPager extends FragmentPagerAdapter {
    private final List<Fragment> mFragments = new ArrayList<>();

    public AdapterPager(FragmentManager fm) {
        super(fm);
    }

    public void addFragment(Fragment fragment) {
        mFragments.add(fragment);
        // Notifying lets a pager that is already attached pick up the new count.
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
}

/*
 * Supplies a ViewPager with sticker pages kept in two parallel lists. addFrag appends a fragment
 * and its tab title together, so index i of both lists is the same page, and getItem and
 * getPageTitle read them back by that position.
 */
package com.draletro.crown.photo.editor_apps.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The sticker pages, one fragment per category, in the order they are added.
 */
public class ViewPagerStickersAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public ViewPagerStickersAdapter(FragmentManager manager) {
        super(manager);
    }

    public void addFrag(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        // The position runs from 0 to getCount() - 1; any other value throws from the list.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}

/*
 * Feeds a ViewPager from a list of fragments given at construction, so the list's order is the
 * page order and its size is the page count.
 */
package com.evvovex.qingwen.modules.question.controller;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * ViewPager adapter over a fixed list of pages: page i is fragmentsList.get(i).
 */
public class FragmentAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> fragmentsList;

    public FragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragmentsList) {
        super(fm);
        // The caller's list is kept as is, so pages follow later changes to it.
        this.fragmentsList = fragmentsList;
    }

    @Override
    public Fragment getItem(int position) {
        // A position outside the list throws from ArrayList.get.
        return fragmentsList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentsList.size();
    }
}

/*
 * Serves a fixed list of fragments to a ViewPager by position. The constructor is private, so
 * adapters come only from Holder: add fragments in page order, then set() builds the adapter over
 * Holder's list.
 */
package com.midenex.mall.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The product screen's pages, in the order they are added.
 */
public class ViewpagerFragmentAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;

    private ViewpagerFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        // Keeps the Holder's own list rather than a copy, so fragments added to the Holder after
        // set() also appear in this adapter.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when it has no fragment for the position yet.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    public static class Holder {
        private final FragmentManager manager;
        private final List<Fragment> fragments = new ArrayList<>();

        public Holder(FragmentManager manager) {
            this.manager = manager;
        }

        /**
         * Returns the Holder so that calls chain: new Holder(fm).add(a).add(b).set().
         */
        public Holder add(Fragment fragment) {
            fragments.add(fragment);
            return this;
        }

        public ViewpagerFragmentAdapter set() {
            return new ViewpagerFragmentAdapter(manager, fragments);
        }
    }
}

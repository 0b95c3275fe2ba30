/*
 * Feeds a view pager four tabs, each a fresh PersonalSearchFragment. Each fragment's argument
 * bundle carries the tab title, the tab index as a string and the location point given at
 * construction, plus a type marker when a type was given. The same title array also supplies the
 * tab count and the page titles.
 */
package com.midenex.mall.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;

import com.amap.api.services.core.LatLonPoint;
import com.midenex.mall.controller.main.personal.PersonalSearchFragment;

public class MainFragmentAdapter extends FragmentPagerAdapter {

    private static final String[] Titles = {"全部", "写字楼", "小区", "学校"};

    private LatLonPoint latLonPoint = null;
    private String type = "";

    public MainFragmentAdapter(FragmentManager fm, LatLonPoint latLonPoint, String type) {
        super(fm);
        this.latLonPoint = latLonPoint;
        this.type = type;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = new PersonalSearchFragment();
        Bundle args = new Bundle();
        args.putString("arg", Titles[position]);
        if(!TextUtils.isEmpty(type)) {
            // Any non-empty type is sent as "0", so the value passed in never reaches the
            // fragment.
            args.putString("type", "0");
        }
        args.putString("position", position + "");
        args.putParcelable("latLonPoint", latLonPoint);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public int getCount() {
        return Titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return Titles[position % Titles.length];
    }
}

/*
 * Supplies four pages to a fragment state pager: home, favourites, inquiry history and settings,
 * at positions 0 to 3 in that order. All four fragments are created once in the constructor with
 * their title strings, getItem returns those same instances, and getCount is always 4.
 */
package com.jalrenex.parlourhubandoird.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.jalrenex.parlourhubandoird.fragment.FavouriteFragment;
import com.jalrenex.parlourhubandoird.fragment.HomeFragment;
import com.jalrenex.parlourhubandoird.fragment.InquiryHistoryFragment;
import com.jalrenex.parlourhubandoird.fragment.SettingFragment;

import java.util.ArrayList;

public class DrawerPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<Fragment> arrFragment = new ArrayList<>();

    public DrawerPagerAdapter(FragmentManager fm) {
        super(fm);
        arrFragment.add(HomeFragment.newInstance("Home"));
        arrFragment.add(FavouriteFragment.newInstance("Most Favourite Restaurants"));
        arrFragment.add(InquiryHistoryFragment.newInstance("Inquiry History"));
        arrFragment.add(SettingFragment.newInstance("Settings"));
    }

    @Override
    public Fragment getItem(int position) {
        return arrFragment.get(position);
    }

    @Override
    public int getCount() {
        return arrFragment.size();
    }
}

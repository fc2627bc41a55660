/*
 * Gives the tutorial pager its three fragments in order. Only the page on screen is resumed; the
 * other pages are held at a lower lifecycle state.
 */
package com.jalrenex.parlourhubandoird.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.jalrenex.parlourhubandoird.tutorial.Tutorial1Fragment;
import com.jalrenex.parlourhubandoird.tutorial.Tutorial2Fragment;
import com.jalrenex.parlourhubandoird.tutorial.Tutorial3Fragment;

/**
 * The three tutorial pages, in order.
 */
public class TutorialAdapter extends FragmentPagerAdapter {

    public TutorialAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new Tutorial1Fragment();
            case 1:
                return new Tutorial2Fragment();
            // Any position from 2 up gives the third page, and getCount keeps the pager to
            // positions 0 to 2.
            default:
                return new Tutorial3Fragment();
        }
    }

    @Override
    public int getCount() {
        return 3;
    }
}

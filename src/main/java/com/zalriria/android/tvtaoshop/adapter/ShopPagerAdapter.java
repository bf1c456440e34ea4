/*
 * Backs the shop page's view pager with a list of tab fragments given by the caller. Position i
 * shows fragments.get(i), and the count follows the size of the list.
 */
package com.zalriria.android.tvtaoshop.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;

import com.zalriria.android.tvtaoshop.fragment.ShopBaseFragment;

import java.util.List;

/**
 * The shop page's tabs, one fragment each.
 */
public class ShopPagerAdapter extends FragmentPagerAdapter {
    private final List<ShopBaseFragment> fragments;

    public ShopPagerAdapter(FragmentManager fragmentManager, List<ShopBaseFragment> fragments) {
        super(fragmentManager);
        // The list is kept by reference, so changes to it appear after the adapter is notified.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}

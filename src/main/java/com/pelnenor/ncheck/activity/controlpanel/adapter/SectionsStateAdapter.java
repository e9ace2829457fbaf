/*
 * Holds the fragments and titles for a ViewPager2 tab set in two parallel lists; addFragment
 * appends to both, so index i of the titles names fragment i.
 */
package com.pelnenor.ncheck.activity.controlpanel.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;

/**
 * ViewPager Adapter holding tab fragments and their titles
 */
public class SectionsStateAdapter extends FragmentStateAdapter {

    /**
     * Static, so every adapter instance shares these tabs until removeALl clears both lists.
     */
    private static ArrayList<Fragment> fragments = new ArrayList<>();
    private static ArrayList<String> titles = new ArrayList<>();

    public SectionsStateAdapter(FragmentActivity fa) {
        super(fa);
    }


    public void addFragment(Fragment fragment, String tabTitle) {
        fragments.add(fragment);
        titles.add(tabTitle);
    }

    @Override
    public Fragment createFragment(int position) {
        // Returns the stored instance rather than building a new fragment.
        return fragments.get(position);
    }


    @Override
    public int getItemCount() {
        return fragments.size();
    }


    public String getTabTitle(int position) {
        return titles.get(position);
    }


    public void removeALl() {
        fragments.clear();
        titles.clear();
    }
}

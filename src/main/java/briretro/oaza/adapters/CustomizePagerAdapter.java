/*
 * Pager adapter over a fragment list filled through addFragment. A pager position is a direct
 * index into that list, and the page count is the list size.
 */
package briretro.oaza.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class CustomizePagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> mainActivityFragments = new ArrayList<>();

    public CustomizePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Fragments become pages in the order they are added.
     */
    public void addFragment(Fragment frm) {
        mainActivityFragments.add(frm);
    }

    @Override
    public Fragment getItem(int position) {
        // The position must lie within 0 to getCount() - 1, because the list lookup has no bounds
        // handling.
        return mainActivityFragments.get(position);
    }

    public int getCount() {
        return mainActivityFragments.size();
    }
}

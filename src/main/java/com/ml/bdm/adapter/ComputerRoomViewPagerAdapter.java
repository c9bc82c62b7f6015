package com.ml.bdm.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

/**
 * Pages of the computer-room centre: the fragments of the list, in order.
 */
public class ComputerRoomViewPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> list;

    public ComputerRoomViewPagerAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        this.list = list;
        // The host builds new page fragments and a new adapter each time its view is created,
        // while the manager still holds the pages of the previous adapter. Those would be found
        // again by their tag (and the host's setStatus would reach a page that is not shown), so
        // they are removed here.
        FragmentTransaction transaction = null;
        for (Fragment fragment : fm.getFragments()) {
            if (fragment != null && !list.contains(fragment) && fragment.getTag() != null
                    && fragment.getTag().startsWith("android:switcher:")) {
                if (transaction == null) {
                    transaction = fm.beginTransaction();
                }
                transaction.remove(fragment);
            }
        }
        if (transaction != null) {
            transaction.commitNowAllowingStateLoss();
        }
    }

    @Override
    public Fragment getItem(int i) {
        return list.get(i);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Every page counts as changed, so notifyDataSetChanged detaches and attaches the pages again
     * and each builds its view anew (the lease page reads its status there).
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}

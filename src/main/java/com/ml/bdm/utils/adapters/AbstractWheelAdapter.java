package com.ml.bdm.utils.adapters;

import android.view.View;
import android.view.ViewGroup;

/**
 * Items of a WheelView: how many there are and the view of each.
 */
public abstract class AbstractWheelAdapter {

    /**
     * Returns the view of item index. convertView is a view this adapter returned earlier, to be
     * reused, or null.
     */
    public abstract View getItem(int index, View convertView, ViewGroup parent);

    public abstract int getItemsCount();
}

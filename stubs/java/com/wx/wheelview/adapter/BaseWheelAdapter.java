// Stand-in for com.wx.wheelview's BaseWheelAdapter (no registry here serves it).
// Holds only what the app's MyWheelAdapter extends, overrides and reads.
package com.wx.wheelview.adapter;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseWheelAdapter<T> {

    protected List<T> mList = new ArrayList<>();

    protected abstract View bindView(int position, View convertView, ViewGroup parent);
}

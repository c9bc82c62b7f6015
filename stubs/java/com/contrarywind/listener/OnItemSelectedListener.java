// Stand-in for Android-PickerView's com.contrarywind.listener.OnItemSelectedListener (no
// registry here serves it). Holds only the member the app calls.
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}

// Stand-in for com.bigkoo:alertview's OnItemClickListener (no registry here serves it).
// Holds only the member the app calls.
package com.bigkoo.alertview;

public interface OnItemClickListener {
    /**
     * o is the AlertView; position is -1 for the cancel button, then 0..n for the destructive
     * buttons followed by the other buttons.
     */
    void onItemClick(Object o, int position);
}

// Stand-in for com.bigkoo:alertview's OnDismissListener (no registry here serves it).
// Holds only the member the app calls.
package com.bigkoo.alertview;

public interface OnDismissListener {
    /** o is the AlertView that was dismissed. */
    void onDismiss(Object o);
}

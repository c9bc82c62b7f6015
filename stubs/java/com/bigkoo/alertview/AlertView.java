// Stand-in for com.bigkoo:alertview's AlertView (no registry here serves it).
// Holds only the members the app calls: a plain android.app.Dialog over the activity with the
// title, the message and one button each for cancel, the destructive items and the other items.
package com.bigkoo.alertview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AlertView {

    public enum Style {
        Alert
    }

    private final Dialog dialog;
    private final OnItemClickListener onItemClickListener;
    private OnDismissListener onDismissListener;

    /**
     * destructive and others may be null; style null means Alert. A tap on a button calls
     * onItemClick(this, position) and dismisses: cancel is -1, the destructive buttons come next
     * from 0, then the others.
     */
    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;

        // This stub draws the alert in a plain Dialog built from code, unlike the library, which
        // adds its own inflated view to the activity's window.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);

        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(18);
            titleView.setTextColor(Color.BLACK);
            root.addView(titleView);
        }
        if (!TextUtils.isEmpty(msg)) {
            TextView msgView = new TextView(context);
            msgView.setText(msg);
            msgView.setTextSize(15);
            msgView.setTextColor(Color.DKGRAY);
            root.addView(msgView);
        }

        int position = 0;
        if (destructive != null) {
            for (String text : destructive) {
                root.addView(newButton(context, text, Color.RED, position++));
            }
        }
        if (others != null) {
            for (String text : others) {
                root.addView(newButton(context, text, Color.BLACK, position++));
            }
        }
        if (cancel != null) {
            root.addView(newButton(context, cancel, Color.BLUE, -1));
        }

        dialog.setContentView(root);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (onDismissListener != null) {
                    onDismissListener.onDismiss(AlertView.this);
                }
            }
        });
    }

    private Button newButton(Context context, String text, int color, final int position) {
        Button button = new Button(context);
        button.setText(text);
        button.setTextColor(color);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(AlertView.this, position);
                }
                dismiss();
            }
        });
        return button;
    }

    public AlertView setCancelable(boolean isCancelable) {
        dialog.setCancelable(isCancelable);
        dialog.setCanceledOnTouchOutside(isCancelable);
        return this;
    }

    public AlertView setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        return this;
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}

package com.ml.bdm.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ml.bdm.R;

import zlc.season.rxdownload3.core.Downloading;

/**
 * Shows the progress of the update download (CheckUpdateHelper feeds it each Downloading status).
 * It cannot be cancelled: it stays until the download succeeds or fails.
 */
public class UpdateDialog extends Dialog {
    private ProgressBar update_progress;
    private TextView update_percent;

    public UpdateDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_update);
        setCancelable(false);
        update_progress = (ProgressBar) findViewById(R.id.update_progress);
        update_percent = (TextView) findViewById(R.id.update_percent);
    }

    /**
     * Shows downloadSize of totalSize as a percent. While the total size is unknown the bar
     * stays at 0.
     */
    public void setProgress(Downloading status) {
        int percent = 0;
        if (status.getTotalSize() > 0) {
            percent = (int) (status.getDownloadSize() * 100 / status.getTotalSize());
        }
        update_progress.setProgress(percent);
        update_percent.setText(percent + "%");
    }
}

/*
 * An upload progress dialog: the constructor sets the style and layout and finds the progress bar,
 * and setProgress moves that bar.
 */
package com.telrelix.huiworker.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

import com.telrelix.huiworker.R;

/**
 * Shows the progress of an upload in percent.
 */
public class UploadDialog extends Dialog {

    private final ProgressBar progressBar;

    public UploadDialog(Activity activity) {
        super(activity, R.style.upload_dialog);
        setContentView(R.layout.dialog_upload);
        progressBar = findViewById(R.id.pb_upload);
    }

    /**
     * Safe from any thread: ProgressBar posts the change to the UI thread itself.
     */
    public void setProgress(int percent) {
        // The bar's own maximum sets the scale; ProgressBar holds a larger value at that maximum.
        progressBar.setProgress(percent);
    }
}

/*
 * A one-button notice in the dimmed style; its submit button dismisses the dialog and then calls
 * the listener.
 */
package com.telrelix.huiworker.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.telrelix.huiworker.R;

/**
 * Tells that a task was saved for offline work; 确定 closes it and calls the listener.
 */
public class DownLoadOfflineDataSuccessDialog extends Dialog {

    public interface OnClickItemListener {
        void onClickItem();
    }

    public DownLoadOfflineDataSuccessDialog(Context context, final OnClickItemListener listener) {
        super(context, R.style.my_dialog_DimEnabled);
        setContentView(R.layout.dialog_download_offline_success);
        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first lets the listener open another screen or dialog without this
                // one still on top.
                dismiss();
                listener.onClickItem();
            }
        });
    }
}

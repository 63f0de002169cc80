/*
 * A loading dialog with its own style and layout; its tip text can be changed while it is shown,
 * and touches outside it do not close it.
 */
package com.telrelix.huiworker.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.telrelix.huiworker.R;

/**
 * The small loading dialog every screen shows while it waits, with a changeable tip.
 */
public class SmallDialog extends Dialog {

    private final TextView tipTextView;

    public SmallDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_small);
        // Only outside touches are blocked; the back key can still cancel, since cancelable keeps
        // its default.
        setCanceledOnTouchOutside(false);
        tipTextView = findViewById(R.id.tv_tip);
    }

    public void setTipTextView(String tip) {
        tipTextView.setText(tip);
    }
}

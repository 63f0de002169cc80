/*
 * A two-button question dialog: the constructor sets the layout and message and registers the
 * dialog itself as the click handler of both buttons. onClick tells the two buttons apart by view
 * id, and the listener gets the dialog so it can dismiss it after a confirm.
 */
package com.telrelix.huiworker.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telrelix.huiworker.R;

/**
 * Asks a question with 确定 and 取消. 确定 reports confirm=true and leaves dismissing to the
 * listener; 取消 closes the dialog and reports confirm=false.
 */
public class CommomDialog extends Dialog implements View.OnClickListener {

    /**
     * Never checked for null, so a null listener makes either button throw.
     */
    private final OnCloseListener listener;

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }

    public CommomDialog(Context context, int themeResId, String content, OnCloseListener listener) {
        super(context, themeResId);
        this.listener = listener;
        setContentView(R.layout.dialog_commom);
        ((TextView) findViewById(R.id.tv_content)).setText(content);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_submit) {
            listener.onClick(this, true);
        } else {
            dismiss();
            listener.onClick(this, false);
        }
    }
}

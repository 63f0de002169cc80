/*
 * A one-button notice that reuses CommomDialog's listener interface. The submit button always
 * reports confirm as true and never dismisses, so the listener closes the dialog. An optional
 * title is set through the chainable setTitle.
 */
package com.telrelix.huiworker.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telrelix.huiworker.R;

/**
 * A notice with a single 确定 button, which reports confirm=true; the listener dismisses.
 */
public class CommonConfirmDialog extends Dialog {

    private final TextView tvTitle;

    public CommonConfirmDialog(Context context, int themeResId, String content, final CommomDialog.OnCloseListener listener) {
        super(context, themeResId);
        setContentView(R.layout.dialog_common_confirm);
        tvTitle = findViewById(R.id.tv_title);
        ((TextView) findViewById(R.id.tv_content)).setText(content);
        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(CommonConfirmDialog.this, true);
            }
        });
    }

    /**
     * As a String overload, this is chosen over Dialog's setTitle(CharSequence) for a String
     * argument, and it writes to the layout's own title view, not the window title.
     */
    public CommonConfirmDialog setTitle(String title) {
        tvTitle.setText(title);
        tvTitle.setVisibility(View.VISIBLE);
        // Returns this so a chain such as new CommonConfirmDialog(...).setTitle(t).show() works.
        return this;
    }
}

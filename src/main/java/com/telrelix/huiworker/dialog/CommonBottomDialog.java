/*
 * A bottom-sheet dialog: the constructor applies the dimmed style, pins the window to the bottom
 * edge at full width and content height, shows the message and wires the two buttons. Confirm
 * passes the dialog to the listener, which decides when to close it; cancel dismisses without
 * calling anything.
 */
package com.telrelix.huiworker.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrelix.huiworker.R;

/**
 * A sheet at the bottom of the screen with a message, 确定 and 取消. 确定 goes to the listener,
 * which dismisses; 取消 closes the sheet.
 */
public class CommonBottomDialog extends Dialog {

    public interface OnClickItemListener {
        void onClickConfirm(Dialog dialog);
    }

    public CommonBottomDialog(Context context, String content, final OnClickItemListener listener) {
        super(context, R.style.my_dialog_DimEnabled);
        setContentView(R.layout.dialog_common_bottom);
        getWindow().setGravity(Gravity.BOTTOM);
        // Full width with wrap-content height makes the sheet span the screen's width while
        // growing only as tall as its content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((TextView) findViewById(R.id.tv_content)).setText(content);
        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open here, so the listener must call dismiss.
                listener.onClickConfirm(CommonBottomDialog.this);
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is not told about cancel, so a caller cannot react to it through
                // this interface.
                dismiss();
            }
        });
    }
}

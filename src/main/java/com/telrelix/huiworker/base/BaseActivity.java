/*
 * Gives every screen one onCreate sequence: the layout is set, the window flag applied and a
 * loading dialog created, then the five abstract init hooks run in a fixed order. Later hooks can
 * therefore use views and data prepared by earlier ones. The class also wires the title bar, shows
 * and hides dialogs with guards, and switches fragments in one container, keeping the shown one in
 * currentFragment. The loading dialog is dismissed in onDestroy.
 */
package com.telrelix.huiworker.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.telrelix.huiworker.R;
import com.telrelix.huiworker.dialog.SmallDialog;

/**
 * Base of the app's screens: sets the layout, then calls the init hooks in the order
 * initIntentData, initView, initFragment, initData, initListener.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Context mContext;
    /**
     * Set before super.onCreate to draw the screen under a translucent status bar.
     */
    protected boolean isStatusBar;
    protected SmallDialog smallDialog;
    protected TextView titleName;
    /**
     * The fragment now shown in the container; it is null until the first switchFragmentNoBack and
     * is hidden on the next switch.
     */
    protected BaseFragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so subclasses and their listeners can pass the screen as a context.
        mContext = this;
        setContentView(getLayoutId());
        // The translucent flag is added after the layout is set; it changes only how the window
        // draws behind the status bar.
        if (isStatusBar) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Created before the hooks so that initData can already show it, as BaseListActivity does.
        smallDialog = new SmallDialog(this);
        // Intent data is read first so views built in initView can depend on it; initListener runs
        // last, when every view exists.
        initIntentData();
        initView();
        initFragment();
        initData();
        initListener();
    }

    protected abstract int getLayoutId();

    /**
     * The id of the view that holds this screen's fragments, 0 when it holds none.
     */
    protected abstract int getFragmentCotainerId();

    protected abstract void initIntentData();

    protected abstract void initView();

    protected abstract void initFragment();

    protected abstract void initData();

    protected abstract void initListener();

    /**
     * Finds the title bar's title and makes its left button close the screen.
     */
    protected void findTitleViews() {
        titleName = findViewById(R.id.title_name);
        View linLeft = findViewById(R.id.lin_left);
        // Layouts without the title bar have no lin_left, so the click handler is set only when
        // the view is found.
        if (linLeft != null) {
            linLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    public void showDialog(Dialog dialog) {
        // The isFinishing check keeps a dialog from being shown on a screen that is already
        // closing.
        if (dialog != null && !dialog.isShowing() && !isFinishing()) {
            dialog.show();
        }
    }

    public void hideDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Shows the fragment in the container, hiding the one shown before, without a back stack
     * entry.
     */
    protected void switchFragmentNoBack(BaseFragment fragment) {
        // Passing the fragment already shown is ignored, so repeated taps do not commit an empty
        // transaction.
        if (fragment == null || fragment == currentFragment) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        // A fragment added earlier is only shown again, keeping its view and state; otherwise it
        // is added to the container from getFragmentCotainerId.
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(getFragmentCotainerId(), fragment);
        }
        // commitAllowingStateLoss lets the switch run even after the state is saved, but the
        // switch may then be lost if the activity is recreated.
        transaction.commitAllowingStateLoss();
        currentFragment = fragment;
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy closes the loading dialog while its window is still
        // attached.
        hideDialog(smallDialog);
        super.onDestroy();
    }
}

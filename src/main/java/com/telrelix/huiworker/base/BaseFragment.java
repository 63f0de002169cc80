/*
 * The fragment counterpart of BaseActivity: onAttach keeps the host as both context and activity.
 * onCreateView inflates getLayoutId, builds a loading dialog on the host, then runs
 * initIntentData, initView, initListener and initData in that order before returning the view.
 * Unlike in BaseActivity, listeners are set before initData runs.
 */
package com.telrelix.huiworker.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.telrelix.huiworker.dialog.SmallDialog;

/**
 * Base of the app's fragments: inflates the layout, then calls initIntentData, initView,
 * initListener and initData.
 */
public abstract class BaseFragment extends Fragment {

    protected Activity mActivity;
    protected Context mContext;
    protected SmallDialog smallDialog;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        // The cast assumes the host context is an Activity; any other kind of context throws
        // ClassCastException here.
        mActivity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // Made on every onCreateView, so a fragment whose view is recreated gets a new dialog and
        // drops the old one.
        smallDialog = new SmallDialog(mActivity);
        initIntentData();
        initView(view);
        initListener();
        // savedInstanceState is passed on so subclasses can restore data; it is null on first
        // creation.
        initData(savedInstanceState);
        return view;
    }

    public abstract int getLayoutId();

    public abstract void initIntentData();

    public abstract void initView(View view);

    public abstract void initListener();

    public abstract void initData(Bundle savedInstanceState);

    public void showDialog(Dialog dialog) {
        // mActivity is null before onAttach, so nothing is shown then.
        if (dialog != null && !dialog.isShowing() && mActivity != null && !mActivity.isFinishing()) {
            dialog.show();
        }
    }

    public void hideDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // Runs in onDestroy rather than onDestroyView, so the dialog closes when the fragment
        // itself ends.
        hideDialog(smallDialog);
        super.onDestroy();
    }
}

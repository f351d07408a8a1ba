/*
 * Base for dialogs built on it. The chained setters store width, gravity and the two dismiss
 * switches. onViewCreated applies the switches and calls initView, initListener and initData in
 * that order. onStart applies width and gravity to the window. The setters must run before the
 * dialog is shown to take effect.
 */
package com.talvatec.funning.android.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * Dialog base: the page layout in a window of a set width (in pixels), centred unless a gravity is set, with
 * switches for closing on an outside touch and on back.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * Pixels or a LayoutParams constant; stored as a double and cut to an int in onStart, so 300.7
     * becomes 300.
     */
    private double mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int mGravity = Gravity.CENTER;
    private boolean mOutSideDismiss = true;
    private boolean mCancelDismiss = true;

    protected abstract int setLayoutResId();

    protected void initView(View rootView) {
    }

    protected void initListener() {
    }

    protected void initData() {
    }

    public BaseDialogFragment setWidth(double width) {
        mWidth = width;
        return this;
    }

    public BaseDialogFragment setGravity(int gravity) {
        mGravity = gravity;
        return this;
    }

    public BaseDialogFragment setOutSideDismiss(boolean outSideDismiss) {
        mOutSideDismiss = outSideDismiss;
        return this;
    }

    public BaseDialogFragment setCancelDismiss(boolean cancelDismiss) {
        mCancelDismiss = cancelDismiss;
        return this;
    }

    public Context getMyContext() {
        return requireContext();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(setLayoutResId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With this false, back and outside touches both leave the dialog open, whatever
        // mOutSideDismiss says.
        setCancelable(mCancelDismiss);
        getDialog().setCanceledOnTouchOutside(mOutSideDismiss);
        initView(view);
        initListener();
        initData();
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            // Runs in onStart, when the dialog window exists. The transparent background lets the
            // layout's own shape show, in place of the default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = (int) mWidth;
            params.gravity = mGravity;
            window.setAttributes(params);
        }
    }
}

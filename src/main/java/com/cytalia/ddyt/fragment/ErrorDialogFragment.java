/*
 * Shows an alert whose title is the message stored in the fragment's arguments under
 * BUNDLE_ERROR_MESSAGE. It has one confirm button wired to the listener given through
 * setOnClickListener, which only takes effect if set before the dialog is built. Touching outside
 * does not close the dialog.
 */
package com.cytalia.ddyt.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * <p/>
 * 错误提示窗口
 */
public class ErrorDialogFragment extends DialogFragment {

    /**
     * Argument key for the message; the arguments bundle must be set before the dialog is created.
     */
    public static final String BUNDLE_ERROR_MESSAGE = "errorMessage";

    private String mMessage;
    private DialogInterface.OnClickListener mOnClickListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        //获取参数
        mMessage = getArguments().getString(BUNDLE_ERROR_MESSAGE);
        //初始化Builder
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setPositiveButton("确定", mOnClickListener);
        builder.setTitle(mMessage);
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * The listener is read only when onCreateDialog builds the button.
     */
    public void setOnClickListener(DialogInterface.OnClickListener onClickListener){
        mOnClickListener = onClickListener;
    }
}

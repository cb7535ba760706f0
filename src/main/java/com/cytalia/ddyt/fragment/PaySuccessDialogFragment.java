/*
 * Shows the payment result message centred in an AlertDialog. Its confirm button calls back to
 * whoever passed an onClickListener. A second "立即抽奖" button opens LuckDrawActivity only when the
 * int preference "isReward" equals 1.
 */
package com.cytalia.ddyt.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.widget.TextView;

import com.cytalia.ddyt.activity.LuckDrawActivity;

/**
 * 投资支付成功提示dialog
 */
public class PaySuccessDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

    public static final String ARGUMENTS_RESULT_INFO = "resultInfo";
    /**
     * Set to the host activity in onCreateDialog and returned by getContext, which therefore gives
     * null before the dialog is first built.
     */
    Context context;
    private onClickListener mOnClickListener;

    public PaySuccessDialogFragment() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        context = getActivity();
        // The caller must set arguments with ARGUMENTS_RESULT_INFO, or getArguments returns null
        // here.
        String resultInfo = getArguments().getString(ARGUMENTS_RESULT_INFO);
        AlertDialog.Builder builder = new AlertDialog.Builder(
                getActivity());
        TextView contentTv = new TextView(getActivity());
        contentTv.setText(resultInfo);
        contentTv.setGravity(Gravity.CENTER);
        // 48 pixels above and below the text, not density-scaled.
        contentTv.setPadding(0, 48, 0, 48);
        builder.setView(contentTv);
        builder.setPositiveButton("确定", this);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        if (sharedPreferences.getInt("isReward", 0) == 1) {
            builder.setNegativeButton("立即抽奖", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent i = new Intent(getActivity(), LuckDrawActivity.class);
                    startActivity(i);
                }
            });
        }
        AlertDialog dialog = builder.create();
        // Outside taps do not close it, so the user leaves through a button and the callback can
        // run.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A dialog the system recreated has lost its listener and only closes.
        if (mOnClickListener != null) {
            mOnClickListener.onClick();
        }
    }

    public void setOnClickListener(onClickListener mOnClickListener) {
        this.mOnClickListener = mOnClickListener;
    }

    /**
     * Callback for the confirm button; it takes no arguments since the caller already knows the
     * payment result.
     */
    public interface onClickListener {
        void onClick();
    }

    @Override
    public Context getContext() {
        return context;
    }
}

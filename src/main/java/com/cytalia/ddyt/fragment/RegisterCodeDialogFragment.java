/*
 * Shows a dialog whose only content is a QR code of the register link for the current user id,
 * drawn by UserQRCodeFragment.createQRCode; the single button just closes it.
 */
package com.cytalia.ddyt.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.widget.ImageView;

import com.cytalia.ddyt.util.Default;

/**
 * 首页邀请好友：弹出用户注册链接的二维码
 */
public class RegisterCodeDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Read from default shared preferences; with no stored id this is 0, and the link carries
        // uid=0.
        int uid = PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt("com.cytalia.oldranch.currentId", 0);
        // 200 dp in pixels, e.g. 400 px at density 2.
        int size = (int) (200 * getResources().getDisplayMetrics().density);
        ImageView imageView = new ImageView(getActivity());
        imageView.setImageBitmap(UserQRCodeFragment.createQRCode(Default.USER_QRCODE_REGISTER + "?uid=" + uid, size));
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("扫码注册，邀请好友");
        builder.setView(imageView);
        builder.setPositiveButton("确定", null);
        return builder.create();
    }
}

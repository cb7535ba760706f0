/*
 * Builds a plain Dialog around the dialog_loading layout with the given message, no title and a
 * transparent window background, so only the layout's own drawing shows.
 */
package com.cytalia.ddyt.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cytalia.ddyt.R;

/**
 * 加载中对话框：转圈加一行提示文字。调用者自己 show() 和 dismiss()。
 */
public class RtxProgressDialog {

    public static Dialog createLoadingDialog(Context context, String msg) {
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        TextView tv_message = (TextView) v.findViewById(R.id.tv_loading_message);
        tv_message.setText(msg);

        Dialog loadingDialog = new Dialog(context);
        // requestWindowFeature has to come before setContentView, or Android throws.
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.setContentView(v);
        // The default dialog window draws its own framed background; a transparent one leaves only
        // the inflated layout visible.
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 返回键可以取消，点击外部不取消
        loadingDialog.setCanceledOnTouchOutside(false);
        return loadingDialog;
    }
}

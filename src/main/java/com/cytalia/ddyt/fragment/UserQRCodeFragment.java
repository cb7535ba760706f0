/*
 * Shows the current user's invitation QR code with their name, under a toolbar whose back arrow
 * closes the activity. The encoded text is the register link from Default with the stored user id
 * as the uid parameter. createQRCode is public and static so RegisterCodeDialogFragment can draw
 * the same link at another size.
 */
package com.cytalia.ddyt.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytalia.ddyt.R;
import com.cytalia.ddyt.util.Default;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * 邀请注册：用户的注册链接（带uid）做成二维码
 */
public class UserQRCodeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_user_qrcode, container, false);
        ImageView toolbar_back = (ImageView) v.findViewById(R.id.toolbar_back);
        toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        TextView title = (TextView) v.findViewById(R.id.toolbar_tv_title);
        title.setText("邀请注册");
        v.findViewById(R.id.toolbar_item).setVisibility(View.GONE);

        // UserInfoFragment放入的是TextView的CharSequence
        TextView tv_qrUserName = (TextView) v.findViewById(R.id.tv_qrUserName);
        // Taken from the hosting activity's intent rather than from fragment arguments.
        tv_qrUserName.setText(getActivity().getIntent().getCharSequenceExtra("userName"));

        int uid = PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt("com.cytalia.oldranch.currentId", 0);
        ImageView iv_userQRCode = (ImageView) v.findViewById(R.id.iv_userQRCode);
        // 240 dp in pixels, e.g. 720 px at density 3; the bitmap is generated at exactly this
        // size.
        int size = (int) (240 * getResources().getDisplayMetrics().density);
        iv_userQRCode.setImageBitmap(createQRCode(Default.USER_QRCODE_REGISTER + "?uid=" + uid, size));
        return v;
    }

    /**
     * 生成size×size的黑白二维码，编码失败返回null
     */
    public static Bitmap createQRCode(String content, int size) {
        try {
            // The matrix is requested at size×size, which is what the loops below read.
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size);
            int[] pixels = new int[size * size];
            // Row-major fill: point (x, y) goes to index y * size + x, so with size 240 the point
            // (5, 2) goes to 485.
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            // RGB_565 stores two bytes per pixel instead of four, enough for pure black and white.
            return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.RGB_565);
        } catch (WriterException e) {
            e.printStackTrace();
            // Callers pass the result straight to setImageBitmap, so a failed encode leaves the
            // image without a bitmap.
            return null;
        }
    }
}

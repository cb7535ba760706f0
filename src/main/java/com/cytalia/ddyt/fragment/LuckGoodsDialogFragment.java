/*
 * Shows the drawn prize in a dialog that touches outside and the back key cannot dismiss; its
 * button finishes the hosting activity. The prize travels as a Serializable in the fragment
 * arguments, written by newInstance and read back in onCreateDialog, so it survives the framework
 * re-creating the fragment through the empty constructor. The prize image is loaded through
 * Volley's ImageLoader backed by CommonImgCache.
 */
package com.cytalia.ddyt.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.cytalia.ddyt.R;
import com.cytalia.ddyt.cache.CommonImgCache;
import com.cytalia.ddyt.common.RequestQueueBuilder;
import com.cytalia.ddyt.entity.LuckyGoods;

/**
 * 抽奖弹窗
 */
public class LuckGoodsDialogFragment extends DialogFragment {

    private TextView mLuckTitleTv;
    private TextView mGoodsNameTv;
    private ImageView mGoodsImg;
    private Button mGetGoodsBtn;
    private LuckyGoods mLuckyGoods;

    private RequestQueue mRequestQueue;

    private static final String ARG_GOODS = "goods";

    /**
     * The framework re-creates fragments through this constructor; the goods then come back from
     * the arguments.
     */
    public LuckGoodsDialogFragment() {
    }

    /**
     * Lint wants fragments to have only default constructors; the goods are kept in the arguments,
     * which the framework restores.
     */
    @SuppressLint("ValidFragment")
    private LuckGoodsDialogFragment(LuckyGoods goods) {
        Bundle args = new Bundle();
        // putSerializable takes a Serializable, so LuckyGoods has to implement that interface to
        // be stored here.
        args.putSerializable(ARG_GOODS, goods);
        setArguments(args);
    }

    public static LuckGoodsDialogFragment newInstance(LuckyGoods goods) {
        return new LuckGoodsDialogFragment(goods);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Read from the arguments, not a constructor field, because a re-created instance only
        // comes through the no-argument constructor and has nothing else.
        mLuckyGoods = (LuckyGoods) getArguments().getSerializable(ARG_GOODS);
        mRequestQueue = RequestQueueBuilder.getInstance(getActivity()).build();
        View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_luck_goods, null);
        mLuckTitleTv = (TextView) v.findViewById(R.id.tv_luck_title);
        mGoodsNameTv = (TextView) v.findViewById(R.id.tv_goods_name);
        mGoodsImg = (ImageView) v.findViewById(R.id.img_goods);
        mGetGoodsBtn = (Button) v.findViewById(R.id.btn_get_goods);
        mGetGoodsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the whole hosting activity, not only the dialog.
                getActivity().finish();
            }
        });

        // Matched by name against the padding label used for non-prize slots; real prizes keep the
        // title from the layout.
        if (mLuckyGoods.getName().equals("谢谢参与")) {
            mLuckTitleTv.setText("很遗憾，运气不佳...");
        }

        mGoodsNameTv.setText(mLuckyGoods.getName());
        ImageLoader imageLoader = new ImageLoader(mRequestQueue, CommonImgCache.getInstance());
        ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(mGoodsImg,R.mipmap.ic_loading,R.mipmap.ic_error);
        // Shows ic_loading until the image arrives and ic_error if loading fails; the decoded
        // image is capped at 360 by 360 pixels.
        imageLoader.get(mLuckyGoods.getImgUrl(),imageListener,360,360);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        AlertDialog dialog = builder.create();
        // With these two calls touching outside and cancel do not close the dialog, so its button
        // is the only way out.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setView(v, 0, 0, 0, 0);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Returning true consumes the back key so it never reaches the dialog; every
                    // other key is passed on.
                    return true;
                } else {
                    return false;
                }
            }
        });
        return dialog;
    }
}

/*
 * Shows a top-up and withdrawal help page made of six collapsible sections, each a header row with
 * an arrow and a hidden info panel. A click on header N rotates its arrow and toggles panel N
 * between VISIBLE and GONE; the arrows are named jiantou and jiantou1 through jiantou5, so help1
 * pairs with jiantou and helpN with jiantou(N-1). initAnim must run before the visibility flip,
 * because it reads the panel's current state to choose the rotation direction. The inflated root
 * is kept in a field and reused across onCreateView calls, and intView rebinds its views and
 * listeners each time.
 */
package com.cytalia.ddyt.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytalia.ddyt.R;

/**
 * 充值、提现帮助
 */

public class WithDrawalFragment extends Fragment implements View.OnClickListener {
    /**
     * Inflated once and reused across later onCreateView calls, so panels keep their open or
     * closed state.
     */
    View mRootView;

    RelativeLayout help1;
    RelativeLayout help2;
    RelativeLayout help3;
    RelativeLayout help4;
    RelativeLayout help5;
    RelativeLayout help6;
    /**
     * Set by initAnim to true after a closing click and false after an opening click.
     */
    private boolean isEnd;
    private ImageView jiantou;
    private ImageView jiantou1;
    private ImageView jiantou2;
    private ImageView jiantou3;
    private ImageView jiantou4;
    private ImageView jiantou5;
    LinearLayout info1;
    LinearLayout info2;
    LinearLayout info3;
    LinearLayout info4;
    LinearLayout info5;
    LinearLayout info6;
    /**
     * Holds the rotation from the latest click; each call to initAnim replaces it.
     */
    private RotateAnimation animation;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mRootView == null) {
            // Inflated without a parent, so the layout's root layout parameters are not applied.
            mRootView = inflater.inflate(R.layout.fragment_help_withdraw, null, false);
        }
        // Runs on every onCreateView, even when the cached root is reused, rebinding views and
        // click listeners.
        intView(mRootView);
        return mRootView;
    }

    private void intView(View v) {
        ImageView toolbar_back = (ImageView) v.findViewById(R.id.toolbar_back);
        TextView toolbar_tv_title = (TextView) v.findViewById(R.id.toolbar_tv_title);
        toolbar_tv_title.setText("充值/提现");

        toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        jiantou = (ImageView) v.findViewById(R.id.jiantou);
        jiantou1 = (ImageView) v.findViewById(R.id.jiantou1);
        jiantou2 = (ImageView) v.findViewById(R.id.jiantou2);
        jiantou3 = (ImageView) v.findViewById(R.id.jiantou3);
        jiantou4 = (ImageView) v.findViewById(R.id.jiantou4);
        jiantou5 = (ImageView) v.findViewById(R.id.jiantou5);

        help1 = (RelativeLayout) v.findViewById(R.id.help1);
        help1.setOnClickListener(this);
        help2 = (RelativeLayout) v.findViewById(R.id.help2);
        help2.setOnClickListener(this);
        help3 = (RelativeLayout) v.findViewById(R.id.help3);
        help3.setOnClickListener(this);
        help4 = (RelativeLayout) v.findViewById(R.id.help4);
        help4.setOnClickListener(this);
        help5 = (RelativeLayout) v.findViewById(R.id.help5);
        help5.setOnClickListener(this);

        help6 = (RelativeLayout) v.findViewById(R.id.help6);
        help6.setOnClickListener(this);
        info1 = (LinearLayout) v.findViewById(R.id.info1);
        info2 = (LinearLayout) v.findViewById(R.id.info2);
        info3 = (LinearLayout) v.findViewById(R.id.info3);
        info4 = (LinearLayout) v.findViewById(R.id.info4);
        info5 = (LinearLayout) v.findViewById(R.id.info5);
        info6 = (LinearLayout) v.findViewById(R.id.info6);


    }

    /**
     * Rotates the given arrow about its centre over 500 ms: from 0 to 90 degrees when its panel is
     * collapsed and about to open, back from 90 to 0 when it is open and about to close.
     */
    private void initAnim(ImageView jt, View info) {
        // GONE means the panel is about to open; this read must precede the visibility change in
        // onClick or the arrow turns the wrong way.
        isEnd = info.getVisibility() == View.GONE;
        if (isEnd) {
            isEnd = false;
            // Pivot at 0.5f of the view's own width and height, i.e. its centre.
            animation = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(500);//设置动画持续时间
            // Keeps the arrow at its final angle after the animation ends instead of snapping
            // back.
            animation.setFillAfter(true);
            jt.setAnimation(animation);
            jt.startAnimation(animation);
            animation.cancel();
        } else {
            isEnd = true;
            // Reverse turn for an open panel, with the same centre pivot and duration.
            animation = new RotateAnimation(90, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(500);//设置动画持续时间
            animation.setFillAfter(true);
            jt.setAnimation(animation);
            jt.startAnimation(animation);
            animation.cancel();
        }
    }


    @Override
    public void onClick(View v) {
        // Each case first animates its arrow, then flips its panel; e.g. with info3 GONE a click
        // on help3 turns jiantou2 from 0 to 90 degrees and shows info3.
        switch (v.getId()) {
            case R.id.help1:
                initAnim(jiantou, info1);
                if (info1.getVisibility() == View.GONE) {
                    info1.setVisibility(View.VISIBLE);
                } else {
                    info1.setVisibility(View.GONE);
                }
                break;
            case R.id.help2:
                initAnim(jiantou1, info2);
                if (info2.getVisibility() == View.GONE) {
                    info2.setVisibility(View.VISIBLE);
                } else {
                    info2.setVisibility(View.GONE);
                }
                break;
            case R.id.help3:
                initAnim(jiantou2, info3);
                if (info3.getVisibility() == View.GONE) {
                    info3.setVisibility(View.VISIBLE);
                } else {
                    info3.setVisibility(View.GONE);
                }
                break;
            case R.id.help4:
                initAnim(jiantou3, info4);
                if (info4.getVisibility() == View.GONE) {
                    info4.setVisibility(View.VISIBLE);
                } else {
                    info4.setVisibility(View.GONE);
                }
                break;
            case R.id.help5:
                initAnim(jiantou4, info5);
                if (info5.getVisibility() == View.GONE) {
                    info5.setVisibility(View.VISIBLE);
                } else {
                    info5.setVisibility(View.GONE);
                }
                break;

            case R.id.help6:
                initAnim(jiantou5, info6);
                if (info6.getVisibility() == View.GONE) {
                    info6.setVisibility(View.VISIBLE);
                } else {
                    info6.setVisibility(View.GONE);
                }
                break;


            default:
                break;
        }
    }
}

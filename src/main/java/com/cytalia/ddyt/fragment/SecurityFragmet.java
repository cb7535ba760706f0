/*
 * Shows a security info screen with four expandable rows and a toolbar whose back button finishes
 * the host activity. Tapping header help1 to help4 toggles the visibility of info1 to info4 and
 * rotates the matching arrow, jiantou to jiantou3, between 0 and 90 degrees. All taps go through
 * one onClick switch. The rows share a single isEnd flag and a single animation field, so the
 * rotation direction depends on the previous tap on any row. iniView must run before any tap,
 * because it assigns every view the switch uses.
 */
package com.cytalia.ddyt.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytalia.ddyt.R;

public class SecurityFragmet extends Fragment implements View.OnClickListener{
    RelativeLayout help1;
    RelativeLayout help2;
    RelativeLayout help3;
    RelativeLayout help4;
    LinearLayout info1;
    LinearLayout info2;
    LinearLayout info3;
    LinearLayout info4;
    /**
     * Arrows pair by position with the headers: jiantou with help1, jiantou1 with help2, jiantou2
     * with help3, jiantou3 with help4.
     */
    private ImageView jiantou,jiantou1,jiantou2,jiantou3;
    private  RotateAnimation animation;
    /**
     * Chooses the rotation direction: when true, the next tap rotates 0 to 90 and sets it false;
     * when false, it rotates 90 to 0 and sets it true. It starts false, so the first tap on any
     * row rotates 90 to 0.
     */
    private boolean isEnd;
    View mRootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so layout parameters on the layout's root element are not
        // applied; the view is cached and returned again on later calls.
        if (mRootView==null){    mRootView = inflater.inflate(R.layout.fragment_security, null, false);}


        // Runs even when the cached view is reused, looking up the views again and reattaching the
        // same listeners.
        iniView(mRootView);
        return mRootView;
    }

    private void iniView(View v) {
        ImageView toolbar_back = (ImageView) v.findViewById(R.id.toolbar_back);
        TextView title = (TextView) v.findViewById(R.id.toolbar_tv_title);
        title.setText("安全保障");
        toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        jiantou=(ImageView)v.findViewById(R.id.jiantou);
        jiantou1=(ImageView)v.findViewById(R.id.jiantou1);
        jiantou2=(ImageView)v.findViewById(R.id.jiantou2);
        jiantou3=(ImageView)v.findViewById(R.id.jiantou3);

        help1=(RelativeLayout) v.findViewById(R.id.help1);

        help1.setOnClickListener(this);
        help2=(RelativeLayout) v.findViewById(R.id.help2);

        help2.setOnClickListener(this);
        help3=(RelativeLayout) v.findViewById(R.id.help3);

        help3.setOnClickListener(this);
        help4=(RelativeLayout) v.findViewById(R.id.help4);

        help4.setOnClickListener(this);
        info1=(LinearLayout)v.findViewById(R.id.info1);
        // The info panels are given this listener as well, but onClick has no case for their ids,
        // so tapping a panel does nothing.
        info1.setOnClickListener(this);
        info2=(LinearLayout)v.findViewById(R.id.info2);
        info2.setOnClickListener(this);
        info3=(LinearLayout)v.findViewById(R.id.info3);
        info3.setOnClickListener(this);
        info4=(LinearLayout)v.findViewById(R.id.info4);
        info4.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case  R.id.help1:
                if (isEnd){
                    isEnd=false;
                    // Pivots at 0.5 of the view's own width and height, so the arrow turns around
                    // its centre over 500 ms; fill-after keeps the end angle once the animation is
                    // over.
                    animation = new RotateAnimation(0,90,RotateAnimation.RELATIVE_TO_SELF,0.5f,RotateAnimation.RELATIVE_TO_SELF,0.5f);
                    animation.setDuration(500);
                    animation.setFillAfter(true);
                    jiantou.setAnimation(animation);
                    jiantou.startAnimation(animation);
                    animation.cancel();
                }else {
                    isEnd=true;
                    animation = new RotateAnimation(90,0,RotateAnimation.RELATIVE_TO_SELF,0.5f,RotateAnimation.RELATIVE_TO_SELF,0.5f);
                    animation.setDuration(500);
                    animation.setFillAfter(true);
                    jiantou.setAnimation(animation);
                    jiantou.startAnimation(animation);
                    animation.cancel();
                }
                // The panel toggle does not depend on isEnd: GONE becomes VISIBLE, and any other
                // state, including INVISIBLE, becomes GONE.
                if (info1.getVisibility()==View.GONE){
                    info1.setVisibility(View.VISIBLE);
                }else  {
                    info1.setVisibility(View.GONE);
                }

                break;
            // Same steps as the first row, using jiantou1 and info2.
            case  R.id.help2:
                if (isEnd){
                    isEnd=false;
                    animation = new RotateAnimation(0,90,RotateAnimation.RELATIVE_TO_SELF,0.5f,RotateAnimation.RELATIVE_TO_SELF,0.5f);
                    animation.setDuration(500);
                    animation.setFillAfter(true);
                    jiantou1.setAnimation(animation);
                    jiantou1.startAnimation(animation);
                    animation.cancel();
                }else {
                    isEnd=true;
                    animation = new RotateAnimation(90,0,RotateAnimation.RELATIVE_TO_SELF,0.5f,RotateAnimation.RELATIVE_TO_SELF,0.5f);
                    animation.setDuration(500);
                    animation.setFillAfter(true);
                    jiantou1.setAnimation(animation);
                    jiantou1.startAnimation(animation);
                    animation.cancel();
                }
                if (info2.getVisibility()==View.GONE){
                    info2.setVisibility(View.VISIBLE);
                }else  {
                    info2.setVisibility(View.GONE);
                }
                break;
            // Same steps as the first row, using jiantou2 and info3.
            case  R.id.help3:
                if (isEnd){
                    isEnd=false;
                    animation = new RotateAnimation(0,90,RotateAnimation.RELATIVE_TO_SELF,0.5f,RotateAnimation.RELATIVE_TO_SELF,0.5f);
                    animation.setDuration(500);
                    animation.setFillAfter(true);
                    jiantou2.setAnimation(animation);
                    jiantou2.startAnimation(animation);
                    animation.cancel();
                }else {
                    isEnd=true;
                    animation = new RotateAnimation(90,0,RotateAnimation.RELATIVE_TO_SELF,0.5f,RotateAnimation.RELATIVE_TO_SELF,0.5f);
                    animation.setDuration(500);
                    animation.setFillAfter(true);
                    jiantou2.setAnimation(animation);
                    jiantou2.startAnimation(animation);
                    animation.cancel();
                }
                if (info3.getVisibility()==View.GONE){
                    info3.setVisibility(View.VISIBLE);
                }else  {
                    info3.setVisibility(View.GONE);
                }
                break;
            // Same steps as the first row, using jiantou3 and info4.
            case  R.id.help4:
                if (isEnd){
                    isEnd=false;
                    animation = new RotateAnimation(0,90,RotateAnimation.RELATIVE_TO_SELF,0.5f,RotateAnimation.RELATIVE_TO_SELF,0.5f);
                    animation.setDuration(500);
                    animation.setFillAfter(true);
                    jiantou3.setAnimation(animation);
                    jiantou3.startAnimation(animation);
                    animation.cancel();
                }else {
                    isEnd=true;
                    animation = new RotateAnimation(90,0,RotateAnimation.RELATIVE_TO_SELF,0.5f,RotateAnimation.RELATIVE_TO_SELF,0.5f);
                    animation.setDuration(500);
                    animation.setFillAfter(true);
                    jiantou3.setAnimation(animation);
                    jiantou3.startAnimation(animation);
                    animation.cancel();
                }
                if (info4.getVisibility()==View.GONE){
                    info4.setVisibility(View.VISIBLE);
                }else  {
                    info4.setVisibility(View.GONE);
                }
                break;
        }
    }
}

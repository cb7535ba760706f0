/*
 * Shows a registration screen whose only behaviour is colouring part of a password explanation
 * text. onCreateView inflates the layout against its container without attaching it, and iniView
 * applies the colour span. The click handler has no body and is not attached to any view here.
 */
package com.cytalia.ddyt.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytalia.ddyt.R;

/**
 * 注册界面2
 */
public class RegisterFragmentNext extends Fragment implements View.OnClickListener {

    private View v;
    private TextView tv_register_passexplain;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_register_next, container, false);
        iniView(v);
        return v;
    }

    /**
     * 初始化控件
     */
    private void iniView(View v) {
        //设置部分字体颜色
        tv_register_passexplain = (TextView) v.findViewById(R.id.tv_register_passexplain);
        SpannableString spannableString=new SpannableString(tv_register_passexplain.getText());
        ForegroundColorSpan span=new ForegroundColorSpan(getResources().getColor(R.color.black_800));
        // Colours characters 3 and 4 (the end index 5 is exclusive); if the text is shorter than 5
        // characters, setSpan throws.
        spannableString.setSpan(span,3,5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_register_passexplain.setText(spannableString);
    }

    @Override
    public void onClick(View v) {

    }

}

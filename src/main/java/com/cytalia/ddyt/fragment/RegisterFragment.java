/*
 * First registration step: collects a phone number and an optional referral value, checks the
 * agreement checkbox, and starts Register2Activity with both values as intent extras. The checkbox
 * state is kept in two places that must stay in step: the alpha of the overlay image and the
 * isSelected flag. initView sets both to the agreed state, and each tap on the image flips them
 * together. The toolbar back button finishes the activity.
 */
package com.cytalia.ddyt.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cytalia.ddyt.R;
import com.cytalia.ddyt.activity.Register2Activity;

/**
 * 注册界面1
 */
public class RegisterFragment extends Fragment implements View.OnClickListener {

    private View v;
    private TextView tv_register_read;
    private EditText et_register_phonenum;
    private EditText et_register_recommend;
    private TextView tv_register_next;
    private ImageView iv_register_unselected;
    private boolean isSelected;
    private TextView title;
    private ImageView back;
    private ImageView toolbar_item;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_register, container, false);
        initView(v);
        initEvent();
        return v;
    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        tv_register_next.setOnClickListener(this);
        iv_register_unselected.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    /**
     * 初始化控件
     */
    private void initView(View v) {
        tv_register_read = (TextView) v.findViewById(R.id.tv_register_read);
        et_register_phonenum = (EditText) v.findViewById(R.id.et_register_phonenum);
        et_register_recommend = (EditText) v.findViewById(R.id.et_register_recommend);
        tv_register_next = (TextView) v.findViewById(R.id.tv_register_next);
        iv_register_unselected = (ImageView) v.findViewById(R.id.iv_register_unselected);
        // Alpha 0 hides the unselected overlay, which here means the agreement starts out
        // accepted; isSelected is set to match.
        iv_register_unselected.setAlpha(0.0f);
        isSelected = true;
        title = (TextView) v.findViewById(R.id.toolbar_tv_title);
        title.setText("注册");
        back = (ImageView) v.findViewById(R.id.toolbar_back);
        toolbar_item = (ImageView) v.findViewById(R.id.toolbar_item);
        toolbar_item.setVisibility(View.GONE);

        //设置部分文字高亮
        SpannableString spanString = new SpannableString(tv_register_read.getText());
        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.MainButtonBackground2));
        // Colours characters 7 to 15 of the agreement text (the end index 16 is exclusive); if the
        // text is shorter than 16 characters, setSpan throws.
        spanString.setSpan(span, 7, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_register_read.setText(spanString);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_register_unselected://选框
                // Exact float comparison works because alpha is only ever set to 0.0f or 1.0f
                // here; any other value would leave both the flag and the image unchanged.
                if (iv_register_unselected.getAlpha() == 0.0f) {
                    isSelected = false;
                    iv_register_unselected.setAlpha(1.0f);
                } else if (iv_register_unselected.getAlpha() == 1.0f) {
                    isSelected = true;
                    iv_register_unselected.setAlpha(0.0f);
                }
                break;
            case R.id.tv_register_next://下一步
                String telNum = et_register_phonenum.getText().toString().trim();
                String recommend = et_register_recommend.getText().toString().trim();
                // The agreement is checked before the phone number, so when both are missing only
                // the agreement toast appears.
                if (isSelected) {
                    // Only emptiness after trimming is checked; no format check is made here.
                    if (!TextUtils.isEmpty(telNum)) {
                        Intent inten = new Intent(getActivity(), Register2Activity.class);
                        inten.putExtra("et_register_phonenum", telNum);
                        // The referral is passed even when blank, as an empty string rather than
                        // null.
                        inten.putExtra("et_register_recommend", recommend);
                        startActivity(inten);
                    } else {
                        Toast toast=Toast.makeText(getActivity(), "请输入手机号码", Toast.LENGTH_SHORT);
                        // The toast is placed at the top of the screen, 30 pixels down.
                        toast.setGravity(Gravity.TOP, 0, 30);
                        toast.show();
                    }

                } else {
                    Toast toast=Toast.makeText(getActivity(), "请同意兜兜有钱协议", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.TOP, 0, 30);
                    toast.show();
                }
                break;
            case R.id.toolbar_back:
                getActivity().finish();
                break;
        }
    }
}

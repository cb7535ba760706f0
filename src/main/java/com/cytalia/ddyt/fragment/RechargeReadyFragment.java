/*
 * Collects a recharge amount and, if it is not empty, opens RechargeWebViewActivity with the
 * trimmed text as the money extra; the back icon finishes the activity.
 */
package com.cytalia.ddyt.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cytalia.ddyt.R;
import com.cytalia.ddyt.activity.RechargeWebViewActivity;

/**
 * 充值：输入金额后进入支付页面（RechargeWebViewActivity读取extra "money"）
 */
public class RechargeReadyFragment extends Fragment implements View.OnClickListener {

    private EditText et_rechargeMoney;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_recharge_ready, container, false);
        ImageView toolbar_back = (ImageView) v.findViewById(R.id.toolbar_back);
        toolbar_back.setOnClickListener(this);
        TextView title = (TextView) v.findViewById(R.id.toolbar_tv_title);
        title.setText("充值");
        v.findViewById(R.id.toolbar_item).setVisibility(View.GONE);
        // Kept as a field because onClick reads it; the button needs no field, since it is only
        // wired once here.
        et_rechargeMoney = (EditText) v.findViewById(R.id.et_rechargeMoney);
        Button btn_recharge = (Button) v.findViewById(R.id.btn_recharge);
        btn_recharge.setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back:
                getActivity().finish();
                break;
            case R.id.btn_recharge:
                // Only emptiness is checked after trimming, so blank input is rejected while text
                // such as 0 or 12.5 is passed on unchanged as a String.
                String money = et_rechargeMoney.getText().toString().trim();
                if (money.isEmpty()) {
                    Toast.makeText(getActivity(), "请输入充值金额", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(getActivity(), RechargeWebViewActivity.class);
                    intent.putExtra("money", money);
                    // This activity is not finished, so Back from the payment screen returns here.
                    startActivity(intent);
                }
                break;
        }
    }
}

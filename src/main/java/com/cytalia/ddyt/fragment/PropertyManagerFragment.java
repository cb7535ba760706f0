/*
 * Asset-management menu screen with four rows, each opening its own activity. onCreateView
 * inflates the layout once and runs initView. initView installs the layout's toolbar as the host
 * activity's action bar, titles it and shows the up arrow, asks for an options menu and wires the
 * row clicks. onCreateOptionsMenu replaces whatever menu items are present with menu_noselect.
 * onClick picks the activity from the clicked row's id, shows a short toast with the row's label,
 * then starts that activity.
 */
package com.cytalia.ddyt.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cytalia.ddyt.R;
import com.cytalia.ddyt.activity.CashAdvanceActivity;
import com.cytalia.ddyt.activity.PropertyTotalActivity;
import com.cytalia.ddyt.activity.RechargeReadyActivity;
import com.cytalia.ddyt.activity.TradeRecordsActivity;

/**
 * 资产管理 界面
 */
public class PropertyManagerFragment extends Fragment implements View.OnClickListener {


    private View rootView;
    private Toolbar mToolbar;  // Declaring the Toolbar Object

    private RelativeLayout rl_propertyTotal, rl_tradeRecords, rl_Recharge, rl_CashAdvance;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is cached and reused on later calls; attachToRoot is false because the
        // fragment manager adds the view to the container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_property_manager, container, false);
        }
        initView(rootView);
        return rootView;
    }

    private void initView(View v) {

        // Without this the framework would not call onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);

        // The casts below require the host activity to be an AppCompatActivity; any other host
        // throws ClassCastException.
        mToolbar = (Toolbar) v.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("资产管理");
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        rl_propertyTotal = (RelativeLayout) v.findViewById(R.id.rl_propertyTotal);
        rl_tradeRecords = (RelativeLayout) v.findViewById(R.id.rl_tradeRecords);
        rl_Recharge = (RelativeLayout) v.findViewById(R.id.rl_Recharge);
        rl_CashAdvance = (RelativeLayout) v.findViewById(R.id.rl_CashAdvance);

        initEvent();

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items added by the activity or other fragments, so only this
        // fragment's menu is shown.
        menu.clear();
        inflater.inflate(R.menu.menu_noselect, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void initEvent() {
        rl_propertyTotal.setOnClickListener(this);
        rl_tradeRecords.setOnClickListener(this);
        rl_Recharge.setOnClickListener(this);
        rl_CashAdvance.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One intent serves every branch, and setClass picks the target; a view id matching no
        // case starts nothing.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.rl_propertyTotal:
                Toast.makeText(getActivity(), "资产管理", Toast.LENGTH_SHORT).show();
                intent.setClass(getActivity(), PropertyTotalActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_tradeRecords:
                Toast.makeText(getActivity(), "交易记录", Toast.LENGTH_SHORT).show();
                intent.setClass(getActivity(), TradeRecordsActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_Recharge:
                Toast.makeText(getActivity(), "充值", Toast.LENGTH_SHORT).show();
                intent.setClass(getActivity(), RechargeReadyActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_CashAdvance:
                Toast.makeText(getActivity(), "提现", Toast.LENGTH_SHORT).show();
                intent.setClass(getActivity(), CashAdvanceActivity.class);
                startActivity(intent);
                break;
        }
    }
}

/*
 * Shows a help-centre menu whose three rows each open their own screen: login and registration
 * help, security, and withdrawal. initView sets the title, makes the back arrow finish the host
 * activity and registers this fragment as the click listener of each row. onClick then picks the
 * activity to start from the clicked view's id.
 */
package com.cytalia.ddyt.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytalia.ddyt.R;
import com.cytalia.ddyt.activity.HelpLoginAndRegisterActivity;
import com.cytalia.ddyt.activity.SecurityActivity;
import com.cytalia.ddyt.activity.WithDrawalActivity;

public class CommonProblemFragment extends Fragment implements View.OnClickListener {
    private View mRootView;
    private FragmentManager supportFragmentManager;
    private FragmentTransaction fragmentTransaction;
    private RelativeLayout security;
    private RelativeLayout help_register_login;
    private RelativeLayout withdrawal;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated once without a parent and kept across view recreation. Because no parent is
        // given, layout_ attributes on the XML root are not applied against container.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragmnet_commonproblem, null, false);
        }

        // initView runs on every onCreateView and sets the same listeners again on the reused
        // views.
        initView(mRootView);

        return mRootView;
    }

    private void initView(View v) {

        ImageView toolbar_back = (ImageView) v.findViewById(R.id.toolbar_back);
        TextView title = (TextView) v.findViewById(R.id.toolbar_tv_title);
        title.setText("帮助中心");
        toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        help_register_login = (RelativeLayout) v.findViewById(R.id.help_register_login);
        help_register_login.setOnClickListener(this);
        security = (RelativeLayout) v.findViewById(R.id.security);
        security.setOnClickListener(this);
        withdrawal = (RelativeLayout) v.findViewById(R.id.withdrawal);
        withdrawal.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Views other than the three rows are ignored.
        switch (view.getId()){
            case  R.id.help_register_login:
                Intent intentLogin = new Intent(getActivity(), HelpLoginAndRegisterActivity.class);
                startActivity(intentLogin);
                break;
            case  R.id.security:
                Intent intentSecurity = new Intent(getActivity(), SecurityActivity.class);
                startActivity(intentSecurity);
                break;
            case R.id.withdrawal:
                Intent intentWithdrawal = new Intent(getActivity(), WithDrawalActivity.class);
                startActivity(intentWithdrawal);
                break;
        }
    }
}

/*
 * Shows an about screen with the app's version and three tappable rows, each opening its own
 * activity, plus a back icon that closes the host activity. onCreateView inflates the layout once
 * and keeps it in rootView. initView then looks up the views and fills the title and version text,
 * and setEvent routes row clicks to this fragment's onClick, which picks the action by the clicked
 * view's id.
 */
package com.cytalia.ddyt.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytalia.ddyt.R;
import com.cytalia.ddyt.activity.AboutUsWebActivity;
import com.cytalia.ddyt.activity.CompanyCertificateActivity;
import com.cytalia.ddyt.activity.GrandStoryActity;

/**
 * 关于我们 fragment
 */

public class AboutCompanyFragment extends Fragment implements View.OnClickListener {
    private Toolbar mToolbar;
    /**
     * Intent extra key, also read by AboutUsWebFragment with a default of 0; there the value 0
     * selects the company introduction and triggers its download.
     */
    public static final String TAG_INTRODUCTION = "tag_CompanyIntroduction";

    private RelativeLayout rl_CompanyIntroduction, rl_CompanyCredentials, rl_CompanyCooperation, rl_ContactUs, rl_MoneyIntroduction;
    private RelativeLayout rl_CompanyLaw, brand_story;
    private TextView version_name;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only on the first call and reused afterwards, but initView still
        // runs every time, so lookups, text and listeners are set again on the same views.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_about_company, container, false);
        }
        initView(rootView);
        return rootView;
    }


    private void initView(View v) {
        setHasOptionsMenu(true);

        rl_CompanyIntroduction = (RelativeLayout) v.findViewById(R.id.rl_CompanyIntroduction);
        rl_CompanyCredentials = (RelativeLayout) v.findViewById(R.id.rl_CompanyCredentials);
        version_name = (TextView) v.findViewById(R.id.version_name);
        ImageView toolbar_back = (ImageView) v.findViewById(R.id.toolbar_back);
        toolbar_back.setOnClickListener(this);
        TextView toolbar_title = (TextView) v.findViewById(R.id.toolbar_tv_title);
        brand_story = (RelativeLayout) v.findViewById(R.id.brand_story);
        toolbar_title.setText("关于我们");
        // If the version lookup fails, getVersion returns an empty string and the label shows only
        // the prefix.
        version_name.setText("当前版本" + getVersion());
        setEvent();
    }

    public String getVersion() {
        String versionName = "";
        // Any exception from the package lookup is caught and printed, leaving versionName at its
        // empty default instead of propagating.
        try {

            PackageManager manager = getActivity().getPackageManager();

            PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), 0);

            versionName = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    private void setEvent() {
        rl_CompanyIntroduction.setOnClickListener(this);
        rl_CompanyCredentials.setOnClickListener(this);
        brand_story.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_CompanyIntroduction:

                Intent intent = new Intent(getActivity(), AboutUsWebActivity.class);
                // Sends 0 under TAG_INTRODUCTION, which makes the web fragment load the
                // introduction text.
                intent.putExtra(TAG_INTRODUCTION, 0);
                startActivity(intent);

                break;
            case R.id.rl_CompanyCredentials:

                Intent certificateIntent = new Intent(getActivity(), CompanyCertificateActivity.class);
                startActivity(certificateIntent);

                break;

            case R.id.brand_story:
                Intent storyIntent = new Intent(getActivity(), GrandStoryActity.class);
                startActivity(storyIntent);

                break;
            case R.id.toolbar_back:
                // The back icon finishes the whole host activity rather than popping just this
                // fragment.
                getActivity().finish();

                break;

        }

    }
}

/*
 * Shows a debt-transfer screen. The layout's toolbar becomes the activity's action bar, with a
 * fixed title and an up arrow. Below it, a pager holds four child list fragments, and each page
 * has a tab in a fixed-width tab strip. The layout is inflated once and kept, but initView runs on
 * every onCreateView, so each new view gets new child fragments and a new pager adapter.
 */
package com.cytalia.ddyt.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cytalia.ddyt.R;

import java.util.ArrayList;

public class DebentureListFragment extends Fragment {
    private View rootView;
    private Fragment mCanTransferFragment;
    private Fragment mTransferringFragment;
    private Fragment mTransferredFragment;
    private Fragment mBoughtFragment;
    private TabLayout tablayout_Debenture;
    private ViewPager vp_Debenture;
    private Toolbar toolbar;
    private ArrayList<Fragment> mDateList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_debenture_list, container, false);
        }
        // Runs even when the kept view is returned, so the toolbar setup and the page list are
        // built again for each view creation.
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        setHasOptionsMenu(true);
        toolbar=(Toolbar)rootView.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("债券转让");
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tablayout_Debenture = (TabLayout) rootView.findViewById(R.id.tablayout_Debenture);
        vp_Debenture = (ViewPager) rootView.findViewById(R.id.vp_Debenture);
        tablayout_Debenture.setTabMode(TabLayout.MODE_FIXED);
        initDate();
    }

    private void initDate() {
        mCanTransferFragment=new DebentureCanTransferFragment();
        mTransferringFragment=new DebentureTransferIngFragmen();
        mTransferredFragment=new DebentureTransferAlreadyFragment();
        mBoughtFragment=new DebentureTransferBuyFragment();
        mDateList=new ArrayList<>();
        mDateList.add(mCanTransferFragment);
        mDateList.add(mTransferringFragment);
        mDateList.add(mTransferredFragment);
        mDateList.add(mBoughtFragment);
        // The child fragment manager is used because the pages live inside this fragment rather
        // than directly in the activity.
        vp_Debenture.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            // Titles are matched to pages by index, so this order must follow mDateList: position
            // 0 is the can-transfer list and position 3 the bought list. A fifth page needs a
            // fifth title, or getPageTitle indexes past the end of the array.
            private String[] titles = {"可转让", "转让中", "已转让", "已认购"};

            @Override
            public Fragment getItem(int position) {
                return mDateList.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }

            @Override
            public int getCount() {
                return mDateList.size();
            }
        });
        // Creates one tab per adapter page, labelled by getPageTitle, and keeps the selected tab
        // and the pager position in step.
        tablayout_Debenture.setupWithViewPager(vp_Debenture);
    }

}

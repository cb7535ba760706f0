/*
 * Hosts the item detail page inside a vertically paging DirectionalViewPager. It reads the item id
 * from the host intent and exposes it through getInvestId(). Each onCreateView builds a new
 * one-page list holding a fresh MallItemFragment and a new adapter over this fragment's child
 * fragment manager.
 */
package com.cytalia.ddyt.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cytalia.ddyt.R;
import com.cytalia.ddyt.ui.DirectionalViewPager;

import java.util.ArrayList;
import java.util.List;

public class MallViewpagerFragment extends Fragment {
    List<Fragment> mFragmentList;
    private DirectionalViewPager mViewpage;
    MyFragmentViewPager adapter;
    View mRootView;

    private String investId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the "InvestId" extra in the host intent, as MallItemFragment does.
        investId = getActivity().getIntent().getExtras().getString("InvestId");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is inflated once and reused across view recreations. The page list and
        // adapter are rebuilt every time.
        if(mRootView==null){
            mRootView = inflater.inflate(R.layout.fragment_mallviewpager,container,false);
        }
        initFragment();
        initView(mRootView);
        return mRootView;
    }

    private void initFragment() {
        mFragmentList = new ArrayList<>();
        // The only page. Its count drives getCount(), so the pager shows one page.
        mFragmentList.add(new MallItemFragment());
    }

    private void initView(View v) {
        mViewpage = (DirectionalViewPager) v.findViewById(R.id.vvp_mallitem);
        // vertical paging
        mViewpage.setOrientation(1);
        // The pages go into this fragment's own child fragment manager.
        mViewpage.setAdapter(new MyFragmentViewPager(getChildFragmentManager()));
    }

    private class MyFragmentViewPager extends FragmentPagerAdapter {
        public MyFragmentViewPager(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position is always within the list, because the pager asks only for positions below
            // getCount().
            return mFragmentList.get(position) ;
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }
    }

    public String getInvestId() {
        return investId;
    }
}

/*
 * Shows a two-tab screen whose pages, a details fragment and a records fragment, sit in a
 * ViewPager. onCreateView finds the views, builds the pager adapter, and then sets the tab colors
 * and listeners. Tapping a tab header selects its page, and swiping to a page recolors the
 * headers, so the highlight follows both paths. The selected tab gets red text and a red bottom
 * border; the other gets a transparent border.
 */
package com.cytalia.ddyt.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytalia.ddyt.R;

import java.util.ArrayList;

public class MallItemDetailFragment extends Fragment implements View.OnClickListener {
    private TextView transaction_details;
    private TextView transaction_records;
    ViewPager viewPager;
    /**
     * The order is fixed: index 0 is the details page and index 1 the records page, and
     * onPageSelected and onClick both rely on it.
     */
    ArrayList<Fragment> fragmentList;

    View view;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 加载fragment布局文件
        view = inflater.inflate(R.layout.fragment_mall_detail, container, false);
        // Order matters: initData needs the viewPager found by initView, and initEvent selects a
        // page on the adapter that initData sets.
        initView(view);
        initData();
        initEvent();
        return view;
    }

    private void initEvent() {
        viewPager.setCurrentItem(0);
        transaction_details.setOnClickListener(this);
        transaction_records.setOnClickListener(this);
        transaction_details.setTextColor(getActivity().getResources().getColor(R.color.red_500));
        // The page listener is registered only below, after setCurrentItem(0), so the first tab's
        // highlight has to be applied directly here.
        transaction_details.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_border_bottom_red));
        transaction_records.setTextColor(getActivity().getResources().getColor(R.color.gray_600));
        transaction_records.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_border_bottom_transparent));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            public void onPageSelected(int position) {
                // Any position other than 0 is treated as the records tab, which matches the
                // two-page list.
                if (position == 0) {
                    transaction_details.setTextColor(getActivity().getResources().getColor(R.color.red_500));
                    transaction_details.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_border_bottom_red));
                    transaction_records.setTextColor(getActivity().getResources().getColor(R.color.gray_600));
                    transaction_records.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_border_bottom_transparent));
                } else {
                    transaction_details.setTextColor(getActivity().getResources().getColor(R.color.gray_600));
                    transaction_details.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_border_bottom_transparent));
                    transaction_records.setTextColor(getActivity().getResources().getColor(R.color.red_500));
                    transaction_records.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_border_bottom_red));
                }
            }

            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initData() {
        fragmentList = new ArrayList<Fragment>();
        fragmentList.add(new MallDetailsFragment());
        fragmentList.add(new MallRecordsFragment());
        // getChildFragmentManager nests the pages inside this fragment, so their lifecycle follows
        // this fragment rather than the activity.
        viewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager(), fragmentList));
    }

    private void initView(View v) {
        viewPager = (ViewPager) v.findViewById(R.id.vp_mall_layout);
        transaction_details = (TextView) v.findViewById(R.id.transaction_details);
        transaction_records = (TextView) v.findViewById(R.id.transaction_records);
    }


    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.transaction_details:
                viewPager.setCurrentItem(0);
                transaction_details.setTextColor(getActivity().getResources().getColor(R.color.red_500));
                transaction_details.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_border_bottom_red));
                // When the page changes, setCurrentItem above fires onPageSelected, which colors
                // the inactive tab gray_600. These lines then set it to black, so a tapped header
                // leaves the inactive tab black, while a swipe leaves it gray.
                transaction_records.setTextColor(getActivity().getResources().getColor(R.color.black));
                transaction_records.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_border_bottom_transparent));

                break;
            case R.id.transaction_records:
                viewPager.setCurrentItem(1);
                transaction_details.setTextColor(getActivity().getResources().getColor(R.color.black));
                transaction_details.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_border_bottom_transparent));
                transaction_records.setTextColor(getActivity().getResources().getColor(R.color.red_500));
                transaction_records.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_border_bottom_red));
                break;
        }
    }

    /**
     * Returns the prebuilt fragment instances by index and uses the list size as the page count.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        ArrayList<Fragment> fragmentList;

        public MyPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragmentList) {
            super(fm);
            this.fragmentList = fragmentList;
        }

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }
}

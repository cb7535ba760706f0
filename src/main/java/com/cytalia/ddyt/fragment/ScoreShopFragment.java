/*
 * Hosts two tabs in a ViewPager, a product list and the exchange-record list. onCreateView
 * inflates the layout once and then calls initView to find the TabLayout and pager. It then calls
 * initDate, which builds both child fragments, wraps them in a FragmentPagerAdapter and links the
 * TabLayout. The tab titles come from the adapter's getPageTitle.
 */
package com.cytalia.ddyt.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cytalia.ddyt.R;

import java.util.ArrayList;

public class ScoreShopFragment extends Fragment {


    private View rootView;
    private TabLayout tablayout_ScoreShop;
    private ViewPager vp_Score;
    private ShoppingListFragment shoppingListFragment;
    private ScoreExchangeListFragment scoreExchangeListFragment;
    /**
     * Page order is fixed: index 0 is the shopping list and index 1 the exchange records; the
     * titles array is indexed by the same position, so both must keep the same order and length.
     */
    private ArrayList<Fragment>mDateList;

    public ScoreShopFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_score_shop, container, false);

        }
        initView(rootView);
        // Runs on every onCreateView, so new child fragment instances and a new adapter are
        // created each time the view is created.
        initDate();
        return rootView;
    }

    private void initView(View rootView) {
        tablayout_ScoreShop = (TabLayout) rootView.findViewById(R.id.tablayout_ScoreShop);
        vp_Score = (ViewPager) rootView.findViewById(R.id.vp_Score);
        // Fixed mode gives the two tabs shared width instead of a scrolling strip.
        tablayout_ScoreShop.setTabMode(TabLayout.MODE_FIXED);

    }

    private void initDate() {
        shoppingListFragment = new ShoppingListFragment();
        scoreExchangeListFragment = new ScoreExchangeListFragment();
        mDateList = new ArrayList<>();
        mDateList.add(shoppingListFragment);
        mDateList.add(scoreExchangeListFragment);
        // The child fragment manager is used because the pages are nested inside this fragment
        // rather than added to the activity.
        vp_Score.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {

            private String[]titles=new String[]{"积分商品","兑换记录"};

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
                // The count follows the list size, two pages here.
                return mDateList.size();
            }
        });

        // One tab is created per page using getCount and getPageTitle, and tab selection and pager
        // position stay in sync.
        tablayout_ScoreShop.setupWithViewPager(vp_Score);
    }
}

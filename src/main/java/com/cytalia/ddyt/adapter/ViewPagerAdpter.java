/*
 * Serves pages from a caller-supplied list of views that are already built, paired by index with
 * titles added separately. The page count comes from the view list alone, so getPageTitle needs at
 * least as many titles as views, added in the same order.
 */
package com.cytalia.ddyt.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 以 View 为页面的 PagerAdapter，每页带一个标题（供 TabLayout.setupWithViewPager 使用）。
 */
public class ViewPagerAdpter extends PagerAdapter {

    private List<String> mTitleList = new ArrayList<>();
    private ArrayList<View> mViewList = new ArrayList<>();

    public ViewPagerAdpter(Context context) {
    }

    /**
     * 按页面顺序添加标题
     */
    public void addTabToAdapter(String title) {
        mTitleList.add(title);
    }

    public void setViewList(ArrayList<View> viewList) {
        // The given list is stored by reference, and notifyDataSetChanged makes the pager ask for
        // the new count.
        mViewList = viewList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mViewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so an identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = mViewList.get(position);
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitleList.get(position);
    }
}

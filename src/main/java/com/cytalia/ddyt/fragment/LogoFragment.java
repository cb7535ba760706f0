/*
 * Shows a swipeable guide of three image pages with a row of indicator dots, plus login and
 * register buttons that open their activities. initData builds one GuideFragment per image and
 * passes it the image id through a Bundle; only the last page is also told to show an enter
 * button. It adds one RadioButton per image, so dot index and page index line up. The page-change
 * listener keeps the checked dot on the current page.
 */
package com.cytalia.ddyt.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cytalia.ddyt.R;
import com.cytalia.ddyt.activity.LoginActivity;
import com.cytalia.ddyt.activity.RegisterActivity;

import java.util.ArrayList;
import java.util.List;

public class LogoFragment extends Fragment implements View.OnClickListener {

    private ImageButton mEnterBtn;
    private Button mLoginBtn;   // "登陆"按钮
    TextView mRegisterBtn;  // "注册"按钮
    private ViewPager mGuideViewPager;  // 用来显示引导界面的多个Fragment
    private RadioGroup mRadioGroup;
    /**
     * The order of this list sets both the page order and the number of indicator dots.
     */
    private List<Integer> mImgResouceIds;   // 引导界面每一页的图片资源ID



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_logo, container, false);

        initView(v);
        // Needs mRadioGroup and mGuideViewPager, which initView has just looked up.
        initData();
        initEven();
        return v;
    }

    private void initView(View v) {
        mLoginBtn = (Button) v.findViewById(R.id.btn_login);
        mRegisterBtn = (TextView) v.findViewById(R.id.btn_register);
        mGuideViewPager = (ViewPager) v.findViewById(R.id.pager_guide);
        mRadioGroup = (RadioGroup) v.findViewById(R.id.radioGroup);
    }


    //给“登陆”和“注册”按钮绑定点击事件，并监听引导页切换
    private void initEven() {
        mLoginBtn.setOnClickListener(this);
        mRegisterBtn.setOnClickListener(this);

        mGuideViewPager.addOnPageChangeListener(new GuidePageChangeListener());
    }

    private void initData() {
        // 图片资源ID
        mImgResouceIds = new ArrayList<>();
        mImgResouceIds.add(R.mipmap.lead1);
        mImgResouceIds.add(R.mipmap.lead2);
        mImgResouceIds.add(R.mipmap.lead3);
        // 初始化引导图片列表
        final List<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < mImgResouceIds.size(); i++) {
            GuideFragment fragment = new GuideFragment();

            // 通过bundle向GuideFragment传入数据（引导页图片的ID）
            Bundle b = new Bundle();
            b.putInt("bundleImgResId", mImgResouceIds.get(i));
            // With three images only index 2 gets the flag; the other pages have no such key in
            // their arguments.
            if (i == mImgResouceIds.size() - 1) {
                b.putBoolean("bundleHasEnterBtn", true);
            }

            // 将Bundle对象传给Fragment
            fragment.setArguments(b);
            fragments.add(fragment);
        }

        // indicator spot
        // 动态添加RadioButton到RadioGroup中
        for (int i = 0; i < mImgResouceIds.size(); i++) {
            RadioButton radioButton = new RadioButton(getActivity());
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams((int) getResources().getDimension(R.dimen.spot_size),
                    (int) getResources().getDimension(R.dimen.spot_size));
            int margin = (int) getResources().getDimension(R.dimen.guide_spot_margin);
            layoutParams.setMargins(margin, margin, margin, margin);
            // The transparent button drawable hides the default radio circle, so only the
            // bg_indicator background draws the dot.
            radioButton.setButtonDrawable(R.color.transparent); // 去button样式
            radioButton.setLayoutParams(layoutParams);
            // 设置RadioButton的背景图片
            radioButton.setBackgroundResource(R.drawable.bg_indicator);
            mRadioGroup.addView(radioButton);
        }
        // 默认选中第一个RadioButton
        ((RadioButton) mRadioGroup.getChildAt(0)).setChecked(true);

        // Uses the child fragment manager because the guide pages are nested inside this fragment.
        FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };
        mGuideViewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void onClick(View view) {
        Intent i = new Intent();
        // Clicks from any other view create the Intent but start nothing.
        switch (view.getId()) {

            case R.id.btn_login:    //处理“登陆”按钮的点击事件
                i.setClass(getActivity(), LoginActivity.class);
                getActivity().startActivity(i);
                break;

            case R.id.btn_register: //处理"注册"按钮的点击事件
                i.setClass(getActivity(), RegisterActivity.class);
                getActivity().startActivity(i);
                break;
        }
    }

    // 界面滑动监听
    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Example: swiping to the third page unchecks dots 0 to 2 and then checks dot 2, so
            // exactly one dot stays checked.
            for (int j = 0; j < mImgResouceIds.size(); j++) {
                ((RadioButton) mRadioGroup.getChildAt(j)).setChecked(false);
            }
            ((RadioButton) mRadioGroup.getChildAt(position)).setChecked(true);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}

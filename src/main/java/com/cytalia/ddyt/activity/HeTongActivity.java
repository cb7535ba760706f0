/*
 * Shows one contract image through ShowZoomImagesFragment. The hetong_imgUrl extra is wrapped in a
 * one-element list and stored on the activity's own intent under EXTRA_ZOOM_IMAGES, where the
 * fragment reads it.
 */
package com.cytalia.ddyt.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.cytalia.ddyt.R;
import com.cytalia.ddyt.fragment.ShowZoomImagesFragment;

import java.util.ArrayList;

/**
 * 电子合同：把extra hetong_imgUrl作为一张图交给ShowZoomImagesFragment显示
 */
public class HeTongActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 每次创建（包括旋转后重建）都要补上，ShowZoomImagesFragment从intent读取图片列表
		ArrayList<String> urls = new ArrayList<>();
		urls.add(getIntent().getStringExtra("hetong_imgUrl"));
		// Must come before super.onCreate, because BaseActivity.onCreate adds the fragment there,
		// so the list has to be in the intent already.
		getIntent().putExtra(ShowZoomImagesFragment.EXTRA_ZOOM_IMAGES, urls);
		super.onCreate(savedInstanceState);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_fragment;
	}

	@Override
	public int getContainerId() {
		return R.id.fragment_container;
	}

	@Override
	public Fragment createFragment() {
		return new ShowZoomImagesFragment();
	}

}

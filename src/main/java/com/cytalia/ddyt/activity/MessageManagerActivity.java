package com.cytalia.ddyt.activity;

import android.support.v4.app.Fragment;

import com.cytalia.ddyt.R;
import com.cytalia.ddyt.fragment.SiteNewsFragment;

/**
 * Gives BaseActivity the shared fragment layout, its container id and a new
 * SiteNewsFragment.
 */
public class MessageManagerActivity extends BaseActivity {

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
		return new SiteNewsFragment();
	}


}

/*
 * Hosts WebFragment in a layout that includes a toolbar, and returns that toolbar to the base
 * class through setToolBar.
 */
package com.cytalia.ddyt.activity;

import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;

import com.cytalia.ddyt.R;
import com.cytalia.ddyt.fragment.WebFragment;

public class WebActivity extends BaseActivity {

	@Override
	public int getLayoutId() {
		return R.layout.activity_fragment_toolbar;
	}

	@Override
	public int getContainerId() {
		return R.id.fragment_container;
	}

	@Override
	public Fragment createFragment() {
		return new WebFragment();
	}
	
	/**
	 * The toolbar exists only in activity_fragment_toolbar, which is why this activity uses that
	 * layout instead of the shared one.
	 */
	@Override
	public Toolbar setToolBar() {
		return (Toolbar) findViewById(R.id.toolbar);
	}
}

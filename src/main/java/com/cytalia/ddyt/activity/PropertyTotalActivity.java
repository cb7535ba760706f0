package com.cytalia.ddyt.activity;

import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;

import com.cytalia.ddyt.R;
import com.cytalia.ddyt.fragment.PropertyTotalFragment;

/**
 * Gives BaseActivity the toolbar variant of the fragment layout, its container id and a new
 * PropertyTotalFragment. The toolbar is the action bar that shows the fragment's menu.
 */
public class PropertyTotalActivity extends BaseActivity {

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
		return new PropertyTotalFragment();
	}

	@Override
	public Toolbar setToolBar() {
		return (Toolbar) findViewById(R.id.toolbar);
	}
	

}

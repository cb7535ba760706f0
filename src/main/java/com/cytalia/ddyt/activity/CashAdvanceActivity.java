package com.cytalia.ddyt.activity;

import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;

import com.cytalia.ddyt.R;
import com.cytalia.ddyt.fragment.CashAdvanceFragment;

/**
 * Screen that shows a CashAdvanceFragment in the toolbar variant of the fragment layout. The toolbar
 * is the action bar that shows the fragment's add-card menu.
 */
public class CashAdvanceActivity extends BaseActivity {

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
		return new CashAdvanceFragment();
	}

	@Override
	public Toolbar setToolBar() {
		return (Toolbar) findViewById(R.id.toolbar);
	}

}

package com.cytalia.ddyt.activity;

import android.support.v4.app.Fragment;

import com.cytalia.ddyt.R;
import com.cytalia.ddyt.fragment.InvestmentManagerFragment;

/**
 * Screen that shows an InvestmentManagerFragment in the shared activity_fragment
 * layout and container.
 */
public class InvestManangeCenterActivity extends BaseActivity {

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
		return new InvestmentManagerFragment();
	}

}

/*
 * Gives BaseActivity the shared fragment layout, its container id and a new RegisterFragment to
 * place in that container.
 */
package com.cytalia.ddyt.activity;

import android.support.v4.app.Fragment;

import com.cytalia.ddyt.R;
import com.cytalia.ddyt.fragment.RegisterFragment;

public class RegisterActivity extends BaseActivity {


	@Override
	public int getContainerId() {
		return R.id.fragment_container;
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_fragment;
	}

	@Override
	public Fragment createFragment() {
		return new RegisterFragment();
	}

	

}

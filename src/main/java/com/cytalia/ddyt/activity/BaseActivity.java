package com.cytalia.ddyt.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;

/**
 * Host of one fragment: subclasses name the layout, the container in it and the fragment to show.
 * The fragment goes into the support FragmentManager, so fragments can replace it in the same
 * container. Every live instance is kept in a static list for finishAll.
 */
public abstract class BaseActivity extends AppCompatActivity {

	private static List<BaseActivity> sActivities = new ArrayList<>();

	public abstract int getLayoutId();

	public abstract int getContainerId();

	public abstract Fragment createFragment();

	/**
	 * A subclass whose layout holds a toolbar returns it here to have it set as the action bar.
	 */
	public Toolbar setToolBar() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		sActivities.add(this);

		Toolbar toolbar = setToolBar();
		if (toolbar != null) {
			setSupportActionBar(toolbar);
		}

		// After a re-creation the fragment manager has already restored the fragment.
		FragmentManager fm = getSupportFragmentManager();
		if (fm.findFragmentById(getContainerId()) == null) {
			fm.beginTransaction().add(getContainerId(), createFragment()).commit();
		}
	}

	/**
	 * The up arrow closes the screen. Fragments that handle android.R.id.home themselves get it
	 * first.
	 */
	@Override
	public boolean onSupportNavigateUp() {
		finish();
		return true;
	}

	@Override
	protected void onDestroy() {
		sActivities.remove(this);
		super.onDestroy();
	}

	/**
	 * Finishes every BaseActivity still alive. MainActivity is not one of them and stays.
	 */
	public static void finishAll() {
		for (BaseActivity activity : new ArrayList<>(sActivities)) {
			activity.finish();
		}
	}
}

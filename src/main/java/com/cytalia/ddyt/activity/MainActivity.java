/*
 * Hosts the app's four main tabs in a pager the user cannot swipe, so pages change only through
 * four bottom image buttons or the "currentPage" launch extra. initView builds the fragments,
 * adapter and button references, and initEven then wires the click and page-change listeners; both
 * must run after setContentView and before the pager is moved. The selected tab's "pressed" button
 * is shown at full alpha and the other three at zero. The back key must be pressed twice within
 * two seconds to close the app.
 */
package com.cytalia.ddyt.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ShareActionProvider;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.cytalia.ddyt.R;
import com.cytalia.ddyt.fragment.FindFragment;
import com.cytalia.ddyt.fragment.Fragment_first;
import com.cytalia.ddyt.fragment.LoginFragment;
import com.cytalia.ddyt.fragment.MallFragment;
import com.cytalia.ddyt.fragment.UserInfoFragment;
import com.cytalia.ddyt.ui.UnscrollableViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
	private Fragment mHomeFragment, mMallFragment, mDiscoverFragment;
	private UserInfoFragment mUserInfoFragment;
	private LoginFragment logInFragment ;

	private UnscrollableViewPager mViewPager;
	private List<Fragment> mFragments;

	private ShareActionProvider mShareActionProvider;
	private ImageButton toolbar_item, toolbar_back;
	TextView toolbar_tv_title;

	private ImageButton mHomePressedImgBtn, mMallPressedImgBtn, mNoticePressedImgBtn, mUserPressedImgBtn;

	/**
	 * Static, so every MainActivity instance shares one pending-exit flag; the first back press
	 * sets it and the timer task clears it.
	 */
	private static Boolean isExit = false;
	private boolean isLogIn;

	/**
	 * A java.util.Timer runs all its tasks on one background thread, which this activity reuses
	 * for every back press.
	 */
	Timer tExit = new Timer();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Read from the default shared preferences, and false when the key has never been written.
		isLogIn = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_Logined", false);
		initView();
		initEven();
		// PayDialogFragment opens a tab by the "currentPage" extra; onPageSelected marks its button.
		mViewPager.setCurrentItem(getIntent().getIntExtra("currentPage", 0), false);
}


	@Override
	protected void onResume() {
		super.onResume();
	}

	@SuppressLint("NewApi")
	private void initView() {
		// init viewpager
		mViewPager = (UnscrollableViewPager) findViewById(R.id.pager_main);
		mViewPager.setScrollable(false);
		// With four pages, a limit of 3 on each side of the current page keeps all four fragments
		// alive, so switching tabs never recreates one.
		mViewPager.setOffscreenPageLimit(3);

		// init fragment data
		mHomeFragment = new Fragment_first();
		mMallFragment = new MallFragment();

		logInFragment = new LoginFragment();

		FindFragment findFragment = new FindFragment();
		mUserInfoFragment = new UserInfoFragment();

		// The list order is the page index used by onClick, onPageSelected and the "currentPage"
		// extra: 0 home, 1 mall, 2 find, 3 user info.
		mFragments = new ArrayList<Fragment>();
		mFragments.add(mHomeFragment);
		mFragments.add(mMallFragment);
		mFragments.add(findFragment);
		mFragments.add(mUserInfoFragment);

		// init viewpager data
		mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return mFragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				return mFragments.get(position);
			}
		});

		// bottom buttons
		mHomePressedImgBtn = (ImageButton) findViewById(R.id.imgbtn_ranch_pressed);
		// When the extra is 0, the pager is already on page 0 and reports no selection, so only
		// this line marks the home button. Any other extra fires onPageSelected, which clears this
		// mark.
		mHomePressedImgBtn.setAlpha(1.0F);

		mMallPressedImgBtn = (ImageButton) findViewById(R.id.imgbtn_mall_pressed);
		mNoticePressedImgBtn = (ImageButton) findViewById(R.id.imgbtn_notice_pressed);

		mUserPressedImgBtn = (ImageButton) findViewById(R.id.imgbtn_user_pressed);

	}

	private void initEven() {
		mHomePressedImgBtn.setOnClickListener(this);
		mMallPressedImgBtn.setOnClickListener(this);
		mNoticePressedImgBtn.setOnClickListener(this);
		mUserPressedImgBtn.setOnClickListener(this);

		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Clearing all four first leaves exactly one pressed image visible, whichever page
				// was marked before.
				recoverBtnAll();
				switch (position) {
				case 0:
					mHomePressedImgBtn.setAlpha(1.0F);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					}
					
					break;
				case 1:
					mMallPressedImgBtn.setAlpha(1.0F);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					} 
					
					break;
				case 2:
					mNoticePressedImgBtn.setAlpha(1.0F);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					} 
					
					break;
				case 3:
					mUserPressedImgBtn.setAlpha(1.0F);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					} 
					break;

				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_noselect, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		// Each case marks its own button instead of waiting for onPageSelected, because the pager
		// reports nothing when the tapped tab is already current. A button at zero alpha still
		// receives clicks, so hidden tabs can be tapped.
		switch (v.getId()) {
		case R.id.imgbtn_ranch_pressed:
			recoverBtnAll();
			mHomePressedImgBtn.setAlpha(1.0F);
			mViewPager.setCurrentItem(0, false);
			break;
		case R.id.imgbtn_mall_pressed:
			recoverBtnAll();
			mMallPressedImgBtn.setAlpha(1.0F);
			mViewPager.setCurrentItem(1, false);
			break;
		case R.id.imgbtn_notice_pressed:
			recoverBtnAll();
			mNoticePressedImgBtn.setAlpha(1.0F);
			mViewPager.setCurrentItem(2, false);
			break;
		case R.id.imgbtn_user_pressed:
			recoverBtnAll();
			mUserPressedImgBtn.setAlpha(1.0F);
			mViewPager.setCurrentItem(3, false);
			break;

		default:
			break;
		}
	}

	/**
	 * Alpha 0 hides a pressed image but keeps its size, position and clickability.
	 */
	private void recoverBtnAll() {
		mHomePressedImgBtn.setAlpha(0.0F);
		mMallPressedImgBtn.setAlpha(0.0F);
		mNoticePressedImgBtn.setAlpha(0.0F);
		mUserPressedImgBtn.setAlpha(0.0F);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Presses at 0 ms and 1500 ms close the app. With presses at 0 ms and 2500 ms, the
			// task has already cleared the flag, so the second press shows the toast again and
			// opens a new two-second window.
			if (isExit == false) {
				isExit = true; // 准备退出
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				// A TimerTask can be scheduled only once, so each press gets a new one. It runs on
				// the Timer's own background thread, not the UI thread.
				tExit.schedule(new TimerTask() {
					@Override
					public void run() {
						isExit = false;
					}
				}, 2000);
			} else {
				finish();
				System.exit(0);
			}
		}

		return false;

	}

}

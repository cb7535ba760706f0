/*
 * Shows the signed-in user's account page. On each resume it reads the stored user id and app
 * token, fetches account figures from the user-center endpoint, and fills in the name, balances
 * and avatar. After a successful fetch it requests account details and may prompt the user to set
 * a payment password. onCreateView must run first: it measures the screen, binds the views, gets
 * the request queue and wires the listeners that onResume and the callbacks rely on. Taps on the
 * header rows and on the three-column grid each start another activity.
 */
package com.cytalia.ddyt.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cytalia.ddyt.R;
import com.cytalia.ddyt.activity.AboutCompanyActivity;
import com.cytalia.ddyt.activity.AwardManagerActivity;
import com.cytalia.ddyt.activity.CashAdvanceActivity;
import com.cytalia.ddyt.activity.HeadNewsActivity;
import com.cytalia.ddyt.activity.InvestManangeCenterActivity;
import com.cytalia.ddyt.activity.LoginActivity;
import com.cytalia.ddyt.activity.LookMoreActivity;
import com.cytalia.ddyt.activity.MessageManagerActivity;
import com.cytalia.ddyt.activity.MyCurrentTreasureActivity;
import com.cytalia.ddyt.activity.MyInvtestManagerActivity;
import com.cytalia.ddyt.activity.PropertyTotalActivity;
import com.cytalia.ddyt.activity.RechargeReadyActivity;
import com.cytalia.ddyt.activity.ServiceCenterActivity;
import com.cytalia.ddyt.activity.UserManagementActivity;
import com.cytalia.ddyt.activity.UserQRCodeActivity;
import com.cytalia.ddyt.adapter.OnItemClickListener;
import com.cytalia.ddyt.adapter.UserInfoAdapter;
import com.cytalia.ddyt.common.CommonErrorListener;
import com.cytalia.ddyt.common.RequestQueueBuilder;
import com.cytalia.ddyt.entity.ui.UserInfoItem;
import com.cytalia.ddyt.ui.CircleImageView;
import com.cytalia.ddyt.util.Default;
import com.cytalia.ddyt.util.ImageLoaderUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoFragment extends Fragment implements View.OnClickListener {

	/**
	 * Screen size in pixels, filled by getWidthAndHeight before initView uses it to size the
	 * not-logged-in stub.
	 */
	private int mScreenWidth, mScreenHeight;
	private RelativeLayout ll_myassets, myinvest,
			mybankcard, aboutus, servicecenter, setting, change_head,
			myCurrenttreasure;
	private ImageView message;
	private TextView recharge, withdrawal, tv_user_name,
			tv_user_general_assets, tv_user_available_amount, tv_earnMoney;
	private CircleImageView img_user_header;
	private UserInfoAdapter mAdapter;
	private ArrayList<UserInfoItem> mItemList;
	private ViewStub mNoLoginViewStub;
	private View mNoLoginView, rootView;
	private Button bt_goToLogIn;
	/**
	 * Login flag read from the "is_Logined" preference; false when the key is absent.
	 */
	private boolean isLogIn;
	/**
	 * Default shared preferences, first assigned in initDate; it stays null until the first
	 * onResume.
	 */
	private SharedPreferences mSharedPreferences;
	/**
	 * Credentials appended to every request URL; they default to 0 and null when nothing is
	 * stored.
	 */
	private int userID;
	private String appToken;
	private RequestQueue mRequestQueue;
	private JsonObjectRequest mRequest;
	private ScrollView scroll_userinfo;
	private AlertDialog alertDialog;
	private boolean isLogin;
	private ImageView iv_loading;
	private ImageView loading_img;
	/**
	 * Frame animation taken from the loading image's background; the response and error callbacks
	 * stop it and hide that image.
	 */
	private AnimationDrawable animationDrawable;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * The inflated view is kept in rootView and reused if this method runs again, but views and
	 * listeners are bound afresh each time.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Runs before initView because the stub's layout params are set from the measured screen
		// size.
		getWidthAndHeight();
		if (rootView == null)
			rootView = inflater.inflate(R.layout.fragment_user_info, container,
					false);
		// The queue must exist before onResume, because initDate adds its request to it.
		mRequestQueue = RequestQueueBuilder.getInstance(getActivity()).build();
		initView(rootView);
		// Must follow initView; it sets listeners on the fields that initView assigns.
		initEven();
		return rootView;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Each time this page becomes visible without a stored login flag, the login screen is
		// started. The pager can mark it visible before the first onResume has read the
		// preferences; the page is then skipped.
		if (isVisibleToUser && mSharedPreferences != null) {
			isLogIn = mSharedPreferences.getBoolean("is_Logined", false);
			if (!isLogIn) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// initDate must run first: it assigns mSharedPreferences, which the next line reads.
		initDate();
		isLogIn = mSharedPreferences.getBoolean("is_Logined", false);
		// Only logged-in users see the loading image. The request in initDate is sent whatever
		// this flag is.
		if (isLogIn) {
			iv_loading.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sends a GET to the user-center endpoint. On status 1 it fills the header texts, stores the
	 * available amount and loads the avatar, then chains checkUserDetails. Otherwise it branches
	 * on resultCode.
	 */
	private void initDate() {

		mSharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		userID = mSharedPreferences.getInt("com.cytalia.oldranch.currentId", 0);
		appToken = mSharedPreferences.getString(
				"com.cytalia.oldranch.currentAppToken", null);

		// Neither value is URL-encoded. With no stored token and id the query becomes
		// "?app_token=null&uid=0", because StringBuilder appends a null String as "null".
		StringBuilder stringBuilder = new StringBuilder(
				Default.mUserCenterFirst).append("?app_token=").append(appToken)
				.append("&uid=").append(userID);
		mRequest = new JsonObjectRequest(Request.Method.GET, stringBuilder.toString(), null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						// The response can arrive after the fragment is detached; without this
						// check the getActivity() calls below would fail.
						if (getActivity() == null) {
							return;
						}
						JSONObject userData;
						try {
							int status = jsonObject.getInt("status");
							if (status == 1) {
								userData = jsonObject.getJSONObject("user_data");
								tv_user_name.setText(userData
										.getString("user_name"));
								// Two fixed decimals and no grouping separator: 1234.5 shows as
								// "1234.50", 3.14159 as "3.14" and 0 as "0.00".
								DecimalFormat df = new DecimalFormat("##0.00");
								tv_earnMoney.setText(df.format(userData.getDouble("leijishouyi"))+"元");
								// The "zichanzonge" value goes to tv_user_available_amount, and
								// the "keyongjine" value goes to tv_user_general_assets with a
								// prefix label.
								tv_user_available_amount.setText(df.format(userData.getDouble("zichanzonge"))+"元");
								tv_user_general_assets.setText("可用金额："+df.format(userData.getDouble("keyongjine"))+"元");
								SharedPreferences.Editor editor = mSharedPreferences.edit();
								// Saves the formatted available amount as a string under
								// "canUseMoney", so 250 is stored as "250.00".
								editor.putString("canUseMoney",df.format(userData.getDouble("keyongjine"))).commit();
								ImageLoaderUtil.getImage(getActivity(),
										img_user_header, userData
												.getString("touxiang"),
										R.mipmap.ic_user_header,
										R.mipmap.ic_user_header);
								iv_loading.setVisibility(View.GONE);
								animationDrawable.stop();
								// The details request is sent only after a successful status 1
								// response, so the two requests run one after the other.
								checkUserDetails();
							} else if(jsonObject.getInt("resultCode") == 12) {
								ErrorDialogFragment errorDialog = new ErrorDialogFragment();
								Bundle bd = new Bundle();
								bd.putString("errorMessage",jsonObject.getString("message"));
								errorDialog.setArguments(bd);
								// Result code 12 shows an ErrorDialogFragment carrying the server
								// message. Its button calls exitLogin, which wipes the stored
								// session and opens the login screen.
								FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
								errorDialog.setOnClickListener(new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										exitLogin();
									}
								});
								errorDialog.show(fragmentManager,"userExit");
							}else if(jsonObject.getInt("resultCode") != 3){
								Toast.makeText(getActivity(),jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(getActivity(),"网络异常，请退出并重新登录",Toast.LENGTH_SHORT).show();
						}finally {
							animationDrawable.stop();
							iv_loading.setVisibility(View.GONE);
						}
					}


				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						if (getActivity() == null) {
							return;
						}
						// Volley errors, such as a timeout or a non-2xx status, show a generic
						// toast and end the loading indicator.
						Toast.makeText(getActivity(),"网络出错",Toast.LENGTH_SHORT).show();
						animationDrawable.stop();
						iv_loading.setVisibility(View.GONE);
					}
				});
		mRequestQueue.add(mRequest);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.clear();
		inflater.inflate(R.menu.menu_noselect, menu);
	}

	private void initView(View v) {
		setHasOptionsMenu(true);
		mItemList = new ArrayList<>();
		// One grid item per image resource. userInfoTextResources must be at least as long, or the
		// index throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < Default.userInfoImgResources.length; i++) {
			UserInfoItem item = new UserInfoItem();
			item.setImgResource(Default.userInfoImgResources[i]);
			item.setText(getResources().getString(
					Default.userInfoTextResources[i]));
			mItemList.add(item);
		}
		mAdapter = new UserInfoAdapter(getActivity(), mItemList);
		RecyclerView recyclerview_userinfo = (RecyclerView) v.findViewById(R.id.recyclerview_userinfo);
		// Three columns, so nine items fill three rows.
		recyclerview_userinfo.setLayoutManager(new GridLayoutManager(getActivity(), 3));
		recyclerview_userinfo.setAdapter(mAdapter);

		message = (ImageView) v.findViewById(R.id.message);
		change_head = (RelativeLayout) v.findViewById(R.id.change_head);
		img_user_header = (CircleImageView) v
				.findViewById(R.id.img_user_header);
		tv_user_name = (TextView) v.findViewById(R.id.tv_user_name);

		tv_earnMoney = (TextView) v.findViewById(R.id.tv_earnMoney);

		tv_user_available_amount = (TextView) v
				.findViewById(R.id.tv_user_available_amount);
		tv_user_general_assets = (TextView) v
				.findViewById(R.id.tv_user_general_assets);
		scroll_userinfo = (ScrollView) v.findViewById(R.id.scroll_userinfo);

		ll_myassets = (RelativeLayout) v.findViewById(R.id.ll_myassets);
		myinvest = (RelativeLayout) v.findViewById(R.id.myinvest);
		myCurrenttreasure=(RelativeLayout) v.findViewById(R.id.myCurrenttreasure);
		mybankcard = (RelativeLayout) v.findViewById(R.id.mybankcard);
		aboutus = (RelativeLayout) v.findViewById(R.id.aboutus);
		servicecenter = (RelativeLayout) v.findViewById(R.id.servicecenter);
		setting = (RelativeLayout) v.findViewById(R.id.setting);

		mNoLoginViewStub = (ViewStub) v.findViewById(R.id.stub_no_login);
		withdrawal = (TextView) v.findViewById(R.id.withdrawal);
		recharge = (TextView) v.findViewById(R.id.recharge);

		// the not-logged-in placeholder fills the whole screen
		RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) mNoLoginViewStub
				.getLayoutParams();
		lParams.width = mScreenWidth;
		lParams.height = mScreenHeight;
		mNoLoginViewStub.setLayoutParams(lParams);
		iv_loading = (ImageView) v.findViewById(R.id.iv_loading);
		// Assumes the layout gives iv_loading an AnimationDrawable background; any other drawable
		// makes this cast throw ClassCastException.
		animationDrawable = (AnimationDrawable) iv_loading.getBackground();
		animationDrawable.start();

	}

	private void initEven() {
		change_head.setOnClickListener(this);
		ll_myassets.setOnClickListener(this);
		myinvest.setOnClickListener(this);
		myCurrenttreasure.setOnClickListener(this);
		mybankcard.setOnClickListener(this);
		aboutus.setOnClickListener(this);
		servicecenter.setOnClickListener(this);
		setting.setOnClickListener(this);
		withdrawal.setOnClickListener(this);
		message.setOnClickListener(this);
		recharge.setOnClickListener(this);

		// Grid taps are routed by the item's displayed text, not its position. If a resource
		// string differs from these literals, for example in another locale, the tap does nothing.
		mAdapter.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(View v, int position) {
				String str = mItemList.get(position).getText();
				Intent i = new Intent();
				if (str.equals("账户管理")) {
					i.setClass(getActivity(), UserManagementActivity.class);
					startActivity(i);
				} else if (str.equals("投资管理")) {
					i.setClass(getActivity(),InvestManangeCenterActivity.class);
					startActivity(i);
				} else if (str.equals("资产管理")) {
					i.setClass(getActivity(), PropertyTotalActivity.class);
					startActivity(i);
				} else if (str.equals("奖励管理")) {
					i.setClass(getActivity(), AwardManagerActivity.class);
					startActivity(i);
				} else if (str.equals("消息管理")) {
					i.setClass(getActivity(), MessageManagerActivity.class);
					startActivity(i);
				} else if (str.equals("查看更多")) {
					i.setClass(getActivity(), LookMoreActivity.class);
					startActivity(i);
				} else if (str.equals("我要充值")) {
					i.setClass(getActivity(), RechargeReadyActivity.class);
					startActivity(i);
				} else if (str.equals("我要提现")) {
					i.setClass(getActivity(), CashAdvanceActivity.class);
					startActivity(i);
				} else if (str.equals("邀请注册")) {
					i.setClass(getActivity(), UserQRCodeActivity.class);
					// Passes the name currently shown in the header, so it holds the server's
					// user_name only after a successful fetch.
					i.putExtra("userName", tv_user_name.getText());
					startActivity(i);
				}

			}
		});
		img_user_header.setOnClickListener(this);
	}



	/**
	 * Each header row maps to one activity. The bank-card row opens the cash-advance screen, and
	 * change_head and setting both open UserManagementActivity.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.change_head:
			Intent changeHeadIntent = new Intent(getActivity(),
					UserManagementActivity.class);
			startActivity(changeHeadIntent);
			break;
		case R.id.message:
			Intent  intentNews=new Intent(getActivity(),
					HeadNewsActivity.class);
			startActivity(intentNews);
			break;
		case R.id.withdrawal:
			Intent withdrawalIntent = new Intent(getActivity(),
					CashAdvanceActivity.class);
			startActivity(withdrawalIntent);
			break;
		case R.id.recharge:
			Intent rechargeIntent = new Intent(getActivity(),
					RechargeReadyActivity.class);
			startActivity(rechargeIntent);
			break;
		case R.id.ll_myassets:
			Intent assetsIntent = new Intent(getActivity(),
					PropertyTotalActivity.class);
			startActivity(assetsIntent);
			break;

		case R.id.myinvest:
			Intent investIntent = new Intent(getActivity(),
					MyInvtestManagerActivity.class);
			startActivity(investIntent);
			break;
			
		case R.id.myCurrenttreasure:
			Intent intent = new Intent(getActivity(),
					MyCurrentTreasureActivity.class);
				startActivity(intent);
			break;
		
		case R.id.mybankcard:
			Intent bankCardIntent = new Intent(getActivity(),
					CashAdvanceActivity.class);
			startActivity(bankCardIntent);
			break;

		case R.id.aboutus:
			Intent aboutIntent = new Intent(getActivity(),
					AboutCompanyActivity.class);
			startActivity(aboutIntent);
			break;

		case R.id.servicecenter:
			Intent serviceIntent = new Intent(getActivity(),
					ServiceCenterActivity.class);
			startActivity(serviceIntent);
			break;
		case R.id.setting:
			Intent settingIntent = new Intent(getActivity(),
					UserManagementActivity.class);
			startActivity(settingIntent);
			break;
		case R.id.bt_goToLogIn:
			Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
			startActivity(loginIntent);
			break;

		}
	}

	/**
	 * clear() removes every entry in the default preferences file, not only the session keys. It
	 * also drops "canUseMoney" and the payment-password reminder flag.
	 */
	private void exitLogin(){
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.clear();
		editor.commit();
		Intent intent = new Intent(getActivity(),LoginActivity.class);
		startActivity(intent);
	}
	/**
	 * The negative button, labelled as confirm, starts the call, and the positive button only
	 * dismisses. ACTION_CALL dials at once and needs the CALL_PHONE permission; without it
	 * startActivity throws SecurityException.
	 */
	public void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("电话客服");
		builder.setMessage("亲！您要拨通示例平台客服电话吗？");
		builder.setNegativeButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent_tel = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:400-0000-000"));
				startActivity(intent_tel);
			}
		}).setPositiveButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Requires the fragment to be attached, since getActivity() must not be null; onCreateView
	 * calls it while that holds.
	 */
	public void getWidthAndHeight() {
		WindowManager wm = getActivity().getWindowManager();
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		mScreenHeight = dm.heightPixels;

	}
	/**
	 * Rereads the credentials, then requests the account-count endpoint. It prompts for a payment
	 * password only when the server's is_pin is false and the user has not chosen the no-reminder
	 * option.
	 */
	private void checkUserDetails(){
		mSharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		userID = mSharedPreferences.getInt("com.cytalia.oldranch.currentId", 0);
		appToken = mSharedPreferences.getString(
				"com.cytalia.oldranch.currentAppToken", null);
		StringBuilder stringBuilder = new StringBuilder(Default.mCountManager)
				.append("?app_token=").append(appToken).append("&uid=")
				.append(userID);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, stringBuilder.toString(), null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				if (getActivity() == null) {
					return;
				}
				try {
					int status = jsonObject.getInt("status");
					// The message is read before the status is checked, so a success response
					// without "message" throws JSONException. It is then only logged and no prompt
					// is shown.
					String message = jsonObject.getString("message");
					if(status == 1){
						JSONObject  accountInfo = jsonObject.getJSONObject("base_data");
						boolean is_pin = accountInfo.getBoolean("is_pin");
						// The prompt appears again after each successful fetch, and so on each
						// resume, until a PIN is set or the reminder flag is stored.
						if(!is_pin&&!mSharedPreferences.getBoolean(Default.ISPASSWORD_CONFIRM,false)){
							AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
							builder.setMessage("请设置支付密码");
							builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent(getActivity(),UserManagementActivity.class);
									startActivity(intent);
								}
							});
							builder.setNegativeButton("不再提醒", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									mSharedPreferences.edit().putBoolean(Default.ISPASSWORD_CONFIRM,true).commit();
								}
							});
							Dialog dialog= builder.create();
							dialog.show();
						}
					}else{
						Toast.makeText(getActivity(),message,Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},new CommonErrorListener(getActivity()));
		mRequestQueue.add(jsonObjectRequest);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}

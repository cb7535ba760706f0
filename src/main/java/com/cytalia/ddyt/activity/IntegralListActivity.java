/*
 * Pages through the user's points records. onRefresh restarts at page 1 and onLoad asks for the
 * next page; both go through initDate, and the shared isRefresh flag tells the reply whether to
 * clear the list before appending. Each reply appends parsed records to mDateList, which backs the
 * adapter, and an empty page tells the RefreshLayout that there is nothing more to load. onCreate
 * starts the first refresh at once and posts the spinner switch.
 */
package com.cytalia.ddyt.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cytalia.ddyt.R;
import com.cytalia.ddyt.adapter.BaseArrayAdapter;
import com.cytalia.ddyt.common.CommonErrorListener;
import com.cytalia.ddyt.common.RequestQueueBuilder;
import com.cytalia.ddyt.entity.InvestIntegralRecords;
import com.cytalia.ddyt.entity.ui.InvestIntegralRecordsViewHolder;
import com.cytalia.ddyt.ui.RefreshLayout;
import com.cytalia.ddyt.util.Default;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 积分记录：下拉刷新第一页，上拉加载下一页
 */
public class IntegralListActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener,
		RefreshLayout.OnLoadListener {

	private RefreshLayout rflayout_integralList;
	private BaseArrayAdapter<InvestIntegralRecords, InvestIntegralRecordsViewHolder> mAdapter;
	/**
	 * Shared with the adapter and changed in place, followed by notifyDataSetChanged; assigning a
	 * new list here would leave the adapter showing the old one.
	 */
	private ArrayList<InvestIntegralRecords> mDateList = new ArrayList<>();
	/**
	 * Set by whichever of onRefresh or onLoad ran last; a reply reads it when it arrives, not when
	 * its request was sent.
	 */
	private boolean isRefresh;
	//当前页码
	private int currentCount = 1;
	private int userId;
	private String appToken;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integral_list);
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		userId = sp.getInt("com.cytalia.oldranch.currentId", 0);
		appToken = sp.getString("com.cytalia.oldranch.currentAppToken", null);

		findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.toolbar_tv_title)).setText("积分记录");
		findViewById(R.id.toolbar_item).setVisibility(View.GONE);

		rflayout_integralList = (RefreshLayout) findViewById(R.id.rflayout_integralList);
		ListView lv_integralList = (ListView) findViewById(R.id.lv_integralList);
		rflayout_integralList.setColorSchemeResources(R.color.orange_500);
		mAdapter = new BaseArrayAdapter<InvestIntegralRecords, InvestIntegralRecordsViewHolder>(this,
				new BaseArrayAdapter.OnCreateViewHolderListener() {
					@Override
					public InvestIntegralRecordsViewHolder onCreateViewHolder() {
						return new InvestIntegralRecordsViewHolder();
					}
				}, mDateList);
		rflayout_integralList.setAdapter(mAdapter, lv_integralList);
		rflayout_integralList.setOnRefreshListener(this);
		rflayout_integralList.setOnLoadListener(this);
		// setRefreshing(true) is posted to the view's queue, so the spinner turns on after
		// onCreate returns, while the request starts immediately through onRefresh.
		rflayout_integralList.post(new Runnable() {
			@Override
			public void run() {
				rflayout_integralList.setRefreshing(true);
			}
		});
		onRefresh();
	}

	@Override
	public void onRefresh() {
		isRefresh = true;
		// Resetting the counter here means the next onLoad asks for page 2.
		currentCount = 1;
		initDate(1);
	}

	@Override
	public void onLoad() {
		isRefresh = false;
		// The page advances before the request is sent; after a refresh, successive loads ask for
		// p=2, then p=3, and an empty reply does not move the counter back.
		currentCount++;
		initDate(currentCount);
	}

	private void initDate(int page) {
		StringBuilder stringBuilder = new StringBuilder(Default.mIntegralList)
				.append("?uid=").append(userId)
				.append("&app_token=").append(appToken)
				.append("&p=").append(page);
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, stringBuilder.toString(), null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						try {
							// The list is cleared when the reply arrives rather than in onRefresh,
							// so the old records stay visible until the new first page replaces
							// them.
							if (isRefresh) {
								mDateList.clear();
								rflayout_integralList.recoveryLoad();
							}
							int status = jsonObject.getInt("status");
							if (status == 1) {
								JSONArray array = jsonObject.getJSONArray("list");
								for (int i = 0; i < array.length(); i++) {
									mDateList.add(new InvestIntegralRecords().fromJson(array.getJSONObject(i)));
								}
								// 没有更多记录，不再加载
								if (array.length() == 0) {
									rflayout_integralList.onLoadFinish();
								}
							} else {
								Toast.makeText(IntegralListActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							// Runs after success, a non-1 status and a parse failure alike, so the
							// list is redrawn and both the refresh and load spinners stop for
							// every reply that reaches this listener; network errors go to
							// CommonErrorListener instead.
							mAdapter.notifyDataSetChanged();
							rflayout_integralList.setRefreshing(false);
							rflayout_integralList.setLoading(false);
						}
					}
				}, new CommonErrorListener(this));
		RequestQueueBuilder.getInstance(this).build().add(request);
	}
}

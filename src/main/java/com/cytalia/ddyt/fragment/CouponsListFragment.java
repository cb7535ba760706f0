/*
 * Shows a paged list of coupons in one of two modes, chosen by a boolean intent extra. In pick
 * mode the list arrives in the intent and nothing is fetched: refresh and load-more only stop
 * their spinners, and tapping a row hands that coupon back to the caller and closes the activity.
 * In browse mode a header grid of three tabs sits above the list. Refresh, load-more and tab taps
 * all go through initDate, which builds a GET from page, type and user id and merges the reply
 * into mDateList. The fields isRefresh, currentCount and type are the shared state that decides
 * whether a reply replaces or extends the list.
 */
package com.cytalia.ddyt.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cytalia.ddyt.R;
import com.cytalia.ddyt.adapter.BaseArrayAdapter;
import com.cytalia.ddyt.adapter.TradeGridViewAdapter;
import com.cytalia.ddyt.common.RequestQueueBuilder;
import com.cytalia.ddyt.entity.Coupon;
import com.cytalia.ddyt.entity.ui.CouponseViewHolder;
import com.cytalia.ddyt.ui.MyGridView_ScrollView;
import com.cytalia.ddyt.ui.RefreshLayout;
import com.cytalia.ddyt.util.Default;
import com.cytalia.ddyt.util.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponsListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
		RefreshLayout.OnLoadListener, AdapterView.OnItemClickListener {

	public static final String EXTRA_IS_SEND_COUPONS = "isSendCoupons";
	public static final String EXTRA_COUPON_LIST = "couponList";


	private View rootView;
	private View headView;

	private RefreshLayout rflayout_myCoupons;
	private ListView lv_myCoupons;
	private Toolbar mToolbar;
	private CouponseViewHolder couponseViewHolder;
	private BaseArrayAdapter<Coupon, CouponseViewHolder> mAdapter;
	private RequestQueue mRequestQueue;
	/**
	 * initView overwrites this from the intent, and it becomes false when the extra is absent.
	 */
	private boolean mIsSendCoupons = true;

	private ArrayList<Coupon> mDateList = new ArrayList<>();

	/**
	 * This is read when a reply arrives, not when the request is sent: true makes the reply
	 * replace the list, false makes it append.
	 */
	private boolean isRefresh;

	private MyGridView_ScrollView gr_Coupons;

	private TradeGridViewAdapter tradeGridViewAdapter;

	private String[] style = new String[] {"未使用", "已使用", "已过期"};

	//当前页码
	private int currentCount = 1;

	private int userId;
	/**
	 * This code is sent as the type query parameter; onItemClick maps tabs 0, 1 and 2 to the codes
	 * 1, 4 and 3.
	 */
	private int type = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		SharedPreferences mSharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		mRequestQueue = RequestQueueBuilder.getInstance(getActivity()).build();
		// The user id falls back to 0 when none has been stored.
		userId = mSharedPreferences.getInt("com.cytalia.oldranch.currentId", 0);

		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_coupons_list, container, false);
		}

		// The header is made and added once, since a recreated view reuses the same list.
		if (headView == null) {
			headView = inflater.inflate(R.layout.lisview_head_coupons, null);
		}
		initView(rootView);
		initEvent();
		return rootView;
	}

	private void initView(View rootView) {

		setHasOptionsMenu(true);
		mToolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
		((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
		((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("优惠券列表");
		((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		rflayout_myCoupons = (RefreshLayout) rootView
				.findViewById(R.id.rflayout_myCoupons);
		lv_myCoupons = (ListView) rootView.findViewById(R.id.lv_myCoupons);
		rflayout_myCoupons.setColorSchemeResources(R.color.orange_500);
		rflayout_myCoupons.setBackgroundColor(getResources().getColor(R.color.gray_100));

		mIsSendCoupons = getActivity()
				.getIntent()
				.getBooleanExtra(EXTRA_IS_SEND_COUPONS, false);
		//优惠券列表头gridView
		gr_Coupons = (MyGridView_ScrollView) headView.findViewById(R.id.gv_Coupons_First);
		tradeGridViewAdapter = new TradeGridViewAdapter(getActivity());
		for (String string : style) {
			tradeGridViewAdapter.addDate(string);
		}
		gr_Coupons.setAdapter(tradeGridViewAdapter);


		if (mIsSendCoupons) {
			// In pick mode the adapter is built over the list the caller passed, and no header is
			// added, so row positions equal list indices.
			mDateList = (ArrayList<Coupon>) getActivity().getIntent().getSerializableExtra(EXTRA_COUPON_LIST);
		} else {
			//添加优惠券列表头
			if (lv_myCoupons.getHeaderViewsCount() == 0) {
				lv_myCoupons.addHeaderView(headView);
			}
			// The runnable is posted so it runs after the current layout pass rather than right
			// away.
			rflayout_myCoupons.post(new Runnable() {
				@Override
				public void run() {
					rflayout_myCoupons.setRefreshing(true);
				}
			});
			// The request is asynchronous and Volley delivers replies on the main thread, so
			// mAdapter, assigned just below, exists before the listener uses it.
			onRefresh();
		}

		mAdapter = new BaseArrayAdapter<Coupon, CouponseViewHolder>(getActivity(),
				new BaseArrayAdapter.OnCreateViewHolderListener() {
					@Override
					public CouponseViewHolder onCreateViewHolder() {
						return (new CouponseViewHolder());
					}
				}, mDateList);
		rflayout_myCoupons.setAdapter(mAdapter, lv_myCoupons);

	}


	@Override
	public void onLoad() {
		if (mIsSendCoupons) {
			rflayout_myCoupons.setLoading(false);
		} else {
			isRefresh = false;
			// The page is advanced before sending. For example, 2 becomes 3 and the request asks
			// for page 3 of the current type.
			currentCount++;
			initDate(type, currentCount);
		}
	}


	@Override
	public void onRefresh() {
		if (mIsSendCoupons) {
			rflayout_myCoupons.setRefreshing(false);
		} else {
			isRefresh = true;
			initDate(type,1);
			// Page 1 is requested directly, then the counter is reset so the next load-more asks
			// for page 2.
			currentCount = 1;
		}
	}

	private void initDate(int type, int page) {

		// The query carries page, type and user id. For example, page 2, type 4 and user 0 give
		// ?p=2&type=4&uid=0 after the base address.
		StringBuilder stringBuilder = new StringBuilder(Default.mCouPonsList)
				.append("?p=").append(page)
				.append("&type=").append(type)
				.append("&uid=").append(userId);

		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, stringBuilder.toString(), null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						try {

							LogUtil.i("response", jsonObject.toString());
							int status = jsonObject.getInt("status");
							String message = jsonObject.getString("message");
							// Only status 1 touches the list. Any other status keeps the current
							// rows and shows the server's message if the fragment is still
							// attached.
							if (status == 1) {
								if (isRefresh) {
									mDateList.clear();
								}
								JSONArray array = jsonObject.getJSONArray("expand_list");
								for (int i = 0; i < array.length(); i++) {
									JSONObject item = array.getJSONObject(i);

									Coupon coupon = new Coupon();
									coupon.fromJson(item);
									mDateList.add(coupon);
								}

							} else {
								if (message != null && getActivity() != null)
									Toast.makeText(getActivity(),
											message,
											Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							// This runs on success, on a bad status and on a parse error alike, so
							// both spinners stop once any reply arrives.
							mAdapter.notifyDataSetChanged();
							rflayout_myCoupons.setRefreshing(false);
							rflayout_myCoupons.setLoading(false);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						if (getActivity() == null) {
							return;
						}
						// A failed load-more gives its page back, so the next pull asks for it again.
						if (!isRefresh) {
							currentCount--;
						}
						rflayout_myCoupons.setRefreshing(false);
						rflayout_myCoupons.setLoading(false);
						Toast.makeText(getActivity(), "网络出错", Toast.LENGTH_SHORT).show();
					}
				});

		mRequestQueue.add(request);
	}


	private void initEvent() {
		rflayout_myCoupons.setOnLoadListener(this);
		rflayout_myCoupons.setOnRefreshListener(this);
		gr_Coupons.setOnItemClickListener(this);
		if (mIsSendCoupons) {
			lv_myCoupons.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent i = new Intent();
					// Result code 1 tells the caller that a coupon was picked, and the activity
					// closes right after.
					i.putExtra("couponInfo", mDateList.get(position));
					getActivity().setResult(1, i);
					getActivity().finish();
				}
			});
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Tapping a tab highlights it, resets paging and reloads page 1 of that tab, replacing the
		// list. For example, tab 1 sets type 4 and requests ?p=1&type=4.
		tradeGridViewAdapter.setSeclection(position);
		tradeGridViewAdapter.notifyDataSetChanged();
		currentCount = 1;
		switch (position) {
		case 0:
			type = 1;
			isRefresh = true;
			initDate(type, 1);
			break;
		case 1:
			type = 4;
			isRefresh = true;
			initDate(type, 1);
			break;
		case 2:
			type = 3;
			isRefresh = true;
			initDate(type,1);
			break;
		}

	}
}

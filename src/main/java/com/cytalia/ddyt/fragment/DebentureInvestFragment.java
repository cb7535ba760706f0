/*
 * Shows a paged list of DebentureInvest entries of one fixed type, with pull-to-refresh and
 * load-more, and opens CompanyInvestDeatailsActivity for a tapped item. Each view creation starts
 * a refresh of page 1. initDate sends a GET with page and type query parameters, and the JSON
 * listener parses the borrow_data array into mDateList, the list behind the adapter. The fields
 * isRefresh and currentPage are the shared paging state, and network errors go to
 * CommonErrorListener.
 */
package com.cytalia.ddyt.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cytalia.ddyt.R;
import com.cytalia.ddyt.activity.CompanyInvestDeatailsActivity;
import com.cytalia.ddyt.adapter.BaseArrayAdapter;
import com.cytalia.ddyt.common.CommonErrorListener;
import com.cytalia.ddyt.common.RequestQueueBuilder;
import com.cytalia.ddyt.entity.DebentureInvest;
import com.cytalia.ddyt.entity.ui.DebentureInvestViewHolder;
import com.cytalia.ddyt.ui.RefreshLayout;
import com.cytalia.ddyt.util.Default;
import com.cytalia.ddyt.util.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DebentureInvestFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
		RefreshLayout.OnLoadListener, AdapterView.OnItemClickListener {

	private View rootView;
	private RefreshLayout rflayout_debentureInvest;
	private ListView lv_debentureInvest;
	private DebentureInvestViewHolder debentureInvestViewHolder;
	private BaseArrayAdapter<DebentureInvest, DebentureInvestViewHolder> adapter;
	/**
	 * The list is shared by reference with the adapter, so adding or clearing items here changes
	 * the rows shown after notifyDataSetChanged.
	 */
	private ArrayList<DebentureInvest> mDateList = new ArrayList<DebentureInvest>();
	private RequestQueue mRequestQueue;
	private boolean isRefresh;
	private int currentPage = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRequestQueue = RequestQueueBuilder.getInstance(getActivity()).build();
		if(rootView == null){
			rootView = inflater.inflate(R.layout.fragment_debenture_invest, null);
		}
		// initView starts the first request before initEvent creates the adapter. This works
		// because Volley delivers the reply later on the main thread, after onCreateView has
		// returned.
		initView(rootView);
		initEvent();
		return rootView;
	}

	private void initView(View v) {
		rflayout_debentureInvest = (RefreshLayout) v.findViewById(R.id.rflayout_debentureInvest);
		lv_debentureInvest = (ListView) v.findViewById(R.id.lv_debentureInvest);
		lv_debentureInvest.setDividerHeight((int)getResources().getDimension(R.dimen.content_padding));
		rflayout_debentureInvest.setColorSchemeResources(R.color.MainButtonBackground);
		rflayout_debentureInvest.setBackgroundColor(getResources().getColor(R.color.gray_100));
		// The spinner is switched on from a posted runnable, so it runs after the current layout
		// pass.
		rflayout_debentureInvest.post(new Runnable() {
			@Override
			public void run() {
				rflayout_debentureInvest.setRefreshing(true);
			}
		});
		onRefresh();
	}

	private void initEvent() {
		rflayout_debentureInvest.setOnRefreshListener(this);
		rflayout_debentureInvest.setOnLoadListener(this);
		lv_debentureInvest.setOnItemClickListener(this);

		debentureInvestViewHolder=new DebentureInvestViewHolder();
		adapter=new BaseArrayAdapter<DebentureInvest, DebentureInvestViewHolder>(
				getActivity(), new BaseArrayAdapter.OnCreateViewHolderListener(){
			@Override
			public DebentureInvestViewHolder onCreateViewHolder() {
				return new DebentureInvestViewHolder();
			}
		},mDateList);
		rflayout_debentureInvest.setAdapter(adapter
				,lv_debentureInvest);
	}


	private void initDate(String Url,String type,int page){
		final StringBuilder stringBuilder=new StringBuilder(Url);
		// Page and type form the query. For example, page 2 and type 3 give ?p=2&type=3 after the
		// base address.
		stringBuilder.append("?p=").append(page).append("&type="+type);

		LogUtil.d("response", stringBuilder.toString());
		JsonObjectRequest request=new JsonObjectRequest(Request.Method.GET, stringBuilder.toString(), null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						try {
							if(jsonObject.getInt("status") == 1){
								// Only a status of 1 changes the list, and a refresh clears the
								// old rows just before adding the new page.
								if(isRefresh)
									mDateList.clear();

								Log.d("fragment", jsonObject.toString());
								JSONArray array = jsonObject.getJSONArray("borrow_data");
								for (int i = 0; i < array.length(); i++) {
									JSONObject item=array.getJSONObject(i);
									DebentureInvest debentureInvest=new DebentureInvest();
									debentureInvest.fromJson(item);
									mDateList.add(debentureInvest);
								}

							}else{
								// Any other status shows the server's message and leaves the list
								// as it was.
								Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}finally{
							// These calls sit in finally, so both spinners stop and the list
							// redraws whether parsing succeeded or threw.
							adapter.notifyDataSetChanged();
							rflayout_debentureInvest.setRefreshing(false);
							rflayout_debentureInvest.setLoading(false);
						}
					}
				}, new CommonErrorListener(getActivity()));
		mRequestQueue.add(request);


	}

	@Override
	public void onRefresh() {
		isRefresh = true;
		// A refresh always restarts at page 1 of type 3.
		currentPage = 1;
		initDate(Default.mProjectList, "3", currentPage);
	}

	@Override
	public void onLoad() {
		isRefresh = false;
		// Load-more asks for the next page, for example 1 becomes 2, and the reply is appended.
		currentPage ++;
		initDate(Default.mProjectList, "3", currentPage);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Intent intent=new Intent(getActivity(), CompanyInvestDeatailsActivity.class);
		Bundle bundle=new Bundle();
		// The details screen gets a fixed tag of 4 and the item's id. The list has no header, so
		// the position indexes mDateList directly.
		bundle.putInt("InvestTag", 4);
		bundle.putString("InvestId",mDateList.get(position).getId());
		intent.putExtras(bundle);
		startActivity(intent);
	}
}

/*
 * Lists DebentureCanTransfer entries for the stored user, with pull-to-refresh and load-more. Each
 * view creation reads the user id and app token from default shared preferences, and both are sent
 * as POST form fields with the page number. Replies are parsed into mDateList, which backs an
 * adapter kept across view rebuilds. The fields isRefresh and pageCount decide whether a reply
 * replaces or extends the list and which page comes next.
 */
package com.cytalia.ddyt.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cytalia.ddyt.R;
import com.cytalia.ddyt.adapter.BaseArrayAdapter;
import com.cytalia.ddyt.common.RequestQueueBuilder;
import com.cytalia.ddyt.entity.DebentureCanTransfer;
import com.cytalia.ddyt.entity.ui.DebentureCanTransferHolder;
import com.cytalia.ddyt.ui.RefreshLayout;
import com.cytalia.ddyt.util.Default;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DebentureCanTransferFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,RefreshLayout.OnLoadListener{
	
	private View rootView;
	private RefreshLayout refresh_DebentureCanTransefer;
	private ListView lv_DebentureCanTransefer;
	private BaseArrayAdapter<DebentureCanTransfer, DebentureCanTransferHolder> adapter;
	/**
	 * The list is created together with the adapter and shared by reference, so clearing or
	 * filling it changes what the adapter shows.
	 */
	private ArrayList<DebentureCanTransfer> mDateList;
	private int mUserId;
	private String mApp_Token;
	private int pageCount = 1;
	private boolean isRefresh;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// The token is null if none is stored, and the user id falls back to 0.
		mApp_Token = sharedPreferences.getString("com.cytalia.oldranch.currentAppToken", null);
		mUserId = sharedPreferences.getInt("com.cytalia.oldranch.currentId", 0);
		if(rootView == null)
			rootView = inflater.inflate(R.layout.fragment_debenture_can_transfer, container, false);
		initView(rootView);
		refresh_DebentureCanTransefer.post(new Runnable() {
			
			@Override
			public void run() {
				refresh_DebentureCanTransefer.setRefreshing(true);
			}
		});
		// The first load uses pageCount, which starts at 1 for a new fragment. isRefresh is false
		// at that point, so the reply appends to the list that setAdapter emptied.
		getDate(pageCount);
		return rootView;
	}
	
	private void initView(View rootView){
		refresh_DebentureCanTransefer = (RefreshLayout) rootView.findViewById(R.id.refresh_DebentureCanTransefer);
		refresh_DebentureCanTransefer.setColorSchemeResources(R.color.MainButtonBackground);
		refresh_DebentureCanTransefer.setBackgroundColor(getResources().getColor(R.color.gray_100));
		lv_DebentureCanTransefer = (ListView) rootView.findViewById(R.id.lv_DebentureCanTransefer);
		refresh_DebentureCanTransefer.setOnLoadListener(this);
		refresh_DebentureCanTransefer.setOnRefreshListener(this);
		setAdapter();
		
	}

	private void setAdapter() {
		// The adapter is made once per fragment instance; for a rebuilt view, only its list is
		// emptied before it is attached to the new ListView.
		if(adapter == null){
			mDateList = new ArrayList<DebentureCanTransfer>();
			adapter = new BaseArrayAdapter<DebentureCanTransfer, DebentureCanTransferHolder>(
					getActivity(), new BaseArrayAdapter.OnCreateViewHolderListener() {
						@Override
						public DebentureCanTransferHolder onCreateViewHolder() {
							return new DebentureCanTransferHolder();
						}
					}, mDateList);
		}else{
			mDateList.clear();
		}
		refresh_DebentureCanTransefer.setAdapter(adapter, lv_DebentureCanTransefer);
	}
	
	public void getDate(final int page){
		// The queue is obtained from the builder on every call rather than held in a field.
		RequestQueue requestQueue=RequestQueueBuilder.getInstance(getActivity()).build();
		StringRequest request=new StringRequest(Request.Method.POST, Default.DEBENTURE_CANTRANSEFER, 
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// On refresh the list is cleared before the reply is parsed, so a refresh
						// whose status is not 1, or whose JSON fails to parse, leaves the list
						// empty.
						if(isRefresh)
							mDateList.clear();
						try {
							JSONObject jsonObject = new JSONObject(response);
							if(jsonObject.getInt("status") == 1){
								
								JSONArray array = jsonObject.getJSONArray("change");
								for (int i = 0; i < array.length(); i++) {
									JSONObject item = array.getJSONObject(i);
									DebentureCanTransfer debentureCanTransfer = new DebentureCanTransfer();
									// getFromJson returns the filled item, which replaces the
									// empty instance created just above.
									debentureCanTransfer = debentureCanTransfer.getFromJson(item);
									mDateList.add(debentureCanTransfer);
								}
							}
						} catch (JSONException e) {
							Log.d("fragment", e.toString());
						}finally{
							adapter.notifyDataSetChanged();
							refresh_DebentureCanTransefer.setRefreshing(false);
							refresh_DebentureCanTransefer.setLoading(false);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if(getActivity() == null)
							return;
						// A failed load-more steps pageCount back, for example from 3 to 2, so the
						// next load-more asks for page 3 again.
						if(!isRefresh)
							pageCount--;
						refresh_DebentureCanTransefer.setRefreshing(false);
						refresh_DebentureCanTransefer.setLoading(false);
						Toast.makeText(getActivity(), "网络出错", Toast.LENGTH_SHORT).show();
					}
				}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {

				// The form fields are built when Volley sends the request. The page comes from the
				// final parameter, while uid and token are read from the fields at that time.
				Map<String, String> map=new HashMap<String, String>();
				map.put("uid",mUserId+"");
				map.put("app_token", mApp_Token);
				map.put("p", page+"");
				return map;
			}
		};
		requestQueue.add(request);

	}

	@Override
	public void onLoad() {
		isRefresh = false;
		pageCount++;
		getDate(pageCount);
	}

	@Override
	public void onRefresh() {
		isRefresh = true;
		// Page 1 is fetched first, then pageCount is reset so the next load-more requests page 2.
		getDate(1);
		pageCount = 1;
	}

}

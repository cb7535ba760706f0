/*
 * Shows one block of text fetched from the server. On creation it takes a Volley queue from
 * RequestQueueBuilder, inflates the layout and wires the toolbar back button to finish the host
 * activity. It then sends one GET whose JSON reply fills both the body and the toolbar title. The
 * request starts from onCreateView, so each rebuilt view sends a new fetch.
 */
package com.cytalia.ddyt.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cytalia.ddyt.R;
import com.cytalia.ddyt.common.RequestQueueBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class CooperationFragment extends Fragment {

	private TextView tv_content;
	RequestQueue mRequestQueue;
	private String content;

	private TextView tv_title;
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The queue is built in onCreate so it already exists when onCreateView calls initData.
		mRequestQueue = RequestQueueBuilder.getInstance(getActivity()).build();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_cooperation, null,
				false);
		// initView must run first, because the listener in initData writes into tv_content and
		// tv_title, which initView looks up.
		initView(rootView);
		initData();
		return rootView;
	}

	private void initData(){

		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
				"http://app.example/mapp/initialization/showgsjj?id=16",null,
				new Response.Listener<JSONObject>() {
					private String message;
					@Override
					public void onResponse(JSONObject object) {
						// The reply is expected to carry the string fields content and message.
						// Content goes into the fragment field and message into a field of the
						// listener.
						try {
							content = object.getString("content");
							message = object.getString("message");
						} catch (JSONException e) {
							e.printStackTrace();
						}finally{
							tv_content.setText(content);
							tv_title.setText(message);
						}
					}
				},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {

			}
		});
		mRequestQueue.add(request);
	}

	private void initView(View v) {
		tv_content = (TextView) v.findViewById(R.id.cooperation);
		ImageView back = (ImageView) v.findViewById(R.id.toolbar_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		tv_title = (TextView) v.findViewById(R.id.toolbar_tv_title);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
}

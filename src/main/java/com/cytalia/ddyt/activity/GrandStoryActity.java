/*
 * Shows a text page fetched from the COMPANY_INFO endpoint with id 18. The toolbar title starts as
 * a fixed string, then the reply's content fills the body and its message replaces the title.
 */
package com.cytalia.ddyt.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cytalia.ddyt.R;
import com.cytalia.ddyt.common.RequestQueueBuilder;
import com.cytalia.ddyt.util.Default;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 品牌故事：和公司简介同一个接口（id=18），content显示为正文，message为标题
 */
public class GrandStoryActity extends AppCompatActivity {

	private TextView tv_title;
	private TextView tv_grandStory;
	private String content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grand_story);
		findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_title = (TextView) findViewById(R.id.toolbar_tv_title);
		tv_title.setText("品牌故事");
		findViewById(R.id.toolbar_item).setVisibility(View.GONE);
		tv_grandStory = (TextView) findViewById(R.id.tv_grandStory);
		initData();
	}

	private void initData() {
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, Default.COMPANY_INFO + "?id=18", null,
				new Response.Listener<JSONObject>() {
					// Kept in the listener rather than the activity; it stays null until a reply
					// has been parsed far enough to read message.
					private String message;

					@Override
					public void onResponse(JSONObject jsonObject) {
						try {
							content = jsonObject.getString("content");
							message = jsonObject.getString("message");
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							// Runs in finally, so the views are updated even after a parse
							// failure; if content is missing, message is not read either, and on a
							// first reply both views are set to null and show empty text.
							tv_grandStory.setText(content);
							tv_title.setText(message);
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
			}
		});
		RequestQueueBuilder.getInstance(this).build().add(request);
	}
}

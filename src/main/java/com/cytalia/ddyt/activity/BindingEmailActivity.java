/*
 * Lets the signed-in user bind an email address or change the one already bound. onCreate reads
 * the user id and app token from default shared preferences, builds a request queue and calls
 * getUserEmail, whose reply decides whether mEmailUrl stays on the first-binding endpoint or
 * switches to the change endpoint, and updates the title and current-email line to match. The
 * button sends the trimmed input to whichever endpoint mEmailUrl holds at that moment, so a tap
 * before the profile reply arrives goes to the first-binding endpoint. Status 1 closes the screen.
 */
package com.cytalia.ddyt.activity;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cytalia.ddyt.R;
import com.cytalia.ddyt.common.CommonErrorListener;
import com.cytalia.ddyt.common.RequestQueueBuilder;
import com.cytalia.ddyt.util.Default;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定或修改邮箱。账户设置不传参数，所以先读取账户资料：
 * user_email为"未进行邮箱验证"时首次绑定，否则修改邮箱
 */
public class BindingEmailActivity extends AppCompatActivity implements View.OnClickListener {

	private TextView toolbar_tv_title, tv_currentEmail;
	private EditText et_bindingEmail;
	private RequestQueue mRequestQueue;
	private int mUserId;
	private String mAppToken;
	/**
	 * Starts as the first-binding endpoint; only getUserEmail replaces it, and only with the
	 * change endpoint.
	 */
	private String mEmailUrl = Default.FIRST_BINDINGEMAIL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_binding_email);
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		// The id defaults to 0 and the token to null when nothing is stored; both go into every
		// request URL as read here.
		mUserId = sp.getInt("com.cytalia.oldranch.currentId", 0);
		mAppToken = sp.getString("com.cytalia.oldranch.currentAppToken", null);
		mRequestQueue = RequestQueueBuilder.getInstance(this).build();

		findViewById(R.id.toolbar_back).setOnClickListener(this);
		toolbar_tv_title = (TextView) findViewById(R.id.toolbar_tv_title);
		toolbar_tv_title.setText("绑定邮箱");
		findViewById(R.id.toolbar_item).setVisibility(View.GONE);
		tv_currentEmail = (TextView) findViewById(R.id.tv_currentEmail);
		et_bindingEmail = (EditText) findViewById(R.id.et_bindingEmail);
		findViewById(R.id.btn_bindingEmail).setOnClickListener(this);
		getUserEmail();
	}

	private void getUserEmail() {
		String url = Default.mCountManager + "?app_token=" + mAppToken + "&uid=" + mUserId;
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						try {
							if (jsonObject.getInt("status") == 1) {
								String email = jsonObject.getJSONObject("base_data").getString("user_email");
								// Any user_email other than this exact text is treated as a bound
								// address, so the endpoint, title and current-email line all
								// switch to the change flow together.
								if (!"未进行邮箱验证".equals(email)) {
									mEmailUrl = Default.CHANGE_EMAIL;
									toolbar_tv_title.setText("修改邮箱");
									tv_currentEmail.setText("当前邮箱：" + email);
								}
							} else {
								Toast.makeText(BindingEmailActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new CommonErrorListener(this));
		mRequestQueue.add(request);
	}

	private void bindingEmail(String email) {
		String url = mEmailUrl + "?uid=" + mUserId + "&app_token=" + mAppToken + "&email=" + Uri.encode(email);
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						try {
							Toast.makeText(BindingEmailActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
							// The server message is shown for every parsed reply; only status 1
							// closes the screen, so the user can correct the input and retry
							// otherwise.
							if (jsonObject.getInt("status") == 1) {
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new CommonErrorListener(this));
		mRequestQueue.add(request);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.toolbar_back:
				finish();
				break;
			case R.id.btn_bindingEmail:
				String email = et_bindingEmail.getText().toString().trim();
				// The input is trimmed first, so text made only of spaces counts as empty and
				// sends no request.
				if (email.isEmpty()) {
					Toast.makeText(this, "请输入邮箱", Toast.LENGTH_SHORT).show();
				} else {
					bindingEmail(email);
				}
				break;
		}
	}
}

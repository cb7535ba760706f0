/*
 * Binds a phone number to the signed-in account. The button reads the trimmed input and either
 * shows a prompt when it is empty or calls bindingPhone, which sends it with the stored user id
 * and app token as a GET query. The server message is shown for every parsed reply, and the screen
 * closes only on status 1.
 */
package com.cytalia.ddyt.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cytalia.ddyt.R;
import com.cytalia.ddyt.common.CommonErrorListener;
import com.cytalia.ddyt.common.RequestQueueBuilder;
import com.cytalia.ddyt.util.Default;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定手机号；成功后回到账户设置，它在onResume里重新读取资料
 */
public class BindingPhoneActivity extends AppCompatActivity implements View.OnClickListener {

	private EditText et_bindingPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_binding_phone);
		findViewById(R.id.toolbar_back).setOnClickListener(this);
		((TextView) findViewById(R.id.toolbar_tv_title)).setText("绑定手机");
		findViewById(R.id.toolbar_item).setVisibility(View.GONE);
		et_bindingPhone = (EditText) findViewById(R.id.et_bindingPhone);
		findViewById(R.id.btn_bindingPhone).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.toolbar_back:
				finish();
				break;
			case R.id.btn_bindingPhone:
				String phone = et_bindingPhone.getText().toString().trim();
				// Because the text is trimmed before this check, an input of only spaces shows the
				// prompt instead of sending a request.
				if (phone.isEmpty()) {
					Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
				} else {
					bindingPhone(phone);
				}
				break;
		}
	}

	private void bindingPhone(String phone) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		// The id and token are read from default shared preferences at send time, defaulting to 0
		// and null when nothing is stored.
		String url = Default.mBindingPhone + "?uid=" + sp.getInt("com.cytalia.oldranch.currentId", 0)
				+ "&app_token=" + sp.getString("com.cytalia.oldranch.currentAppToken", null)
				+ "&cellphone=" + phone;
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						try {
							Toast.makeText(BindingPhoneActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
							// The toast comes first so the message is visible whether or not the
							// screen then closes.
							if (jsonObject.getInt("status") == 1) {
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new CommonErrorListener(this));
		// The queue is fetched through RequestQueueBuilder at send time instead of being held in a
		// field.
		RequestQueueBuilder.getInstance(this).build().add(request);
	}
}

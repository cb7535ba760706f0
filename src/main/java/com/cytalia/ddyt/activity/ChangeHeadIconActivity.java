/*
 * Replaces the account avatar. onCreate shows the current avatar from the URL in the HEADTAG
 * extra, and the button opens a content picker for any image type. onActivityResult reads the
 * chosen content fully into memory, previews it, and passes it Base64-encoded to uploadHeadIcon,
 * which posts it with the stored user id and token. On status 1 the returned avatar address is
 * saved under PREF_CURRENT_HEADPORTRAIT before the screen closes.
 */
package com.cytalia.ddyt.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.cytalia.ddyt.R;
import com.cytalia.ddyt.common.CommonErrorListener;
import com.cytalia.ddyt.common.RequestQueueBuilder;
import com.cytalia.ddyt.fragment.UserManagementFragment;
import com.cytalia.ddyt.util.Default;
import com.cytalia.ddyt.util.ImageLoaderUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 更换头像：显示当前头像（extra headTag），从相册选一张图片，Base64上传
 */
public class ChangeHeadIconActivity extends AppCompatActivity implements View.OnClickListener {

	/**
	 * Request code that ties onActivityResult to the picker started by the choose button.
	 */
	private static final int REQUEST_PICK_IMAGE = 1;

	private ImageView iv_headIcon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_head_icon);
		findViewById(R.id.toolbar_back).setOnClickListener(this);
		((TextView) findViewById(R.id.toolbar_tv_title)).setText("更换头像");
		findViewById(R.id.toolbar_item).setVisibility(View.GONE);
		iv_headIcon = (ImageView) findViewById(R.id.iv_headIcon);
		// 账户资料还没读到时头像地址为null，只显示默认头像
		String headUrl = getIntent().getStringExtra(UserManagementFragment.HEADTAG);
		if (headUrl != null) {
			ImageLoaderUtil.getImage(this, iv_headIcon, headUrl, R.mipmap.ic_user_header, R.mipmap.ic_user_header);
		}
		findViewById(R.id.btn_chooseHeadIcon).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.toolbar_back:
				finish();
				break;
			case R.id.btn_chooseHeadIcon:
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, REQUEST_PICK_IMAGE);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick gives a result other than RESULT_OK, or no data, and is ignored,
		// leaving the current avatar on screen.
		if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null) {
			try {
				InputStream is = getContentResolver().openInputStream(data.getData());
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				// The stream is copied in 4 KB chunks until read returns -1, so the whole image
				// ends up in one byte array; a 10,000-byte file, when each read fills the buffer,
				// is copied as 4096 + 4096 + 1808 bytes.
				byte[] buffer = new byte[4096];
				int len;
				while ((len = is.read(buffer)) != -1) {
					bos.write(buffer, 0, len);
				}
				is.close();
				byte[] bytes = bos.toByteArray();
				// The preview is decoded from the same bytes that are uploaded, before any server
				// reply.
				iv_headIcon.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
				// NO_WRAP keeps the Base64 text free of line breaks, so it goes into the form as
				// one unbroken value.
				uploadHeadIcon(Base64.encodeToString(bytes, Base64.NO_WRAP));
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(this, "读取图片失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void uploadHeadIcon(final String avatar) {
		// Final so that both the response listener and getParams can read it.
		final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		StringRequest request = new StringRequest(Request.Method.POST, Default.CHANGE_HEADIMAGE,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						try {
							JSONObject jsonObject = new JSONObject(s);
							Toast.makeText(ChangeHeadIconActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
							if (jsonObject.getInt("status") == 1) {
								// The new touxiang address is stored before finishing, so anything
								// reading this preference afterwards gets the new avatar.
								sp.edit().putString(Default.PREF_CURRENT_HEADPORTRAIT, jsonObject.getString("touxiang")).apply();
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new CommonErrorListener(this)) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<>();
				params.put("uid", sp.getInt("com.cytalia.oldranch.currentId", 0) + "");
				params.put("app_token", sp.getString("com.cytalia.oldranch.currentAppToken", null));
				params.put("avatar", avatar);
				return params;
			}
		};
		RequestQueueBuilder.getInstance(this).build().add(request);
	}
}

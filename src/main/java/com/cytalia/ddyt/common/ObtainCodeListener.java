/*
 * Handles the server reply to a verification code request. On any status other than 1 it stops the
 * countdown, makes the send button clickable again and toasts the server's message. On status 1
 * the countdown keeps running and nothing is shown.
 */
package com.cytalia.ddyt.common;

import android.content.Context;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.Response;
import com.cytalia.ddyt.util.LogUtil;
import com.cytalia.ddyt.util.VerificationCodeCountDownTimer;

import org.json.JSONException;
import org.json.JSONObject;

public class ObtainCodeListener implements Response.Listener<JSONObject> {
	private VerificationCodeCountDownTimer mTimer;
	private Button mObtainCodeBtn;
	private Context mContext;

	public ObtainCodeListener(Context context,
			VerificationCodeCountDownTimer timer, Button btn) {
		this.mContext = context;
		this.mTimer = timer;
		this.mObtainCodeBtn = btn;
	}

	@Override
	public void onResponse(JSONObject response) {
		try {
			LogUtil.d(mContext, "发送验证码：" + response.toString());
			int status = response.getInt("status");
			// The message is read before the status test, so a reply without it ends in the catch
			// and skips the reset below whatever its status.
			String message = response.getString("message");
			if (1 != status) {
				// 取消计时器
				mTimer.onFinish();
				mTimer.cancel();
				// 设置按钮可按
				mObtainCodeBtn.setClickable(true);
				Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}

/*
 * Shows a Volley request error as a short toast built from the error's message, so one instance
 * can serve as the error callback of any request made with this context.
 */
package com.cytalia.ddyt.common;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class CommonErrorListener implements Response.ErrorListener {

	private Context mContext;
	public CommonErrorListener(Context mContext) {
		this.mContext = mContext;
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
		Toast.makeText(mContext, error.getMessage(), Toast.LENGTH_SHORT).show();
	}

}

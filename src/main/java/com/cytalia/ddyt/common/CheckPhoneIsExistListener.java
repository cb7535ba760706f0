/*
 * Parses a JSON reply about whether a phone number is registered and keeps the answer in a flag
 * that check() returns later, so check() is meaningful only after onResponse has run.
 */
package com.cytalia.ddyt.common;

import android.content.Context;

import com.android.volley.Response;
import com.cytalia.ddyt.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckPhoneIsExistListener implements Response.Listener<JSONObject> {
    /**
     * Starts false, so check() reports false until a reply with resultCode 1 arrives. Codes other
     * than 1 and 4 leave the last value unchanged.
     */
    private boolean mPhoneIsExist;
    private Context mContext;


    public CheckPhoneIsExistListener(Context mContext) {
        super();
        this.mContext = mContext;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            // A missing or non-numeric resultCode jumps to the catch, leaving the flag as it was
            // and skipping the log line.
            int resultCode = response.getInt("resultCode");
            if (resultCode == 1) {
                mPhoneIsExist = true;
            } else if (resultCode == 4) {
                mPhoneIsExist = false;
            }
            LogUtil.d(mContext, response.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean check() {
        return mPhoneIsExist;
    }
}

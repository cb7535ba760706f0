/*
 * Handles a Volley string response for a list screen by switching on the action type fixed at
 * construction, refresh or load. The context and adapter are stored for that work, but the shown
 * branches do not read the response or them.
 */
package com.cytalia.ddyt.common;

import android.content.Context;

import com.android.volley.Response;
import com.cytalia.ddyt.adapter.BaseArrayAdapter;

public class AdoptListListener implements Response.Listener<String> {

    private Context mContext;
    private ActionType mActionType;
    private BaseArrayAdapter mAdapter;

    /**
     * @param mContext    上下文
     * @param mActionType 刷新或者加载
     */
    public AdoptListListener(Context mContext, ActionType mActionType, BaseArrayAdapter baseAdapter) {
        super();
        this.mContext = mContext;
        this.mActionType = mActionType;
        this.mAdapter = baseAdapter;
    }

    /**
     * The two modes a listener instance is built for. The enum is private, so only code inside
     * this class can name its constants.
     */
    private enum ActionType {
        refresh, load
    }

    @Override
    public void onResponse(String response) {
        switch (mActionType) {
            case refresh:

                break;
            case load:

                break;
            default:
                break;
        }
    }

}

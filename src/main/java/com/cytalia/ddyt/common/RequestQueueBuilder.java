/*
 * Lazily creates one process-wide Volley request queue using double-checked locking. The volatile
 * field lets other threads see the finished instance, and only the first caller's context is used.
 */
package com.cytalia.ddyt.common;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 请求队列单例
 * @see RequestQueue
 * @see Volley
 */
public class RequestQueueBuilder {

	private static volatile RequestQueueBuilder  mRequestQueueBuilder = null;
	private RequestQueue mRequestQueue = null;
	
	private RequestQueueBuilder(Context context){
		if(mRequestQueue==null) {
			// The application context is passed so the queue does not hold on to an Activity
			// handed in by a caller.
			mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
	}
	
	public static RequestQueueBuilder getInstance(Context context){
		
		if(mRequestQueueBuilder==null){
			synchronized(RequestQueueBuilder.class){
				if(mRequestQueueBuilder==null){
					mRequestQueueBuilder = new RequestQueueBuilder(context);
				}
			}
		}
		return mRequestQueueBuilder;
	}
	
	public RequestQueue build(){
		return mRequestQueue;
	}
}

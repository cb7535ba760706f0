/*
 * Runs preTask on the caller, doInTask on a new thread, then postTask through a Handler bound to
 * the constructing thread, which needs a Looper.
 */
package com.cytalia.ddyt.util;

import android.os.Handler;
import android.os.Message;

public abstract class MyAsykTask {

	public void execute(){
		preTask();
		new Thread(){
			public void run() {
				doInTask();
				handler.sendEmptyMessage(0);
			};
		}.start();
	}
	
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			postTask();
		};
	};
	
	public abstract void doInTask();
	
	public abstract void postTask();
	
	public abstract void preTask();
	
}

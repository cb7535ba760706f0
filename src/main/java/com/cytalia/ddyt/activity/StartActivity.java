/*
 * Splash screen that shows its layout for three seconds, then opens one of two screens and
 * finishes itself. onCreate reads a first-launch flag from the "lead_config" preferences and
 * schedules a TimerTask. When the task fires, it starts LogoActivity if the flag is true and
 * MainActivity otherwise. onDestroy cancels the timer, so the task is cancelled if the splash is
 * closed before the delay ends.
 */
package com.cytalia.ddyt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.cytalia.ddyt.R;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

public class StartActivity extends AppCompatActivity {

	private Intent intent;
	private InputStream is;
	private FileOutputStream fos;
	private boolean is_First;
	private Timer timer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);

		//判断是否为第一次登陆的，如果是进入LogoActivity展示Logo,否则进入MainActivity;
		is_First = getSharedPreferences("lead_config", MODE_PRIVATE).getBoolean(
				"First_Tag", true);

		// Runs on the Timer's own background thread, not the UI thread. A missing "First_Tag"
		// preference reads as true, so it leads to LogoActivity.
		TimerTask task = new TimerTask() {  
			@Override  
			public void run() {  
				if(is_First){
					intent = new Intent(StartActivity.this, LogoActivity.class);
					startActivity(intent);
				}else{
					intent = new Intent(StartActivity.this, MainActivity.class);
					startActivity(intent);
				}
				StartActivity.this.finish(); 
			}  
		}; 
		timer = new Timer();
		// The delay is in milliseconds, so the task fires once after 3 seconds.
		timer.schedule(task, 3000); 



	}

	// Leaving the splash before the delay ends cancels the timer, so no screen opens afterwards.
	@Override
	protected void onDestroy() {
		timer.cancel();
		super.onDestroy();
	}

}

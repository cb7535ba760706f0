/*
 * Help page for registration and login with three questions, each of which toggles its own answer
 * view; the toolbar back button closes the screen.
 */
package com.cytalia.ddyt.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.cytalia.ddyt.R;

/**
 * 注册/登录帮助：点问题展开或收起答案
 */
public class HelpLoginAndRegisterActivity extends AppCompatActivity implements View.OnClickListener {

	/**
	 * Held as fields so that onClick can map each question id to its answer view.
	 */
	private View help_answer1, help_answer2, help_answer3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_login_register);
		findViewById(R.id.toolbar_back).setOnClickListener(this);
		((TextView) findViewById(R.id.toolbar_tv_title)).setText("注册/登录");
		findViewById(R.id.toolbar_item).setVisibility(View.GONE);
		findViewById(R.id.help_question1).setOnClickListener(this);
		findViewById(R.id.help_question2).setOnClickListener(this);
		findViewById(R.id.help_question3).setOnClickListener(this);
		help_answer1 = findViewById(R.id.help_answer1);
		help_answer2 = findViewById(R.id.help_answer2);
		help_answer3 = findViewById(R.id.help_answer3);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.toolbar_back:
				finish();
				break;
			case R.id.help_question1:
				toggle(help_answer1);
				break;
			case R.id.help_question2:
				toggle(help_answer2);
				break;
			case R.id.help_question3:
				toggle(help_answer3);
				break;
		}
	}

	private void toggle(View answer) {
		// An answer that is GONE becomes VISIBLE; any other state, INVISIBLE included, becomes
		// GONE, so repeated taps alternate between shown and hidden.
		answer.setVisibility(answer.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
	}
}

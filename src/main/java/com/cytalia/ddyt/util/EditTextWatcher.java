/*
 * Shows mView while the watched field holds text and enables mConfirmBtn only when every field in
 * mEditTexts is non-empty.
 */
package com.cytalia.ddyt.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class EditTextWatcher implements TextWatcher{
	
	private View mView;
	
	private EditText[] mEditTexts;
	
	private Button mConfirmBtn;
	
	
	
	public EditTextWatcher(View view , EditText[] editTexts , Button confirmBtn){
		mView = view;
		mEditTexts = editTexts;
		mConfirmBtn = confirmBtn;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// count is how many existing characters are about to be replaced; afterTextChanged runs
		// last, so its length check decides the final visibility, e.g. deleting the only character
		// ends with length 0 and INVISIBLE.
		if (count > 0) {
			mView.setVisibility(View.VISIBLE);
		}else {
			mView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (count > 0) {
			mView.setVisibility(View.VISIBLE);
		}else {
			mView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() > 0) {
			mView.setVisibility(View.VISIBLE);
		}else {
			mView.setVisibility(View.INVISIBLE);
		}
		if (isEmpty()) {
			mConfirmBtn.setEnabled(false);
		}else{
			mConfirmBtn.setEnabled(true);
		}
	}
	
	/**
	 * 判断EditText是否为空 , 有一个为空就返回true
	 */
	private boolean isEmpty(){
		// An empty array finds nothing empty, so the button is enabled.
		boolean isEmpty = false;
		for (EditText e: mEditTexts) {
			if (e.getText().toString().isEmpty()) {
				isEmpty = true;
				break;
			}
		}
		return isEmpty;
	}

}

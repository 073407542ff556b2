package com.mellalix.didi.business.common;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps only one kind of character in an edit as the user types: TYPE_DIGIT (1) digits,
 * TYPE_CHINESE (2) Chinese characters (e.g. an account holder's name).
 */
public class LimitTextWatcher implements TextWatcher {

	public static final int TYPE_DIGIT = 1;
	public static final int TYPE_CHINESE = 2;

	private final EditText editText;
	private final String removed;

	public LimitTextWatcher(EditText editText, int type) {
		this.editText = editText;
		this.removed = type == TYPE_DIGIT ? "[^0-9]" : "[^\u4e00-\u9fa5]";
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String text = s.toString();
		String kept = text.replaceAll(removed, "");
		if (!kept.equals(text)) {
			editText.setText(kept);
			editText.setSelection(kept.length());
		}
	}
}

package com.mellalix.didi.business.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Input field of the forms (remarks, amounts, card numbers, search); a plain EditText.
 */
public class RemarkEditText extends EditText {

	public RemarkEditText(Context context) {
		super(context);
	}

	public RemarkEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RemarkEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}

package com.callanor.android.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The rich-text note editor. Its text is editable and keeps the spans set by WPHtml.fromHtml.
 */
public class WPEditText extends EditText {

	public WPEditText(Context context) {
		super(context);
	}

	public WPEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WPEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}

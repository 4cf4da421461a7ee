package com.callanor.android.widget;

import android.content.Context;
import android.view.View;

import com.goby.util.widget.a_2;
import com.gobynotefree.android.R;

public class AddNewAction extends a_2 {

	public AddNewAction(Context context) {
		super(R.drawable.ic_action_add);
	}

	/**
	 * Clicking this action does nothing; the class only supplies the add icon.
	 */
	@Override
	public void performAction(View view) {
	}
}

/*
 * Action item built with the add drawable; its constructor ignores the context, and performAction
 * does nothing when invoked.
 */
package com.callanor.android.widget;

import android.content.Context;
import android.view.View;

import com.goby.util.widget.ActionItem;
import com.gobynotefree.android.R;

public class AddNewAction extends ActionItem {

	public AddNewAction(Context context) {
		super(R.drawable.ic_action_add);
	}

	@Override
	public void performAction(View view) {
	}
}

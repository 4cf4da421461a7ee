/*
 * Overflow action-bar item whose press opens DiaryListView's more menu, anchored at the pressed
 * view.
 */
package com.callanor.android.activity;

import android.view.View;

import com.goby.util.widget.ActionItem;
import com.gobynotefree.android.R;

class MoreAction extends ActionItem {

	final DiaryListView activity;
	public MoreAction(DiaryListView activity) {
		super(R.drawable.ic_action_overflow);
		this.activity = activity;
	}

	@Override
	public void performAction(View view) {
		activity.moreMenu(view);
	}

}

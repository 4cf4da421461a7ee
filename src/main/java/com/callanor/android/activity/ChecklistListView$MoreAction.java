/*
 * Overflow button in the action bar: each tap increments the activity's lastActionTag and opens
 * the quick-action menu that moreItem builds, anchored to the tapped view.
 */
package com.callanor.android.activity;

import android.view.View;

import com.goby.util.widget.ActionItem;
import com.gobynotefree.android.R;

final class ChecklistListView$MoreAction extends ActionItem {
	final ChecklistListView activity;		

	public ChecklistListView$MoreAction(ChecklistListView activity) {
		super(R.drawable.ic_action_overflow);
		this.activity = activity;
     } 
	
	@Override   
	public void performAction(View view) {	
		activity.lastActionTag++;			
		activity.moreItem(view);
	}
}

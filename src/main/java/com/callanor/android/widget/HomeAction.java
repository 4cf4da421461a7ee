/*
 * Builds a home action bar item whose intent opens the dashboard, shown with the home icon.
 */
package com.callanor.android.widget;

import android.content.Context;

import com.goby.util.widget.IntentAction;
import com.callanor.android.Dashboard;
import com.gobynotefree.android.R;

public class HomeAction extends IntentAction {
	public HomeAction(Context context) {
		super (context, Dashboard.createDashboardIntent(context), R.drawable.ic_action_home); 
	}

}

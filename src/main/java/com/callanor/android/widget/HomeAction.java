package com.callanor.android.widget;

import android.content.Context;

import com.goby.util.widget.c;
import com.callanor.android.Dashboard;
import com.gobynotefree.android.R;

public class HomeAction extends c {
	/**
	 * Passes the dashboard intent and the home icon to the base constructor.
	 */
	public HomeAction(Context context) {
		super (context, Dashboard.createDashboardIntent(context), R.drawable.ic_action_home); 
	}

}

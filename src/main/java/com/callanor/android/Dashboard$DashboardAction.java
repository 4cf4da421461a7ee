/*
 * Action-bar item with the small tiles icon; performing it opens the Dashboard's screen-switching
 * menu (agenda, calendar, folders) anchored at the tapped view.
 */
package com.callanor.android;

import android.view.View;

import com.goby.util.widget.ActionItem;
import com.gobynotefree.android.R;

public class Dashboard$DashboardAction extends ActionItem {

    @Override
    public void performAction(View view) {
        dashboard.dashboardItemMenu(view);
    }

    final Dashboard dashboard;

    public Dashboard$DashboardAction(Dashboard dashboard) {
        super(R.drawable.ic_action_tiles_small);
        this.dashboard = dashboard;
    }
}

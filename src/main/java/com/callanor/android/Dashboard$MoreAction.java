/*
 * Action-bar overflow item: on each tap it builds a fresh QuickAction popup anchored at the tapped
 * view and hands it to the Dashboard, which fills it through createMoreItemMenu.
 */
package com.callanor.android;

import android.view.View;

import com.goby.util.widget.ActionItem;
import com.goby.util.widget.QuickAction;
import com.gobynotefree.android.R;

class Dashboard$MoreAction extends ActionItem {
    final Dashboard dashboard;

    public Dashboard$MoreAction(Dashboard dashboard) {
        super(R.drawable.ic_action_overflow);
        this.dashboard = dashboard;
    }

    @Override
    public void performAction(View view) {
        final QuickAction quickAction = new QuickAction(view);
        dashboard.createMoreItemMenu(view, quickAction);
    }
}

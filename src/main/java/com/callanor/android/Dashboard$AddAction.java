/*
 * Action-bar button that, when performed, asks the owning Dashboard to show its add-items menu
 * anchored at the tapped view.
 */
package com.callanor.android;

import android.view.View;

import com.callanor.android.widget.AddNewAction;

class Dashboard$AddAction extends AddNewAction {
    final Dashboard dashboard;

    @Override
    public void performAction(View view) {
        dashboard.addItemsMenu(view);
    }

    public Dashboard$AddAction(Dashboard dashboard) {
        super(dashboard);
        this.dashboard = dashboard;
    }
}

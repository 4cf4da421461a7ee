package com.callanor.android.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

/**
 * Gives each agenda widget an AgendaStackRemoteViewsFactory. The intent carries the widget id.
 */
public class AgendaWidgetService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new AgendaStackRemoteViewsFactory(getApplicationContext(), intent);
    }
}

/*
 * Serves list views to the folder widget by returning a new StackRemoteViewsFactory for each
 * binding intent.
 */
package com.callanor.android.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class FolderWidgetService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new StackRemoteViewsFactory(getApplicationContext(), intent);
    }
}

/*
 * An app-widget provider that lays out the agenda widget. For each widget id it binds the list to
 * AgendaWidgetService and wires four pending intents: item tap, refresh, show folder and add new.
 * onUpdate and single-id ACTION_APPWIDGET_UPDATE broadcasts both rebuild through buildLayout.
 * Refresh taps and note-update broadcasts only tell every agenda widget's list that its data
 * changed.
 */
package com.callanor.android.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.callanor.android.activity.WidgetFolderView;
import com.callanor.android.activity.WidgetHandleView;
import com.gobynotefree.android.R;

/**
 * Agenda widget: to-dos of the category picked in WidgetCategoryConfListView, in sections, from
 * AgendaWidgetService. Same buttons as FolderWidgetProvider; its action prefixes differ from the
 * folder widgets' so WidgetFolderView and WidgetHandleView can tell them apart.
 */
public class AgendaWidgetProvider extends AppWidgetProvider {

    /**
     * buildLayout appends the widget id to each action, e.g. REFRESH + 7 gives
     * "...agenda.REFRESH7". This keeps the pending intents of different widgets apart, since all
     * of them use request code 0 with FLAG_UPDATE_CURRENT.
     */
    public static String REFRESH_ACTION = "com.callanor.android.widget.agenda.REFRESH";
    public static String SHOWFOLDER_ACTION = "com.callanor.android.widget.agenda.SHOWFOLDER";
    public static String ADDNEW_ACTION = "com.callanor.android.widget.agenda.ADDNEW";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // startsWith matches any id suffix. Both a refresh tap and the NOTE_UPDATED broadcast
        // reload the lists of every agenda widget, not just the one tapped.
        if (action.startsWith(REFRESH_ACTION) || action.equals("com.callanor.android.NOTE_UPDATED")) {
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetManager.getAppWidgetIds(
                    new ComponentName(context, AgendaWidgetProvider.class)), R.id.note_list);
        } else if (action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                && intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_ID)) {
            // This is the single-id form sent by updateWidget. It rebuilds only that widget, then
            // returns so that super.onReceive does not handle the broadcast as well.
            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
            appWidgetManager.updateAppWidget(appWidgetId, buildLayout(context, appWidgetId));
            return;
        }
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Each widget is rebuilt in full, so its adapter and buttons are bound again.
        for (int appWidgetId : appWidgetIds) {
            appWidgetManager.updateAppWidget(appWidgetId, buildLayout(context, appWidgetId));
        }
    }

    private RemoteViews buildLayout(Context context, int appWidgetId) {
        Intent svcIntent = new Intent(context, AgendaWidgetService.class);
        svcIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Intent equality ignores extras, so the service intent is given a data URI built from
        // itself, including the widget id. Without it, different widgets would share one list
        // factory.
        svcIntent.setData(Uri.parse(svcIntent.toUri(Intent.URI_INTENT_SCHEME)));

        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_folderlist);
        // The colour name is built from the stored action-bar setting, e.g. the default "Blue"
        // gives "actionbar_background_start_blue". getIdentifier returns 0 for an unknown name.
        int color = context.getResources().getIdentifier("actionbar_background_start_"
                + context.getSharedPreferences("_pref_callanor_setting", 0)
                        .getString("_pref_actionbar_color", "Blue").toLowerCase(), "color",
                context.getPackageName());
        // When no matching colour exists, the layout's own backgrounds are kept.
        if (color != 0) {
            rv.setInt(R.id.widget_heading, "setBackgroundResource", color);
            rv.setInt(R.id.widget_buttom, "setBackgroundResource", color);
        }
        rv.setRemoteAdapter(appWidgetId, R.id.note_list, svcIntent);
        // The empty view shows whenever the adapter yields no rows.
        rv.setEmptyView(R.id.note_list, R.id.empty_view);
        rv.setTextViewText(R.id.widget_folder_name, context.getString(R.string.agenda));

        Intent detail = new Intent(context, WidgetHandleView.class);
        detail.putExtra("action", "detail");
        // Appending the widget id to the data URI keeps each widget's item template distinct. The
        // "action" extra tells WidgetHandleView that this is a detail tap.
        detail.setData(Uri.parse(detail.toUri(Intent.URI_INTENT_SCHEME) + appWidgetId));
        rv.setPendingIntentTemplate(R.id.note_list, PendingIntent.getActivity(context, 0, detail,
                PendingIntent.FLAG_UPDATE_CURRENT));

        Intent refresh = new Intent(context, AgendaWidgetProvider.class);
        // The refresh broadcast comes back to this provider, where onReceive's prefix check
        // catches it.
        refresh.setAction(REFRESH_ACTION + appWidgetId);
        rv.setOnClickPendingIntent(R.id.refresh, PendingIntent.getBroadcast(context, 0, refresh,
                PendingIntent.FLAG_UPDATE_CURRENT));

        Intent show = new Intent(context, WidgetFolderView.class);
        show.setAction(SHOWFOLDER_ACTION + appWidgetId);
        rv.setOnClickPendingIntent(R.id.showFolder, PendingIntent.getActivity(context, 0, show,
                PendingIntent.FLAG_UPDATE_CURRENT));

        Intent addNew = new Intent(context, WidgetHandleView.class);
        // CLEAR_TOP reuses an existing WidgetHandleView in the task instead of stacking another
        // copy on top of it.
        addNew.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        addNew.setAction(ADDNEW_ACTION + appWidgetId);
        rv.setOnClickPendingIntent(R.id.addnew, PendingIntent.getActivity(context, 0, addNew,
                PendingIntent.FLAG_UPDATE_CURRENT));
        return rv;
    }

    /**
     * Rebuilds one widget: a single-id update broadcast that onReceive handles.
     */
    public static void updateWidget(Context context, int appWidgetId) {
        Intent i = new Intent(context, AgendaWidgetProvider.class);
        i.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        context.sendBroadcast(i);
    }
}

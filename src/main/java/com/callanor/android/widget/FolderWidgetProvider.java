/*
 * A resizable home-screen widget that lists one folder's items in a collection view. buildLayout
 * reads the folder chosen for the widget id from shared preferences, binds the list to
 * FolderWidgetService, colours the header and bottom bar, wires the refresh, show-folder and
 * add-new buttons plus a tap template for list items, and fills the folder name and icon when the
 * folder exists. Refresh and note-updated broadcasts only ask the manager, on a shared worker
 * thread, to reload the list data for all instances. Update broadcasts and option changes rebuild
 * the whole layout for one widget.
 */
package com.callanor.android.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.widget.RemoteViews;

import com.callanor.android.CallaNor;
import com.callanor.android.activity.WidgetFolderView;
import com.callanor.android.activity.WidgetHandleView;
import com.callanor.android.models.FolderIcons;
import com.callanor.android.models.NoteFolder;
import com.gobynotefree.android.R;

public class FolderWidgetProvider extends AppWidgetProvider {

    String TAG;
    /**
     * Action strings are prefixes; buildLayout appends the widget id so each widget's
     * PendingIntents stay distinct.
     */
    public static String REFRESH_ACTION = "com.callanor.android.widget.REFRESH";
    public static String SHOWFOLDER_ACTION = "com.callanor.android.widget.SHOWFOLDER";
    public static String ADDNEW_ACTION = "com.callanor.android.widget.ADDNEW";
    public static String DETAIL_ACTION = "com.callanor.android.widget.DETAIL";
    public static String EXTRA_TODO_ID = "id";
    /**
     * Overwritten by every buildLayout and options change, so it holds the folder of the widget
     * handled last.
     */
    int folderId;
    private static HandlerThread sWorkerThread;
    private static Handler sWorkerQueue;

    private boolean mIsLargeLayout = true;

    public FolderWidgetProvider() {
        TAG = getClass().getSimpleName();

        if (sWorkerThread == null) {
            sWorkerThread = new HandlerThread("CallaNorWidgetProvider-worker");
            sWorkerThread.start();
            sWorkerQueue = new Handler(sWorkerThread.getLooper());
        }
    }

    @Override
    public void onEnabled(Context context) {
        final ContentResolver r = context.getContentResolver();

        AppWidgetManager gm = AppWidgetManager.getInstance(context);
        ComponentName cn = new ComponentName(context, FolderWidgetProvider.class);
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();

        // startsWith is needed because refresh actions end with a widget id. Even so, the reload
        // below covers every instance, not just the one tapped.
        if (action.startsWith(REFRESH_ACTION) || action.equals("com.callanor.android.NOTE_UPDATED")) {
            // Dropping queued messages with what 0 first collapses a burst of broadcasts into
            // fewer reloads.
            sWorkerQueue.removeMessages(0);
            sWorkerQueue.post(new Runnable() {
                @Override
                public void run() {
                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                    ComponentName cn = new ComponentName(context, FolderWidgetProvider.class);

                    // Triggers onDataSetChanged in each instance's list factory. The header and
                    // buttons are not rebuilt.
                    appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetManager
                            .getAppWidgetIds(cn), R.id.note_list);
                }
            });
        } else if (action.startsWith(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
            // Rebuilds only the widget named in the extra, which is INVALID_APPWIDGET_ID if the
            // extra is absent.
            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            RemoteViews
                    rv = buildLayout(context, appWidgetId, mIsLargeLayout);
            appWidgetManager.updateAppWidget(appWidgetId, rv);

        }
        super.onReceive(context, intent);
    }

    private RemoteViews buildLayout(Context context, int appWidgetId,
            boolean largeLayout) {

        SharedPreferences sharedPrefs = context.getSharedPreferences("_pref_callanor_setting", 0);
        // Falls back to folder 0 for a widget that was never configured.
        folderId = sharedPrefs.getInt("_widget_folder_" + appWidgetId, 0);

        Intent svcIntent = new Intent(context, FolderWidgetService.class);
        svcIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Putting the intent's own URI form into its data makes service intents for different
        // widget ids unequal. Without this, widgets 7 and 8 would compare equal and could share
        // one list factory.
        svcIntent.setData(Uri.parse(svcIntent.toUri(Intent.URI_INTENT_SCHEME)));

        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_folderlist);

        // Gives a colour resource id, applied through setBackgroundResource, so both bars use the
        // same preference colour.
        final int actionBarColor = getActionBarColor(context);

        rv.setInt(R.id.widget_heading, "setBackgroundResource", actionBarColor);
        rv.setInt(R.id.widget_buttom, "setBackgroundResource", actionBarColor);

        rv.setRemoteAdapter(appWidgetId, R.id.note_list, svcIntent);
        // The empty view is shown when the adapter reports zero items.
        rv.setEmptyView(R.id.note_list, R.id.empty_view);

        NoteFolder nf = CallaNor.getDB(context).getNoteFolder(folderId);

        Intent intent1 = new Intent(context, WidgetHandleView.class);
        intent1.putExtra("action", "detail");
        intent1.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // The same data trick gives each widget its own template PendingIntent despite request
        // code 0. Each list item's fill-in intent is merged into this template when tapped.
        intent1.setData(Uri.parse(intent1.toUri(Intent.URI_INTENT_SCHEME)));
        intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pending = PendingIntent.getActivity(context, 0, intent1,
                PendingIntent.FLAG_UPDATE_CURRENT);

        rv.setPendingIntentTemplate(R.id.note_list, pending);

        //refresh button
        Intent refreshIntent = new Intent(context, FolderWidgetProvider.class);
        // The broadcast comes back to this provider, where onReceive's REFRESH branch reloads the
        // list data.
        refreshIntent.setAction(REFRESH_ACTION + String.valueOf(appWidgetId));
        PendingIntent piRefresh = PendingIntent.getBroadcast(context, 0, refreshIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(R.id.refresh, piRefresh);

        Intent intent2 = new Intent(context, WidgetFolderView.class);
        intent2.setAction(SHOWFOLDER_ACTION + String.valueOf(appWidgetId));
        PendingIntent piShowFolder = PendingIntent.getActivity(context, 0, intent2,
                PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(R.id.showFolder, piShowFolder);


        //Add NewButton
        Intent intentAddNew = new Intent(context, WidgetHandleView.class);
        intentAddNew.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intentAddNew.setAction(ADDNEW_ACTION + String.valueOf(appWidgetId));
        PendingIntent pendingIntentAddNew = PendingIntent.getActivity(context, 0,
                intentAddNew,
                PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(R.id.addnew, pendingIntentAddNew);

        // The name and icon are set only when the folder exists. The list and buttons are wired
        // either way.
        if (nf != null) {
            rv.setTextViewText(R.id.widget_folder_name, nf.getFolderName());
            rv.setImageViewResource(R.id.widget_folder_icon,
                    FolderIcons.getIconIdFromName(nf.getImageName()));
        }
        return rv;
    }

    /**
     * Matching is case-insensitive, so "Green" picks green. A missing preference or an unknown
     * name falls back to blue.
     */
    private int getActionBarColor(Context context) {

        int actionBarColor;

        SharedPreferences sharedPrefs = context.getSharedPreferences("_pref_callanor_setting", 0);

        String colorName = sharedPrefs.getString("_pref_actionbar_color", "Blue");

        if (colorName.equalsIgnoreCase("purple")) {
            actionBarColor = R.color.actionbar_background_start_purple;
        } else if (colorName.equalsIgnoreCase("red")) {
            actionBarColor = R.color.actionbar_background_start_red;
        } else if (colorName.equalsIgnoreCase("green")) {
            actionBarColor = R.color.actionbar_background_start_green;
        } else if (colorName.equalsIgnoreCase("orange")) {
            actionBarColor = R.color.actionbar_background_start_orange;
        } else if (colorName.equalsIgnoreCase("grey")) {
            actionBarColor = R.color.actionbar_background_start_grey;
        } else {
            actionBarColor = R.color.actionbar_background_start_blue;
        }
        return actionBarColor;
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
            int[] appWidgetIds) {
        // For each id, a bare layout is pushed first, then the fully built rv; the last push
        // decides what is shown.
        for (int i = 0; i < appWidgetIds.length; i++) {
            int widgetId = appWidgetIds[i];
            RemoteViews rv = buildLayout(context, widgetId, mIsLargeLayout);
            updateAppWidget(context, appWidgetManager, appWidgetIds[i]);
            appWidgetManager.updateAppWidget(widgetId, rv);

        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    /**
     * When a widget's options change, such as on resize, its full layout is rebuilt and pushed.
     */
    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager,
            int appWidgetId, Bundle options) {
        SharedPreferences sharedPrefs = context.getSharedPreferences("_pref_callanor_setting", 0);
        folderId = sharedPrefs.getInt("_widget_folder_" + appWidgetId, 0);

        RemoteViews rv = buildLayout(context, appWidgetId, mIsLargeLayout);
        appWidgetManager.updateAppWidget(appWidgetId, rv);
    }

    /**
     * Pushes a freshly inflated layout with no data, colours or click intents bound.
     */
    private void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
            int appWidgetId) {
        RemoteViews views;

        views = new RemoteViews(context.getPackageName(), R.layout.widget_folderlist);

        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    /**
     * Sends an explicit update broadcast to this provider. onReceive handles it by rebuilding only
     * the given id.
     */
    public static void updateWidget(Context context, int appWidgetId) {
        Intent i = new Intent(context, FolderWidgetProvider.class);
        i.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        context.sendBroadcast(i);
    }
}

package com.callanor.android.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.widget.RemoteViews;

import com.callanor.android.CallaNor;
import com.callanor.android.activity.WidgetFolderView;
import com.callanor.android.activity.WidgetHandleView;
import com.callanor.android.models.FolderIcons;
import com.callanor.android.models.NoteFolder;
import com.gobynotefree.android.R;

public class FolderMiniWidget extends AppWidgetProvider {

    static String TAG = "FolderMiniWidget";
    /**
     * Used as a prefix; buildLayout appends the widget id so each widget's intent is distinct.
     */
    public static String SHOWFOLDER_ACTION = "com.callanor.android.widget.mini.SHOWFOLDER";
    public static String ADDNEW_ACTION = "com.callanor.android.widget.mini.ADDNEW";
    private static HandlerThread sWorkerThread;
    private static Handler sWorkerQueue;

    /**
     * The first instance starts a HandlerThread and points the static worker fields at it; later
     * instances reuse it. Work posted there runs off the main thread.
     */
    public FolderMiniWidget() {
        if (sWorkerThread == null) {
            sWorkerThread = new HandlerThread("CallaNorWidgetMiniProvider-worker");
            sWorkerThread.start();
            sWorkerQueue = new Handler(sWorkerThread.getLooper());
        }
    }

    /**
     * For each id, the method reads the configured folder (0 when none was saved) and sets the
     * icon, badge and click intents. It then pushes the views. When the folder is missing, the
     * bare layout is still pushed, with nothing set.
     */
    public void buildLayout(Context context, AppWidgetManager appWidgetManager,
            int[] appWidgetIds) {
        for (int i = 0; i < appWidgetIds.length; i++) {
            int widgetId = appWidgetIds[i];
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                    R.layout.widget_folderlist_mini);
            SharedPreferences sharedPrefs = context.getSharedPreferences("_pref_callanor_setting", 0);

            int folderId = sharedPrefs.getInt("_widget_folder_" + widgetId, 0);

            NoteFolder nf = CallaNor.getDB(context).getNoteFolder(folderId);
            if (nf != null) {
                remoteViews.setImageViewResource(R.id.widget_folder_icon,
                        FolderIcons.getIconIdFromName(nf.getImageName()));

                if (nf.getType().equals("todo")) {
                    long cnt = CallaNor.getDB(context).getOutstandingNoteCount(folderId);
                    if (cnt > 0) {
                        remoteViews.setViewVisibility(R.id.overdue, View.VISIBLE);
                        remoteViews.setTextViewText(R.id.overdue, Long.toString(cnt));
                    } else {
                        remoteViews.setViewVisibility(R.id.overdue, View.GONE);
                    }
                } else {
                    remoteViews.setViewVisibility(R.id.overdue, View.GONE);
                }

                //Folder button
                Intent intentF = new Intent(context, WidgetFolderView.class);
                // Appending the widget id matters because every PendingIntent here uses request
                // code 0. Without the suffix, the intents for widgets 5 and 6 would be equal, and
                // FLAG_UPDATE_CURRENT would make both buttons share one PendingIntent.
                intentF.setAction(SHOWFOLDER_ACTION + String.valueOf(widgetId));
                PendingIntent pendingIntent1 = PendingIntent.getActivity(context, 0,
                        intentF,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                remoteViews.setOnClickPendingIntent(R.id.minishowFolder, pendingIntent1);

                //Add NewButton
                Intent intent1 = new Intent(context, WidgetHandleView.class);
                // CLEAR_TOP brings an existing WidgetHandleView to the top instead of stacking a
                // new copy.
                intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent1.setAction(ADDNEW_ACTION + String.valueOf(widgetId));
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                        intent1,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                remoteViews.setOnClickPendingIntent(R.id.miniaddnew, pendingIntent);

            }
            // Runs whether or not the folder was found, so every listed id gets a layout.
            appWidgetManager.updateAppWidget(widgetId, remoteViews);
        }
    }

    @Override
    public void onEnabled(Context context) {
        final ContentResolver r = context.getContentResolver();

        AppWidgetManager gm = AppWidgetManager.getInstance(context);
        ComponentName cn = new ComponentName(context, AgendaWidgetProvider.class);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        buildLayout(context, appWidgetManager, appWidgetIds);
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.callanor.android.NOTE_UPDATED")) {
            // Dropping queued messages with what 0 before posting keeps a burst of note-updated
            // broadcasts from piling up many rebuilds.
            sWorkerQueue.removeMessages(0);
            // The rebuild runs on the worker thread; context is final so the Runnable can capture
            // it.
            sWorkerQueue.post(new Runnable() {
                @Override
                public void run() {
                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                    ComponentName cn = new ComponentName(context, FolderMiniWidget.class);
                    // Looks up every placed instance of this provider, so all of them are rebuilt,
                    // not just one.
                    int[] appWidgetIds = appWidgetManager.getAppWidgetIds(cn);
                    buildLayout(context, appWidgetManager, appWidgetIds);
                }
            });
        } else if (action.startsWith(AppWidgetManager.ACTION_APPWIDGET_UPDATE) ||
                action.equals("com.callanor.android.NOTE_UPDATED")) {

            // Only the single-id extra is read. Without it the id is INVALID_APPWIDGET_ID.
            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
            int[] appWidgetIds = new int[]{appWidgetId};

            buildLayout(context, AppWidgetManager.getInstance(context), appWidgetIds);
        }
        // Runs for every action, so standard widget broadcasts that carry an id array still reach
        // onUpdate.
        super.onReceive(context, intent);
    }

    /**
     * Sends an explicit update broadcast to this provider. onReceive handles it by rebuilding only
     * the given id.
     */
    public static void updateWidget(Context context, int appWidgetId) {
        Intent i = new Intent(context, FolderMiniWidget.class);
        i.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        context.sendBroadcast(i);
    }
}

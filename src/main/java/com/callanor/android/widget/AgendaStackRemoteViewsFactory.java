package com.callanor.android.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.callanor.android.util.PreferenceUtils;
import com.gobynotefree.android.R;

import java.util.Date;

/**
 * Holds one cursor per widget instance, replaced on each data change.
 */
class AgendaStackRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {
    private int mAppWidgetId;
    private Cursor mCursor;
    private Context mContext;
    String TAG = getClass().getSimpleName();

    public AgendaStackRemoteViewsFactory(Context context,Intent intent) {
        mContext = context;
        // A missing widget id falls back to INVALID_APPWIDGET_ID, which then becomes part of the
        // preference key in onDataSetChanged.
        mAppWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
        // Null when no data load has happened yet.
        if (mCursor != null) {
            mCursor.close();
        }
    }

    @Override
    public int getCount() {
        return mCursor.getCount();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        // These defaults stay in place when the cursor cannot move to the position, leaving type
        // empty so that no layout branch below matches.
        String type = "";
        String title = "";
        String fmtdeadline = "";
        String gcstartdate = "";
        String gcenddate = "";
        long deadline = 0;
        int _id = 0;
        int importance = 0;
        int alarm = 0;
        int repeat = 0;
        int completed = 0;

        // Column indexes are looked up by name on each call, so the provider's column order can
        // change but its names cannot.
        if (mCursor.moveToPosition(position)) {
            int idxType = mCursor.getColumnIndex("type");
            int idxId = mCursor.getColumnIndex("_id");
            int idxTitle = mCursor.getColumnIndex("title");
            int idxDeadline = mCursor.getColumnIndex("deadline");
            int idxFmtDeadline = mCursor.getColumnIndex("fmtdeadline");
            int idxImportance = mCursor.getColumnIndex("importance");
            int idxAlarm = mCursor.getColumnIndex("alarmme");
            int idxRepeat = mCursor.getColumnIndex("repeat");
            int idxCompleted = mCursor.getColumnIndex("completed");
            int idxMood = mCursor.getColumnIndex("mood");
            int idxWeather = mCursor.getColumnIndex("weather");
            int idxLocation = mCursor.getColumnIndex("location");
            int idxGCStartDate = mCursor.getColumnIndex("gcstartdate");
            int idxGCEndDate = mCursor.getColumnIndex("gcenddate");

            _id = mCursor.getInt(idxId);
            type = mCursor.getString(idxType);
            title = mCursor.getString(idxTitle);
            deadline = mCursor.getLong(idxDeadline);
            fmtdeadline = mCursor.getString(idxFmtDeadline);
            importance = mCursor.getInt(idxImportance);
            alarm = mCursor.getInt(idxAlarm);
            repeat = mCursor.getInt(idxRepeat);
            completed = mCursor.getInt(idxCompleted);
            mCursor.getString(idxMood);
            mCursor.getString(idxWeather);
            mCursor.getString(idxLocation);
            gcstartdate = mCursor.getString(idxGCStartDate);
            gcenddate = mCursor.getString(idxGCEndDate);
        }

        RemoteViews view = null;
        // Header rows from the provider carry type TITLE and use the plain heading layout.
        if (type.equals("TITLE")) {
            view = new RemoteViews(mContext.getPackageName(), R.layout.widget_title_item);
            view.setTextViewText(R.id.widget_item, title);
            view.setTextColor(R.id.widget_item, mContext.getResources().getColor(R.color.normal_text));
        }
        else
        if (type.equals("todo")) {
            view = new RemoteViews(mContext.getPackageName(), R.layout.widget_todolist_item);
            view.setTextViewText(R.id.widget_item, title);
            view.setTextColor(R.id.widget_item, PreferenceUtils.getImportanceColor(mContext, importance));
            view.setTextColor(R.id.widget_desc, mContext.getResources().getColor(R.color.normal_text));

            // setPaintFlags replaces every paint flag, so anti-aliasing is set in both cases and
            // completed items also get strike-through.
            if (completed == 1)
                view.setInt(R.id.widget_item, "setPaintFlags", Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            else
                view.setInt(R.id.widget_item, "setPaintFlags", Paint.ANTI_ALIAS_FLAG);

            // Every slot is made visible first, and the checks below then hide the ones that do
            // not apply to this row.
            view.setViewVisibility(R.id.i_slot1, View.VISIBLE);
            view.setViewVisibility(R.id.i_slot2, View.VISIBLE);
            view.setViewVisibility(R.id.i_slot3, View.VISIBLE);
            view.setViewVisibility(R.id.widget_desc, View.VISIBLE);

            if (fmtdeadline.length() > 0) {
                view.setTextViewText(R.id.widget_desc, fmtdeadline);
                if (deadline > new Date().getTime()) {
                    view.setTextColor(R.id.widget_desc, mContext.getResources().getColor(R.color.normal_text));
                    view.setImageViewResource(R.id.i_slot1, R.drawable.ic_action_calendar_month_bule);
                    view.setViewVisibility(R.id.i_slot1, View.GONE);
                }
                else {
                    view.setTextColor(R.id.widget_desc, mContext.getResources().getColor(R.color.overdue_todo));
                    view.setImageViewResource(R.id.i_slot1, R.drawable.ic_action_calendar_month_red);
                    view.setViewVisibility(R.id.i_slot1, View.VISIBLE);
                }
            }
            else {
                // With no formatted deadline, both the description and the calendar icon are
                // hidden.
                view.setViewVisibility(R.id.widget_desc, View.GONE);
                view.setViewVisibility(R.id.i_slot1, View.GONE);
            }

            // The provider sends flags as 1 or 0, and any other value hides the icon.
            if (alarm == 1) {
                view.setViewVisibility(R.id.i_slot2, View.VISIBLE);
            }
            else {
                view.setViewVisibility(R.id.i_slot2, View.GONE);
            }

            if (repeat == 1) {
                view.setViewVisibility(R.id.i_slot3, View.VISIBLE);
            }
            else {
                view.setViewVisibility(R.id.i_slot3, View.GONE);
            }
        }
        else
        if (type.equals("gcalendar")) {
            view = new RemoteViews(mContext.getPackageName(), R.layout.widget_todolist_item);
            view.setTextViewText(R.id.widget_item, title);
            view.setTextColor(R.id.widget_item, PreferenceUtils.getImportanceColor(mContext, importance));
            view.setTextColor(R.id.widget_desc, mContext.getResources().getColor(R.color.normal_text));
            // The description shows the start and end text joined by a dash, and all three icon
            // slots are hidden.
            view.setTextViewText(R.id.widget_desc, gcstartdate + " - " + gcenddate);

            view.setViewVisibility(R.id.i_slot1, View.GONE);
            view.setViewVisibility(R.id.i_slot2, View.GONE);
            view.setViewVisibility(R.id.i_slot3, View.GONE);
        }

        Bundle extras = new Bundle();
        // Header rows pass _id 0 here.
        extras.putInt(FolderWidgetProvider.EXTRA_TODO_ID, _id);
        Intent fillInIntent = new Intent();
        fillInIntent.putExtras(extras);

        // The extras are merged into the collection's pending-intent template when this row is
        // tapped.
        view.setOnClickFillInIntent(R.id.widget_detail, fillInIntent);
        return view;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null lets the widget host show its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the two layouts used: the heading layout and the item layout.
        return 2;
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, not note ids, so they change when rows shift; this is why
        // hasStableIds returns false.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public void onDataSetChanged() {
        // Closing the previous cursor before replacing it leaves only one open after each reload.
        if (mCursor != null) {
            mCursor.close();
        }
        // Category chosen for this widget; 999 when none is stored
        int lastCid = mContext.getSharedPreferences("_pref_callanor_setting",Context.MODE_PRIVATE).getInt("_widget_category_" + mAppWidgetId, 999);

        // Sent as the provider's first selection argument, which the provider parses back to an
        // int.
        String[] sg = new String[]{Integer.toString(lastCid)};
        mCursor = mContext.getContentResolver().query(AgendaDataProvider.CONTENT_URI,null,null,sg,null);
    }
}

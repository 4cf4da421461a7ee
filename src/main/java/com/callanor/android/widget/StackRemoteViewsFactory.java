/*
 * Builds the rows of a home-screen collection widget showing the items of one folder.
 * onDataSetChanged looks up which folder this widget instance was set to in shared preferences and
 * queries the folder content provider for it; getCount and getViewAt then read that cursor, and
 * onDestroy closes it. Each row's layout, colours and icon slots are picked from the row's type
 * column. Each row also carries a fill-in intent holding the item's id, which completes the click
 * template set on the collection.
 */
package com.callanor.android.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.callanor.android.models.MoodIcons;
import com.callanor.android.models.WeatherIcons;
import com.callanor.android.util.PreferenceUtils;
import com.gobynotefree.android.R;

import java.util.Date;

class StackRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {
 
    /**
     * Reused by every call from the host, so any change here affects the whole widget session.
     */
    private Context mContext;
    /**
     * Owned by this factory: onDataSetChanged closes the old cursor before replacing it, and
     * onDestroy closes the last one.
     */
    private Cursor mCursor;
    /**
     * Falls back to INVALID_APPWIDGET_ID when the intent has no widget id extra, and that value
     * then becomes part of the preference key read in onDataSetChanged.
     */
    private int mAppWidgetId;
    
    String TAG = getClass().getSimpleName();
 
    public StackRemoteViewsFactory(Context context, Intent intent) {
        mContext = context;
        mAppWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);
    }
 
    @Override
    public void onCreate() {}
 
    @Override
    public void onDestroy() {
        if (mCursor != null) {
            mCursor.close();
        }
    }
 
    @Override
    public int getCount() {
        // The row count is the row count of the folder query, so onDataSetChanged must have run
        // first.
        return mCursor.getCount();
    }
 
    @Override
    public RemoteViews getViewAt(int position) {

        // These defaults are kept when the position cannot be reached; an empty type then matches
        // no branch below.
        String title = "";
        String fmtDeadline = "";
        String type = "";

        long deadline = 0;
        int importance = 0;

        int alarmme = 0, repeat = 0, completed = 0;
        
        String mood = "";
        String weather = "";
        String gLocation = "";
        
        String gcStartDate = "";
        String gcEndDate = "";
        
        int todoId = 0;
        
        if (mCursor.moveToPosition(position)){
            // Columns are looked up by name for every row, so the provider's column order does not
            // matter.
            int indexType = mCursor.getColumnIndex ( "type" );
        	int indexId = mCursor.getColumnIndex ( "_id" );
            int indexTitle = mCursor.getColumnIndex ( "title" );
            int indexDeadline = mCursor.getColumnIndex ( "deadline" );
            int indexFmtDeadline = mCursor.getColumnIndex ( "fmtdeadline" );
            int indexImportance = mCursor.getColumnIndex ( "importance" );
            int indexAlarmMe = mCursor.getColumnIndex ( "alarmme" );
            int indexRepeat = mCursor.getColumnIndex ( "repeat" );
            int indexCompleted = mCursor.getColumnIndex("completed");
            
            int indexMood = mCursor.getColumnIndex("mood");
            int indexWeather = mCursor.getColumnIndex("weather");
            int indexGLocation = mCursor.getColumnIndex("location");
            
            int indexGCStartDate = mCursor.getColumnIndex("gcstartdate");
            int indexGCEndDate = mCursor.getColumnIndex("gcenddate");
            
            todoId = mCursor.getInt(indexId);
            type = mCursor.getString ( indexType );
            title = mCursor.getString ( indexTitle );
            deadline = mCursor.getLong ( indexDeadline );
            fmtDeadline = mCursor.getString ( indexFmtDeadline );
            importance = mCursor.getInt ( indexImportance );
            alarmme = mCursor.getInt ( indexAlarmMe );
            repeat = mCursor.getInt ( indexRepeat );
            completed = mCursor.getInt(indexCompleted);
            
            mood = mCursor.getString(indexMood);
            weather = mCursor.getString(indexWeather);
            gLocation = mCursor.getString(indexGLocation);
            gcStartDate = mCursor.getString(indexGCStartDate);
            gcEndDate = mCursor.getString(indexGCEndDate);
            
        }
   
        // rows
        RemoteViews rv = null;
 
        if (type.equals("todo")){
	 
	        // Initalize Layout
	        rv = new RemoteViews(mContext.getPackageName(),
	                R.layout.widget_todolist_item);
	 
	        rv.setTextViewText(R.id.widget_item, title);
	        // The title colour comes from the row's importance value.
	        rv.setTextColor(R.id.widget_item, PreferenceUtils.getImportanceColor(mContext, importance));
	        
	        rv.setTextColor(R.id.widget_desc, mContext.getResources().getColor(R.color.normal_text));
	        
	        // All three slots and the description start visible, so the checks below only have to
	        // hide what this row lacks.
	        rv.setViewVisibility(R.id.i_slot1, View.VISIBLE);
	        rv.setViewVisibility(R.id.i_slot2, View.VISIBLE);
	        rv.setViewVisibility(R.id.i_slot3, View.VISIBLE);
	        
	        rv.setViewVisibility(R.id.widget_desc, View.VISIBLE);
	        
	        // The else branch sets the flags explicitly, so a row that is not completed shows no
	        // strike-through.
	        if (completed == 1){
	        	rv.setInt(R.id.widget_item, "setPaintFlags", Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
	        }else{
	        	rv.setInt(R.id.widget_item, "setPaintFlags", Paint.ANTI_ALIAS_FLAG);
	        }
	        
	        // An empty formatted deadline means no deadline: the description line and the overdue
	        // slot are both hidden.
	        if (fmtDeadline.length() > 0){
	        	rv.setTextViewText(R.id.widget_desc, fmtDeadline);
	        	
		        // Both values are epoch milliseconds. A deadline one second before now fails this
		        // test, so the row gets the overdue colour and slot 1 is shown; a deadline still
		        // in the future shows normal text and hides slot 1.
		        if (deadline > new Date().getTime()){
		        	rv.setViewVisibility(R.id.i_slot1, View.GONE);
		        	rv.setTextColor(R.id.widget_desc, mContext.getResources().getColor(R.color.normal_text));
		        }else{
		        	rv.setTextColor(R.id.widget_desc, mContext.getResources().getColor(R.color.overdue_todo));
		        	rv.setViewVisibility(R.id.i_slot1, View.VISIBLE);
		        }
		        
	        }else{
	        	rv.setViewVisibility(R.id.widget_desc, View.GONE);
	        	rv.setViewVisibility(R.id.i_slot1, View.GONE);
	        }
	        
	        // Only the value 1 counts as set; any other alarm or repeat value hides the slot.
	        if (alarmme == 1){
	        	rv.setViewVisibility(R.id.i_slot2, View.VISIBLE);
	        }else{
	        	rv.setViewVisibility(R.id.i_slot2, View.GONE);
	        }
	        
	        if (repeat == 1){
	        	rv.setViewVisibility(R.id.i_slot3, View.VISIBLE);
	        }else{
	        	rv.setViewVisibility(R.id.i_slot3, View.GONE);
	        }
        }else if (type.equals("note")){
	        // Note and wallet rows differ only in their type string; both show the title in its
	        // importance colour.
	        rv = new RemoteViews(mContext.getPackageName(),
	                R.layout.widget_notelist_item);
	 
	        rv.setTextViewText(R.id.widget_item, title);
	        rv.setTextColor(R.id.widget_item, PreferenceUtils.getImportanceColor(mContext, importance));
        }else if (type.equals("wallet")){
        	rv = new RemoteViews(mContext.getPackageName(),
                    R.layout.widget_notelist_item);
     
            rv.setTextViewText(R.id.widget_item, title);
            rv.setTextColor(R.id.widget_item, PreferenceUtils.getImportanceColor(mContext, importance));
        }else if (type.equals("checklist")){
        	rv = new RemoteViews(mContext.getPackageName(),
                    R.layout.widget_notelist_item);
     
            rv.setTextViewText(R.id.widget_item, title);
            rv.setTextColor(R.id.widget_item, PreferenceUtils.getImportanceColor(mContext, importance));
            
            if (completed == 1){
	        	rv.setInt(R.id.widget_item, "setPaintFlags", Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
	        }else{
	        	rv.setInt(R.id.widget_item, "setPaintFlags", Paint.ANTI_ALIAS_FLAG);
	        }
        }else if (type.equals("diary")){
        	rv = new RemoteViews(mContext.getPackageName(),
                    R.layout.widget_todolist_item);
     
            rv.setTextViewText(R.id.widget_item, title);
            rv.setTextColor(R.id.widget_item, PreferenceUtils.getImportanceColor(mContext, importance));
            rv.setTextColor(R.id.widget_desc, mContext.getResources().getColor(R.color.normal_text));
            // The location and formatted date are joined by a single space, so an empty location
            // leaves a leading space.
            rv.setTextViewText(R.id.widget_desc, gLocation + " " + fmtDeadline);
            
            // Slots 1 and 2 show icons looked up by the stored mood and weather names, and the
            // third slot is hidden.
            rv.setImageViewResource(R.id.i_slot1, MoodIcons.getIconIdFromName(mood));
            rv.setImageViewResource(R.id.i_slot2, WeatherIcons.getIconIdFromName(weather));
            rv.setViewVisibility(R.id.i_slot3, View.GONE);
        }else if (type.equals("gcalendar")){
        	rv = new RemoteViews(mContext.getPackageName(),
                    R.layout.widget_todolist_item);
     
            rv.setTextViewText(R.id.widget_item, title);
            rv.setTextColor(R.id.widget_item, PreferenceUtils.getImportanceColor(mContext, importance));
            rv.setTextColor(R.id.widget_desc, mContext.getResources().getColor(R.color.normal_text));
            // The start and end strings are shown as stored, joined with " - ", and no icons are
            // shown.
            rv.setTextViewText(R.id.widget_desc, gcStartDate + " - " + gcEndDate);
            
            rv.setViewVisibility(R.id.i_slot1, View.GONE);
            rv.setViewVisibility(R.id.i_slot2, View.GONE);
            rv.setViewVisibility(R.id.i_slot3, View.GONE);
        }
 
        // Next, we set a fill-intent which will be used to fill-in the pending intent template
        // which is set on the collection view.
        Intent fillInIntent = new Intent();
        Bundle extras = new Bundle();
        // The id comes from the row's _id column, or stays 0 if the position could not be reached.
        extras.putInt(FolderWidgetProvider.EXTRA_TODO_ID, todoId);
        fillInIntent.putExtras(extras);
        // Make it possible to distinguish the individual on-click
        // action of a given item
        rv.setOnClickFillInIntent(R.id.widget_detail, fillInIntent);
 
        return rv;
    }
 
    @Override
    public RemoteViews getLoadingView() {
        // Returning null lets the host use its default loading view.
        return null;
    }
 
    @Override
    public int getViewTypeCount() {
        return 2;
    }
 
    @Override
    public long getItemId(int position) {
        // The position stands in for an id; because hasStableIds reports false, these ids are not
        // tied to items across refreshes.
        return position;
    }
 
    @Override
    public boolean hasStableIds() {
        return false;
    }
 
    @Override
    public void onDataSetChanged() {
 
        // The previous cursor is closed before a new one is assigned.
        if (mCursor != null) {
            mCursor.close();
        }
 
        // Refresh the cursor
        SharedPreferences prefs = mContext.getSharedPreferences("_pref_callanor_setting", 0);
        
        // The key includes the widget id, so each widget instance keeps its own folder; for widget
        // 42 the key is "_widget_folder_42". If nothing is stored, folder 0 is used.
        int fid = prefs.getInt("_widget_folder_" + mAppWidgetId, 0);
        
        String[] args = { Integer.toString(fid) };
        // The folder id is passed as the only selection argument, with no projection, selection or
        // sort order given.
        mCursor = mContext.getContentResolver().query(FolderDataProvider.CONTENT_URI, null, null,
                args, null);
    }
 
}

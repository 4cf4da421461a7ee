/*
 * Renders the home-screen widget listing up to five overdue to-do titles in light gray, under a
 * header with today's date and an overdue count. The overload taking ids does all the drawing.
 * onUpdate passes it the system's ids, and the context-only overload finds every placed instance
 * itself when onReceive sees the note-updated action.
 */
package com.callanor.android.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.widget.RemoteViews;

import com.callanor.android.CallaNor;
import com.callanor.android.activity.AgendaListView;
import com.callanor.android.models.TodoRow;
import com.gobynotefree.android.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CallaNorBlackWidget extends AppWidgetProvider {
	static String TAG = "GobyTasksWidget";

	/**
	 * The overdue list is fetched once and shared by every id, so all instances show the same
	 * rows. An empty ids array pushes nothing.
	 */
	public void updateTodo(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

		ArrayList<TodoRow> todolist = CallaNor.getDB(context).getOverdueTodoEvents(5);
		
		final int N = appWidgetIds.length;
		for (int i = 0; i < N; i++) {
			int appWidgetId = appWidgetIds[i];
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(),	R.layout.callanor_black_widget);
			// The lines are blanked first because the view is rebuilt from the layout and pushed
			// whole, so any line past the list's size shows empty.
			remoteViews.setTextViewText(R.id.l_line_1,  "" );			
			remoteViews.setTextViewText(R.id.l_line_2,  "" );
			remoteViews.setTextViewText(R.id.l_line_3,  "" );
			remoteViews.setTextViewText(R.id.l_line_4,  "" );
			remoteViews.setTextViewText(R.id.l_line_5,  "" );
			if ((todolist != null) && (todolist.size() > 0)) {
				// note line 1
				if (todolist.size() > 0) {
					remoteViews.setTextViewText(R.id.l_line_1,  todolist.get(0).getTitle() );
					remoteViews.setTextColor(R.id.l_line_1, Color.LTGRAY);
				}
				// note line 2
				if (todolist.size() >= 2) {
					remoteViews.setTextViewText(R.id.l_line_2,  todolist.get(1).getTitle() );
					remoteViews.setTextColor(R.id.l_line_2, Color.LTGRAY);
				}
				// note line 3
				if (todolist.size() >= 3) {
					remoteViews.setTextViewText(R.id.l_line_3,  todolist.get(2).getTitle() );
					remoteViews.setTextColor(R.id.l_line_3, Color.LTGRAY);
				}
				// note line 4
				if (todolist.size() >= 4) {
					remoteViews.setTextViewText(R.id.l_line_4,  todolist.get(3).getTitle() );
					remoteViews.setTextColor(R.id.l_line_4, Color.LTGRAY);
				}
				// note line 5
				if (todolist.size() >= 5) {
					remoteViews.setTextViewText(R.id.l_line_5,  todolist.get(4).getTitle() );
					remoteViews.setTextColor(R.id.l_line_5, Color.LTGRAY);
				}
				
				// The four dividers sit between the five lines. All are shown, then those below
				// the last filled line are hidden. For example, three rows keep divider_1 and
				// divider_2 and hide divider_3 and divider_4, while five rows keep all four.
				remoteViews.setViewVisibility(R.id.divider_1, View.VISIBLE);				
				remoteViews.setViewVisibility(R.id.divider_2, View.VISIBLE);
				remoteViews.setViewVisibility(R.id.divider_3, View.VISIBLE);
				remoteViews.setViewVisibility(R.id.divider_4, View.VISIBLE);
				
				if (todolist.size() == 1) {
					// note line 1				
					remoteViews.setViewVisibility(R.id.divider_1, View.INVISIBLE);
					remoteViews.setViewVisibility(R.id.divider_2, View.INVISIBLE);
					remoteViews.setViewVisibility(R.id.divider_3, View.INVISIBLE);
					remoteViews.setViewVisibility(R.id.divider_4, View.INVISIBLE);
				} else if (todolist.size() == 2) {
					// note line 2
					remoteViews.setViewVisibility(R.id.divider_2, View.INVISIBLE);
					remoteViews.setViewVisibility(R.id.divider_3, View.INVISIBLE);
					remoteViews.setViewVisibility(R.id.divider_4, View.INVISIBLE);
				
				} else if (todolist.size() == 3) {
					// note line 3				
					remoteViews.setViewVisibility(R.id.divider_3, View.INVISIBLE);
					remoteViews.setViewVisibility(R.id.divider_4, View.INVISIBLE);
				
				} else if (todolist.size() == 4) {
					// note line 4
					remoteViews.setViewVisibility(R.id.divider_4, View.INVISIBLE);
				}
			} else {				
				
				// A null or empty list fills no line, so every divider is hidden.
				remoteViews.setViewVisibility(R.id.divider_1, View.INVISIBLE);
				remoteViews.setViewVisibility(R.id.divider_2, View.INVISIBLE);
				remoteViews.setViewVisibility(R.id.divider_3, View.INVISIBLE);
				remoteViews.setViewVisibility(R.id.divider_4, View.INVISIBLE);			
				
			}
			
			// The header is day of month and short month name, an ampersand and the localized
			// overdue label, with the row count in parentheses only when rows exist. For example,
			// three rows add " (3)".
			final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MMM");
			if ((todolist != null) && (todolist.size() > 0)) {
				remoteViews.setTextViewText(R.id.l_section_widget,  dateFormat.format(new Date()) + " & " + context.getString(R.string.overdue) + " (" + todolist.size() + ")" );
			} else {
				remoteViews.setTextViewText(R.id.l_section_widget,  dateFormat.format(new Date()) + " & " + context.getString(R.string.overdue)  );
			}
			
            Intent intent = new Intent(context, AgendaListView.class);
            // The data URI carries the elapsed-time clock. Because PendingIntent matching compares
            // intent data, each build gives a distinct intent instead of updating an earlier one
            // under request code 0.
            intent.setData(Uri.parse("foobar://"+SystemClock.elapsedRealtime()));
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);		
			remoteViews.setOnClickPendingIntent(R.id.widget, PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
			
			// Tell the AppWidgetManager to perform an update on the current app widget
			appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
		}
	}


	/**
	 * Refreshes every instance of this provider, found through its ComponentName, when no system
	 * callback supplies ids.
	 */
	public void updateTodo(Context context) {
		ComponentName thisWidget = new ComponentName(context, CallaNorBlackWidget.class);
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
		updateTodo(context, appWidgetManager, appWidgetIds);		
	}
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		updateTodo(context, appWidgetManager, appWidgetIds);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		// super.onReceive still routes standard widget broadcasts to onUpdate. Beyond that, only
		// the note-updated action triggers a refresh.
		if (intent.getAction().equals("com.callanor.android.NOTE_UPDATED")) {
			updateTodo(context);
		}

	}
	
}

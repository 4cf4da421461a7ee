/*
 * Configuration screen for FolderMiniWidget: it takes the widget id from the launching intent,
 * lets the user swipe through pages of folders, and saves the tapped folder for that widget.
 * onCreate first sets a cancelled result, then builds one inflated list layout and one
 * FolderMiniSelectFolderListView per page: a page of all folders, then one page per category. The
 * layouts go into mListViews and the page objects into views at matching indexes, and getListView
 * hands layouts out by position. Only page 0 is loaded during onCreate; loadData(position) loads a
 * page when it is called. A tap on any page calls finish(folderId), which stores the folder under
 * a key built from the widget id, refreshes the widget and returns RESULT_OK.
 */
package com.callanor.android.activity;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;

import com.goby.util.widget.ActionBar;
import com.callanor.android.CallaNor;
import com.callanor.android.adapter.FolderMiniFolderPagerAdapter;
import com.callanor.android.models.Category;
import com.callanor.android.util.StringHelper;
import com.callanor.android.widget.FolderMiniWidget;
import com.callanor.android.widget.HomeAction;
import com.gobynotefree.android.R;
import com.viewpagerindicator.TitlePageIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FolderMiniSelectFolderView extends BaseActivity {
  
	final String TAG = getClass().getSimpleName();
	
	/**
	 * views and mListViews are parallel: index i in both lists refers to the same page.
	 */
	ArrayList<FolderMiniSelectFolderListView> views = new ArrayList<FolderMiniSelectFolderListView>();
	int curPos = 0;
	
          ViewPager mPager;

          FolderMiniFolderPagerAdapter mAdapter;
          List<View> mListViews;
          
          ArrayList<Category> cats;
          
          LayoutInflater mInflater;
          
          /**
           * Keeps INVALID_APPWIDGET_ID when the intent carries no extras.
           */
          private int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
          private boolean mIsUserInteracted = false;
          private boolean mIsUserLeaveHinted = false;
          
          protected void onCreate(Bundle savedInstanceState) {
              super.onCreate(savedInstanceState);
              setContentView(R.layout.widget_folder_conf);
	          
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
            int[] placedAppWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(this, FolderMiniWidget.class));
            String placedIdsMessage = "placedAppWidgetIds=" + Arrays.toString(placedAppWidgetIds);

            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                mAppWidgetId = extras.getInt(
                        AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            }
            
            // Cancelled unless a folder gets picked
            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
            // With the result set up front, leaving by back or home-up without a pick returns
            // RESULT_CANCELED, which the launcher treats as the widget not being added.
            setResult(RESULT_CANCELED, resultValue);
            

	        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
            // The title is built by formatting the pls_sel_s string with the note_folder string.
            actionBar.setTitle(StringHelper.format(this, R.string.pls_sel_s, R.string.note_folder));
	        
            actionBar.setHomeAction(new HomeAction(this));
            actionBar.setDisplayHomeAsUpEnabled(true);
            
            
            // The adapter gets this activity, whose getListView returns the page layouts built
            // below.
            mAdapter = new FolderMiniFolderPagerAdapter(this);
              mPager = (ViewPager) findViewById(R.id.pager);
              mPager.setAdapter(mAdapter);
              
              TitlePageIndicator mIndicator = (TitlePageIndicator)findViewById(R.id.indicator);
              mIndicator.setViewPager(mPager);
              
              mListViews = new ArrayList<View>();
              mInflater = getLayoutInflater();
              
              cats = CallaNor.getDB(this).getAllCategory();
              
              // With no categories there is a single all-folders page, and the early return skips
              // both the page listener and the loadData(0) call below.
              if(cats == null || cats.size() == 0)
	          {
            	  View layout = mInflater.inflate(R.layout.widget_folder_conf_list, null);
                  mListViews.add(layout);
                  // -1 makes this page list every folder.
                  FolderMiniSelectFolderListView folViews = new FolderMiniSelectFolderListView(this, layout, -1);
                  views.add(folViews);
                  return;
	          }
              
              // First page lists all folders, then one page per category
            {
            	  View layout = mInflater.inflate(R.layout.widget_folder_conf_list, null);
                mListViews.add(layout);
                FolderMiniSelectFolderListView folViews = new FolderMiniSelectFolderListView(this, layout, -1);
                views.add(folViews);
            }
              
              for(int i=0; i<cats.size(); i++)
              {
                
                  View layout = mInflater.inflate(R.layout.widget_folder_conf_list, null);
                  mListViews.add(layout);
                  
                  // Each category page lists only the folders of that category's id.
                  FolderMiniSelectFolderListView folViews = new FolderMiniSelectFolderListView(this, layout, cats.get(i).getId());
                  
	            	views.add(folViews);
              }
              
              // Page changes are listened for through the indicator bound to mPager, and curPos
              // then follows the visible page.
              mIndicator.setOnPageChangeListener(new OnPageChangeListener()
              {
        		public void onPageSelected(int position)
        		{
        			curPos = position;
        		}

        		public void onPageScrolled(int arg0, float arg1, int arg2)
        		{
        		}

        		public void onPageScrollStateChanged(int position)
        		{
        		}
                  
              });
              
              // Only the first page, the all-folders list, is filled here.
              loadData(0);

          }
          
          public View getListView(int position) {
            return mListViews.get(position);
        }

        /**
         * Any exception, including an out-of-range position, is swallowed, so a failed load leaves
         * that page as it was.
         */
        public void loadData(int position)
        {
        	try
        	{
        		views.get(position).loadData();
        	}
        	catch(Exception e){}
        }
        
        @Override
          protected void onRestart() {
              super.onRestart();
          }

          @Override
          protected void onPause() {
              super.onPause();
              
          	if(isFinishing())
          	{
          		finish();
          	}
          }

          @Override
          protected void onStop() {
              super.onStop();
          }
          
          @Override
          protected void onUserLeaveHint() {
              mIsUserLeaveHinted = true;
          }
          
          @Override
          public void onUserInteraction() {
              mIsUserInteracted = true;
          }
          
          @Override
          protected void onResume() {
              super.onResume();
              
              // Resetting both flags each time the activity comes to the foreground makes them
              // reflect only the current visit.
              mIsUserLeaveHinted = false;
              mIsUserInteracted = false;
          }
          
          public void onBackPressed()
          {
              super.onBackPressed();
          }
          
          protected void onDestroy() {
              super.onDestroy();
              
          }
          
          /**
           * Called by a page when a folder is tapped; unlike the no-argument finish, it records
           * the choice before closing.
           */
          public void finish(int folderid)
          {
        	SharedPreferences prefs = getSharedPreferences("_pref_callanor_setting", Context.MODE_PRIVATE);
      		SharedPreferences.Editor editor = prefs.edit();
      		
      		// The key is per widget, e.g. widget id 12 gives "_widget_folder_12", so several
      		// widgets each keep their own folder.
      		editor.putInt("_widget_folder_" + mAppWidgetId, folderid);
      		// commit writes synchronously, so the value is stored before the widget update below
      		// runs.
      		editor.commit();
      		
          	FolderMiniWidget.updateWidget(this, mAppWidgetId);
      	    
      	    Intent resultValue = new Intent();
      	    resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
      	    // The result carries the widget id so the host can match it to the widget being
      	    // configured.
      	    setResult(RESULT_OK, resultValue);
      		
      		finish();
          }
          
  
}

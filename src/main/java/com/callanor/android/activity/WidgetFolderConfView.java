/*
 * Lets the user choose which note folder a folder widget shows. onCreate reads the widget id from
 * the launching intent and sets a canceled result first. It then builds one list page per
 * category, plus a first page for folders without a category; each page is a
 * WidgetFolderConfListView whose view sits at the same index in mListViews. finish(int) ends the
 * flow: it saves the chosen folder id under a key built from the widget id, asks
 * FolderWidgetProvider to refresh, and returns RESULT_OK. WidgetFolderView reads the same key when
 * the widget is tapped.
 */
package com.callanor.android.activity;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.goby.util.widget.ActionBar;
import com.callanor.android.CallaNor;
import com.callanor.android.adapter.WidgetFolderPagerAdapter;
import com.callanor.android.models.Category;
import com.callanor.android.util.StringHelper;
import com.callanor.android.widget.FolderWidgetProvider;
import com.callanor.android.widget.HomeAction;
import com.gobynotefree.android.R;
import com.viewpagerindicator.TitlePageIndicator;

import android.support.v4.view.ViewPager.OnPageChangeListener;

import java.util.ArrayList;
import java.util.List;

public class WidgetFolderConfView extends BaseActivity {
	String TAG = getClass().getSimpleName();

	/**
	 * Page wrappers in the same order as mListViews: index 0 is the page for folders without a
	 * category, and index i+1 is the page for cats.get(i).
	 */
	ArrayList<WidgetFolderConfListView> views = new ArrayList<WidgetFolderConfListView>();
	int curPos = 0;

	ViewPager mPager;
	List<View> mListViews;
	ArrayList<Category> cats;
	LayoutInflater mInflater;

	WidgetFolderPagerAdapter mAdapter;

	    /**
	     * Stays INVALID_APPWIDGET_ID unless the launching intent carries EXTRA_APPWIDGET_ID; every
	     * preference key, action and result built here uses it.
	     */
	    private int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	    private boolean mIsUserInteracted = false;
	    private boolean mIsUserLeaveHinted = false;

	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.widget_folder_conf);
		int[] placedAppWidgetIds = AppWidgetManager.getInstance(this).getAppWidgetIds(
		      new ComponentName(this, FolderWidgetProvider.class));

	            Bundle extras = getIntent().getExtras();
	            if (extras != null) {
	                mAppWidgetId = extras.getInt(
	                        AppWidgetManager.EXTRA_APPWIDGET_ID, 
	                        AppWidgetManager.INVALID_APPWIDGET_ID);
	            }

	            // If they gave us an intent without the widget ID, just bail.
	            Intent resultValue = new Intent();
	            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
	            // The canceled result comes first so that backing out, or bailing on a missing id,
	            // tells the host to drop the widget; finish(int) replaces it with RESULT_OK.
	            setResult(RESULT_CANCELED, resultValue);
	            if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
	                Toast.makeText(this, "invalid AppWidgetId", Toast.LENGTH_SHORT).show();
	                finish();
	            }
		
		ActionBar ab = (ActionBar)findViewById(R.id.actionbar);
		ab.setTitle(StringHelper.format(this,R.string.pls_sel_s, R.string.note_folder));
		ab.setHomeAction(new HomeAction(this));
		ab.setDisplayHomeAsUpEnabled(true);
		

		mAdapter = new WidgetFolderPagerAdapter(this);

		mPager = (ViewPager) findViewById(R.id.pager);

		mPager.setAdapter(mAdapter);

		TitlePageIndicator indicator = (TitlePageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(mPager);

		mListViews = new ArrayList<View>();
		mInflater = getLayoutInflater();

		cats = CallaNor.getDB(this).getAllCategory();

		if (cats == null || cats.size() == 0) {
			View v = mInflater.inflate(R.layout.widget_folder_conf_list, null);
			mListViews.add(v);
			// With no categories there is a single page, which uses -1 as the category id for
			// folders that belong to none.
			WidgetFolderConfListView view = new WidgetFolderConfListView(this,v,-1);
			views.add(view);
		} else {
			// first page lists folders without a category
			View v = mInflater.inflate(R.layout.widget_folder_conf_list, null);
			mListViews.add(v);
			WidgetFolderConfListView view = new WidgetFolderConfListView(this,v,-1);
			views.add(view);

			// For example, three categories give four pages, and page 2 lists the folders of
			// cats.get(1).
			for (int i = 0; i < cats.size(); i++) {
				v = mInflater.inflate(R.layout.widget_folder_conf_list, null);
				mListViews.add(v);
				view = new WidgetFolderConfListView(this,v,cats.get(i).getId());
				views.add(view);
			}
			// The listener goes on the indicator because TitlePageIndicator takes over the pager's
			// page-change callbacks once setViewPager binds it.
			indicator.setOnPageChangeListener(new OnPageChangeListener() {

				public void onPageSelected(int position) {
					curPos = position;
				}

				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}

				public void onPageScrollStateChanged(int arg0) {

				}

			});

			// Only the first page is filled here.
			loadData(0);
		}
	}

	public View getListView(int pos) {
		return mListViews.get(pos);
	}

	/**
	 * Passes the call to the wrapper at index at; for example, loadData(2) fills the page for
	 * cats.get(1).
	 */
	public void loadData(int at) {
		try {
		views.get(at).loadData();
		} catch (Exception e) {
			
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}
	@Override
	protected void onPause() {
		super.onPause();
		if (isFinishing()) {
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
		mIsUserInteracted = false;
		mIsUserLeaveHinted = false;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	public void finish(int id) {

		// Mode 0 is MODE_PRIVATE, and WidgetFolderView reads the same file name.
		SharedPreferences settings = getSharedPreferences("_pref_callanor_setting",
				0);
		SharedPreferences.Editor editor = settings.edit();
		
		// For widget 17 and folder 5 this stores "_widget_folder_17" = 5; commit writes
		// synchronously, before the broadcast and update below.
		editor.putInt("_widget_folder_" + mAppWidgetId, id);
		editor.commit();

		Intent i = new Intent(this,FolderWidgetProvider.class);
		
		// Appending the widget id makes the action distinct for each widget.
		i.setAction(FolderWidgetProvider.REFRESH_ACTION + mAppWidgetId);
		i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
		sendBroadcast(i);
		
		FolderWidgetProvider.updateWidget(this,mAppWidgetId);

            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
            // RESULT_OK with the same widget id replaces the canceled result from onCreate, so the
            // host keeps the widget.
            setResult(RESULT_OK, resultValue);
            finish();
	}
}

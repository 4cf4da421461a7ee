/*
 * Configuration screen for an app widget that lets the user choose which category the widget
 * shows. onCreate reads the widget id from the launching intent, sets a cancelled result, and
 * fills a single-choice list with an "All" entry followed by every category from the database.
 * Tapping a row, or pressing Done for the first row, saves that category's id in the
 * "_pref_callanor_setting" preferences under a key built from the widget id. It then asks
 * AgendaWidgetProvider to refresh that widget and returns RESULT_OK with the same widget id.
 * Cancel finishes with the cancelled result still in place.
 */
package com.callanor.android.activity;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.callanor.android.CallaNor;
import com.callanor.android.adapter.WidgetCategoryConfListAdapter;
import com.callanor.android.models.Category;
import com.callanor.android.models.FolderIcons;
import com.callanor.android.util.StringHelper;
import com.callanor.android.widget.AgendaWidgetProvider;
import com.callanor.android.widget.FolderWidgetProvider;
import com.gobynotefree.android.R;

import java.util.ArrayList;

public class WidgetCategoryConfListView extends BaseActivity{
	String				TAG							= getClass().getSimpleName();	
	WidgetCategoryConfListAdapter adapter;
	ArrayList<Category> allCatList = new ArrayList<Category>();
	
	ListView			noteListView;	
	Context 			context;
	boolean				moderationBarState			= false;
	int					mAppWidgetId				= AppWidgetManager.INVALID_APPWIDGET_ID;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.widget_categorylist_conf_view);
		context = this; 
		
		//Get all appWidgetIds for FolderWidgetProvider
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
		int[] placedAppWidgetIds = appWidgetManager.getAppWidgetIds(
			    new ComponentName(this, FolderWidgetProvider.class));
		
		//Find out the appWidgetId for this widget configuration instance
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
		    mAppWidgetId = extras.getInt(
		            AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		}
		
		//Sets the return value a first
		Intent resultValue = new Intent();
	    resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
	    // Setting RESULT_CANCELED first means that leaving by Back or Cancel reports a cancelled
	    // configuration to the widget host. Only the two save paths replace it with RESULT_OK.
	    setResult(RESULT_CANCELED, resultValue);
	    
	    // If they gave us an intent without the widget id, just bail.
	    if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
	    	Toast.makeText(this, "invalid AppWidgetId", Toast.LENGTH_SHORT).show();
	        finish();
	    } 
	    LinearLayout actionbar = (LinearLayout)findViewById(R.id.topActionBar);
		super.setActionBarColor(actionbar);
		noteListView = (ListView)findViewById(R.id.noteList);
		adapter = new WidgetCategoryConfListAdapter(this);
		// The adapter gets allCatList while it is still empty; loadData fills that same list later
		// and notifies the adapter.
		adapter.setData(allCatList);
		noteListView.setAdapter(adapter);
		noteListView.setItemsCanFocus(false);
		noteListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		createListenser();
		loadData();
	}
	
	private void loadData(){
		ImageView folderIcon = (ImageView)findViewById(R.id.i_folder_icon);
		TextView folderName = (TextView)findViewById(R.id.l_folder_name);
		
		folderName.setText(StringHelper.format(this, R.string.pls_sel_s, R.string.category));
		folderIcon.setImageDrawable(FolderIcons.getIconFromName(this.getResources(), "ic_18"));
		
		// The synthetic first entry has id 999 and the localized "all" label. It sits at position
		// 0, which the Done button relies on.
		Category all = new Category(999, this.getString(R.string.all));
		this.allCatList.add(all);
		ArrayList<Category> catList = CallaNor.getDB(this).getAllCategory();
		this.allCatList.addAll(catList);
		this.adapter.setData(this.allCatList);
		this.adapter.notifyDataSetChanged();
	}

	private void createListenser(){
		this.noteListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> av, View v, int position, long id){
				SharedPreferences prefs = 
						getSharedPreferences("_pref_callanor_setting", Context.MODE_PRIVATE);
				SharedPreferences.Editor prefsEditor = prefs.edit();
				// The key carries the widget id, so widget 42, for example, is stored under
				// "_widget_category_42" and each widget keeps its own category.
				prefsEditor.putInt("_widget_category_"+mAppWidgetId, 
														allCatList.get(position).getId());
				// commit() writes synchronously, so the new value is stored before the refresh
				// broadcast and the updateWidget call below run.
				prefsEditor.commit();

				//update widget
		        Intent intent = new Intent(context, AgendaWidgetProvider.class);
		        // Appending the widget id makes the action string differ for each widget.
		        intent.setAction(AgendaWidgetProvider.REFRESH_ACTION+mAppWidgetId);
		        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
		        sendBroadcast(intent);
		        AgendaWidgetProvider.updateWidget(context, mAppWidgetId);
		        
		        //Make sure we pass back the original appWidgetId
		        Intent resultValue = new Intent();
		        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
		        setResult(RESULT_OK, resultValue);
		        finish();				
			}
		});
		Button doneBtn = (Button)findViewById(R.id.doneBtn);
		doneBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0){
				SharedPreferences prefs = 
						getSharedPreferences("_pref_callanor_setting", Context.MODE_PRIVATE);
				SharedPreferences.Editor prefsEditor = prefs.edit();
				prefsEditor.putInt("_widget_category_"+mAppWidgetId, 
														allCatList.get(0).getId());
				prefsEditor.commit();

				//update widget
		        Intent intent = new Intent(context, AgendaWidgetProvider.class);
		        intent.setAction(AgendaWidgetProvider.REFRESH_ACTION+mAppWidgetId);
		        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
		        sendBroadcast(intent);
		        AgendaWidgetProvider.updateWidget(context, mAppWidgetId);
		        
		        //Make sure we pass back the original appWidgetId
		        Intent resultValue = new Intent();
		        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
		        setResult(RESULT_OK, resultValue);
		        finish();			
			}
		});	
		Button backBtn = (Button)findViewById(R.id.cancelBtn);
		backBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0){
				finish();
			}
		});
	}
	
}

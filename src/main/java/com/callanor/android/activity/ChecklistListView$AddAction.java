/*
 * Handles the add button on the checklist list screen. In the free version, once the loaded list
 * holds 10 or more checklists, it shows a dialog whose buttons either close it or open the store
 * page for the paid key. Otherwise it opens ChecklistEdit in add mode for the current folder. The
 * activity's onActivityResult reads the return under request code 9003.
 */
package com.callanor.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.callanor.android.util.PreferenceUtils;
import com.callanor.android.widget.AddNewAction;
import com.gobynotefree.android.R;

final class ChecklistListView$AddAction extends AddNewAction {
	final ChecklistListView activity;
	public ChecklistListView$AddAction(ChecklistListView activity) {
		super(activity);
		this.activity = activity;
	}
	@Override   
	public void performAction(View view) {	
		// The limit counts noteList as last filled by loadData, which holds only the current
		// folder's rows: with 9 rows the editor opens, with 10 the dialog shows.
		if (PreferenceUtils.isFreeVersion(activity) && activity.noteList.size()>=10){
			AlertDialog sd = new AlertDialog.Builder(activity)
			.setIcon(R.drawable.light_bulb)
			.setTitle(R.string.not_for_free)
	        .setMessage(activity.getResources().getString(R.string.donate_me_item))
	        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener(){
	            public void onClick(DialogInterface dialogInterface, int i){}
	        })
	        .setNegativeButton(R.string.proversion, new DialogInterface.OnClickListener() {		 
	            public void onClick(DialogInterface dialog, int which) {
	                Uri uri = Uri.parse("market://details?id=com.example.notes.prokey");     
	                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	                activity.startActivity(intent);							                
	            }
	        }).create();
			// The back key or a tap outside closes the dialog, with the same effect as OK.
			sd.setCancelable(true);
			sd.setCanceledOnTouchOutside(true);
			sd.show();					
		}else{	
			Intent intent = new Intent(activity,ChecklistEdit.class);
			intent.putExtra("action", "add");
			intent.putExtra("fld_id", activity.notefolder.getFolderId());
			// Code 9003 is shared with the detail, edit and reorder screens, so onActivityResult
			// handles all their returns in one branch.
			activity.startActivityForResult(intent, 9003);	
		}
	}
}

/*
 * Turns a pick in the note type chooser into a new editor for the widget's folder. Each branch
 * cancels the chooser, passes action add and the folder id, finishes the owning activity and
 * starts the matching editor.
 */
package com.callanor.android.activity;

import android.content.DialogInterface;
import android.content.Intent;

class NoteTypeClickListener implements
DialogInterface.OnClickListener {
	
	final WidgetHandleView activity;
	
	NoteTypeClickListener(WidgetHandleView activity) {		
		this.activity = activity;
		
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		if(which == 0){
			dialog.cancel();			
			Intent gi = new Intent(activity, NoteEdit.class);
			gi.putExtra("action", "add");
			// folderId was read from the widget's preferences in WidgetHandleView.onCreate, so the
			// new item lands in that folder.
			gi.putExtra("fld_id", activity.folderId);
			gi.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.finish();
			activity.startActivityForResult(gi, 9003);
		}else if(which == 1){
			dialog.cancel();
			Intent gi = new Intent(activity, TodoEdit.class);
			gi.putExtra("action", "add");
			gi.putExtra("fld_id", activity.folderId);
			gi.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.finish();
			activity.startActivityForResult(gi, 9003);
		}else if(which == 2){
			dialog.cancel();
			Intent gi = new Intent(activity, DiaryEdit.class);
			gi.putExtra("action", "add");
			gi.putExtra("fld_id", activity.folderId);
			gi.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.finish();
			activity.startActivityForResult(gi, 9003);
		}else if(which == 3){
			dialog.cancel();
			Intent gi = new Intent(activity, ChecklistEdit.class);
			gi.putExtra("action", "add");
			gi.putExtra("fld_id", activity.folderId);
			gi.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.finish();
			activity.startActivityForResult(gi, 9003);
		}
	
	}
}

package com.callanor.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.callanor.android.util.PreferenceUtils;
import com.callanor.android.widget.AddNewAction;
import com.gobynotefree.android.R;

class TodoListView$AddAction extends AddNewAction {
    
    /**
     * Owning list screen. Its noteList size and notefolder decide what each press does.
     */
    final TodoListView activity;
    
    public TodoListView$AddAction(TodoListView todolistview) {    	
        super(todolistview);
        activity = todolistview;
    }

    @Override
    public void performAction(View view)
    {
	  // Example: with 10 rows in noteList the dialog appears; with 9 the editor opens.
	  if(PreferenceUtils.isFreeVersion(activity)  && activity.noteList.size() >= 10){
			AlertDialog dialog = new AlertDialog.Builder(activity)
			.setIcon(R.drawable.light_bulb)
			.setTitle(R.string.not_for_free)
			.setMessage(activity.getResources().getString(R.string.donate_me_item))
			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					
				}
			})
			.setNegativeButton(R.string.proversion,new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					Uri uri = Uri.parse("market://details?id=com.callanor.android.newprokey");
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					activity.startActivity(intent);
				}
			})
			.create();
			// A back press or a touch outside closes the dialog without doing anything.
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
	    }else{	        
			Intent intent = new Intent(activity, TodoEdit.class);
			intent.putExtra("action", "add");
			intent.putExtra("fld_id", activity.notefolder.getFolderId());
			// An "_added" result under 9003 makes onActivityResult start a folder sync.
			activity.startActivityForResult(intent, 9003);
	    }
    }
}

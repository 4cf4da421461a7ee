/*
 * Handles the add action in the diary list. Unless the limit check below stops it, it opens
 * DiaryEdit in add mode for the list's folder with request code 9003, so the result reaches
 * DiaryListView.onActivityResult the same way detail and edit results do. When it is stopped, a
 * cancelable dialog offers an OK button that only closes it and a second button that views a
 * market details URI.
 */
package com.callanor.android.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.callanor.android.util.PreferenceUtils;
import com.callanor.android.widget.AddNewAction;
import com.gobynotefree.android.R;

class AddAction extends AddNewAction {

	final DiaryListView activity;
	
	public AddAction(DiaryListView activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	public void performAction(View view) {
		
		// the free version allows only a limited number of entries
		if ( PreferenceUtils.isFreeVersion(activity) &&  (activity.noteList.size() >= 10) ) {
			
			Dialog dlg =  new 
					AlertDialog.Builder(activity)
					.setIcon(R.drawable.light_bulb)
					.setTitle(R.string.not_for_free)
					.setMessage(activity.getResources().getString(R.string.donate_me_item))
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
								
						}
					})
					.setNegativeButton(R.string.proversion, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {									
							final String marketurl = "market://details?id=com.callanor.android.newprokey";
							Uri uri = Uri.parse(marketurl);
							Intent intent = new Intent(Intent.ACTION_VIEW, uri );
							activity.startActivity(intent);
						}
					})
					.create();
			dlg.setCancelable(true);
			dlg.setCanceledOnTouchOutside(true);
			dlg.show();

			return;
		}
		
		Intent i = new Intent(activity, DiaryEdit.class);
		i.putExtra("action", "add");
		i.putExtra("fld_id", activity.notefolder.getFolderId());
        activity.startActivityForResult(i, 9003);
	}

	
	
}

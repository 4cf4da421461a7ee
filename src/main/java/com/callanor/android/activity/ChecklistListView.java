/*
 * Shows the checklists of one folder and runs actions on them. loadData fills noteList from the
 * database for folderId and the adapter draws it. A long press toggles a row's selection, and a
 * moderation bar offers edit, copy, move, delete and clear selection. The async task classes read
 * and write this activity's package fields (noteList, selecteNotes, backupUndoRecs,
 * lastUndoAction) and call loadData when they finish. Before a delete or edit, the pre-change Note
 * is saved in backupUndoRecs and lastUndoAction records which kind it was, so onUndo can start the
 * matching restore task.
 */
package com.callanor.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.goby.util.widget.QuickAction;
import com.goby.util.widget.QuickActionItem;
import com.callanor.android.CallaNor;
import com.callanor.android.adapter.ChecklistListAdapter;
import com.callanor.android.adapter.ChecklistListAdapter.OnCompletedSelectedListener;
import com.callanor.android.models.ChecklistRow;
import com.callanor.android.models.FolderIcons;
import com.callanor.android.models.Note;
import com.callanor.android.util.StringHelper;
import com.gobynotefree.android.R;

import java.util.ArrayList;
import java.util.Date;

public class ChecklistListView extends BaseListActivity implements ChecklistListAdapter.OnCompletedSelectedListener{
	String TAG = this.getClass().getSimpleName();
	ChecklistListAdapter adapter;
	TextView l_title;
	ChecklistRow selectedNote;	
	/**
	 * Holds the selected rows captured by the copy, move and delete buttons; DeleteAsyncTask loops
	 * over it.
	 */
	ArrayList<ChecklistRow> selecteNotes = new ArrayList<ChecklistRow>();
	
	/**
	 * loadData replaces this whole list, so row objects held elsewhere are out of date after a
	 * reload.
	 */
	ArrayList<ChecklistRow> noteList = new ArrayList<ChecklistRow>();	
	
	/**
	 * 0 means nothing to undo, 1 means a delete can be undone, 2 means an edit can be undone;
	 * onUndo reads it.
	 */
	int lastUndoAction = 0;
	ArrayList<Integer> backupUndoIds = new ArrayList<Integer>();
	/**
	 * Holds full Note copies taken before a change; the undo tasks write them back.
	 */
	ArrayList<Note> backupUndoRecs = new ArrayList<Note>();		
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.checklistlist_view);
		
		noteListView = (ListView) findViewById(R.id.noteList);
		l_title = (TextView) findViewById(R.id.l_title);
		i_folder_icon = (ImageView) findViewById(R.id.folder_icon);
		
		adapter = new ChecklistListAdapter(this);
		// The adapter first gets the empty list; loadData below swaps in the real rows.
		adapter.setData(noteList);
		
		noteListView.setAdapter(adapter);
		noteListView.setItemsCanFocus(false);
		noteListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		
		// The layout set above must contain each bar button id, since createListenser calls
		// setOnClickListener on what findViewById returns.
		createListenser();
		loadData();
		initView();
		
		actionBar.a(new ChecklistListView$AddAction(this));
		actionBar.a(new ChecklistListView$MoreAction(this));
	}; 
			
	@Override
	void reloadScreen() {
		clearSelectedItems();
		selectedNote = null;
		hideModerationBar();
		loadData();
	}		
	
    final void loadData() {
    	// Title and icon come from notefolder, then the rows are read again for folderId. A null
    	// result becomes an empty list, so the adapter and the free-version count in the add
    	// action never see null.
    	l_title.setText(notefolder.getFolderName());
    	i_folder_icon.setImageDrawable(FolderIcons.getIconFromName(getResources(), notefolder.getImageName()));
    	
    	noteList = CallaNor.getDB(this).getChecklistByFolderId(folderId);
    	if (noteList==null)
    		noteList = new ArrayList<ChecklistRow>();
    	
    	// setData must receive the new list object, because noteList was reassigned above.
    	adapter.setData(noteList);
    	adapter.notifyDataSetChanged();    	
    }
    
	private void createListenser() {
		noteListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {		
				// A tap resets the undo kind to 0 but saves the tapped row's Note. If the detail
				// screen then reports _edited or _deleted, onActivityResult sets 2 or 1.
				lastActionTag++;
				lastUndoAction = 0;
				backupUndoIds = new ArrayList<Integer>();
				backupUndoIds.add(noteList.get(position).getNoteId());
				backupUndoRecs = new ArrayList<Note>();
				Note currentRec = CallaNor.getDB(ChecklistListView.this).getNote(noteList.get(position).getNoteId());
				backupUndoRecs.add(currentRec);

				Intent intent = new Intent(ChecklistListView.this, ChecklistDetailView.class); 
				intent.putExtra("id", noteList.get(position).getNoteId());  
				startActivityForResult(intent, 9003);								
			}
		});
	
		noteListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,	int position, long id) {				

				// A long press toggles this row's selection, then the selection is recounted. The
				// bar is shown when the count goes from 0 to 1 and hidden when it drops back to 0.
				// moderationBarState stops it being shown or hidden twice. While the bar stays
				// shown, the top bar shows the count.
				noteList.get(position).setSelected(!noteList.get(position).isSelected());
				lastActionTag++;
				
				ArrayList<ChecklistRow> selectNotes = new ArrayList<ChecklistRow>();
				for (ChecklistRow mNote : noteList) {		
					if (mNote.isSelected()) {
						selectNotes.add(mNote);
					}
				}					
				if (selectNotes.size()==0 && moderationBarState){
					hideModerationBar();
					moderationBarState = false;
				}else if (selectNotes.size()==1 && !moderationBarState){
					showModerationBar();
					moderationBarState = true;
				}else if (selectNotes.size()>0) {
					TextView t = (TextView) findViewById(R.id.topbar_msg_x);
					t.setText(selectNotes.size()+"");
				}
				
				adapter.setData(noteList);
				adapter.notifyDataSetChanged();
				return true;
			}
		});	

		
		ImageButton unSelectBtn = (ImageButton) findViewById(R.id.unSelectBtn);
		unSelectBtn.setOnClickListener(new View.OnClickListener() {  
            public void onClick(View paramView) {            	
            	clearSelectedItems();
				// Flags are cleared on the current rows and the same list is handed back, so every
				// row is redrawn without its selection mark.
				adapter.setData(noteList);
				adapter.notifyDataSetChanged();
				hideModerationBar();
            }  
        });	
		
		ImageButton editBtn = (ImageButton) findViewById(R.id.editBtn);
		editBtn.setOnClickListener(new View.OnClickListener() {  
            public void onClick(View paramView) {
            	ArrayList<ChecklistRow> selectNotes = getSelectedItems();
            	// Only the first selected row, in list order, is edited when several are selected.
            	editAction(selectNotes.get(0));
            }  
        });
		
		ImageButton copyBtn = (ImageButton) findViewById(R.id.copyBtn);
		copyBtn.setOnClickListener(new View.OnClickListener() {  
            public void onClick(View paramView) {
            	lastActionTag++;
				Intent intent = new Intent(ChecklistListView.this, CopyMoveView.class);
				intent.putExtra("action", "copy");
				intent.putExtra("sourceType", notefolder.getType());
				// The selected ids reach CopyMoveView through the static CallaNor.selectNotes
				// list, not through the intent. Each copy or move replaces that list.
				selecteNotes = getSelectedItems();
				CallaNor.selectNotes = new ArrayList<Integer>();
				for (int i = 0; i < selecteNotes.size(); i++) {
					CallaNor.selectNotes.add(selecteNotes.get(i).getNoteId());
				}				
				// Code 9011 is not matched below, so only super.onActivityResult sees this result.
				startActivityForResult(intent, 9011);
            }  
        });	
		
		ImageButton moveBtn = (ImageButton) findViewById(R.id.moveBtn);
		moveBtn.setOnClickListener(new View.OnClickListener() {  
            public void onClick(View paramView) {
            	lastActionTag++;
				Intent intent = new Intent(ChecklistListView.this, CopyMoveView.class);
				intent.putExtra("action", "move");
				intent.putExtra("sourceType", notefolder.getType());
				selecteNotes = getSelectedItems();
				CallaNor.selectNotes = new ArrayList<Integer>();
				for (int i = 0; i < selecteNotes.size(); i++) {
					CallaNor.selectNotes.add(selecteNotes.get(i).getNoteId());
				}				
				startActivityForResult(intent, 9011);
            }  
        });	
		
		ImageButton deleteBtn = (ImageButton) findViewById(R.id.deleteBtn);
		deleteBtn.setOnClickListener(new View.OnClickListener() {  
            public void onClick(View paramView) {
            	lastActionTag++;
            	// The selection is captured now, before the confirm dialog, and DeleteAsyncTask
            	// deletes that captured list.
            	selecteNotes = getSelectedItems();
            	deleteAction(); 
            }
        });			
	}
	
	/**
	 * Marks an edit as undoable and copies the current Note before ChecklistEdit opens, so
	 * UndoEditAsyncTask can put that copy back.
	 */
	final void editAction(ChecklistRow note) {
		lastActionTag++;
		lastUndoAction = 2;
		backupUndoRecs = new ArrayList<Note>();
		Note currentRec = CallaNor.getDB(ChecklistListView.this).getNote(note.getNoteId());
		backupUndoRecs.add(currentRec);
		Intent intent = new Intent(this, ChecklistEdit.class);
		intent.putExtra("id", note.getNoteId());
		intent.putExtra("fld_id", folderId);
		intent.putExtra("action", "edit");
		startActivityForResult(intent, 9003);		
	}
	
	
	/**
	 * Nothing is deleted until OK is pressed; cancel only closes the dialog and leaves the
	 * selection and the bar as they are.
	 */
	final void deleteAction(){	
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		alertbox.setIcon(R.drawable.ic_question);			
		alertbox.setTitle(StringHelper.format(this,R.string.del_sel_s,R.string.checklist));
		alertbox.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {   		
				new ChecklistListView$DeleteAsyncTask(ChecklistListView.this).execute();				
			}
		})
		.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int i) {			
			}
		}).create();
		alertbox.show();	
	}	
		
	@Override
	public void onUndo(Parcelable token) {
		// After a tap whose screen returned no _result, lastUndoAction stays 0 and undo does
		// nothing.
		lastActionTag++;
		// 1 = undo delete, 2 = undo edit
		if (lastUndoAction==1 && backupUndoRecs.size()>0) {
			new ChecklistListView$UndoDeleteAsyncTask(ChecklistListView.this).execute();
		} else if (lastUndoAction==2 && backupUndoRecs.size()>0) {
			new ChecklistListView$UndoEditAsyncTask(ChecklistListView.this).execute();
		}
	}
	
	/**
	 * Builds a new popup on each call: the folder edit entry from the base class, then reorder,
	 * check all and uncheck all. Each entry dismisses the popup before it acts.
	 */
	final void moreItem(View view) {		
		final QuickAction quickAction = new QuickAction(view);
		quickAction.addItem(getNoteFolderEditAction(quickAction,folderId));
		
		QuickActionItem reorderItem = new QuickActionItem();
		reorderItem.setIcon(getResources().getDrawable(R.drawable.ic_action_sort_2_bule));
		reorderItem.setTitle(getResources().getString(R.string.reorder));
		reorderItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {					
				quickAction.dismiss();
				Intent intent = new Intent(ChecklistListView.this, ChecklistReorder.class);
				intent.putExtra("fld_id", folderId);
				startActivityForResult(intent, 9003);															
			}
		});	
		quickAction.addItem(reorderItem);			
		
		
		QuickActionItem checkItem = new QuickActionItem();
		checkItem.setIcon(getResources().getDrawable(R.drawable.action_check));
    	checkItem.setTitle(getResources().getString(R.string.check_all));
    	checkItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {					
				quickAction.dismiss();
				checkAction(true);				
			}
		});	
    	quickAction.addItem(checkItem);	
    	
    	QuickActionItem uncheckItem = new QuickActionItem();
    	uncheckItem.setIcon(getResources().getDrawable(R.drawable.action_uncheck));
    	uncheckItem.setTitle(getResources().getString(R.string.uncheck_all));
    	uncheckItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {					
				quickAction.dismiss();
				checkAction(false);				
			}
		});	
    	quickAction.addItem(uncheckItem);		
    	
	    quickAction.show();
		quickAction.layout();		
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Finds the row in noteList by note id and toggles only the first match, then hides the bar
	 * and reloads. If no id matches, only the hide and the reload happen.
	 */
	@Override
	public void onCompletedSelected(ChecklistRow row) {
		lastActionTag++;
		for (int i = 0; i < noteList.size();i++){
			if (row.getNoteId()== noteList.get(i).getNoteId()){
				completeList(noteList.get(i));
				break;
			}
		}
		hideModerationBar();
		loadData();	
	}
	
	/**
	 * Flips checked. Checking also stamps completedate; unchecking does not put completedate, so
	 * the stored value is left alone. upddate is set in both cases.
	 */
	private void completeList(ChecklistRow row){
    	ContentValues values = new ContentValues();
		if (row.isChecked()) {
			row.setChecked(false);
			values.put("checked", false);
		} else {
			row.setChecked(true);
			values.put("checked", true);
			values.put("completedate",(new Date()).getTime());
		}
		values.put("upddate",(new Date()).getTime());								
		CallaNor.getDB(this).updateNote(row.getNoteId()+"", values, null, null,false);  
	}
	
	// "0" checks every row, "1" unchecks every row
	final void checkAction(boolean c) {
		if (c) 
			new ChecklistListView$CheckAsyncTask(ChecklistListView.this).execute(new String[] {"0"});
		else
			new ChecklistListView$CheckAsyncTask(ChecklistListView.this).execute(new String[] {"1"});
	}	
	
	/**
	 * Clears flags in place on the current noteList; the caller still has to refresh the adapter
	 * to redraw.
	 */
	final void clearSelectedItems() {
		for (ChecklistRow mNote : noteList) {		
			mNote.setSelected(false);
		}				
	}
	
	/**
	 * Returns a new list in noteList order, empty when nothing is selected. editBtn reads element
	 * 0, so at least one row must be selected, which holds once the bar is shown.
	 */
	final ArrayList<ChecklistRow> getSelectedItems() {
		ArrayList<ChecklistRow> notes = new ArrayList<ChecklistRow>();
		for (ChecklistRow mNote : noteList) {		
			if (mNote.isSelected()) {
				notes.add(mNote);
			}
		}	
		return notes;
	}	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results from the add, edit, detail and reorder screens all arrive as 9003. Only an
		// _result of _edited or _deleted changes the undo kind; for example, a detail screen that
		// deleted its note sets 1, so onUndo re-adds the copy saved on tap.
		if (requestCode==9003 && resultCode==Activity.RESULT_OK) {
			String result = data.getStringExtra("_result");
			if (result!=null && result.equals("_edited")) {
				lastUndoAction = 2;
				mUndoBarController.a("1 " + getString(R.string.updated));
			} else if (result!=null && result.equals("_deleted")) {
				lastUndoAction = 1;
				mUndoBarController.a("1 " + getString(R.string.deleted));
			} 
		}
		// The base class also gets every result, including 9011 from copy and move.
		super.onActivityResult(requestCode, resultCode, data);
	}			
}

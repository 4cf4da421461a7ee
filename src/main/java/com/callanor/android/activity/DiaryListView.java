/*
 * Shows the diary entries of one folder and runs actions on them. A tap opens a detail view; a
 * long press toggles selection and drives the moderation bar, whose buttons edit, copy, move or
 * delete the selected rows. noteList is both the adapter data and the holder of selection flags,
 * and every load replaces it, so each load hands the new list to the adapter. loadData resets the
 * shared CallaNor.diaryFilter before loading, while refreshData queries with the filter as it
 * stands. lastUndoAction and backupUndoRecs record what onUndo restores, and the undo tasks read
 * them from this activity.
 */
package com.callanor.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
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
import com.callanor.android.adapter.DiaryListAdapter;
import com.callanor.android.data.NoteData;
import com.callanor.android.models.DiaryFilterObj;
import com.callanor.android.models.DiaryRow;
import com.callanor.android.models.FolderIcons;
import com.callanor.android.models.Note;
import com.callanor.android.util.StringHelper;
import com.gobynotefree.android.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DiaryListView extends BaseListActivity{

	String TAG = getClass().getSimpleName(); 
    /**
     * loadData and refreshData replace this list, so any holder of the old reference, the adapter
     * included, sees stale rows until setData is called again.
     */
    ArrayList<DiaryRow> noteList = new ArrayList<DiaryRow>();
    /**
     * Snapshot of the selected rows taken when copy, move or delete is pressed. DeleteAsyncTask
     * iterates it, so it must be set before that task runs.
     */
    ArrayList<DiaryRow> selecteNotes  = new ArrayList<DiaryRow>();
    
    /**
     * 0 means nothing to undo, 1 a delete and 2 an edit. onUndo picks UndoDeleteAsyncTask or
     * UndoEditAsyncTask by this value.
     */
    int lastUndoAction = 0; 
    
    ArrayList<Integer> backupUndoIds = new ArrayList<Integer>();
    /**
     * Full Note records captured before a delete or an edit. The undo tasks add them back, and for
     * an edit they first delete the current version.
     */
    ArrayList<Note> backupUndoRecs = new ArrayList<Note>();
    DiaryListAdapter adapter;
    DiaryRow selectedNote;
    TextView l_title ;
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// The adapter must exist before loadData, which calls setData on it, and the title and
    	// icon views must be found before loadData writes to them. folderId and notefolder must
    	// already hold values by then.
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.diarylist_view);
    	noteListView = (ListView) findViewById(R.id.noteList);
    	l_title = (TextView) findViewById(R.id.l_title);
        i_folder_icon = (ImageView) findViewById(R.id.folder_icon);
    	adapter = new DiaryListAdapter(this);
    	adapter.setData(noteList);
    	noteListView.setAdapter(adapter);
    	noteListView.setItemsCanFocus(false);
        noteListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        createListenser();
        loadData();
        initView();

        actionBar.a(new AddAction(this));
        actionBar.a(new MoreAction(this));
    }
    
   
    
    @Override
    void reloadScreen() {

    	// Clears the selection flags, the tapped row and the bar, then reloads with the filter
    	// reset to its defaults.
    	clearSelectedItems();
    	selectedNote = null;
		hideModerationBar();
        loadData();
    }   
    
    final void loadData() {
    	
    	// Resetting the filter first drops any sort or filter chosen in DiaryFilter. The rows then
    	// come from getDiaryByFolderId rather than getFilteredNotes.
    	initToDoFilter();
    	l_title.setText(notefolder.getFolderName());
    	i_folder_icon.setImageDrawable(FolderIcons.getIconFromName(getResources(),notefolder.getImageName()));
    	
    	noteList = CallaNor.getDB(this).getDiaryByFolderId(this, folderId, false);
   	
    	// A null result becomes an empty list, so the adapter and the size checks, such as the
    	// limit in AddAction, keep working.
    	if ( noteList == null ) {
    		noteList = new ArrayList<DiaryRow>();
    	}
    	adapter.setData(noteList);
    	adapter.notifyDataSetChanged();
    	
    	
    }
    
    private void createListenser() {
    	// open the diary detail, keeping a backup of the note for undo
        noteListView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
               public void onItemClick(AdapterView<?> parent, View view,
                       int position, long id) {
            	   lastActionTag++;
            	   // The undo kind is set to 0 so an undo before the detail view returns does
            	   // nothing. onActivityResult later sets 1 or 2 from the returned result, and the
            	   // backup taken here is what gets restored.
            	   lastUndoAction = 0;
            	   backupUndoIds = new ArrayList<Integer>();
            	   backupUndoIds.add(noteList.get(position).getNoteId());
            	   backupUndoRecs = new ArrayList<Note>();
            	   Note note = CallaNor.getDB(DiaryListView.this).getNote(noteList.get(position).getNoteId());
            	   backupUndoRecs.add(note);
            	   Intent i = new Intent(DiaryListView.this, DiaryDetailView.class);
                   i.putExtra("id", noteList.get(position).getNoteId());
                   
                   startActivityForResult(i, 9003);
                  }
     });
        
        noteListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
				
				// Toggling and then recounting over all rows gives the current selection size. For
				// example, two selected rows with one of them long-pressed again gives 1.
				noteList.get(position).setSelected(!noteList.get(position).isSelected());
				lastActionTag ++;
				ArrayList<DiaryRow> sel = new ArrayList<DiaryRow>();
				for (DiaryRow entry : noteList) {
					if (entry.isSelected()) {
						sel.add(entry);
					}
				}
				// The bar is shown on the first selection and hidden when the last one is cleared;
				// moderationBarState stops it from being shown or hidden twice. While rows stay
				// selected, only the count in topbar_msg_x changes.
				if (sel.size() == 0 && moderationBarState ) {
					hideModerationBar();
					moderationBarState = false;
				}
				else if (sel.size() == 1 && !moderationBarState ) {
					showModerationBar();
					moderationBarState = true;
				} else if (sel.size() >= 1 ) {
					TextView selN = (TextView) findViewById(R.id.topbar_msg_x);
					// This branch also covers a drop from 2 to 1 selected rows while the bar is
					// shown, and writes "1".
					selN.setText(sel.size()+"");
				}
					
				adapter.setData(noteList);
				adapter.notifyDataSetChanged();

				// Returning true consumes the long press, so the item click listener does not also
				// open the detail view.
				return true;
			}
		});
	    
        ImageButton unSel = (ImageButton) findViewById(R.id.unSelectBtn);
        
        unSel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the flags are cleared; the adapter is rebound so the rows redraw
				// unselected.
				clearSelectedItems();
				adapter.setData(noteList);
				adapter.notifyDataSetChanged();
				hideModerationBar();
			}
		});
        
        ImageButton editBtn = (ImageButton) findViewById(R.id.editBtn);
        editBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Edits the first selected row in noteList order; get(0) throws if no row is
				// selected.
				ArrayList<DiaryRow> selNotes = getSelectedItems();
				editAction(selNotes.get(0));
			}
		});
        
        ImageButton copyBtn = (ImageButton) findViewById(R.id.copyBtn);
        copyBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Copy and move send the same extras apart from the action. Request code 9011 is
				// not matched in onActivityResult here and goes only to the superclass.
				Intent i = new Intent(DiaryListView.this, CopyMoveView.class);
				i.putExtra("action", "copy");
				i.putExtra("sourceType", notefolder.getType());
		        
				// The selection goes to CopyMoveView as note ids through the static
				// CallaNor.selectNotes, which is rebuilt on each press.
				selecteNotes = getSelectedItems();
				CallaNor.selectNotes = new ArrayList<Integer>();
				
				for ( int j=0; j<selecteNotes.size() ; j++ ) {
					CallaNor.selectNotes.add(selecteNotes.get(j).getNoteId());
				}
		        
		        startActivityForResult(i, 9011);
			}
		});
        
        ImageButton moveBtn = (ImageButton) findViewById(R.id.moveBtn);
        moveBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(DiaryListView.this, CopyMoveView.class);
				i.putExtra("action", "move");
				i.putExtra("sourceType", notefolder.getType());
		        
				selecteNotes = getSelectedItems();
				CallaNor.selectNotes = new ArrayList<Integer>();
				for ( int j=0; j<selecteNotes.size() ; j++ ) {
					CallaNor.selectNotes.add(selecteNotes.get(j).getNoteId());
				}
		        startActivityForResult(i, 9011);

			}
		});
        
        ImageButton deleteBtn = (ImageButton) findViewById(R.id.deleteBtn);
        deleteBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				lastActionTag ++;
				// The selection is snapshotted before the confirmation dialog, and DeleteAsyncTask
				// works on that snapshot.
				selecteNotes = getSelectedItems( );
				deleteAction();
				
			}
		});
    }
    
    final void deleteAction() {
    	   // Asks for confirmation. OK starts DeleteAsyncTask; cancel closes the dialog and leaves
    	   // the selection and the bar as they are.
    	   AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	    builder.setIcon(R.drawable.ic_question);
    		builder.setTitle(StringHelper.format(this, R.string.del_sel_s, R.string.diary));
    		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
    		{
    			public void onClick(DialogInterface dialog, int which)
    			{
    				new DeleteAsyncTask(DiaryListView.this).execute();
    				
    			}
    		})
    	    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
    	           public void onClick(DialogInterface dialog, int id) {
    	          
    	           }
    	       })
    	       .create();
    		builder.show();
    }
    
    final void editAction(DiaryRow Selnote) {

    	lastActionTag ++;
		// The backup is taken before the editor opens, so if the editor returns "_edited", undo
		// replaces the note with the saved record through UndoEditAsyncTask.
		lastUndoAction = 2;
		backupUndoRecs = new ArrayList<Note>();
		Note note = CallaNor.getDB(this).getNote(Selnote.getNoteId());
		backupUndoRecs.add(note);
		Intent i = new Intent(this, DiaryEdit.class);
		i.putExtra("id", Selnote.getNoteId());
		i.putExtra("fld_id", folderId);
		i.putExtra("action", "edit");
    
		startActivityForResult(i, 9003);
    
    }

   
    @Override
    public void onUndo(Parcelable token) {
    	lastActionTag ++;
    	// Both branches need a non-empty backup, so with lastUndoAction 0 or no saved records the
    	// undo does nothing.
    	if (lastUndoAction == 1 && backupUndoRecs.size() > 0 ) {
    		//Undo Delete
    		new UndoDeleteAsyncTask(this).execute();
        	
    	} else if (lastUndoAction == 2 && backupUndoRecs.size() > 0 ) {
    		new UndoEditAsyncTask(this).execute();
    	}
    	
    }



    

	final void moreMenu(View anchor) {
		
		// Builds a popup anchored at the pressed view with the folder edit item and a sort and
		// filter item. The latter opens DiaryFilter with request code 9005, and its "_changed"
		// result triggers refreshData.
		final QuickAction quickAction = new QuickAction(anchor);
		
	
	    //add action items into QuickAction

		quickAction.addItem(getNoteFolderEditAction(quickAction, folderId));
		
		QuickActionItem sortItem   = new QuickActionItem();
		sortItem.setIcon(getResources().getDrawable(R.drawable.ic_action_sort_2_bule));
		sortItem.setTitle(getString(R.string.sortfilter));
		sortItem.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				quickAction.dismiss();
				Intent in = new Intent(DiaryListView.this, DiaryFilter.class);
				in.putExtra("fld_id", folderId);
				startActivityForResult(in, 9005);
			}
		});
		quickAction.addItem(sortItem);
		

		
		quickAction.show();
		quickAction.layout();
	}  


	/**
	 * Reloads the folder record and applies the current CallaNor.diaryFilter. Unlike loadData, it
	 * does not reset the filter first.
	 */
	final void refreshData() {
		// The folder is read again so a changed name or icon shows in the header.
		notefolder = CallaNor.getDB(this).getNoteFolder(folderId);

		l_title.setText(notefolder.getFolderName());
		i_folder_icon.setImageDrawable(FolderIcons.getIconFromName(getResources(),notefolder.getImageName()));
		noteList = getFilteredNotes();
		if ( noteList == null ) {
			noteList = new ArrayList<DiaryRow>();
    	}

	  	adapter.setData(noteList);
	  	adapter.notifyDataSetChanged();

		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 9003 is shared by the detail view, the editor and AddAction. An "_edited" or
		// "_deleted" result sets the undo kind and shows the undo bar, and undo then restores the
		// backup taken before that launch.
		if (requestCode == 9003) {
			if (resultCode == RESULT_OK ) {
				String result = data.getStringExtra("_result");
				if ( result != null && result.equals("_edited") ) {
					//add to UndoBar
					lastUndoAction = 2;
	            	mUndoBarController.a("1 " + getString(R.string.updated));				
				} else if ( result != null && result.equals("_deleted") ) {
					//add to UndoBar
					lastUndoAction = 1;
	            	mUndoBarController.a("1 " + getString(R.string.deleted));				
				} 
			}
		} else if (requestCode == 9005) {
			if (resultCode == RESULT_OK ) {
				String result = data.getStringExtra("_result");
				if ( result != null && result.equals("_changed") ) {
					refreshData();
				} 
			}
		
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
    
	/**
	 * Builds a SQL selection and its argument list in step: each ? added to selc gets its value
	 * added to argList in the same order. The folder id comes first, then the two title patterns,
	 * the dates, location, mood and weather. For example, with high and low checked, title "rain"
	 * and folder 5, selc amounts to folderid = ? and (importance = 3 or importance = 1) and (title
	 * like ? or notedtl like ?), with arguments 5, %rain%, %rain%. Returns null when the query
	 * gives no cursor.
	 */
	public ArrayList<DiaryRow> getFilteredNotes() {
		DiaryFilterObj filter = CallaNor.diaryFilter;
		ArrayList<String> argList = new ArrayList<String>();
		
		if ( filter.getTitle().trim().length()>0 ) {
			argList.add(folderId+"");
			argList.add("%"+filter.getTitle().trim().toString() + "%");
			argList.add("%"+filter.getTitle().trim().toString() + "%");
		} else {
			argList.add(folderId+"");
		}
		
		ArrayList<DiaryRow> rows = new ArrayList<DiaryRow>();
		
		
		String selc = "folderid = ? and ";
		// useOR tells whether the opening parenthesis has been written. The first checked level
		// opens the group and later ones join it with or.
		boolean useOR = false;
		if ( filter.isHigh() ) {
			selc += "(importance = 3";
			useOR = true;
		}
		if ( filter.isMedium() ) {
			if ( useOR ) {
				selc += " or importance = 2  ";
			}else {
				selc += "(importance = 2";
				useOR = true;
			}
		}
		if ( filter.isLow() ) {
			if ( useOR ) {
				selc += " or importance = 1 ";
			} else {
				selc += "(importance = 1 ";
				useOR = true;
			}
		}
		if ( filter.isUnclassified() ) {
			if ( useOR ) {
				selc += " or importance = 0 ";
			}else {
				selc += "(importance = 0 ";
			}
		}
		
		if ( filter.getTitle().trim().length()>0 ) {
			selc += ") and ";
			selc += " (title like ? or notedtl like ? ) ";
		} else {
			selc += ")";
		}
		
		if ( filter.getFromDate() != null ) {
			selc += " and diarydate >= ?";
			// Dates go in as epoch-millisecond strings, matching the long read from diarydate.
			argList.add(filter.getFromDate().getTime()+"");
	    }
		if ( filter.getToDate() != null ) {
			selc += " and diarydate <= ?";
			argList.add(filter.getToDate().getTime()+"");
	    }
		
		if ( filter.getLocation().trim().length() > 0) {
			selc += " and location like ?  ";
			argList.add("%"+filter.getLocation() +"%");
		}
		
		if ( filter.getMood().trim().length() > 0){
			selc += " and mood = ?  ";
			argList.add(filter.getMood());
			
		}

		if ( filter.getWeather().trim().length() > 0){
			selc += " and weather = ?  ";
			argList.add(filter.getWeather());
		}

		String orderby = "";
		
		String ascStr = "";
		
		// The direction applies to both the chosen column and the sortseq tiebreak.
		if (filter.isAscending()) {
			ascStr = " ASC";
		} else {
			ascStr = " DESC";
		}
		
		// Sort codes 0 and 3 both order by diary date, and title ignores case. For example, the
		// default code 3 with ascending gives diarydate ASC,sortseq ASC. Any code outside 0 to 8
		// leaves orderby empty.
		switch (filter.getSortBy()) {
			case 0:
				orderby = "diarydate" + ascStr + "," + "sortseq" + ascStr;
				break;
			case 1:
				orderby = "title" + " COLLATE NOCASE" + ascStr + "," + "sortseq" + ascStr;
				break;
			case 2:
				orderby = "location" + ascStr + "," + "sortseq" + ascStr;
				break;
			case 3:
				orderby = "diarydate" + ascStr + "," + "sortseq" + ascStr;
				break;
			case 4:
				orderby = "mood" + ascStr + "," + "sortseq" + ascStr;
				break;
			case 5:
				orderby = "weather" + ascStr + "," + "sortseq" + ascStr;
				break;
			case 6:
				orderby = "importance" + ascStr + "," + "sortseq" + ascStr;
				break;
			case 7:
				orderby = "crtdate" + ascStr + "," + "sortseq" + ascStr;
				break;
			case 8:
				orderby = "upddate" + ascStr + "," + "sortseq" + ascStr;
				break;
		}
		String[] argsArray = (String[]) argList.toArray(new String[0]);
		Cursor noteCursor = CallaNor.getDB(this).notequery(selc, argsArray , NoteData.getDiaryRowColumns(), orderby);
		
		// On a null cursor the method returns null, which refreshData turns into an empty list.
		if (noteCursor != null ) {
			noteCursor.moveToFirst();
			SimpleDateFormat dtFmt = new SimpleDateFormat(CallaNor.dateTimeFormat);
			SimpleDateFormat dFmt = new SimpleDateFormat(CallaNor.dateFormat);
			while (!noteCursor.isAfterLast()) {
				// getColumnIndexOrThrow throws if the projection from NoteData.getDiaryRowColumns
				// lacks one of these columns.
				int idIndex = noteCursor.getColumnIndexOrThrow("id");
				int titleIndex = noteCursor.getColumnIndexOrThrow("title");
				int shortdtlIndex = noteCursor.getColumnIndexOrThrow("shortdtl");
				
				int diarydateIndex = noteCursor.getColumnIndexOrThrow("diarydate");
				int moodIndex = noteCursor.getColumnIndexOrThrow("mood");
				int weatherIndex = noteCursor.getColumnIndexOrThrow("weather");
				int locationIndex = noteCursor.getColumnIndexOrThrow("location");
				
				int importanceIndex = noteCursor.getColumnIndexOrThrow("importance");
				int noTimeIndex = noteCursor.getColumnIndexOrThrow("notime");
							
				DiaryRow rec = new DiaryRow();
				rec.setNoteId(noteCursor.getInt(idIndex));
				rec.setTitle(noteCursor.getString(titleIndex));
				rec.setShortDesc(noteCursor.getString(shortdtlIndex));
				rec.setImportance(noteCursor.getInt(importanceIndex));								
				rec.setDiaryDate(noteCursor.getLong(diarydateIndex));
				
				// A positive notime flag formats the date with CallaNor.dateFormat only; otherwise
				// the date-time format is used.
				boolean noTime = noteCursor.getInt(noTimeIndex) > 0;

				if ( noTime ) {
					rec.setFmtdiaryDate(dFmt.format(new Date(noteCursor.getLong(diarydateIndex))));
				} else {
					rec.setFmtdiaryDate(dtFmt.format(new Date(noteCursor.getLong(diarydateIndex))));
				}
				
				rec.setLocation(noteCursor.getString(locationIndex));
				rec.setMood(noteCursor.getString(moodIndex));
				rec.setWeather(noteCursor.getString(weatherIndex));

				
				rows.add(rec);
				noteCursor.moveToNext();
			}  
			
			// The cursor is closed after the loop, since the rows hold values already read from
			// it.
			noteCursor.close();
		} else {
			rows = null;
		}
		

		
		
		return rows;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
    
    /**
     * Resets the shared CallaNor.diaryFilter: all importance levels checked, no dates, empty text
     * fields. The sort field comes from _pref_todo_sort_seq_<folderId> (default 3, diary date).
     * The direction comes from _pref_todo_sort_<folderId>, where 0 is ascending and any other
     * value descending.
     */
    private void initToDoFilter() {
    	SharedPreferences prefs = getSharedPreferences("_pref_callanor_setting", MODE_PRIVATE);
    	int sortSeq = prefs.getInt("_pref_todo_sort_seq_" +folderId, 3) ;
    	int sortBy = prefs.getInt("_pref_todo_sort_" +folderId, 0) ;
    	
    	CallaNor.diaryFilter = new DiaryFilterObj();
    	
    	CallaNor.diaryFilter.setSortBy(sortSeq);
    	CallaNor.diaryFilter.setFromDate(null);
    	CallaNor.diaryFilter.setToDate(null);
    	CallaNor.diaryFilter.setLocation("");
    	CallaNor.diaryFilter.setMood("");
    	CallaNor.diaryFilter.setWeather("");
    	CallaNor.diaryFilter.setHigh(true);
    	CallaNor.diaryFilter.setMedium(true);
    	CallaNor.diaryFilter.setLow(true);
    	CallaNor.diaryFilter.setUnclassified(true);
    	
    	if ( sortBy == 0 ) {
			CallaNor.diaryFilter.setAscending(true);
			CallaNor.diaryFilter.setDescending(false);
    	} else {
    		CallaNor.diaryFilter.setAscending(false);
			CallaNor.diaryFilter.setDescending(true);
    	}
    	
    	CallaNor.diaryFilter.setTitle("");

    }

    final void clearSelectedItems() {


    	// Only the flags change. Callers must rebind the adapter or reload to redraw, and hide the
    	// bar themselves.
    	for (DiaryRow entry : noteList) {
			entry.setSelected(false);
		}
    }
	
    final ArrayList<DiaryRow> getSelectedItems() {
    	
    	// Returns a new list of the selected rows in display order; it is empty when none are
    	// selected.
    	ArrayList<DiaryRow> sel = new ArrayList<DiaryRow>();
		for (DiaryRow diaryRow : noteList) {
			
			if (diaryRow.isSelected()) {
				sel.add(diaryRow);
			}
		}   
    	return sel;
    }

    

   
    
}

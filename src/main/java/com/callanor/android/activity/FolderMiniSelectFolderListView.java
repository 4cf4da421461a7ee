/*
 * One page of the widget folder picker: it wraps the ListView of an inflated layout, fills it with
 * the folders of one category or with every folder, and reports a tapped folder to the owning
 * FolderMiniSelectFolderView through finish(folderId). The constructor wires the adapter and the
 * click listener but leaves the list empty, so loadData must run before any rows appear. loadData
 * replaces folderList on each call and hands it to the adapter, and the click listener reads the
 * same field, so a tapped position maps into the list the adapter last received.
 */
package com.callanor.android.activity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.callanor.android.CallaNor;
import com.callanor.android.adapter.FolderMiniSelectFolderListAdapter;
import com.callanor.android.data.NoteFolderData;
import com.callanor.android.models.Note;
import com.callanor.android.models.NoteFolder;
import com.gobynotefree.android.R;

import java.util.ArrayList;

public class FolderMiniSelectFolderListView
{
	final String TAG = getClass().getSimpleName();
	
	ArrayList<NoteFolder> folderList = new ArrayList<NoteFolder>();
	ArrayList<Note> noteList = new ArrayList<Note>();
	NoteFolder notefolder;
	int preSelectCount = 0;
	String selectedType = "";
	
	String action = "";
	String sourceType = "";
	int catId = 0;
	
	FolderMiniSelectFolderView cxt;
	View layout;
	Button editBtn;
	ListView folderListView; 
	FolderMiniSelectFolderListAdapter adapter; 

	/**
	 * catId -1 selects every folder; any other value is treated as a category id.
	 */
	public FolderMiniSelectFolderListView(FolderMiniSelectFolderView cxt, View layout, int catId)
	{
		this.cxt = cxt;
		this.layout = layout;
		this.catId = catId;
		
		folderListView = (ListView) this.layout.findViewById(R.id.notefolderList);

		adapter = new FolderMiniSelectFolderListAdapter(this.cxt, this);
		// The adapter starts on the empty list; rows appear only after loadData supplies data.
		adapter.setData(folderList);

		folderListView.setAdapter(adapter);
		
        // Keeping row children unfocusable lets taps on a row reach the list's item click
        // listener.
        folderListView.setItemsCanFocus(false);
        folderListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        
        editBtn = (Button) this.layout.findViewById(R.id.editNoteBtn);
        
        createListenser();
	}
	
	public void loadData()
	{
		// A new list is built rather than clearing the old one, so the adapter keeps showing its
		// previous list until setData below.
		folderList = new ArrayList<NoteFolder>();
		
		// -1 lists every folder, otherwise only the folders of the category
		if(catId == -1)
		{
			SQLiteDatabase db = CallaNor.getDB(cxt).getDBHelper().getReadableDatabase();
			Cursor c = CallaNor.getDB(cxt).getAllNoteFolder(db, NoteFolderData.getAllColumns());
			
			if (c != null)
	        {
	            // On an empty cursor isAfterLast is already true, so the loop body never runs and
	            // the list stays empty.
	            c.moveToFirst();
				while (!c.isAfterLast()) 
				{
					// getColumnIndexOrThrow throws IllegalArgumentException if the folder query
					// lacks any of these columns, ending the load.
					int idIndex = c.getColumnIndexOrThrow("id");
		      		int nameIndex = c.getColumnIndexOrThrow("name");
		      		int iconnameIndex = c.getColumnIndexOrThrow("imagename");
		      		int notetypeIndex = c.getColumnIndexOrThrow("notetype");
		      		int seqIndex = c.getColumnIndexOrThrow("sortseq");
		      		
		      		int gtaskIdIndex = c.getColumnIndexOrThrow("gtaskid");
		      		int syncUidIndex = c.getColumnIndexOrThrow("syncuid");
		      		int lastsyncdateIndex = c.getColumnIndexOrThrow("lastsyncdate");
		      		
		      		NoteFolder folder = new NoteFolder();
		      		folder.setFolderId(c.getInt(idIndex));
		      		folder.setFolderName(c.getString(nameIndex));
		      		folder.setImageName(c.getString(iconnameIndex));
		      		folder.setType(c.getString(notetypeIndex));
		      		folder.setSortSeq(c.getInt(seqIndex));
		      		
		      		folder.setGtaskId(c.getString(gtaskIdIndex));
		      		folder.setSyncUID(c.getString(syncUidIndex));
		      		folder.setLastSyncDate(c.getLong(lastsyncdateIndex));
		      		
		      		folderList.add(folder);
					c.moveToNext();
				}
				c.close();
	        }
		}
		else
		{
			// The category id is passed as text, e.g. 7 becomes "7".
			folderList = CallaNor.getDB(cxt).getNoteFolderByCatId(catId + "");
		}
		
		// A null from the category query becomes an empty list, so neither the adapter nor the
		// click listener ever sees null.
		if(folderList == null)
		{
			folderList = new ArrayList<NoteFolder>();
		}
		
		// The new list must be set before notifying, otherwise the ListView would redraw from the
		// old data.
		adapter.setData(folderList);
		adapter.notifyDataSetChanged();
	}
	
	private void createListenser()
	{
		AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				// position indexes folderList, which matches the rows only while the adapter holds
				// this same list.
				notefolder = folderList.get(position);
				cxt.finish(notefolder.getFolderId());
			}
		};
	    folderListView.setOnItemClickListener(listener);
	}
}

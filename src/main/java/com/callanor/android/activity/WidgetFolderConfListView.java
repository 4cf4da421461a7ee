/*
 * A plain helper, not an activity, that drives the folder list inside a layout owned by a
 * WidgetFolderConfView. The constructor binds an initially empty list to the adapter and attaches
 * the click listener. The owner must call loadData to fill the list: with every folder, read row
 * by row from a cursor, when catId is -1, or with the folders of that category otherwise. A tap
 * hands the chosen folder's id back through cxt.finish.
 */
package com.callanor.android.activity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.callanor.android.CallaNor;
import com.callanor.android.adapter.WidgetFolderListAdapter;
import com.callanor.android.data.NoteFolderData;
import com.callanor.android.models.Note;
import com.callanor.android.models.NoteFolder;
import com.gobynotefree.android.R;

import java.util.ArrayList;

public class WidgetFolderConfListView{
	String				TAG				= getClass().getSimpleName();
	WidgetFolderConfView				cxt;
	View 				layout;
	WidgetFolderListAdapter	adapter;
	ArrayList<NoteFolder>		folderList		= new ArrayList<NoteFolder>();
	ArrayList<Note>		noteList		= new ArrayList<Note>();
	int catId;
	ListView			folderListView;
	int					preSelectCount	= 0;
	String				selectedType	= "";
	String				action			= "";
	String				sourceType		= "";
	NoteFolder			tgtFolder;

	Button				editBtn;

	public WidgetFolderConfListView(WidgetFolderConfView cxt1, View layout1, int catId){
		cxt = cxt1;
		layout = layout1;
		this.catId = catId;
		folderListView = (ListView)layout.findViewById(R.id.notefolderList);
        adapter = new WidgetFolderListAdapter(cxt, this);
        adapter.setData(folderList);
        folderListView.setAdapter(adapter);		
		folderListView.setItemsCanFocus(false);
		folderListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		editBtn = (Button)layout.findViewById(R.id.editNoteBtn);
		createListenser();
	}

	public void loadData(){
		// folderList is replaced, not cleared, so setData below must pass the new list to the
		// adapter; otherwise the display and the click handler would index different lists.
		folderList = new ArrayList<NoteFolder>();
		// -1 stands for all categories
		if(this.catId == -1){
			SQLiteDatabase db = CallaNor.getDB(cxt).getDBHelper().getReadableDatabase();
			Cursor c = CallaNor.getDB(cxt).getAllNoteFolder(db, NoteFolderData.getAllColumns());
			if (c != null) {
				// On an empty cursor moveToFirst fails and isAfterLast is true, so the loop body
				// never runs and the list stays empty.
				c.moveToFirst();
				while(!c.isAfterLast()){
					int folderIdx = c.getColumnIndexOrThrow("id");
					int folderNameIdx = c.getColumnIndexOrThrow("name");
					int imageNameIdx = c.getColumnIndexOrThrow("imagename");
					int typeIdx = c.getColumnIndexOrThrow("notetype");
					int sortSeqIdx = c.getColumnIndexOrThrow("sortseq");
					int gtaskIdidx = c.getColumnIndexOrThrow("gtaskid");
					int syncUIDidx = c.getColumnIndexOrThrow("syncuid");
					int lastsyncDateIdx = c.getColumnIndexOrThrow("lastsyncdate");
					
					NoteFolder folder = new NoteFolder();
					folder.setFolderId(c.getInt(folderIdx));
					folder.setFolderName(c.getString(folderNameIdx));
					folder.setImageName(c.getString(imageNameIdx));
					folder.setType(c.getString(typeIdx));
					folder.setSortSeq(c.getInt(sortSeqIdx));
					folder.setGtaskId(c.getString(gtaskIdidx));
					folder.setSyncUID(c.getString(syncUIDidx));
					folder.setLastSyncDate(c.getLong(lastsyncDateIdx));
					folderList.add(folder);
					c.moveToNext();
				}
				c.close();
			}			
		}else{
			// The category id is passed as its decimal string; for example, 7 becomes "7".
			folderList = CallaNor.getDB(cxt).getNoteFolderByCatId(this.catId+"");			
		}

		// Covers a null result from the category query, so the adapter always gets a list.
		if(folderList == null){
			folderList = new ArrayList<NoteFolder>();
		}
		adapter.setData(folderList);
		adapter.notifyDataSetChanged();
	}	

	private void createListenser(){
		this.folderListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> av, View v, int position, long id){
				// position indexes the same folderList that loadData gave to the adapter.
				tgtFolder = folderList.get(position);
				cxt.finish(tgtFolder.getFolderId());
			}
		});

	}
	
}

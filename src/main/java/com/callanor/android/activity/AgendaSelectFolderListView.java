package com.callanor.android.activity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.callanor.android.CallaNor;
import com.callanor.android.adapter.AgendaSelectFolderListAdapter;
import com.callanor.android.data.NoteFolderData;
import com.callanor.android.models.NoteFolder;
import com.gobynotefree.android.R;

import java.util.ArrayList;

/**
 * One page of the agenda's folder picker. With catId -1 it lists every folder, otherwise only that
 * category's folders. A tap hands the folder to the owning activity.
 */
public class AgendaSelectFolderListView
{
	ArrayList<NoteFolder> folderList = new ArrayList<NoteFolder>();
	int catId = 0;

	AgendaSelectFolderView cxt;
	View layout;
	ListView folderListView;
	AgendaSelectFolderListAdapter adapter;

	public AgendaSelectFolderListView(AgendaSelectFolderView cxt, View layout, int catId)
	{
		this.cxt = cxt;
		this.layout = layout;
		this.catId = catId;

		folderListView = (ListView) this.layout.findViewById(R.id.notefolderList);

		adapter = new AgendaSelectFolderListAdapter(this.cxt, this);
		adapter.setData(folderList);

		folderListView.setAdapter(adapter);
		folderListView.setItemsCanFocus(false);
		folderListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		createListenser();
	}

	public void loadData()
	{
		folderList = new ArrayList<NoteFolder>();

		// -1 lists every folder, otherwise only the folders of the category
		if(catId == -1)
		{
			SQLiteDatabase db = CallaNor.getDB(cxt).getDBHelper().getReadableDatabase();
			Cursor c = CallaNor.getDB(cxt).getAllNoteFolder(db, NoteFolderData.getAllColumns());

			if (c != null)
			{
				c.moveToFirst();
				while (!c.isAfterLast())
				{
					NoteFolder folder = new NoteFolder();
					folder.setFolderId(c.getInt(c.getColumnIndexOrThrow("id")));
					folder.setFolderName(c.getString(c.getColumnIndexOrThrow("name")));
					folder.setImageName(c.getString(c.getColumnIndexOrThrow("imagename")));
					folder.setType(c.getString(c.getColumnIndexOrThrow("notetype")));
					folderList.add(folder);
					c.moveToNext();
				}
				c.close();
			}
		}
		else
		{
			// The category id is passed as a string.
			folderList = CallaNor.getDB(cxt).getNoteFolderByCatId(catId + "");
		}

		if(folderList == null)
		{
			folderList = new ArrayList<NoteFolder>();
		}

		// The click handler indexes folderList by list position, so the adapter gets this list.
		adapter.setData(folderList);
		adapter.notifyDataSetChanged();
	}

	private void createListenser()
	{
		folderListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				cxt.selectFolder(folderList.get(position).getFolderId());
			}
		});
	}
}

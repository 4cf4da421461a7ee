/*
 * Backs one folder page of the copy/move picker hosted by CopyMoveView. loadData fills folderList,
 * from every folder row when catId is -1 or from one category otherwise. A tap stores tgtFolder,
 * then copymoveAction loads the selected notes and decides whether the target folder must become
 * "mix". goCopyMove rejects sync and wallet conflicts and asks for confirmation, and doCopyMove
 * starts CopyAsyncTask or MoveAsyncTask with mode "1" or "0". tgtFolder, sourceFolder and noteList
 * are set on the UI thread before a task starts and read by it in the background; each task ends
 * by finishing the host activity.
 */
package com.callanor.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import org.joda.time.DateTime;

import com.callanor.android.CallaNor;
import com.callanor.android.adapter.CopyMoveListAdapter;
import com.callanor.android.data.NoteFolderData;
import com.callanor.android.gtask.SyncHelper;
import com.callanor.android.models.Note;
import com.callanor.android.models.NoteFolder;
import com.callanor.android.util.CallaNorUtils;
import com.callanor.android.util.SecurityUtils;
import com.callanor.android.util.StringHelper;
import com.callanor.android.util.Utils;
import com.gobynotefree.android.R;

import java.util.ArrayList;
import java.util.Date;

/**
 * One page of the copy/move picker. Tapping a folder copies or moves the notes whose ids are in
 * CallaNor.selectNotes into that folder.
 */
public class CopyMoveListView {

	String TAG = this.getClass().getSimpleName();

	View layout;
	CopyMoveView cxt;

	ArrayList<NoteFolder> folderList = new ArrayList<NoteFolder>();
	ArrayList<Note> noteList = new ArrayList<Note>();

	int preSelectCount = 0;
	String selectedType = "";
	int catId;
	ListView folderListView;
	CopyMoveListAdapter adapter;
	Button editBtn;

	/**
	 * Both are copied from the host at construction: action "copy" selects copying and any other
	 * value moving, while sourceType is compared with the target folder type.
	 */
	String action = ""; 
	String sourceType = "";

	/**
	 * sourceFolder is taken from the first selected note; tgtFolder is the folder last tapped.
	 */
	NoteFolder sourceFolder;
	NoteFolder tgtFolder = null;
	
	public CopyMoveListView(CopyMoveView activity, View layout, int catId){
		this.cxt = activity;
		this.layout = layout;
		this.catId = catId;
		action = activity.getAction();
		sourceType = activity.getSourceType();
		folderListView = (ListView) this.layout.findViewById(R.id.notefolderList);
		adapter = new CopyMoveListAdapter(this.cxt, this);
		// The adapter is bound to the empty list here; loadData later replaces the list and hands
		// the new one to the adapter.
		adapter.setData(folderList);
		folderListView.setAdapter(adapter);
		folderListView.setItemsCanFocus(false);
		folderListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);		
		editBtn = (Button) this.layout.findViewById(R.id.editNoteBtn);	
		createListenser();
	}
	
	public void loadData(){
		// A new list replaces the old one, so the adapter must receive it again through setData
		// below; onItemClick indexes this same list.
		folderList = new ArrayList<NoteFolder>();
		
		// cater for reading the table in ALL category
		if (catId == -1){

			// read the NoteFolder within the DB directly
			SQLiteDatabase db = CallaNor.getDB(cxt).getDBHelper().getReadableDatabase();						
			Cursor c = CallaNor.getDB(cxt).getAllNoteFolder(db, NoteFolderData.getAllColumns());
							
			// A null cursor leaves the page empty.
			if(c != null){
				// add to list can choose
				for(c.moveToFirst();!c.isAfterLast();c.moveToNext()){
					// Column indexes are looked up by name for each row and throw if a column is
					// missing.
					int idIdx = c.getColumnIndexOrThrow("id");
					int nmIdx = c.getColumnIndexOrThrow("name");
					int imIdx = c.getColumnIndexOrThrow("imagename");
					int ntIdx = c.getColumnIndexOrThrow("notetype");
					int ssIdx = c.getColumnIndexOrThrow("sortseq");
					int gtIdx = c.getColumnIndexOrThrow("gtaskid");
					int syIdx = c.getColumnIndexOrThrow("syncuid");
					int lsIdx = c.getColumnIndexOrThrow("lastsyncdate");								
					NoteFolder anFld = new NoteFolder();
					anFld.setFolderId(c.getInt(idIdx));
					anFld.setFolderName(c.getString(nmIdx));
					anFld.setImageName(c.getString(imIdx));
					anFld.setType(c.getString(ntIdx));
					anFld.setSortSeq(c.getInt(ssIdx));
					anFld.setGtaskId(c.getString(gtIdx));
					anFld.setSyncUID(c.getString(syIdx));
					anFld.setLastSyncDate(c.getLong(lsIdx));
					folderList.add(anFld);
				}	
				// The cursor is closed once every row has been copied into a NoteFolder.
				c.close();
			}			
		}else{
			folderList = CallaNor.getDB(cxt).getNoteFolderByCatId(catId+"");
		}
		// A null result from the category query also becomes an empty page.
		if (folderList == null) {
			folderList = new ArrayList<NoteFolder>();
		}
		adapter.setData(folderList);
		adapter.notifyDataSetChanged();
	}
	
	private void createListenser(){
		folderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
				// position indexes folderList, which matches what the adapter shows only because
				// loadData passes each new list to it.
				tgtFolder = folderList.get(position);
				
				//--- checking between the selected and folder type performing copy and move action
				copymoveAction();
				
			}
		});
	}
	
	final void copymoveAction(){
		boolean specialTask = false;
		String tgtType = tgtFolder.getType();
		
		// Note ids chosen on another screen; each is read back in full from the database into
		// noteList.
		ArrayList<Integer> selectNotes = CallaNor.selectNotes;
		
		noteList = new ArrayList<Note>();		
		for(int i=0; i < selectNotes.size(); i++){
			Note n = CallaNor.getDB(cxt).getNote(selectNotes.get(i));
			// The selected notes share one folder; a move syncs it after the notes leave it.
			if (i == 0) {
				sourceFolder = CallaNor.getDB(cxt).getNoteFolder(n.getNoteFolderId());
			}
			// Wallet text is read decrypted; the copy is stored encrypted again.
			if (n.getType().equals("wallet")) {
				n.setDesc(SecurityUtils.encryptContent(n.getDesc()));
				n.setSecnote(SecurityUtils.encryptContent(n.getSecnote()));
			}
			noteList.add(n);
		}
		
		// Special action is needed only when the target is not mix and its type differs from the source
		if (!tgtType.equals("mix") && !sourceType.equals(tgtType)){
			// Examples: source "checklist" to target "note" is special. Source "mix" to target
			// "checklist" is special only if some selected note is not a checklist. A target of
			// type "mix" is never special.
			if (!sourceType.equals("mix")){
				specialTask = true;
			}else{
				// for MIX source performing detail checking
				for (Note note : noteList){
					if (!note.getType().equals(tgtType)){ 
						specialTask = true;
					}
				}
			}
		}
		
		if (specialTask){
			goCopyMove(true);
			
		}else{
			// performs copy / move actions directly 			
			goCopyMove(false);			
		}
	}
	
	private void goCopyMove(final boolean specialTask){
		// check the target folder: 
		// - the type matched with the source folder;
		// - if the types differ, a target folder having gtask sync uid doesn't support the action
		boolean gtasksyn = !tgtFolder.getType().equals(sourceType)
									&& (tgtFolder.getSyncUID() != null)
				                    && (tgtFolder.getSyncUID().length() > 0);
		// Example: moving notes from a "note" folder into a "checklist" folder with a non-empty
		// sync uid is refused. The same folder types with a sync uid pass this check.
		if (gtasksyn){
			String errMsg = cxt.getString(R.string.gtask_sync_to_mix_err);
			Utils.warning(cxt, errMsg);
			
		}else if (!tgtFolder.getType().equals(sourceType) && 
				(tgtFolder.getType().equals("wallet") || sourceType.equals("wallet"))){
			// wallet folder cannot be merged to other
			Utils.warning(cxt, cxt.getString(R.string.wallet_merge_error));		
			
		}else{		
			// The dialog is reached only when both checks pass. In the special case it keeps the
			// plain copy or move title and shows a message about the target folder changing;
			// otherwise it shows a confirm_s title and no message.
			AlertDialog.Builder builder = new AlertDialog.Builder(cxt);
			builder.setIcon(R.drawable.ic_question);
			if(action.equals("copy")){
				builder.setTitle(R.string.copy);
			}else{
				builder.setTitle(R.string.move);
			}
			
			if (specialTask){
				builder.setMessage(R.string.change_tgt_folder);
			}else{
				if(action.equals("copy")){
					builder.setTitle(StringHelper.format(cxt, R.string.confirm_s, R.string.copy));
				}else{
					builder.setTitle(StringHelper.format(cxt, R.string.confirm_s, R.string.move));
				}
			}			
			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The task starts only after OK; Cancel just closes the dialog and leaves all
					// data untouched.
					doCopyMove(specialTask);
				}
			}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			}).create();		
			builder.show();			
		}
	}
	
	final void doCopyMove(final boolean specialTask){
		if(action.equals("copy")){
			if (specialTask){
				// The mode reaches doInBackground as the string "1", which turns the target into
				// mix, or "0" for a plain copy or move.
				new CopyAsyncTask().execute("1");
			}else{
				new CopyAsyncTask().execute("0");
			}
		}else{
			if (specialTask){
				new MoveAsyncTask().execute("1");
			}else{
				new MoveAsyncTask().execute("0");
			}
		}
		
	}
	
	class CopyAsyncTask extends AsyncTask<String, Integer, Integer> {
		private int total = 0;
		
		@Override
		protected void onPreExecute() {			
			cxt.showProgressDialog(R.string.upd_in_progress);
			super.onPreExecute();
		}
		
		protected Integer doInBackground(String... action) {
			// The parameter action here holds the mode string, not the copy/move field of the same
			// name.
			String mode = new String(action[0]);
	
			//------------------------Task for copy--------------------------------
			for (Note note : noteList){
				// Each note is re-added under the target folder with notime set; the source rows
				// are left as they are.
				note.setNoteFolderId(tgtFolder.getFolderId());
				note.setNotime(true);
				CallaNor.getDB(cxt).addNote(note, false);
				
				// Update the target folder to be MIX
				ContentValues newVal = new ContentValues();
				// With mode "1" the target is marked "mix" and its upddate set to now, once for
				// each note. Otherwise only its last update time is touched.
				if (mode.equals("1")) {
					newVal.put("notetype", "mix");
					newVal.put("upddate", new Date().getTime());
					CallaNor.getDB(cxt).updateNoteFolder(Integer.toString(tgtFolder.getFolderId()), newVal, null, null);
				}else{
					// update data the last update date for sync
					CallaNor.getDB(cxt).updateNoteFolderLastUpdateTime(tgtFolder.getFolderId());
				}
				
			}		
			return total;
		}
		
		protected void onProgressUpdate(Integer... progress) {
			cxt.setProgressDialogProgress(progress[0]);
        }
		
		protected void onPostExecute(Integer result) {			
			cxt.dismissProgressDialog();
			
			// update the GTask if necessary
			SyncHelper.invokeGTaskSync(cxt, tgtFolder);
			
			// After a copy only the target is synced because the source folder did not change. The
			// host then closes with RESULT_OK and its own intent.
			Intent intent = cxt.getIntent();
			cxt.setResult(Activity.RESULT_OK, intent);
			cxt.finish();
		}
	}
	
	class MoveAsyncTask extends AsyncTask<String, Integer, Integer> {
		private int total = 0;
		
		@Override
		protected void onPreExecute() {			
			cxt.showProgressDialog(R.string.upd_in_progress);
			super.onPreExecute();
		}
		
		protected Integer doInBackground(String... action) {
			String mode = new String(action[0]);
			
			//------------------------Task for move--------------------------------
			for (Note note : noteList){
				// The old id is kept for the delete below. The note's id is reset to -1, the same
				// value new notes get, before it is re-added.
				int soruceNoteId = note.getNoteId();
				note.setNoteId(-1);
				note.setNoteFolderId(tgtFolder.getFolderId());
				// Targets with a sync uid get notime, and any deadline keeps its day but moves to
				// the preferred alarm time. With the defaults 8 and 0, a deadline at 14:30 becomes
				// 08:00, and a missing deadline stays null. Other targets keep the deadline
				// unchanged.
				if (tgtFolder.getSyncUID() != null && tgtFolder.getSyncUID().length() > 0){
					note.setNotime(true);
					if (note.getDeadline() != null){
						DateTime deadlineCal = new DateTime(note.getDeadline().getTime());
						SharedPreferences pref = cxt.getSharedPreferences("_pref_callanor_setting", 0);
			            int autoAlarm		= pref.getInt("_pref_auto_alarm", 8);
			            int minute			= pref.getInt("_pref_auto_alarm_min", 0);
			            int hour = autoAlarm;
			            deadlineCal = new DateTime(deadlineCal.getYear(), 
			            		deadlineCal.getMonthOfYear(), deadlineCal.getDayOfMonth(), hour, minute);
			            note.setDeadline(deadlineCal.toDate());
					}else{
						note.setDeadline(null);
					}
				}
				CallaNor.getDB(cxt).addNote(note, true);
				// The note is added to the target before the source row is deleted by its saved
				// id.
				CallaNor.getDB(cxt).deleteNote(soruceNoteId, null, null, true);
				
				// Update the target folder to be MIX
				if (mode.equals("1")) {
					// Mode "1" marks the target "mix"; unlike copy, mode "0" leaves the target
					// folder row untouched.
					ContentValues newVal = new ContentValues();
					newVal.put("notetype", "mix");
					newVal.put("upddate", new Date().getTime());
					CallaNor.getDB(cxt).updateNoteFolder(tgtFolder.getFolderId()+"", newVal, null, null);
				}
			}		
			return total;
		}
		
		protected void onProgressUpdate(Integer... progress) {
			cxt.setProgressDialogProgress(progress[0]);
        }
		
		protected void onPostExecute(Integer result) {			
			cxt.dismissProgressDialog();
			
			// update the GTask if necessary
			SyncHelper.invokeGTaskSync(cxt, sourceFolder);
			// A move changes both folders, so the target is synced as well as the source.
			// Deadlines rewritten above are why an alarm update is broadcast next.
			SyncHelper.invokeGTaskSync(cxt, tgtFolder);
			
			// notify alarm update
			CallaNorUtils.boardcastNoteUpdateAndAlarmMsg(cxt);
			
			Intent intent = cxt.getIntent();
			cxt.setResult(Activity.RESULT_OK, intent);
			cxt.finish();
		}
	}

}

/*
 * Stores and reads folders, notes, templates, categories, folder-to-category links and a queue of
 * pending sync actions in SQLite, and mirrors dated notes into a calendar content provider. Each
 * table has a query helper built on SQLiteQueryBuilder with a column map; the helper returns a
 * cursor already on its first row, or null when nothing matches, and the getters walk that cursor
 * into model objects and close it. The note write paths (addNote, updateNote, deleteNote) change
 * basicnote, rebuild the note's calendar entry, stamp the owning folder's upddate, can queue a
 * gtasksync row for the folder type, and broadcast through CallaNorUtils. The ForSync variants
 * change the row and the calendar entry but skip the queue, the folder stamp and the broadcast.
 * Every method takes its database from the single open helper of the instance, and list sorting
 * and the default alarm hour come from SharedPreferences.
 */
package com.callanor.android.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.database.sqlite.SQLiteStatement;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.format.Time;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import com.goby.calendarview.CalendarProvider;
import com.callanor.android.CallaNor;
import com.callanor.android.models.CatFolder;
import com.callanor.android.models.Category;
import com.callanor.android.models.ChecklistRow;
import com.callanor.android.models.DiaryRow;
import com.callanor.android.models.GCalendarRow;
import com.callanor.android.models.GCalendarSyncObj;
import com.callanor.android.models.GTaskSyncObj;
import com.callanor.android.models.MixRow;
import com.callanor.android.models.Note;
import com.callanor.android.models.NoteFolder;
import com.callanor.android.models.NoteRow;
import com.callanor.android.models.NoteTemplate;
import com.callanor.android.models.TodoRow;
import com.callanor.android.models.WalletRow;
import com.callanor.android.util.DateTimeUtil;
import com.callanor.android.util.CallaNorUtils;
import com.callanor.android.util.PreferenceUtils;
import com.callanor.android.util.SecurityUtils;
import com.callanor.android.util.WPHtml;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class CallaNorDB {
	/**
	 * Used for SharedPreferences lookups, date formatting, the ContentResolver of the calendar
	 * mirror and CallaNor.getDB; set in the constructor after the open helper is built.
	 */
	Context context ;

	/**
	 * Column maps are handed to SQLiteQueryBuilder.setProjectionMap, so a query can request only
	 * the names listed as keys; asking for any other column makes the builder throw instead of
	 * passing the name to SQL.
	 */
	private static final HashMap<String, String> mNoteFolderColumnMap = buildNoteFolderColumnMap();
	private static final HashMap<String, String> mNoteColumnMap = buildNoteColumnMap();	
	private static final HashMap<String, String> mTemplateColumnMap = buildTemplateColumnMap();
	private static final HashMap<String, String> mCategoryColumnMap = buildCategoryColumnMap();
	private static final HashMap<String,String> mCatFolderColumnMap = buildCatFolderColumnMap();
	private static final HashMap<String, String> mGTaskSyncColumnMap = buildGTaskSyncColumnMap();
	public static boolean isDBNewlyCreate = false ;
	
	/**
	 * Keys are the names callers may request and values the SQL sent to SQLite; they are identical
	 * here, so names pass through unchanged. A new notefolder column must be added here before any
	 * query can select it.
	 */
	private static HashMap<String, String> buildNoteFolderColumnMap()
	{
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", "id");
		map.put("name", "name");
		map.put("notetype", "notetype");
		map.put("sortseq", "sortseq");
		map.put("imagename", "imagename");
		map.put("crtdate", "crtdate");
		map.put("upddate", "upddate");
		map.put("gtaskid", "gtaskid");
		map.put("syncuid", "syncuid");
		map.put("readonly", "readonly");
		map.put("secured", "secured");
		map.put("lastsyncdate", "lastsyncdate");
		return map;
	}
	
	/**
	 * Covers every basicnote column, including the gc* start, end, all-day and recurrence columns
	 * that the calendar row readers and getNote select.
	 */
	private static HashMap<String, String> buildNoteColumnMap()
	{
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", "id");
		map.put("sortseq", "sortseq");
		map.put("folderid", "folderid");
		map.put("notetype", "notetype");
		map.put("title", "title");
		map.put("notedtl", "notedtl");
		map.put("shortdtl", "shortdtl");
		map.put("secnote", "secnote");
		map.put("deadline", "deadline");
		map.put("fmtdeadline", "fmtdeadline");
		map.put("importance", "importance");
		map.put("alarmme", "alarmme");
		map.put("alarmtype", "alarmtype");
		map.put("alarminterval", "alarminterval");
		map.put("alarmdate", "alarmdate");
		map.put("repeat", "repeat");
		map.put("repeattype", "repeattype");
		map.put("repeatinterval", "repeatinterval");
		map.put("completed", "completed");
		map.put("notime", "notime");
		map.put("checked", "checked");
		map.put("completedate", "completedate");
		map.put("diarydate", "diarydate");
		map.put("fmtdiarydate", "fmtdiarydate");
		map.put("mood", "mood");
		map.put("weather", "weather");
		map.put("location", "location");
		map.put("loc", "loc");
		map.put("lat", "lat");
		map.put("crtdate", "crtdate");
		map.put("upddate", "upddate");
		map.put("lastsyncdate", "lastsyncdate");
		map.put("gtaskid", "gtaskid");
		map.put("gcstartdate", "gcstartdate");
		map.put("gcenddate", "gcenddate");
		map.put("gcstartnotime", "gcstartnotime");
		map.put("gcendnotime", "gcendnotime");
		map.put("gcrecurid", "gcrecurid");
		
		return map;
	}
	
	/**
	 * Only the six notetemplate columns that getAllTemplate and getNoteTemplate read are listed.
	 */
	private static HashMap<String, String> buildTemplateColumnMap()
	{
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", "id");
		map.put("sortseq", "sortseq");
		map.put("folderid", "folderid");
		map.put("title", "title");
		map.put("notedtl", "notedtl");
		map.put("importance", "importance");
		return map;
	}
	
	private static HashMap<String, String> buildCategoryColumnMap()
	{
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", "id");
		map.put("title", "title");
		return map;
	}

	/**
	 * Maps the link table between folders and categories; each row pairs one folderid with one
	 * catid.
	 */
	private static HashMap<String, String> buildCatFolderColumnMap() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", "id");
		map.put("folderid", "folderid");
		map.put("catid", "catid");
		return map;
	}
	
	/**
	 * Matches the columns that addGTaskSyncs writes and getAllGTaskSyncObj reads from the
	 * gtasksync queue.
	 */
	private static HashMap<String, String> buildGTaskSyncColumnMap()
	{
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", "id");
		map.put("folderid", "folderid");
		map.put("noteid", "noteid");
		map.put("title", "title");
		map.put("notedtl", "notedtl");
		map.put("notime", "notime");
		map.put("completed", "completed");
	    map.put("completedate", "completedate");
	    map.put("crtdate", "crtdate");
	    map.put("action", "action");
	    map.put("gtaskid", "gtaskid");
	    map.put("deadline", "deadline");
	    map.put("accountname", "accountname");
	    map.put("foldergtaskid", "foldergtaskid");
	     
		return map;
	}
	/**
	 * Every read and write in this class opens its database through this helper, so all methods of
	 * one instance share one SQLiteDatabase connection.
	 */
	private final CallaNorDB$CallaNorOpenHelper mDatabaseOpenHelper;

	/**
	 * The helper receives this instance before the context field is set, so nothing the helper
	 * calls during construction can rely on context here.
	 */
	public CallaNorDB(Context context) {
		super();
		mDatabaseOpenHelper = new CallaNorDB$CallaNorOpenHelper(context, this);
		this.context = context ;
	}
	
	/**
	 * Returns null when no folder has the id, because notefolderquery gives null for an empty
	 * result. Create and update times are kept only as strings formatted by DateTimeUtil, and the
	 * readonly and secured integers become true for any value above 0.
	 */
	public NoteFolder getNoteFolder(int id)
	{
		String selection = "id = ?";
		String[] selectionArgs = new String[] { id + "" };
		SQLiteDatabase db = mDatabaseOpenHelper.getReadableDatabase();
		Cursor b = notefolderquery(db, selection, selectionArgs,NoteFolderData.getAllColumns(), null);
		NoteFolder folder = null;
		if (b != null) {
			b.moveToFirst();
			int idPos = b.getColumnIndexOrThrow("id");
			int namePos = b.getColumnIndexOrThrow("name");
			int imageNamePos = b.getColumnIndexOrThrow("imagename");
			int notetypePos = b.getColumnIndexOrThrow("notetype");
			int sortSeqPos = b.getColumnIndexOrThrow("sortseq");
			int crtDatePos = b.getColumnIndexOrThrow("crtdate");
			int updDatePos = b.getColumnIndexOrThrow("upddate");
			int gtaskIdPos = b.getColumnIndexOrThrow("gtaskid");
			int folderSyncIdPos = b.getColumnIndexOrThrow("syncuid");
			int folderLastSyncDp = b.getColumnIndexOrThrow("lastsyncdate");
			int folderRead = b.getColumnIndexOrThrow("readonly");
			int folderSecured = b.getColumnIndexOrThrow("secured");
			
			folder = new NoteFolder();
			folder.setFolderId(b.getInt(idPos));
			folder.setFolderName(b.getString(namePos));
			folder.setImageName(b.getString(imageNamePos));
			folder.setType(b.getString(notetypePos));
			folder.setSortSeq(b.getInt(sortSeqPos));
			// The raw millisecond values of crtdate and upddate are not copied to the folder; only
			// their formatted text is.
			folder.setFmtCrtDate(DateTimeUtil.fromatDate(context, new Date(b.getLong(crtDatePos)), false));
			folder.setFmtLastUpdateDate(DateTimeUtil.fromatDate(context, new Date(b.getLong(updDatePos)), false));
			folder.setGtaskId(b.getString(gtaskIdPos));
			folder.setSyncUID(b.getString(folderSyncIdPos));
			folder.setLastSyncDate(b.getLong(folderLastSyncDp));
			folder.setReadonly(b.getInt(folderRead) > 0);
			folder.setSecured(b.getInt(folderSecured) > 0);
			b.close();
		}
		return folder ;
	}
	
	/**
	 * Selection, its arguments and the ORDER BY text go to notefolderquery as they are; with a
	 * null sortField SQLite decides the row order. Returns an empty list, never null, when nothing
	 * matches.
	 */
	public ArrayList<NoteFolder> getNoteFolder(String selection,String[] selectionArgs,String sortField)
	{
		SQLiteDatabase db = mDatabaseOpenHelper.getReadableDatabase();
		ArrayList<NoteFolder> arrayList = new ArrayList<NoteFolder>();
		Cursor b = notefolderquery(db, selection, selectionArgs,NoteFolderData.getAllColumns(), sortField);
		if (b != null) {
			b.moveToFirst();
			while (!b.isAfterLast()) {
				int idPos = b.getColumnIndexOrThrow("id");
				int namePos = b.getColumnIndexOrThrow("name");
				int imageNamePos = b.getColumnIndexOrThrow("imagename");
				int notetypePos = b.getColumnIndexOrThrow("notetype");
				int sortSeqPos = b.getColumnIndexOrThrow("sortseq");
				int crtDatePos = b.getColumnIndexOrThrow("crtdate");
				int updDatePos = b.getColumnIndexOrThrow("upddate");
				int gtaskIdPos = b.getColumnIndexOrThrow("gtaskid");
				int folderSyncIdPos = b.getColumnIndexOrThrow("syncuid");
				int folderLastSyncDp = b.getColumnIndexOrThrow("lastsyncdate");
				int folderRead = b.getColumnIndexOrThrow("readonly");
				int folderSecured = b.getColumnIndexOrThrow("secured");
				
				NoteFolder folder = new NoteFolder();
				folder.setFolderId(b.getInt(idPos));
				folder.setFolderName(b.getString(namePos));
				folder.setImageName(b.getString(imageNamePos));
				folder.setType(b.getString(notetypePos));
				folder.setSortSeq(b.getInt(sortSeqPos));
				folder.setFmtCrtDate(DateTimeUtil.fromatDate(context, new Date(b.getLong(crtDatePos)), false));
				folder.setFmtLastUpdateDate(DateTimeUtil.fromatDate(context, new Date(b.getLong(updDatePos)), false));
				folder.setGtaskId(b.getString(gtaskIdPos));
				folder.setSyncUID(b.getString(folderSyncIdPos));
				folder.setLastSyncDate(b.getLong(folderLastSyncDp));
				folder.setReadonly(b.getInt(folderRead) > 0);
				folder.setSecured(b.getInt(folderSecured) > 0);
				arrayList.add(folder);
				b.moveToNext();
			}
			b.close();
		}
		return arrayList;
	}
	
	/**
	 * Counts every row of notefolder with one compiled statement; simpleQueryForLong reads the
	 * single count value.
	 */
	public long getAllNotFolderCount() {
		SQLiteDatabase db = mDatabaseOpenHelper.getReadableDatabase();
		final SQLiteStatement statement = db.compileStatement("select count(*) as total from notefolder");
		Date currentTime = new Date();
		long val = statement.simpleQueryForLong();
		statement.close();
		return val;
	}	
	
	/**
	 * Writes one gtasksync row per object, each with its own insert and no surrounding
	 * transaction, so a failure partway leaves the earlier rows in the queue.
	 */
	public void addGTaskSyncs(ArrayList<GTaskSyncObj> objs)
	{
		SQLiteDatabase db = mDatabaseOpenHelper.getWritableDatabase();
		
		for(GTaskSyncObj obj : objs)
		{
			ContentValues values = new ContentValues();
			values.put("folderid",(Integer)obj.getNoteFolderId());
			values.put("noteid",(Integer)obj.getNoteId());
			values.put("title",obj.getTitle());
			values.put("notedtl",obj.getDesc());
			// A missing deadline or completion date is stored as 0, and getAllGTaskSyncObj turns 0
			// back into null; a real date of epoch 0 cannot be told apart from none.
			if(obj.getDeadline() == null)
				values.put("deadline",0);
			else
				values.put("deadline",obj.getDeadline().getTime());
			values.put("notime",obj.isNotime());
			values.put("completed",(Boolean)obj.isCompleted());
			
			if(obj.getCompletedDate() == null)
				values.put("completedate",0);
			else
				values.put("completedate",obj.getCompletedDate().getTime());
			
			values.put("crtdate",obj.getCrtDate());
			values.put("action",obj.getAction());
			values.put("gtaskid", obj.getgTaskId());
			values.put("accountname", obj.getAccountName());
			values.put("foldergtaskid", obj.getNoteFolderGTaskId());
			long id = db.insert("gtasksync", null, values);
		}
	}
	
	/**
	 * Calendar entries share the gtasksync queue. Only the folder, date, action and account are
	 * kept; the other columns get the same values addGTaskSyncs gives an empty entry.
	 */
	public void addGCalendarSyncs(ArrayList<GCalendarSyncObj> objs)
	{
		SQLiteDatabase db = mDatabaseOpenHelper.getWritableDatabase();
		
		for(GCalendarSyncObj obj : objs)
		{
			ContentValues values = new ContentValues();
			values.put("folderid",(Integer)obj.getNoteFolderId());
			values.put("noteid",0);
			values.put("deadline",0);
			values.put("notime",false);
			values.put("completed",false);
			values.put("completedate",0);
			values.put("crtdate",obj.getCrtDate());
			values.put("action",obj.getAction());
			values.put("accountname", obj.getAccountName());
			long id = db.insert("gtasksync", null, values);
		}
	}
	
	/**
	 * Queues one entry holding only the folder id, the task id, the action, the note id and the
	 * folder's syncuid as account name; the title, the description, the dates and the creation
	 * time are not set here. Unlike poolTodoToSyncDB it does not check folder.isReadyForSync, and
	 * it writes through CallaNor.getDB(context) rather than this instance.
	 */
	public void poolCalendarToSyncDB(String action,NoteFolder folder,Note note)
	{
		ArrayList<GTaskSyncObj> arrayList = new ArrayList<GTaskSyncObj>();
		GTaskSyncObj gTaskSyncObj = new GTaskSyncObj();
		gTaskSyncObj.setNoteFolderId(note.getNoteFolderId());
		gTaskSyncObj.setgTaskId(note.getGtaskId());
		gTaskSyncObj.setAction(action);
		gTaskSyncObj.setFromPhone(true);
		gTaskSyncObj.setFromWeb(false);
		gTaskSyncObj.setNoteId(note.getNoteId());
		gTaskSyncObj.setAccountName(folder.getSyncUID());
		arrayList.add(gTaskSyncObj);
		
		CallaNor.getDB(context).addGTaskSyncs(arrayList);
	}
	
	/**
	 * Queues nothing unless folder.isReadyForSync() is true, so notes in folders that are not
	 * ready for sync produce no gtasksync rows. When queued, the entry copies the note's title,
	 * description, completion state and dates and takes its account name from the folder's
	 * syncuid.
	 */
	public void poolTodoToSyncDB(String action,NoteFolder folder,Note note)
	{
		if(folder.isReadyForSync()){
			ArrayList<GTaskSyncObj> arrayList = new ArrayList<GTaskSyncObj>();
	
			// getMillis returns the same instant in any zone, so UTC here only fixes how the
			// DateTime prints; the millis become crtdate, the last sort key of getAllGTaskSyncObj.
			DateTime crtDate = new DateTime()
	    	.withZone(DateTimeZone.UTC);
			
			GTaskSyncObj gTaskSyncObj = new GTaskSyncObj();
		
			gTaskSyncObj.setNoteFolderId(note.getNoteFolderId());
			gTaskSyncObj.setgTaskId(note.getGtaskId());
			gTaskSyncObj.setTitle(note.getTitle());
			gTaskSyncObj.setDesc(note.getDesc());
			gTaskSyncObj.setCrtDate(crtDate.getMillis());
			gTaskSyncObj.setAction(action);
			gTaskSyncObj.setFromPhone(true);
			gTaskSyncObj.setFromWeb(false);
			gTaskSyncObj.setCompleted(note.isCompleted());
			gTaskSyncObj.setCompletedDate(note.getCompletedDate());
			gTaskSyncObj.setDeadline(note.getDeadline());
			gTaskSyncObj.setNoteId(note.getNoteId());
			gTaskSyncObj.setAccountName(folder.getSyncUID());
			arrayList.add(gTaskSyncObj);
			addGTaskSyncs(arrayList);
		}
	}
	
	/**
	 * Passing -1 reads the whole queue; any other value limits it to one folder. Returns null, not
	 * an empty list, when the queue has no matching rows, so callers must check for null.
	 */
	public ArrayList<GTaskSyncObj> getAllGTaskSyncObj(int folderId) {

		ArrayList<GTaskSyncObj> arrayList = new ArrayList<GTaskSyncObj>();
		String selection = null;
		String[] selectionArgs = null;
		
		if(folderId != -1)
		{
			selection = "folderid = ?";
			selectionArgs = new String[] { folderId + "" };
		}
		// Rows are ordered by account, then task id, then creation time, so all entries for one
		// task under one account come together, oldest first.
		Cursor b = syncTaskquery(selection, selectionArgs,GTaskSyncData.getAllColumns(),
				"accountname ASC ,gtaskid ASC ,crtdate ASC");
		if (b != null) {
			b.moveToFirst();
			while (!b.isAfterLast()) {
				int idPos = b.getColumnIndexOrThrow("id");

				int folderIdPos = b.getColumnIndexOrThrow("folderid");
				int noteIdPos = b.getColumnIndexOrThrow("noteid");
				int titlePos = b.getColumnIndexOrThrow("title");
				int descPos = b.getColumnIndexOrThrow("notedtl");
				int deadlinePos = b.getColumnIndexOrThrow("deadline");
				int notimePos = b.getColumnIndexOrThrow("notime");
				int completedPos = b.getColumnIndexOrThrow("completed");
				int completeDatePos = b.getColumnIndexOrThrow("completedate");
				int crtDatePos = b.getColumnIndexOrThrow("crtdate");
				int actionPos =  b.getColumnIndexOrThrow("action");
				int gTaskIdPos =  b.getColumnIndexOrThrow("gtaskid");
				int accountNamePos = b.getColumnIndexOrThrow("accountname");
				int folderGTaskIdPos = b.getColumnIndexOrThrow("foldergtaskid");
				
				GTaskSyncObj obj = new GTaskSyncObj();
				obj.setId(b.getInt(idPos));
				obj.setNoteFolderId(b.getInt(folderIdPos));
				obj.setNoteId(b.getInt(noteIdPos));
				obj.setTitle(b.getString(titlePos));
				obj.setDesc(b.getString(descPos));
				obj.setAction(b.getString(actionPos));
				obj.setNoteFolderGTaskId(b.getString(folderGTaskIdPos));
				
				if(b.getLong(deadlinePos) == 0)
					obj.setDeadline(null);
				else
					obj.setDeadline(new Date(b.getLong(deadlinePos)));
				
				obj.setNotime(b.getInt(notimePos) > 0);
				obj.setCompleted(b.getInt(completedPos) > 0);
				
				if(b.getLong(completeDatePos) == 0)
					obj.setCompletedDate(null);
				else
					obj.setCompletedDate(new Date(b.getLong(completeDatePos)));
				
				obj.setCrtDate(b.getLong(crtDatePos));
				obj.setgTaskId(b.getString(gTaskIdPos));
				
				// Folder actions always count as coming from the phone. For other actions a note
				// id of 0 marks the entry as coming from the web; for example a row written by
				// addGCalendarSyncs with action other than addFolder or delFolder has noteid 0 and
				// so is read back with fromWeb true.
				if(obj.getAction().equals("addFolder") || obj.getAction().equals("delFolder")){
					obj.setFromPhone(true);
					obj.setFromWeb(false);
				}else{
					if(obj.getNoteId() == 0){
						obj.setFromPhone(false);
						obj.setFromWeb(true);
					}else{
						obj.setFromPhone(true);
						obj.setFromWeb(false);
					}
				}
				obj.setAccountName(b.getString(accountNamePos));
				arrayList.add(obj);
				b.moveToNext();
			}
			b.close();
		}else
			return null ;
		
		return arrayList;
	}
	
	/**
	 * The projection map limits columns to those in the gtasksync map. A cursor is returned only
	 * when at least one row matched, already on its first row, and the caller must close it.
	 */
	public Cursor syncTaskquery(String selection, String[] selectionArgs,String[] columns, String sortField) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("gtasksync");
        builder.setProjectionMap(mGTaskSyncColumnMap);

        SQLiteDatabase db = mDatabaseOpenHelper.getReadableDatabase();
        Cursor cursor = builder.query(db, columns, selection, selectionArgs,null, null, sortField);
        
        // An empty result is closed here and reported as null, which is why every caller tests for
        // null instead of checking getCount.
        if (cursor == null) {
            return null;
        } else if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        return cursor;
    }
	
	/**
	 * The caller supplies the database and owns the returned cursor; folders come back in sortseq
	 * order, or null when the table is empty.
	 */
	public Cursor getAllNoteFolder(SQLiteDatabase db,String[] columns) {
		return notefolderquery(db, null, null, columns,"sortseq ASC");
	}
	
	/**
	 * Same contract as the other query helpers, except that the database is passed in instead of
	 * taken from the helper, so a caller can use a database it already holds.
	 */
	public Cursor notefolderquery(SQLiteDatabase db,String selection, String[] selectionArgs,String[] columns, String sortField) {
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables("notefolder");
		builder.setProjectionMap(mNoteFolderColumnMap);
		Cursor cursor = builder.query(db, columns, selection, selectionArgs,null, null, sortField);
		if (cursor == null) {
			return null;
		} else if (!cursor.moveToFirst()) {
			cursor.close();
			return null;
		}
		return cursor;
	}

	/**
	 * Returns the new row id from insert, which is -1 when SQLite rejects the row.
	 */
	public long addNoteFolder(NoteFolder folder) {
		SQLiteDatabase db = mDatabaseOpenHelper.getWritableDatabase();
		// The new folder's sortseq is one more than the largest existing id, not the largest
		// sortseq; with ids 1 to 4 present the new folder gets sortseq 5, and an empty table gives
		// 1.
		final SQLiteStatement statement = db.compileStatement("select ifnull(max(id), 0) as id from notefolder");
		long maxSortSeq = statement.simpleQueryForLong();
		statement.close();
		Date date = new Date();
		
		ContentValues values = new ContentValues();
		values.put("sortseq", ++maxSortSeq);
		values.put("name", folder.getFolderName());
		values.put("imagename", folder.getImageName());
		values.put("notetype", folder.getType());
		values.put("crtdate", date.getTime());
		values.put("upddate", date.getTime());
		values.put("gtaskid", folder.getGtaskId());
		values.put("syncuid", folder.getSyncUID());
		values.put("lastsyncdate", folder.getLastSyncDate());
		values.put("readonly", folder.isReadonly());
		values.put("secured", folder.isSecured());
		long id = db.insert("notefolder", null, values);
		return id;
	}
	
	// Delete Note Folder
	public int deleteNoteFolder(String id, String selection, String[] selectionArgs) {
		SQLiteDatabase db = mDatabaseOpenHelper.getWritableDatabase();
		int count = db.delete(
				"notefolder",
				"id"
						+ " = "
						+ id
						+ (!TextUtils.isEmpty(selection) ? " AND (" + selection
								+ ')' : ""), selectionArgs);

		// Removes every note that belongs to the folder; their calendar entries are cleared by
		// deleteCalendarEventByFolderId below, which matches them on calendar_id, the value
		// addCalendarEvent writes from the folder id.
		int count2 = db
				.delete("basicnote", "folderid = "
						+ id + ""+ (!TextUtils.isEmpty(selection) ? " AND (" + selection
								+ ')' : ""), selectionArgs);
	
		deleteCalendarEventByFolderId(new Integer(id));
		deleteCatFolderByFolderId(new Integer(id));
		return count;
	}

	/**
	 * Writes the current time into the folder's upddate; the note write paths call it so the
	 * folder reflects its latest change.
	 */
	public void updateNoteFolderLastUpdateTime(int fodlerId) {
		ContentValues v = new ContentValues();
		v.put("upddate", new Date().getTime());
		updateNoteFolder(fodlerId + "", v, null, null);
	}

	/**
	 * The update runs inside a transaction on the writable database and returns the number of rows
	 * changed; the optional selection is combined with AND on top of the id.
	 */
	public int updateNoteFolder(String id, ContentValues v, String selection, String[] selectionArgs) {
		SQLiteDatabase db = mDatabaseOpenHelper.getWritableDatabase();

		db.beginTransaction();
		int count = db.update("notefolder", v,"id"
						+ " = "
						+ id
						+ (!TextUtils.isEmpty(selection) ? " AND (" + selection
								+ ')' : ""), selectionArgs);
		db.setTransactionSuccessful();
		db.endTransaction();
		return count;
	}

	
	/**
	 * Gives each folder from index start to index end inclusive a sortseq equal to its index in
	 * the list; with start 2 and end 4 three rows get 2, 3 and 4. end must be below the list size
	 * or get throws, and the updates run without a transaction.
	 */
	public void updateNoteFolderSeq(ArrayList<NoteFolder> folderIds,int start,int end)
	{
		SQLiteDatabase db = mDatabaseOpenHelper.getWritableDatabase();
		
		for(int i= start;i<end+1;i++)
		{
			ContentValues v = new ContentValues();
			v.put("sortseq",i);
			db.update("notefolder", v, "id = "+folderIds.get(i).getFolderId(), null);
		}
	}
	
	/**
	 * Counts only the folder's incomplete notes, those with completed = 0.
	 */
	public long getFolderNoteCount(int folderId) {
		SQLiteDatabase db = mDatabaseOpenHelper.getReadableDatabase();
		final SQLiteStatement statement = db.compileStatement("select count(*) as total from basicnote where folderid = "+folderId+" and completed = 0");
		Date currentTime = new Date();
		long val = statement.simpleQueryForLong();
		statement.close();
		return val;
	}
	
	/**
	 * Counts incomplete notes whose deadline is set and earlier than now; a deadline of 0 means
	 * none and is excluded by deadline != 0.
	 */
	public long getOutstandingNoteCount(int folderId) {
		SQLiteDatabase db = mDatabaseOpenHelper.getReadableDatabase();
		final SQLiteStatement statement = db.compileStatement("select count(*) as total from basicnote where folderid = "+folderId+" and "+
		"deadline < "+new Date().getTime()+ " and deadline != 0 and completed = 0");

		long val = statement.simpleQueryForLong();
		statement.close();
		return val;
	}
	
	public ArrayList<TodoRow> getOverdueTodoEvents(int filter)
	{
		String where = "";
		String[] whereArgs = null;
		DateTime currentTime = new DateTime();
		// withTimeAtStartOfDay gives local midnight, and every range below is built from this
		// value with plusDays, so the day bounds follow the device zone.
		DateTime todayDate = new DateTime().withTimeAtStartOfDay().toDateTime();
		todayDate.minusDays(1);
		DateTime nextNextDate = todayDate.plusDays(2);
		DateTime nextDate = todayDate.plusDays(1);
		DateTime inTwoMonths = todayDate.plusDays(60);
		
		String sort = "deadline ASC";
		String todayString = "today "+todayDate;
		//overdue
		if(filter==0){
			where = "deadline < ?  and deadline != 0 and completed = 0";
			// Overdue compares against the current instant, not midnight, so a task due earlier
			// today counts as overdue.
			whereArgs = new String[] { currentTime.toDate().getTime()+"" };
			sort = "deadline ASC" ; 
		}
		//today date
		else if(filter==1){
			where = "deadline >= ? and deadline < ?  and deadline != 0 and completed = 0";
			// Half-open interval: a deadline exactly at midnight of tomorrow belongs to tomorrow's
			// filter, not today's.
			whereArgs = new String[] { todayDate.toDate().getTime()+"", nextDate.toDate().getTime()+""};
			sort = "deadline ASC" ;
		}
		//tomorrow date
		else if(filter==2){
			where = "deadline >= ? and deadline < ?  and deadline != 0 and completed = 0";
			whereArgs = new String[] { nextDate.toDate().getTime()+"", nextNextDate.toDate().getTime()+""};
			sort = "deadline ASC" ;
		}
		//after tomorrow, up to 60 days ahead
		else if(filter==3){
			where = "deadline >= ? and deadline < ?  and deadline != 0 and completed = 0";
			// Covers from the day after tomorrow up to 60 days after the start of today, so a
			// deadline 59 days ahead is included and one 60 days ahead is not.
			whereArgs = new String[] { nextNextDate.toDate().getTime()+"", inTwoMonths.toDate().getTime()+""};
			sort = "deadline ASC" ;
		}
		//no due date
		else if(filter==4){
			where = "deadline = 0 and completed = 0 and notetype = ? ";
			whereArgs = new String[] { "todo"};
			sort = "sortseq ASC" ;
		}
		//due and overdue date
		else if(filter==5){
			where = "deadline < ?  and deadline != 0 and completed = 0";
			// Everything due before the start of tomorrow, overdue items included.
			whereArgs = new String[] { nextDate.toDate().getTime()+""};
			sort = "deadline ASC" ;
		}
		//all dated
		else if(filter==6){
			where = "deadline != 0 and completed = 0";
			whereArgs = null;
			sort = "deadline ASC" ;
		}
		// Returns an empty list when the query has no rows, never null.
		ArrayList<TodoRow> arrayList = new ArrayList<TodoRow>();
		Cursor b = notequery(where, whereArgs,NoteData.getRowColumns(),
				sort);
		
		if (b != null) {
			b.moveToFirst();
			SimpleDateFormat dateTimeFormat = new SimpleDateFormat(CallaNor.dateTimeFormat);
	    	SimpleDateFormat dateFormat = new SimpleDateFormat(CallaNor.dateFormat);
			while (!b.isAfterLast()) {
				int idPos = b.getColumnIndexOrThrow("id");
				int folderIdPos = b.getColumnIndexOrThrow("folderid");
				int titlePos = b.getColumnIndexOrThrow("title");
				int shortDtlPos = b.getColumnIndexOrThrow("shortdtl");
				int deadlinePos = b.getColumnIndexOrThrow("deadline");
				int importancePos = b.getColumnIndexOrThrow("importance");
				int completedPos = b.getColumnIndexOrThrow("completed");
				int alarmmePos = b.getColumnIndexOrThrow("alarmme");
				int repeatPos = b.getColumnIndexOrThrow("repeat");
				int notimePos = b.getColumnIndexOrThrow("notime");
				TodoRow row = new TodoRow();
				row.setNoteId(b.getInt(idPos));
				row.setFolderId(b.getInt(folderIdPos));
				row.setTitle(b.getString(titlePos));
				row.setShortDesc(b.getString(shortDtlPos));
				// A stored deadline of 0 means no deadline: the row gets a null date and empty
				// text. Otherwise the notime flag chooses a date-only or date-and-time format.
				if (b.getLong(deadlinePos) == 0){
					row.setDeadline(null);
					row.setFmtDeadline("") ;
				}else{
					boolean isNoTimeDeadline = b.getInt(notimePos) > 0;
					row.setDeadline(new Date(b.getLong(deadlinePos)));
					row.setFmtDeadline(DateTimeUtil.fromatDate(context, row.getDeadline(),isNoTimeDeadline));
				}
				row.setImportance(b.getInt(importancePos));
				row.setCompleted(b.getInt(completedPos) > 0);
				row.setAlarm(b.getInt(alarmmePos) > 0);
				row.setRepeat(b.getInt(repeatPos) > 0);
				row.setNoTime(b.getInt(notimePos) > 0);
				arrayList.add(row);
				b.moveToNext();
			}
			b.close();
		}else
			return new ArrayList<TodoRow>();
		
		return arrayList;
	}
	
	/**
	 * Same filters as the single-argument version, but restricted to folders linked to the
	 * category catId through categoryfolder. Each branch fills whereArgs with its date or type
	 * arguments first and then one folder id per placeholder, in the same order as the ? marks in
	 * the clause.
	 */
	public ArrayList<TodoRow> getOverdueTodoEvents(int filter,int catId)
	{
		String where = "";
		String[] whereArgs = null;
		DateTime currentTime = new DateTime();
		DateTime todayDate = new DateTime().withTimeAtStartOfDay().toDateTime();
		todayDate.minusDays(1);
		DateTime nextNextDate = todayDate.plusDays(2);
		DateTime nextDate = todayDate.plusDays(1);
		DateTime inTwoMonths = todayDate.plusDays(60);
		
		String sort = "deadline ASC";
		String todayString = "today "+todayDate;
		// When the category has no linked folders this list is empty, makePlaceholders returns an
		// empty string and the clause reads folderid IN (), which SQLite treats as matching no
		// rows.
		ArrayList<NoteFolder> folders = getNoteFolderByCatId(String.valueOf(catId));
		
		//Overdue date
		if(filter==0){
			where = "deadline < ?  and deadline != 0 and completed = 0 and folderid IN ("+makePlaceholders(folders.size())+")";
			// Array length is one date argument plus one slot per folder; for 3 folders this is 4
			// entries, with the folder ids at indexes 1 to 3.
			whereArgs = new String[folders.size() +1];
			whereArgs[0] = currentTime.toDate().getTime()+"";
			int count =1;
			for(NoteFolder folder:folders)
			{
				whereArgs[count] = folder.getFolderId()+"";
				count++;
			}
			sort = "deadline ASC" ; 
		}
		//today date
		else if(filter==1){
			where = "deadline >= ? and deadline < ?  and deadline != 0 and completed = 0 and folderid IN ("+makePlaceholders(folders.size())+")";
			// Two bound dates come first, so folder ids start at index 2.
			whereArgs = new String[folders.size() +2];
			whereArgs[0] = todayDate.toDate().getTime()+"";
			whereArgs[1] = nextDate.toDate().getTime()+"";
			int count = 2;
			for(NoteFolder folder:folders)
			{
				whereArgs[count] = folder.getFolderId()+"";
				count++;
			}
			sort = "deadline ASC" ;
		}
		//tomorrow date
		else if(filter==2){
			where = "deadline >= ? and deadline < ?  and deadline != 0 and completed = 0 and folderid IN ("+makePlaceholders(folders.size())+")";
			whereArgs = new String[folders.size() +2];
			whereArgs[0] = nextDate.toDate().getTime()+"";
			whereArgs[1] = nextNextDate.toDate().getTime()+"";
			
			int count = 2;
			for(NoteFolder folder:folders)
			{
				whereArgs[count] = folder.getFolderId()+"";
				count++;
			}
			sort = "deadline ASC" ;
		}
		//after tomorrow, up to 60 days ahead
		else if(filter==3){
			where = "deadline >= ? and deadline < ?  and deadline != 0 and completed = 0 and folderid IN ("+makePlaceholders(folders.size())+")";
			whereArgs = new String[folders.size() +2];
			whereArgs[0] = nextNextDate.toDate().getTime()+"";
			whereArgs[1] = inTwoMonths.toDate().getTime()+"";
			
			int count = 2;
			for(NoteFolder folder:folders)
			{
				whereArgs[count] = folder.getFolderId()+"";
				count++;
			}
			sort = "deadline ASC" ;
		}
		//no due date
		else if(filter==4){
			where = "deadline = 0 and completed = 0 and notetype = ? and folderid IN ("+makePlaceholders(folders.size())+")";
			whereArgs = new String[folders.size() +1];
			whereArgs[0] = "todo";
			
			int count = 1;
			for(NoteFolder folder:folders)
			{
				whereArgs[count] = folder.getFolderId()+"";
				count++;
			}
			sort = "sortseq ASC" ;
		}
		//due and overdue date
		else if(filter==5){
			where = "deadline < ?  and deadline != 0 and completed = 0 and folderid IN ("+makePlaceholders(folders.size())+")";
			whereArgs = new String[folders.size() +1];
			whereArgs[0] = nextDate.toDate().getTime()+"";
			
			int count = 1;
			for(NoteFolder folder:folders)
			{
				whereArgs[count] = folder.getFolderId()+"";
				count++;
			}
			sort = "deadline ASC" ;
		}
		//all dated
		else if(filter==6){
			where = "deadline != 0 and completed = 0 and folderid IN ("+makePlaceholders(folders.size())+")";
			// No date arguments here, so the array holds only folder ids, starting at index 0.
			whereArgs = new String[folders.size()];
			
			int count = 0;
			for(NoteFolder folder:folders)
			{
				whereArgs[count] = folder.getFolderId()+"";
				count++;
			}
			sort = "deadline ASC" ;
		}
		
		// A filter outside 0 to 6 leaves the selection empty and returns incomplete and complete
		// notes from every folder, not only the category's.
		ArrayList<TodoRow> arrayList = new ArrayList<TodoRow>();
		Cursor b = notequery(where, whereArgs,NoteData.getRowColumns(),
				sort);
		
		if (b != null) {
			b.moveToFirst();
			SimpleDateFormat dateTimeFormat = new SimpleDateFormat(CallaNor.dateTimeFormat);
	    	SimpleDateFormat dateFormat = new SimpleDateFormat(CallaNor.dateFormat);
			while (!b.isAfterLast()) {
				int idPos = b.getColumnIndexOrThrow("id");
				int folderIdPos = b.getColumnIndexOrThrow("folderid");
				int titlePos = b.getColumnIndexOrThrow("title");
				int shortDtlPos = b.getColumnIndexOrThrow("shortdtl");
				int deadlinePos = b.getColumnIndexOrThrow("deadline");
				int importancePos = b.getColumnIndexOrThrow("importance");
				int completedPos = b.getColumnIndexOrThrow("completed");
				int alarmmePos = b.getColumnIndexOrThrow("alarmme");
				int repeatPos = b.getColumnIndexOrThrow("repeat");
				int notimePos = b.getColumnIndexOrThrow("notime");
				TodoRow row = new TodoRow();
				row.setNoteId(b.getInt(idPos));
				row.setFolderId(b.getInt(folderIdPos));
				row.setTitle(b.getString(titlePos));
				row.setShortDesc(b.getString(shortDtlPos));
				if (b.getLong(deadlinePos) == 0){
					row.setDeadline(null);
					row.setFmtDeadline("") ;
				}else{
					boolean isNoTimeDeadline = b.getInt(notimePos) > 0;
					row.setDeadline(new Date(b.getLong(deadlinePos)));
					row.setFmtDeadline(DateTimeUtil.fromatDate(context, row.getDeadline(),isNoTimeDeadline));
				}
				row.setImportance(b.getInt(importancePos));
				row.setCompleted(b.getInt(completedPos) > 0);
				row.setAlarm(b.getInt(alarmmePos) > 0);
				row.setRepeat(b.getInt(repeatPos) > 0);
				row.setNoTime(b.getInt(notimePos) > 0);
				arrayList.add(row);
				b.moveToNext();
			}
			b.close();
		}else
			return new ArrayList<TodoRow>();
		
		return arrayList;
	}
	
	/**
	 * Builds the comma-separated ? list for an IN clause: 3 gives ?,?,? and 0 or below gives an
	 * empty string. The builder capacity len * 2 - 1 is the exact length of that text.
	 */
	String makePlaceholders(int len) {
	    if (len < 1) {
	        return "";
	    } else {
	        StringBuilder sb = new StringBuilder(len * 2 - 1);
	        sb.append("?");
	        for (int i = 1; i < len; i++) {
	            sb.append(",?");
	        }
	        return sb.toString();
	    }
	}
	
	/**
	 * Returns incomplete notes whose deadline falls in the local day of c, from its midnight up to
	 * but not including the next midnight.
	 */
	public ArrayList<TodoRow> getTodoForDate(DateTime c)
	{
		String where = "";
		String[] whereArgs = null;
		DateTime doDate = c.withTimeAtStartOfDay().toDateTime();
		DateTime nextDate = doDate.plusDays(1);
		String sort = "";
		String doDateString = "doDate "+doDate;
		String nextDateString = "tomorrow "+nextDate;
		where = "deadline >= ? and deadline < ?  and deadline != 0 and completed = 0";
		whereArgs = new String[] { doDate.toDate().getTime()+"", nextDate.toDate().getTime()+""};
		sort = "deadline ASC" ; 
	
		ArrayList<TodoRow> arrayList = new ArrayList<TodoRow>();
		Cursor b = notequery(where, whereArgs,NoteData.getRowColumns(),
				sort);
		
		if (b != null) {
			b.moveToFirst();
			SimpleDateFormat dateTimeFormat = new SimpleDateFormat(CallaNor.dateTimeFormat);
	    	SimpleDateFormat dateFormat = new SimpleDateFormat(CallaNor.dateFormat);
			while (!b.isAfterLast()) {
				int idPos = b.getColumnIndexOrThrow("id");
				int folderIdPos = b.getColumnIndexOrThrow("folderid");
				int titlePos = b.getColumnIndexOrThrow("title");
				int shortDtlPos = b.getColumnIndexOrThrow("shortdtl");
				int deadlinePos = b.getColumnIndexOrThrow("deadline");
				int importancePos = b.getColumnIndexOrThrow("importance");
				int completedPos = b.getColumnIndexOrThrow("completed");
				int alarmmePos = b.getColumnIndexOrThrow("alarmme");
				int repeatPos = b.getColumnIndexOrThrow("repeat");
				int notimePos = b.getColumnIndexOrThrow("notime");
				TodoRow row = new TodoRow();
				row.setNoteId(b.getInt(idPos));
				row.setFolderId(b.getInt(folderIdPos));
				row.setTitle(b.getString(titlePos));
				row.setShortDesc(b.getString(shortDtlPos));
				if (b.getLong(deadlinePos) == 0){
					row.setDeadline(null);
					row.setFmtDeadline("") ;
				}else{
					boolean isNoTimeDeadline = b.getInt(notimePos) > 0;
					row.setDeadline(new Date(b.getLong(deadlinePos)));
					row.setFmtDeadline(DateTimeUtil.fromatDate(context, row.getDeadline(),isNoTimeDeadline));
				}
				row.setImportance(b.getInt(importancePos));
				row.setCompleted(b.getInt(completedPos) > 0);
				row.setAlarm(b.getInt(alarmmePos) > 0);
				row.setRepeat(b.getInt(repeatPos) > 0);
				row.setNoTime(b.getInt(notimePos) > 0);
				arrayList.add(row);
				b.moveToNext();
			}
			b.close();
		}else
			return new ArrayList<TodoRow>();
		return arrayList;
	}
	
	/**
	 * Returns gcalendar notes whose span overlaps the local day of c, ordered by start. An event
	 * qualifies when it starts no later than the day's end bound and ends no earlier than its
	 * start bound.
	 */
	public ArrayList<GCalendarRow> getGCalendarForDate(DateTime c)
	{
		DateTime cal = c.withTimeAtStartOfDay().toDateTime();
		// Both bounds are moved one minute back from midnight; for a day starting at M the window
		// is from M minus 1 minute to M plus 1 day minus 1 minute, so an event ending exactly at
		// the day's first minute boundary before M still counts.
		DateTime startOfDate = cal.minusMinutes(1);
		DateTime endOfDate = cal.plusDays(1).minusMinutes(1);
		
		String startOfDateStr =("go Date : "+cal.toDate().getTime());
		String startDateStr =("startDateTime : "+startOfDate+"-"+startOfDate.toDate().getTime());
		String endDateStr =("endDateTime : "+endOfDate+"-"+endOfDate.toDate().getTime());
		String where = "";
		where = "gcstartdate <= ? and gcenddate >= ?  and notetype = ? ";
		// Argument order follows the clause: the end bound is compared with gcstartdate and the
		// start bound with gcenddate.
		String[] whereArgs = new String[] { endOfDate.toDate().getTime()+"" ,startOfDate.toDate().getTime()+"","gcalendar"};
		String sort = "";
		sort = "gcstartdate ASC" ; 
	
		ArrayList<GCalendarRow> arrayList = new ArrayList<GCalendarRow>();
		Cursor b = notequery(where, whereArgs,NoteData.getGCcalendarRowColumns(),sort);
		
		if (b != null) {
			b.moveToFirst();
			SimpleDateFormat dateTimeFormat = new SimpleDateFormat(CallaNor.dateTimeFormat);
	    	SimpleDateFormat dateFormat = new SimpleDateFormat(CallaNor.dateFormat);
			while (!b.isAfterLast()) {
				int idPos = b.getColumnIndexOrThrow("id");
				int folderIdPos = b.getColumnIndexOrThrow("folderid");
				int titlePos = b.getColumnIndexOrThrow("title");
				int shortDtlPos = b.getColumnIndexOrThrow("shortdtl");
				
				int gcStartDatePos = b.getColumnIndexOrThrow("gcstartdate");
				int gcEndDatePos = b.getColumnIndexOrThrow("gcenddate");
				
				int gcNoStartTimePos = b.getColumnIndexOrThrow("gcstartnotime");
				int gcNoEndTimePos = b.getColumnIndexOrThrow("gcendnotime");
				int gcRecurIdPos = b.getColumnIndexOrThrow("gcrecurid");
				int gtaskidPos = b.getColumnIndexOrThrow("gtaskid");
				int locPos = b.getColumnIndexOrThrow("location");
				
				GCalendarRow row = new GCalendarRow();
				row.setNoteId(b.getInt(idPos));
				row.setFolderId(b.getInt(folderIdPos));
				row.setTitle(b.getString(titlePos));
				row.setShortDesc(b.getString(shortDtlPos));
				
		        boolean isNoTimeStart = b.getInt(gcNoStartTimePos) > 0;
		        boolean isNoTimeEnd = b.getInt(gcNoEndTimePos) > 0;
		      
		        // The all-day flags of start and end are read separately, so one side can print as
		        // a date only while the other prints with its time.
		        if(isNoTimeStart)
		        	row.setFmt_start_date(dateFormat.format(new Date(b.getLong(gcStartDatePos))));
		        else
		        	row.setFmt_start_date(dateTimeFormat.format(new Date(b.getLong(gcStartDatePos))));
		        
		        if(isNoTimeEnd)
		        	row.setFmt_end_date(dateFormat.format(new Date(b.getLong(gcEndDatePos))));
		        else
		        	row.setFmt_end_date(dateTimeFormat.format(new Date(b.getLong(gcEndDatePos))));
		        
		        row.setGc_start_date(b.getLong(gcStartDatePos));
		        row.setGc_end_date(b.getLong(gcEndDatePos));
		        row.setGc_gId(b.getString(gtaskidPos));
		        row.setLoc(b.getString(locPos));
		        row.setGc_recurringEventId(b.getString(gcRecurIdPos));
		        
		        String rowStartDate =("Start Date : "+row.getGc_start_date());
		        
				arrayList.add(row);
				b.moveToNext();
			}
			b.close();
		}else
			return new ArrayList<GCalendarRow>();
	
			return arrayList;
	}
	
	/**
	 * Returns the incomplete note with alarms on whose alarm date is the earliest one after now,
	 * or null when none is pending. Only the first row of the sorted cursor is read.
	 */
	public Note getTodoNextAlarm() {
		DateTime currentTime = new DateTime();
		SimpleDateFormat dateTimeFormat = new SimpleDateFormat(CallaNor.dateTimeFormat);
		String where = "";
		String[] whereArgs = null;
		where = "alarmdate > ?  and alarmdate != 0 and completed = 0  and alarmme = 1";
		whereArgs = new String[] { currentTime.toDate().getTime()+"" };
		Cursor b = notequery(where, whereArgs,NoteData.getAllColumns(),
				"alarmdate ASC");
		
		if (b == null) {
			return null;
		}
		SimpleDateFormat dateTimeFormat2 = new SimpleDateFormat(CallaNor.dateTimeFormat);
    	SimpleDateFormat dateFormat = new SimpleDateFormat(CallaNor.dateFormat);
		b.moveToFirst();
		int idPos = b.getColumnIndexOrThrow("id");
		int sortSeqPos = b.getColumnIndexOrThrow("sortseq");
		int folderIdPos = b.getColumnIndexOrThrow("folderid");
		int notetypePos = b.getColumnIndexOrThrow("notetype");
		int titlePos = b.getColumnIndexOrThrow("title");
		int notedtlPos = b.getColumnIndexOrThrow("notedtl");
		
		int deadlinePos = b.getColumnIndexOrThrow("deadline");
		int importancePos = b.getColumnIndexOrThrow("importance");

		int alarmmePos = b.getColumnIndexOrThrow("alarmme");
		int completedPos = b.getColumnIndexOrThrow("completed");
		int notimePos = b.getColumnIndexOrThrow("notime");
		int secnotePos = b.getColumnIndexOrThrow("secnote");
		int checkedPos = b.getColumnIndexOrThrow("checked");
		int alarmdatePos = b.getColumnIndexOrThrow("alarmdate");
		int alarmtypePos = b.getColumnIndexOrThrow("alarmtype");
		int alarminterPos = b.getColumnIndexOrThrow("alarminterval");

		int repeatPos = b.getColumnIndexOrThrow("repeat");
		int repeattypePos = b.getColumnIndexOrThrow("repeattype");
		int repeatintervalPos = b.getColumnIndexOrThrow("repeatinterval");
		int completeddatePos = b.getColumnIndexOrThrow("completedate");
		int diaryDatePos = b.getColumnIndexOrThrow("diarydate");
		int moodPos = b.getColumnIndexOrThrow("mood");
		int weatherPos = b.getColumnIndexOrThrow("weather");
		int locationPos = b.getColumnIndexOrThrow("location");
		
		int locPos = b.getColumnIndexOrThrow("loc");
		int latPos = b.getColumnIndexOrThrow("lat");
		int crtDatePos = b.getColumnIndexOrThrow("crtdate");
		int updDatePos = b.getColumnIndexOrThrow("upddate");
		Note row = new Note();
			
		row.setNoteId(b.getInt(idPos));
		row.setSortSeq(b.getInt(sortSeqPos));
		row.setNoteFolderId(b.getInt(folderIdPos));
		row.setType(b.getString(notetypePos));
		row.setTitle(b.getString(titlePos));
		
		// Wallet notes hold their detail and secure note text encrypted, so both are passed
		// through SecurityUtils.decryptContent; other types are returned as stored.
		if(row.getType().equals("wallet"))
			row.setDesc(SecurityUtils.decryptContent(b.getString(notedtlPos)));
		else
			row.setDesc(b.getString(notedtlPos));
		
		if (b.getLong(deadlinePos) == 0){
			row.setDeadline(null);
		}else
			row.setDeadline(new Date(b.getLong(deadlinePos)));
		
		row.setImportance(b.getInt(importancePos));
		row.setAlarmMe(b.getInt(alarmmePos) > 0);
		row.setCompleted(b.getInt(completedPos) > 0);
		row.setNotime(b.getInt(notimePos) > 0);
		
		if(row.getType().equals("wallet"))
			row.setSecnote(SecurityUtils.decryptContent(b.getString(secnotePos)));
		else
			row.setSecnote(b.getString(secnotePos));
		
		row.setChecked(b.getInt(checkedPos) > 0);
		
		if (b.getLong(alarmdatePos) == 0){
			row.setAlarmDate(null);
		}else
			row.setAlarmDate(new Date(b.getLong(alarmdatePos)));
		
		row.setAlarmtype(b.getInt(alarmtypePos));
		row.setAlarmInterval(b.getLong(alarminterPos));
		row.setRepeat(b.getInt(repeatPos) > 0);
		row.setRepeatType(b.getInt(repeattypePos));
		row.setRepeatInterval(b.getInt(repeatintervalPos));
		// The completion date is always wrapped in a Date, so a stored 0 becomes epoch 0 rather
		// than null, unlike deadline and alarm date.
		row.setCompletedDate(new Date(b.getLong(completeddatePos)));
		row.setDiaryDate(b.getLong(diaryDatePos));
		boolean isNoTime = b.getInt(notimePos) > 0;
		if(isNoTime)
			row.setFmtDiaryDate(dateFormat.format(new Date(b.getLong(diaryDatePos))));
		else
			row.setFmtDiaryDate(dateTimeFormat2.format(new Date(b.getLong(diaryDatePos))));
		
		row.setLocation(b.getString(locationPos));
		row.setMood(b.getString(moodPos));
		row.setWeather(b.getString(weatherPos));
		row.setLoc(b.getDouble(locPos));
		row.setLat(b.getDouble(latPos));
		
		row.setFmtCrtDate(DateTimeUtil.fromatDate(context, new Date(b.getLong(crtDatePos)), false));
		row.setFmtLastUpdateDate(DateTimeUtil.fromatDate(context, new Date(b.getLong(updDatePos)), false));
		
		b.close();
		return row;
	}
	
	/**
	 * Returns every note whose alarm date equals time to the millisecond, whatever its completion
	 * or alarm flag; an empty list when none match.
	 */
	public ArrayList<Note> getTodoNextAlarmByTime(long time) {
		SimpleDateFormat dateTimeFormat = new SimpleDateFormat(CallaNor.dateTimeFormat);
		String where = "";
		String[] whereArgs = null;
		where = "alarmdate = ? ";
		whereArgs = new String[] { time+"" };
		SimpleDateFormat dateTimeFormat2 = new SimpleDateFormat(CallaNor.dateTimeFormat);
    	SimpleDateFormat dateFormat = new SimpleDateFormat(CallaNor.dateFormat);
		Cursor b = notequery(where, whereArgs,NoteData.getAllColumns(),
				"alarmdate ASC");
		ArrayList<Note> arrayList = new ArrayList<Note>();
		if (b != null) {
			b.moveToFirst();
			while (!b.isAfterLast()) {
				int idPos = b.getColumnIndexOrThrow("id");
				int sortSeqPos = b.getColumnIndexOrThrow("sortseq");
				int folderIdPos = b.getColumnIndexOrThrow("folderid");
				int notetypePos = b.getColumnIndexOrThrow("notetype");
				int titlePos = b.getColumnIndexOrThrow("title");
				int notedtlPos = b.getColumnIndexOrThrow("notedtl");
				
				int deadlinePos = b.getColumnIndexOrThrow("deadline");
				int importancePos = b.getColumnIndexOrThrow("importance");

				int alarmmePos = b.getColumnIndexOrThrow("alarmme");
				int completedPos = b.getColumnIndexOrThrow("completed");
				int notimePos = b.getColumnIndexOrThrow("notime");
				int secnotePos = b.getColumnIndexOrThrow("secnote");
				int checkedPos = b.getColumnIndexOrThrow("checked");
				int alarmdatePos = b.getColumnIndexOrThrow("alarmdate");
				int alarmtypePos = b.getColumnIndexOrThrow("alarmtype");
				int alarminterPos = b.getColumnIndexOrThrow("alarminterval");

				int repeatPos = b.getColumnIndexOrThrow("repeat");
				int repeattypePos = b.getColumnIndexOrThrow("repeattype");
				int repeatintervalPos = b.getColumnIndexOrThrow("repeatinterval");
				int completeddatePos = b.getColumnIndexOrThrow("completedate");
				int diaryDatePos = b.getColumnIndexOrThrow("diarydate");
				int moodPos = b.getColumnIndexOrThrow("mood");
				int weatherPos = b.getColumnIndexOrThrow("weather");
				int locationPos = b.getColumnIndexOrThrow("location");
				
				int locPos = b.getColumnIndexOrThrow("loc");
				int latPos = b.getColumnIndexOrThrow("lat");
				int crtDatePos = b.getColumnIndexOrThrow("crtdate");
				int updDatePos = b.getColumnIndexOrThrow("upddate");
				Note row = new Note();
				
				row.setNoteId(b.getInt(idPos));
				row.setSortSeq(b.getInt(sortSeqPos));
				row.setNoteFolderId(b.getInt(folderIdPos));
				row.setType(b.getString(notetypePos));
				row.setTitle(b.getString(titlePos));
				
				if(row.getType().equals("wallet"))
					row.setDesc(SecurityUtils.decryptContent(b.getString(notedtlPos)));
				else
					row.setDesc(b.getString(notedtlPos));
			
				if (b.getLong(deadlinePos) == 0){
					row.setDeadline(null);
				}else
					row.setDeadline(new Date(b.getLong(deadlinePos)));
				
				row.setImportance(b.getInt(importancePos));
				row.setAlarmMe(b.getInt(alarmmePos) > 0);
				row.setCompleted(b.getInt(completedPos) > 0);
				row.setNotime(b.getInt(notimePos) > 0);
				
				if(row.getType().equals("wallet"))
					row.setSecnote(SecurityUtils.decryptContent(b.getString(secnotePos)));
				else
					row.setSecnote(b.getString(secnotePos));
				
				row.setChecked(b.getInt(checkedPos) > 0);
				
				if (b.getLong(alarmdatePos) == 0){
					row.setAlarmDate(null);
				}else
					row.setAlarmDate(new Date(b.getLong(alarmdatePos)));
				
				row.setAlarmtype(b.getInt(alarmtypePos));
				row.setAlarmInterval(b.getLong(alarminterPos));
				row.setRepeat(b.getInt(repeatPos) > 0);
				row.setRepeatType(b.getInt(repeattypePos));
				row.setRepeatInterval(b.getInt(repeatintervalPos));
				row.setCompletedDate(new Date(b.getLong(completeddatePos)));
				boolean isNoTime = b.getInt(notimePos) > 0;
				if(isNoTime)
					row.setFmtDiaryDate(dateFormat.format(new Date(b.getLong(diaryDatePos))));
				else
					row.setFmtDiaryDate(dateTimeFormat2.format(new Date(b.getLong(diaryDatePos))));
				
				row.setDiaryDate(b.getLong(diaryDatePos));
				row.setLocation(b.getString(locationPos));
				row.setMood(b.getString(moodPos));
				row.setWeather(b.getString(weatherPos));
				row.setLoc(b.getDouble(locPos));
				row.setLat(b.getDouble(latPos));
				
				row.setFmtCrtDate(DateTimeUtil.fromatDate(context, new Date(b.getLong(crtDatePos)), false));
				row.setFmtLastUpdateDate(DateTimeUtil.fromatDate(context, new Date(b.getLong(updDatePos)), false));
				
				arrayList.add(row);
				b.moveToNext();
			}
			b.close();
		}else
			return new ArrayList<Note>();
	
			return arrayList;
	}

	
	/**
	 * With isFilterOn true the folder's completed notes are included; with false only incomplete
	 * ones. Rows come back in manual sortseq order.
	 */
	public ArrayList<NoteRow> getNotesByFolderId(int folderId,boolean isFilterOn)
	{
		ArrayList<NoteRow> arrayList = new ArrayList<NoteRow>();
		String where ="";
		String[] whereArgs = null;
		if(isFilterOn)
		{
			where = "folderid = ?";
			whereArgs = new String[] { folderId + "" };
		}else
		{
			where = "folderid = ? and completed = 0";
			whereArgs = new String[] { folderId + "" };
		}

		Cursor b = notequery(where, whereArgs,NoteData.getRowColumns(),"sortseq ASC");
		if (b != null) {
			b.moveToFirst();
			while (!b.isAfterLast()) {
				int idPos = b.getColumnIndexOrThrow("id");
				int titlePos = b.getColumnIndexOrThrow("title");
				int detailPos = b.getColumnIndexOrThrow("shortdtl");
				int importancePos = b.getColumnIndexOrThrow("importance");
				NoteRow row = new NoteRow();
				row.setNoteId(b.getInt(idPos));
				row.setShortDesc(b.getString(detailPos));
				row.setTitle(b.getString(titlePos));
				row.setImportance(b.getInt(importancePos));
				arrayList.add(row);
				b.moveToNext();
			}
			b.close();
		}else
			return new ArrayList<NoteRow>();
		
		return arrayList;
	}
	
	/**
	 * Lists every note of a mixed folder with the fields each note type needs. The sort field and
	 * direction come from per-folder preference keys that getTodoByFolderId and getDiaryByFolderId
	 * also read, but this method falls back to manual order (0) when none is stored.
	 */
	public ArrayList<MixRow> getMixByFolderId(Context context,int folderId,boolean isFilterOn)
	{
		SharedPreferences mPref = context.getSharedPreferences("_pref_callanor_setting",Context.MODE_PRIVATE);
		int sortSeq = mPref.getInt("_pref_todo_sort_seq_"+folderId, 0);
		int sort = mPref.getInt("_pref_todo_sort_"+folderId, 0);
		ArrayList<MixRow> arrayList = new ArrayList<MixRow>();
		String where ="";
		String[] whereArgs = null;
		if(isFilterOn)
		{
			where = "folderid = ?";
			whereArgs = new String[] { folderId + "" };
		}
		else
		{
			where = "folderid = ? and completed = 0";
			whereArgs = new String[] { folderId + "" };
		}
		
		// A stored direction of 0 means ascending and any other value descending.
		String sortStr = "";
		if(sort==0)
			sortStr = " ASC";
		else
			sortStr = " DESC";
		
		String sortField = "sortseq ASC";
		// Each choice adds sortseq as a tie-breaker in the same direction; for example sortSeq 1
		// with direction 1 gives title COLLATE NOCASE DESC,sortseq DESC. A value outside 0 to 6
		// keeps sortseq ASC.
		switch(sortSeq)
		{
		case 0:
			sortField = "sortseq" + sortStr;
			break;
		case 1://title
			sortField = "title COLLATE NOCASE"+sortStr + ",sortseq"+sortStr;
			break;
		case 2://deadline
			sortField = "deadline" + sortStr + ",sortseq"+sortStr;
			break ;
		case 3://Importance
			sortField = "importance" + sortStr + ",sortseq"+sortStr;
			break ;
		case 4://Create Date
			sortField = "crtdate" + sortStr + ",sortseq"+sortStr;
			break ;
		case 5://Update Date
			sortField = "upddate" + sortStr + ",sortseq"+sortStr;
			break ;
		case 6://Completed
			sortField = "completed" + sortStr + ",sortseq"+sortStr;
			break ;
		}
		
		Cursor b = notequery(where, whereArgs,NoteData.getAllColumns(),sortField);
		if (b != null) {
			b.moveToFirst();
			SimpleDateFormat dateTimeFormat = new SimpleDateFormat(CallaNor.dateTimeFormat);
	    	SimpleDateFormat dateFormat = new SimpleDateFormat(CallaNor.dateFormat);
			while (!b.isAfterLast()) {
				
				int notetypePos = b.getColumnIndexOrThrow("notetype");
				int idPos = b.getColumnIndexOrThrow("id");
				int folderIdPos = b.getColumnIndexOrThrow("folderid");
				int titlePos = b.getColumnIndexOrThrow("title");
				int detailPos = b.getColumnIndexOrThrow("shortdtl");
				int deadlinePos = b.getColumnIndexOrThrow("deadline");
				int importancePos = b.getColumnIndexOrThrow("importance");
				int completedPos = b.getColumnIndexOrThrow("completed");
				int alarmmePos = b.getColumnIndexOrThrow("alarmme");
				int repeatPos = b.getColumnIndexOrThrow("repeat");
				
				int diaryDatePos = b.getColumnIndexOrThrow("diarydate");
				int moodPos = b.getColumnIndexOrThrow("mood");
				int weatherPos = b.getColumnIndexOrThrow("weather");
				int locationPos = b.getColumnIndexOrThrow("location");
				int checkedPos = b.getColumnIndexOrThrow("checked");
				int completeddatePos = b.getColumnIndexOrThrow("completedate");
				
				int notimePos = b.getColumnIndexOrThrow("notime");
				
				MixRow row = new MixRow();
				row.setNotetype(b.getString(notetypePos));
				row.setNoteId(b.getInt(idPos));
				row.setFolderId(b.getInt(folderIdPos));
				row.setTitle(b.getString(titlePos));
				row.setShortDesc(b.getString(detailPos));
				if (b.getLong(deadlinePos) == 0){
					row.setDeadline(null);
					row.setFmtDeadline("") ;
				}else{
					boolean isNoTimeDeadline = b.getInt(notimePos) > 0;
					row.setDeadline(new Date(b.getLong(deadlinePos)));
					row.setFmtDeadline(DateTimeUtil.fromatDate(this.context, row.getDeadline(),isNoTimeDeadline));
				}
				row.setImportance(b.getInt(importancePos));
				row.setCompleted(b.getInt(completedPos) > 0);
				row.setAlarm(b.getInt(alarmmePos) > 0);
				row.setRepeat(b.getInt(repeatPos) > 0);
				row.setDiaryDate(b.getLong(diaryDatePos));
				
				boolean isNoTime = b.getInt(notimePos) > 0;
				
				// The diary date is formatted even when it is 0, using the note's notime flag to
				// choose the format.
				row.setFmtdiaryDate(DateTimeUtil.fromatDate(this.context, new Date(row.getDiaryDate()),isNoTime));
				row.setLocation(b.getString(locationPos));
				row.setMood(b.getString(moodPos));
				row.setWeather(b.getString(weatherPos));
				row.setChecked(b.getInt(checkedPos) > 0);
				// A completion date of 0 gives empty text; otherwise it is formatted with the same
				// notime flag as the diary date.
				if (b.getLong(completeddatePos) == 0){
					row.setFmtCompleteDate("") ;
				}else{
					row.setFmtCompleteDate(DateTimeUtil.fromatDate(this.context, new Date(b.getLong(completeddatePos)),isNoTime));
				}
				
				arrayList.add(row);
				b.moveToNext();
			}
			b.close();
		}else
			return new ArrayList<MixRow>();
		
		return arrayList;
	}
	
	public ArrayList<TodoRow> getTodoByFolderId(Context context,int folderId,boolean isFilterOn, boolean isShowNewCompleted)
	{
		SharedPreferences mPref = context.getSharedPreferences("_pref_callanor_setting",Context.MODE_PRIVATE);
		int sortSeq = mPref.getInt("_pref_todo_sort_seq_"+folderId, 2);
		int sort = mPref.getInt("_pref_todo_sort_"+folderId, 0);
		ArrayList<TodoRow> arrayList = new ArrayList<TodoRow>();
		String where ="";
		String[] whereArgs = null;
		if(isFilterOn)
		{
			where = "folderid = ?";
			whereArgs = new String[] { folderId + "" };
		}
		else if(isShowNewCompleted)
		{
			long timeInMilliseconds = new Date().getTime();
			DateTime c = new DateTime(timeInMilliseconds);
		    // The window starts ten hours before now; a task completed nine hours ago is still
		    // listed and one completed eleven hours ago is not.
		    String tenDayAOfCurrent = c.minusHours(10).getMillis()+"";
			where = "(folderid = ? and completed = 0) or (folderid = ? and completed = 1 and completedate > "+tenDayAOfCurrent+")";
			whereArgs = new String[] { folderId + "",folderId + ""};
		}
		else
		{
			where = "folderid = ? and completed = 0";
			whereArgs = new String[] { folderId + "" };
		}
		
		String sortStr = "";
		if(sort==0)
			sortStr = " ASC";
		else
			sortStr = " DESC";
		
		// Used only when the stored choice is outside 0 to 6; the default preference value 2
		// already selects deadline order.
		String sortField = "deadline ASC";
		switch(sortSeq)
		{
		case 0:
			sortField = "sortseq" + sortStr;
			break;
		case 1://title
			sortField = "title COLLATE NOCASE"+sortStr + ",sortseq"+sortStr;
			break;
		case 2://deadline
			sortField = "deadline" + sortStr + ",sortseq"+sortStr;
			break ;
		case 3://Importance
			sortField = "importance" + sortStr + ",sortseq"+sortStr;
			break ;
		case 4://Create Date
			sortField = "crtdate" + sortStr + ",sortseq"+sortStr;
			break ;
		case 5://Update Date
			sortField = "upddate" + sortStr + ",sortseq"+sortStr;
			break ;
		case 6://Completed
			sortField = "completed" + sortStr + ",sortseq"+sortStr;
			break ;
		}
		
		
		Cursor b = notequery(where, whereArgs,NoteData.getRowColumns(),sortField);
		if (b != null) {
			b.moveToFirst();
			while (!b.isAfterLast()) {
				int idPos = b.getColumnIndexOrThrow("id");
				int folderIdPos = b.getColumnIndexOrThrow("folderid");
				int titlePos = b.getColumnIndexOrThrow("title");
				int detailPos = b.getColumnIndexOrThrow("shortdtl");
				int deadlinePos = b.getColumnIndexOrThrow("deadline");
				int importancePos = b.getColumnIndexOrThrow("importance");
				int completedPos = b.getColumnIndexOrThrow("completed");
				int alarmmePos = b.getColumnIndexOrThrow("alarmme");
				int repeatPos = b.getColumnIndexOrThrow("repeat");
				int notimePos = b.getColumnIndexOrThrow("notime");
				
				TodoRow row = new TodoRow();
				row.setNoteId(b.getInt(idPos));
				row.setFolderId(b.getInt(folderIdPos));
				row.setTitle(b.getString(titlePos));
				row.setShortDesc(b.getString(detailPos));
				if (b.getLong(deadlinePos) == 0){
					row.setDeadline(null);
					row.setFmtDeadline("") ;
				}else{
					boolean isNoTimeDeadline = b.getInt(notimePos) > 0;
					row.setDeadline(new Date(b.getLong(deadlinePos)));
					row.setFmtDeadline(DateTimeUtil.fromatDate(this.context, row.getDeadline(),isNoTimeDeadline));
				}
				row.setImportance(b.getInt(importancePos));
				row.setCompleted(b.getInt(completedPos) > 0);
				row.setAlarm(b.getInt(alarmmePos) > 0);
				row.setRepeat(b.getInt(repeatPos) > 0);
				arrayList.add(row);
				b.moveToNext();
			}
			b.close();
			
			// when sorting by deadline, rows without a deadline go last
			if(sortSeq == 2){
				// Splits the rows in one pass into those with and without a deadline and rejoins
				// them, keeping the SQL order inside each group. Since a missing deadline is
				// stored as 0, ascending order would otherwise put those rows first; with A(0),
				// B(5), C(9) the result is B, C, A.
				ArrayList<TodoRow> tempArrayList = new ArrayList<TodoRow>();
				tempArrayList = arrayList ;
				
				ArrayList<TodoRow> emptyArrayList = new ArrayList<TodoRow>();
				ArrayList<TodoRow> notEmptyArrayList = new ArrayList<TodoRow>();
				
				for(TodoRow row: tempArrayList){
					if(row.getDeadline() == null)
						emptyArrayList.add(row);
					else
						notEmptyArrayList.add(row);
				}
				
				arrayList.clear();
				arrayList.addAll(notEmptyArrayList);
				arrayList.addAll(emptyArrayList);
			}
		}else
			return new ArrayList<TodoRow>();
		
		return arrayList;
	}
	
	/**
	 * Returns null when no note has the id. An empty sort string passes no ORDER BY, which is fine
	 * for a single-row lookup.
	 */
	public TodoRow getTodoRowById(long id) {
		String where = "id = ?";

		Cursor b = notequery(where, new String[] { id + ""},NoteData.getRowColumns(), "");
		TodoRow row = null ;
		if (b == null) {
			return row;
		}
		
		b.moveToFirst();
		SimpleDateFormat dateTimeFormat = new SimpleDateFormat(CallaNor.dateTimeFormat);
    	SimpleDateFormat dateFormat = new SimpleDateFormat(CallaNor.dateFormat);
		
			int idPos = b.getColumnIndexOrThrow("id");
			int folderIdPos = b.getColumnIndexOrThrow("folderid");
			int titlePos = b.getColumnIndexOrThrow("title");
			int detailPos = b.getColumnIndexOrThrow("shortdtl");
			int deadlinePos = b.getColumnIndexOrThrow("deadline");
			int importancePos = b.getColumnIndexOrThrow("importance");
			int completedPos = b.getColumnIndexOrThrow("completed");
			int alarmmePos = b.getColumnIndexOrThrow("alarmme");
			int repeatPos = b.getColumnIndexOrThrow("repeat");
			int notimePos = b.getColumnIndexOrThrow("notime");
			
			row = new TodoRow();
			row.setNoteId(b.getInt(idPos));
			row.setFolderId(b.getInt(folderIdPos));
			row.setTitle(b.getString(titlePos));
			row.setShortDesc(b.getString(detailPos));
			if (b.getLong(deadlinePos) == 0){
				row.setDeadline(null);
				row.setFmtDeadline("") ;
			}else{
				boolean isNoTimeDeadline = b.getInt(notimePos) > 0;
				row.setDeadline(new Date(b.getLong(deadlinePos)));
				row.setFmtDeadline(DateTimeUtil.fromatDate(context, row.getDeadline(),isNoTimeDeadline));
			}
			row.setImportance(b.getInt(importancePos));
			row.setCompleted(b.getInt(completedPos) > 0);
			row.setAlarm(b.getInt(alarmmePos) > 0);
			row.setRepeat(b.getInt(repeatPos) > 0);
			b.close();
			
		return row;
	}

	/**
	 * Lists every note of the folder, completed or not, in manual order; only id, folder, title
	 * and importance are copied into each row.
	 */
	public ArrayList<WalletRow> getWalletByFolderId(int folderId,boolean isFilterOn)
	{
		ArrayList<WalletRow> arrayList = new ArrayList<WalletRow>();
		Cursor b = notequery("folderid = ?", new String[] { folderId + "" },
				NoteData.getRowColumns(), "sortseq"
				+ " ASC");
		if (b != null) {
			b.moveToFirst();
			while (!b.isAfterLast()) {
				int idPos = b.getColumnIndexOrThrow("id");
				int folderIdPos = b.getColumnIndexOrThrow("folderid");
				int titlePos = b.getColumnIndexOrThrow("title");
				int importancePos = b.getColumnIndexOrThrow("importance");
				WalletRow row = new WalletRow();
				row.setNoteId(b.getInt(idPos));
				row.setFolderId(b.getInt(folderIdPos));
				row.setTitle(b.getString(titlePos));
			
				row.setImportance(b.getInt(importancePos));
				arrayList.add(row);
				b.moveToNext();
			}
			b.close();
		}else
			return new ArrayList<WalletRow>();
		
		return arrayList;
	}
	
	/**
	 * Writes sortseq equal to the list index for indexes start to end inclusive; the list must be
	 * in the new display order and end must be below its size.
	 */
	public void updateWalletSeq(ArrayList<WalletRow> todoIds,int start,int end)
	{
		SQLiteDatabase db = mDatabaseOpenHelper.getWritableDatabase();
		
		for(int i= start;i<end+1;i++)
		{
			ContentValues v = new ContentValues();
			v.put("sortseq",i);
			db.update("basicnote", v, "id = "+todoIds.get(i).getNoteId(), null);
		}
	}
	
	/**
	 * Returns the folder's checklist rows in manual order, with the completion time formatted
	 * without the notime flag.
	 */
	public ArrayList<ChecklistRow> getChecklistByFolderId(int folderId)
	{
		ArrayList<ChecklistRow> arrayList = new ArrayList<ChecklistRow>();
		Cursor b = notequery("folderid = ?", new String[] { folderId + "" },NoteData.getChecklistRowColumns(),"sortseq"
				+ " ASC");
		if (b != null) {
			b.moveToFirst();
			while (!b.isAfterLast()) {
				int idPos = b.getColumnIndexOrThrow("id");
				int titlePos = b.getColumnIndexOrThrow("title");
				int detailPos = b.getColumnIndexOrThrow("shortdtl");
				int importancePos = b.getColumnIndexOrThrow("importance");
				int checkedPos = b.getColumnIndexOrThrow("checked");
				int completedPos = b.getColumnIndexOrThrow("completedate");
				ChecklistRow row = new ChecklistRow();
				row.setNoteId(b.getInt(idPos));
				row.setTitle(b.getString(titlePos));
				row.setShortDesc(b.getString(detailPos));
				row.setImportance(b.getInt(importancePos));
				row.setChecked(b.getInt(checkedPos) > 0);
				// A completion date of 0 means the item has never been completed and gives empty
				// text.
				if (b.getLong(completedPos) == 0){
					row.setFmtCompleteDate("") ;
				}else
					row.setFmtCompleteDate(DateTimeUtil.fromatDate(context, new Date(b.getLong(completedPos)),false));
			
				arrayList.add(row);
				b.moveToNext();
			}
			b.close();
		}else
			return new ArrayList<ChecklistRow>();
		
		return arrayList;
	}
	
	/**
	 * Same index-to-sortseq renumbering as updateWalletSeq, for checklist rows.
	 */
	public void updateChecklistSeq(ArrayList<ChecklistRow> todoIds,int start,int end)
	{
		SQLiteDatabase db = mDatabaseOpenHelper.getWritableDatabase();
		
		for(int i= start;i<end+1;i++)
		{
			ContentValues v = new ContentValues();
			v.put("sortseq",i);
			db.update("basicnote", v, "id = "+todoIds.get(i).getNoteId(), null);
		}
	}
	
	/**
	 * Lists every entry of a diary folder; the stored sort choice defaults to 3, diary date, and
	 * the direction to ascending.
	 */
	public ArrayList<DiaryRow> getDiaryByFolderId(Context context,int folderId,boolean isFilterOn)
	{
		SharedPreferences mPref = context.getSharedPreferences("_pref_callanor_setting",Context.MODE_PRIVATE);
		int sortSeq = mPref.getInt("_pref_todo_sort_seq_"+folderId, 3);
		int sort = mPref.getInt("_pref_todo_sort_"+folderId, 0);
		
		ArrayList<DiaryRow> arrayList = new ArrayList<DiaryRow>();
		String where = "folderid = ?";
		String[] whereArgs = new String[] { folderId + "" };
		
		String sortStr = "";
		if(sort==0)
			sortStr = " ASC";
		else
			sortStr = " DESC";
		
		String sortField = "diarydate ASC,sortseq ASC";
		
		// Choices 0 and 3 produce the same order; any value outside 0 to 8 keeps diarydate
		// ASC,sortseq ASC.
		switch(sortSeq)
		{
		case 0:
			sortField = "diarydate" + sortStr + ",sortseq"+sortStr;
			break;
		case 1://title
			sortField = "title COLLATE NOCASE"+sortStr + ",sortseq"+sortStr;
			break;
		case 2://Location
			sortField = "location" + sortStr + ",sortseq"+sortStr;
			break ;
		case 3://Diary Date
			sortField = "diarydate" + sortStr + ",sortseq"+sortStr;
			break ;
		case 4://Mood
			sortField = "mood" + sortStr + ",sortseq"+sortStr;
			break ;
		case 5://Weather
			sortField = "weather" + sortStr + ",sortseq"+sortStr;
			break ;
		case 6: // Importance
			sortField = "importance" + sortStr + ",sortseq"+sortStr;
			break ;	
		case 7://Create Date
			sortField = "crtdate" + sortStr + ",sortseq"+sortStr;
			break ;
		case 8://Update Date
			sortField = "upddate" + sortStr + ",sortseq"+sortStr;
			break ;
		}
		
		Cursor b = notequery(where, whereArgs,NoteData.getDiaryRowColumns(),sortField);
		if (b != null) {
			b.moveToFirst();
			SimpleDateFormat dateTimeFormat = new SimpleDateFormat(CallaNor.dateTimeFormat);
	    	SimpleDateFormat dateFormat = new SimpleDateFormat(CallaNor.dateFormat);
			while (!b.isAfterLast()) {
				int idPos = b.getColumnIndexOrThrow("id");
				int titlePos = b.getColumnIndexOrThrow("title");
				int detailPos = b.getColumnIndexOrThrow("shortdtl");
				int diaryDatePos = b.getColumnIndexOrThrow("diarydate");
				int moodPos = b.getColumnIndexOrThrow("mood");
				int weatherPos = b.getColumnIndexOrThrow("weather");
				int locationPos = b.getColumnIndexOrThrow("location");
				int importancePos = b.getColumnIndexOrThrow("importance");
				int notimePos = b.getColumnIndexOrThrow("notime");
				
				DiaryRow row = new DiaryRow();
				row.setNoteId(b.getInt(idPos));
				row.setTitle(b.getString(titlePos));
				row.setShortDesc(b.getString(detailPos));
				row.setImportance(b.getInt(importancePos));
				row.setDiaryDate(b.getLong(diaryDatePos));
				
				boolean isNoTime = b.getInt(notimePos) > 0;
				if(isNoTime)
					row.setFmtdiaryDate(dateFormat.format(new Date(b.getLong(diaryDatePos))));
				else
					row.setFmtdiaryDate(dateTimeFormat.format(new Date(b.getLong(diaryDatePos))));
				
				row.setLocation(b.getString(locationPos));
				row.setMood(b.getString(moodPos));
				row.setWeather(b.getString(weatherPos));
			
				arrayList.add(row);
				b.moveToNext();
			}
			b.close();
		}else
			return new ArrayList<DiaryRow>();
		
		return arrayList;
	}
	
	/**
	 * With folderId -1 returns gcalendar notes from all folders; otherwise every note of that
	 * folder whatever its type, ordered by gcstartdate.
	 */
	public ArrayList<GCalendarRow> getCalendarByFolderId(Context context,int folderId)
	{
		ArrayList<GCalendarRow> arrayList = new ArrayList<GCalendarRow>();
		String where ="";
		String[] whereArgs = null;
		if(folderId == -1)
		{
			where = "notetype = ? ";
			whereArgs = new String[] { "gcalendar" };
			
		}else
		{
			where = "folderid = ? ";	
			whereArgs = new String[] { folderId + ""};
		}
	
		Cursor b = notequery(where, whereArgs,NoteData.getGCcalendarRowColumns(),"gcstartdate ASC");
		if (b != null) {
			b.moveToFirst();
			SimpleDateFormat dateTimeFormat = new SimpleDateFormat(CallaNor.dateTimeFormat);
	    	SimpleDateFormat dateFormat = new SimpleDateFormat(CallaNor.dateFormat);
			while (!b.isAfterLast()) {
				int idPos = b.getColumnIndexOrThrow("id");
				int folderIdPos = b.getColumnIndexOrThrow("folderid");
				int titlePos = b.getColumnIndexOrThrow("title");
				int shortDtlPos = b.getColumnIndexOrThrow("shortdtl");
				
				int gcStartDatePos = b.getColumnIndexOrThrow("gcstartdate");
				int gcEndDatePos = b.getColumnIndexOrThrow("gcenddate");
				
				int gcNoStartTimePos = b.getColumnIndexOrThrow("gcstartnotime");
				int gcNoEndTimePos = b.getColumnIndexOrThrow("gcendnotime");
				int gcRecurIdPos = b.getColumnIndexOrThrow("gcrecurid");
				int gtaskidPos = b.getColumnIndexOrThrow("gtaskid");
				int locPos = b.getColumnIndexOrThrow("location");
				
				GCalendarRow row = new GCalendarRow();
				row.setNoteId(b.getInt(idPos));
				row.setFolderId(b.getInt(folderIdPos));
				row.setTitle(b.getString(titlePos));
				row.setShortDesc(b.getString(shortDtlPos));
				
		        boolean isNoTimeStart = b.getInt(gcNoStartTimePos) > 0;
		        boolean isNoTimeEnd = b.getInt(gcNoEndTimePos) > 0;
		      
		        if(isNoTimeStart)
		        	row.setFmt_start_date(dateFormat.format(new Date(b.getLong(gcStartDatePos))));
		        else
		        	row.setFmt_start_date(dateTimeFormat.format(new Date(b.getLong(gcStartDatePos))));
		        
		        if(isNoTimeEnd)
		        	row.setFmt_end_date(dateFormat.format(new Date(b.getLong(gcEndDatePos))));
		        else
		        	row.setFmt_end_date(dateTimeFormat.format(new Date(b.getLong(gcEndDatePos))));
		        
		        row.setGc_start_date(b.getLong(gcStartDatePos));
		        row.setGc_end_date(b.getLong(gcEndDatePos));
		        
		        row.setGc_gId(b.getString(gtaskidPos));
		        
		        row.setLoc(b.getString(locPos));
		        row.setGc_recurringEventId(b.getString(gcRecurIdPos));
		       
				arrayList.add(row);
				b.moveToNext();
			}
			b.close();
		}else
			return new ArrayList<GCalendarRow>();
		
		return arrayList;
	}
	
	/**
	 * Reads every column of one note, decrypting wallet text, and returns null when the id is
	 * missing. A deadline or alarm date of 0 becomes null.
	 */
	public Note getNote(int id) {
		String selection = "id = ?";
		String[] selectionArgs = new String[] { id + "" };
		Cursor b = notequery(selection, selectionArgs,NoteData.getAllColumns(), null);
		SimpleDateFormat dateTimeFormat = new SimpleDateFormat(CallaNor.dateTimeFormat);
    	SimpleDateFormat dateFormat = new SimpleDateFormat(CallaNor.dateFormat);
		Note row = null;
		if (b == null) {
			return null;
		} else {
			b.moveToFirst();
			int idPos = b.getColumnIndexOrThrow("id");
			int sortPos = b.getColumnIndexOrThrow("sortseq");
			int folderPos = b.getColumnIndexOrThrow("folderid");
			int typePos = b.getColumnIndexOrThrow("notetype");
			
			int titlePos = b.getColumnIndexOrThrow("title");
			int deetailPos = b.getColumnIndexOrThrow("notedtl");
			int deadLinePos = b.getColumnIndexOrThrow("deadline");
			int importancePos = b.getColumnIndexOrThrow("importance");
			int alarmmePos = b.getColumnIndexOrThrow("alarmme");
			int completedPos = b.getColumnIndexOrThrow("completed");
			int notimePos = b.getColumnIndexOrThrow("notime");
			int securityPos = b.getColumnIndexOrThrow("secnote");
			int checkedPos = b.getColumnIndexOrThrow("checked");
			int alarmDatePos = b.getColumnIndexOrThrow("alarmdate");
			int alarmTypePos = b.getColumnIndexOrThrow("alarmtype");
			int alarmIntervalPos = b.getColumnIndexOrThrow("alarminterval");
			int repeatPos = b.getColumnIndexOrThrow("repeat");
			int repeatTypePos = b.getColumnIndexOrThrow("repeattype");
			int repeatIntervalPos = b.getColumnIndexOrThrow("repeatinterval");
			int completeDatePos = b.getColumnIndexOrThrow("completedate");
			int diaryDatePos = b.getColumnIndexOrThrow("diarydate");
			int fmtdiaryDatePos = b.getColumnIndexOrThrow("fmtdiarydate");
			int moodPos = b.getColumnIndexOrThrow("mood");
			int weatherPos = b.getColumnIndexOrThrow("weather");
			int locationPos = b.getColumnIndexOrThrow("location");
			int locPos = b.getColumnIndexOrThrow("loc");
			int latPos = b.getColumnIndexOrThrow("lat");
			int crtDatePos = b.getColumnIndexOrThrow("crtdate");
			int updateDatePos = b.getColumnIndexOrThrow("upddate");
			
			int gtaskPos = b.getColumnIndexOrThrow("gtaskid");
			int lastSyncp = b.getColumnIndexOrThrow("lastsyncdate");
			
			int gc_start_datePos = b.getColumnIndexOrThrow("gcstartdate");
			int gc_end_datePos = b.getColumnIndexOrThrow("gcenddate");
			int gc_start_notimePos = b.getColumnIndexOrThrow("gcstartnotime");
			int gc_end_notimePos = b.getColumnIndexOrThrow("gcendnotime");
			int gc_recurid_Pos = b.getColumnIndexOrThrow("gcrecurid");
			
			row = new Note();
			row.setNoteId(b.getInt(idPos));
			row.setSortSeq(b.getInt(sortPos));
			row.setNoteFolderId(b.getInt(folderPos));
			row.setType(b.getString(typePos));
			row.setTitle(b.getString(titlePos));
			
			if(row.getType().equals("wallet"))
				row.setDesc(SecurityUtils.decryptContent(b.getString(deetailPos)));
			else
				row.setDesc(b.getString(deetailPos));
			
			if (b.getLong(deadLinePos) == 0){
				row.setDeadline(null);
			}else{
				row.setDeadline(new Date(b.getLong(deadLinePos)));
			}
			row.setImportance(b.getInt(importancePos));
			row.setAlarmMe(b.getInt(alarmmePos) > 0);
			row.setCompleted(b.getInt(completedPos) > 0);
			row.setNotime(b.getInt(notimePos) > 0);
			
			if(row.getType().equals("wallet"))
				row.setSecnote(SecurityUtils.decryptContent(b.getString(securityPos)));
			else
				row.setSecnote(b.getString(securityPos));
			
			row.setChecked(b.getInt(checkedPos) > 0);
			
			if (b.getLong(alarmDatePos) == 0){
				row.setAlarmDate(null);
			}else{
				row.setAlarmDate(new Date(b.getLong(alarmDatePos)));
			}
			row.setAlarmtype(b.getInt(alarmTypePos));
			row.setAlarmInterval(b.getLong(alarmIntervalPos));
			row.setRepeat(b.getInt(repeatPos) > 0);
			row.setRepeatType(b.getInt(repeatTypePos));
			row.setRepeatInterval(b.getInt(repeatIntervalPos));
			// Completion and diary dates are copied as stored; a diary date of 0 is still
			// formatted.
			row.setCompletedDate(new Date(b.getLong(completeDatePos)));
			row.setDiaryDate(b.getLong(diaryDatePos));
			
			boolean isNoTime = b.getInt(notimePos) > 0;
			if(isNoTime)
				row.setFmtDiaryDate(dateFormat.format(new Date(b.getLong(diaryDatePos))));
			else
				row.setFmtDiaryDate(dateTimeFormat.format(new Date(b.getLong(diaryDatePos))));
			
			row.setLocation(b.getString(locationPos));
			row.setMood(b.getString(moodPos));
			row.setWeather(b.getString(weatherPos));
			row.setLoc(b.getDouble(locPos));
			row.setLat(b.getDouble(latPos));
			
			row.setFmtCrtDate(DateTimeUtil.fromatDate(context, new Date(b.getLong(crtDatePos)), false));
			row.setFmtLastUpdateDate(DateTimeUtil.fromatDate(context, new Date(b.getLong(updateDatePos)), false));
		
			row.setGtaskId(b.getString(gtaskPos));
			row.setLastSyncDate(b.getLong(lastSyncp));
			row.setGc_start_notime(b.getInt(gc_start_notimePos) > 0);
			row.setGc_end_notime(b.getInt(gc_end_notimePos) > 0);
			
			row.setGc_start_date(b.getLong(gc_start_datePos));
			row.setGc_end_date(b.getLong(gc_end_datePos));
			
			row.setGc_recurringEventId(b.getString(gc_recurid_Pos));
			b.close();
		}
		return row;
	}
	
	/**
	 * Finds the note with the given sync task id inside one folder; both arguments are bound as
	 * strings. Returns null when none matches, and reads only the first row if several do.
	 * Calendar columns are not copied here, unlike getNote.
	 */
	public Note getNoteByGTaskId(String folderId, String gtaskId) {
		String where = "folderid = ? and gtaskid = ?";

		Cursor b = notequery(where, new String[] { folderId, gtaskId},NoteData.getAllColumns(), null);
		SimpleDateFormat dateTimeFormat = new SimpleDateFormat(CallaNor.dateTimeFormat);
    	SimpleDateFormat dateFormat = new SimpleDateFormat(CallaNor.dateFormat);
		Note row = null;
		if (b == null)
				return null;
		b.moveToFirst();

		int idPos = b.getColumnIndexOrThrow("id");
		int sortPos = b.getColumnIndexOrThrow("sortseq");
		int folderPos = b.getColumnIndexOrThrow("folderid");
		int typePos = b.getColumnIndexOrThrow("notetype");
		
		int titlePos = b.getColumnIndexOrThrow("title");
		int deetailPos = b.getColumnIndexOrThrow("notedtl");
		int deadLinePos = b.getColumnIndexOrThrow("deadline");
		int importancePos = b.getColumnIndexOrThrow("importance");
		int alarmmePos = b.getColumnIndexOrThrow("alarmme");
		int completedPos = b.getColumnIndexOrThrow("completed");
		int notimePos = b.getColumnIndexOrThrow("notime");
		int securityPos = b.getColumnIndexOrThrow("secnote");
		int checkedPos = b.getColumnIndexOrThrow("checked");
		int alarmDatePos = b.getColumnIndexOrThrow("alarmdate");
		int alarmTypePos = b.getColumnIndexOrThrow("alarmtype");
		int alarmIntervalPos = b.getColumnIndexOrThrow("alarminterval");
		int repeatPos = b.getColumnIndexOrThrow("repeat");
		int repeatTypePos = b.getColumnIndexOrThrow("repeattype");
		int repeatIntervalPos = b.getColumnIndexOrThrow("repeatinterval");
		int completeDatePos = b.getColumnIndexOrThrow("completedate");
		int diaryDatePos = b.getColumnIndexOrThrow("diarydate");
		int moodPos = b.getColumnIndexOrThrow("mood");
		int weatherPos = b.getColumnIndexOrThrow("weather");
		int locationPos = b.getColumnIndexOrThrow("location");
		int locPos = b.getColumnIndexOrThrow("loc");
		int latPos = b.getColumnIndexOrThrow("lat");
		int crtDatePos = b.getColumnIndexOrThrow("crtdate");
		int updateDatePos = b.getColumnIndexOrThrow("upddate");
		int gtaskPos = b.getColumnIndexOrThrow("gtaskid");
		int lastSyncp = b.getColumnIndexOrThrow("lastsyncdate");

		row = new Note();
		row.setNoteId(b.getInt(idPos));
		row.setSortSeq(b.getInt(sortPos));
		row.setNoteFolderId(b.getInt(folderPos));
		row.setType(b.getString(typePos));
		row.setTitle(b.getString(titlePos));
		
		if(row.getType().equals("wallet"))
			row.setDesc(SecurityUtils.decryptContent(b.getString(deetailPos)));
		else
			row.setDesc(b.getString(deetailPos));
		
		if (b.getLong(deadLinePos) == 0){
			row.setDeadline(null);
		}else{
			row.setDeadline(new Date(b.getLong(deadLinePos)));
		}
		row.setImportance(b.getInt(importancePos));
		row.setAlarmMe(b.getInt(alarmmePos) > 0);
		row.setCompleted(b.getInt(completedPos) > 0);
		row.setNotime(b.getInt(notimePos) > 0);
		
		if(row.getType().equals("wallet"))
			row.setSecnote(SecurityUtils.decryptContent(b.getString(securityPos)));
		else
			row.setSecnote(b.getString(securityPos));
		
		row.setChecked(b.getInt(checkedPos) > 0);
		
		if (b.getLong(alarmDatePos) == 0){
			row.setAlarmDate(null);
		}else{
			row.setAlarmDate(new Date(b.getLong(alarmDatePos)));
		}
		row.setAlarmtype(b.getInt(alarmTypePos));
		row.setAlarmInterval(b.getLong(alarmIntervalPos));
		row.setRepeat(b.getInt(repeatPos) > 0);
		row.setRepeatType(b.getInt(repeatTypePos));
		row.setRepeatInterval(b.getInt(repeatIntervalPos));
		row.setCompletedDate(new Date(b.getLong(completeDatePos)));
		row.setDiaryDate(b.getLong(diaryDatePos));
		
		boolean isNoTime = b.getInt(notimePos) > 0;
		if(isNoTime)
			row.setFmtDiaryDate(dateFormat.format(new Date(b.getLong(diaryDatePos))));
		else
			row.setFmtDiaryDate(dateTimeFormat.format(new Date(b.getLong(diaryDatePos))));
		
		row.setLocation(b.getString(locationPos));
		row.setMood(b.getString(moodPos));
		row.setWeather(b.getString(weatherPos));
		row.setLoc(b.getDouble(locPos));
		row.setLat(b.getDouble(latPos));
		
		row.setFmtCrtDate(DateTimeUtil.fromatDate(context, new Date(b.getLong(crtDatePos)), false));
		row.setFmtLastUpdateDate(DateTimeUtil.fromatDate(context, new Date(b.getLong(updateDatePos)), false));
	
		row.setGtaskId(b.getString(gtaskPos));
		row.setLastSyncDate(b.getLong(lastSyncp));
			
		b.close();
		return row;
	}
	
	/**
	 * Returns a cursor over all notes in manual order, or null for an empty table; the caller must
	 * close it.
	 */
	public Cursor getAllNote(String[] columns) {
		return notequery(null, null, columns,
				"sortseq ASC");
	}
	
	/**
	 * Every note reader goes through this helper: the projection map restricts the columns, a
	 * cursor is returned only when it has at least one row and is already on that row, and the
	 * caller closes it.
	 */
	public Cursor notequery(String selection, String[] selectionArgs,String[] columns, String sortField) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("basicnote");
        builder.setProjectionMap(mNoteColumnMap);

        SQLiteDatabase db = mDatabaseOpenHelper.getReadableDatabase();
        Cursor cursor = builder.query(db, columns, selection, selectionArgs,null, null, sortField);
        
        if (cursor == null) {
            return null;
        } else if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        return cursor;
    }
	
	public long addNote(Note note,boolean isPool) {
	
		//Add Note to Database
		long _id = addNoteToDB(note);
		// The note is read back after the insert so that the queued sync entry and the template
		// use the stored values; this read must follow addNoteToDB, which is what assigns the id.
		Note n = CallaNor.getDB(context).getNote((int)_id);
		updateNoteFolderLastUpdateTime(n.getNoteFolderId());
		NoteFolder f = getNoteFolder(n.getNoteFolderId());
		
		if(isPool){	
			if (f.getType().equals("todo")) {
				poolTodoToSyncDB("addTodo",f,n);
			} else if (f.getType().equals("gcalendar")) {
				poolCalendarToSyncDB("addCalendar",f,n);
			}
		}
	
		// addTemplate only stores something when the template preference is switched on.
		addTemplate(n);
		CallaNorUtils.boardcastNoteUpdateAndAlarmMsg(context);
		return _id;
	}
	
	/**
	 * Inserts the note and creates its calendar entry but queues no sync entry, does not stamp the
	 * folder, adds no template and sends no broadcast.
	 */
	public long addNoteForSync(Note note) {
		//Add Note to Database
		long _id = addNoteToDB(note);
		Note n = CallaNor.getDB(context).getNote((int)_id);
		return _id;
	}
	
	/**
	 * Shared insert used by addNote and addNoteForSync. Besides writing the row it derives the
	 * short text, the stored deadline and the formatted date columns, then adds a calendar entry
	 * when the note has a deadline or a calendar start date.
	 */
	private long addNoteToDB(Note note) {
		
		SQLiteDatabase db = mDatabaseOpenHelper.getWritableDatabase();
		// Reads the largest note id so a note without its own order can be placed after the
		// others.
		final SQLiteStatement statement = db.compileStatement("select ifnull(max(id), 0) as id from basicnote");
		long maxSortSeq = statement.simpleQueryForLong();
		statement.close();
		Date date = new Date();
		
		ContentValues values = new ContentValues();
		//keep the note's own sort order when it has one
		if(note.getSortSeq() > 0)
			values.put("sortseq", note.getSortSeq());
		else{
			// ContentValues keeps the last value put for a key, so the row stores maxSortSeq; with
			// a largest id of 7 the new note gets sortseq 7.
			values.put("sortseq", maxSortSeq + 1);
			values.put("sortseq", maxSortSeq);
		}
		values.put("folderid", note.getNoteFolderId());
		values.put("notetype", note.getType());
		values.put("title", note.getTitle());
		values.put("notedtl", note.getDesc());
		values.put("secnote", note.getSecnote());
		// shortdtl holds at most the first 500 characters of the detail, so an 800-character
		// detail keeps characters 0 to 499; null or empty detail gives empty text.
		String shortDesc = note.getDesc();
		if(note.getDesc()== null)
		{
			shortDesc="";
		}else if(note.getDesc()!= null && note.getDesc().length() == 0)
		{
			shortDesc="";
		}
		else if(note.getDesc()!= null && note.getDesc().length() >= 500)
		{
			shortDesc=shortDesc.substring(0, 500);
		}
		
		// The shortened detail is run through WPHtml.fromHtml and stored as plain text, so list
		// views never render markup.
		values.put("shortdtl", WPHtml.fromHtml(shortDesc,context).toString());
		values.put("importance", note.getImportance());
		values.put("alarmme",note.isAlarmMe());
		values.put("alarmtype",note.getAlarmtype());
		values.put("alarminterval", note.getAlarmInterval());
		values.put("repeat",note.isRepeat());
		values.put("repeattype", note.getRepeatType());
		values.put("repeatinterval", note.getRepeatInterval());
		
		// A deadline marked notime keeps its date but gets the time from the preferences
		// _pref_auto_alarm and _pref_auto_alarm_min, 8 and 0 when unset; a note due any time on a
		// given day is stored at 08:00 that day in the default zone.
		if(note.getDeadline() == null) {
			values.put("deadline", 0);
		}else if(note.isNotime()){
			DateTime deadLine = new DateTime(note.getDeadline().getTime());
			SharedPreferences mPref = context.getSharedPreferences("_pref_callanor_setting",Context.MODE_PRIVATE);
			int context_autoAlarm = mPref.getInt("_pref_auto_alarm", 8);
			int context_autoAlarmMin = mPref.getInt("_pref_auto_alarm_min", 0);
			DateTime convertedDate = new DateTime(deadLine.getYear(),deadLine.getMonthOfYear(),deadLine.getDayOfMonth(), context_autoAlarm, context_autoAlarmMin);
			values.put("deadline", convertedDate.getMillis());
		}else {
			values.put("deadline", note.getDeadline().getTime());
		}
		
		// The formatted deadline is built from the note's original deadline, not the adjusted time
		// stored above.
		if(note.getDeadline() != null){
				if(note.isNotime()){
					 SimpleDateFormat dateFormat = new SimpleDateFormat(CallaNor.dateFormat);
					 values.put("fmtdeadline", dateFormat.format(note.getDeadline()));
				}else{
					 SimpleDateFormat dateFormat = new SimpleDateFormat(CallaNor.dateTimeFormat);
					 values.put("fmtdeadline", dateFormat.format(note.getDeadline()));
				}
		}else{
			values.put("fmtdeadline", "");
		}
		String completeStr = "isCompleted : "+note.isCompleted();
		values.put("completed", note.isCompleted());
		values.put("notime",note.isNotime());
		
		if(note.getAlarmDate() == null){
			values.put("alarmdate", 0);
		}else {
			String alarmString = "Alarm Date : "+note.getAlarmDate();
			values.put("alarmdate", note.getAlarmDate().getTime());
		}
		
		if(note.getCompletedDate() == null){
			values.put("completedate", 0);
		}else {
			String alarmString = "Alarm Date : "+note.getCompletedDate();
			values.put("completedate", note.getCompletedDate().getTime());
		}
		
		values.put("diarydate", note.getDiaryDate());
		// A diary date of 0 is written as the text No Date rather than a formatted date.
		if(note.getDiaryDate() != 0){
			if(note.isNotime()){
				 SimpleDateFormat dateFormat = new SimpleDateFormat(CallaNor.dateFormat);
				 values.put("fmtdiarydate", dateFormat.format(note.getDiaryDate()));
			}else{
				 SimpleDateFormat dateFormat = new SimpleDateFormat(CallaNor.dateTimeFormat);
				 values.put("fmtdiarydate", dateFormat.format(note.getDiaryDate()));
			}
		}else{
			 values.put("fmtdiarydate", "No Date");
		}	
		
		values.put("mood", note.getMood());
		values.put("weather", note.getWeather());

		values.put("location", note.getLocation());
		values.put("loc", note.getLoc());
		values.put("lat", note.getLat());
		
		// Creation and update times are set to now only when the note has no formatted creation
		// date; otherwise these columns are not written in this insert.
		if(note.getFmtCrtDate().length() <= 0) {
			values.put("crtdate", date.getTime());
			values.put("upddate", date.getTime());
		}
		values.put("gtaskid", note.getGtaskId());
		values.put("lastsyncdate", note.getLastSyncDate());
		
		
		values.put("gcstartdate", note.getGc_start_date());
		values.put("gcenddate", note.getGc_end_date());
		values.put("gcstartnotime", note.isGc_start_notime());
		values.put("gcendnotime", note.isGc_end_notime());
		values.put("gcrecurid", note.getGc_recurringEventId());
		
		// The insert runs in its own transaction; SQLite's insert returns -1 when the row is
		// rejected.
		db.beginTransaction();
		long _id = db.insert("basicnote", null, values);
				
		db.setTransactionSuccessful();
		db.endTransaction();
		
		// The generated id is copied onto the note before addCalendarEvent, which uses it as the
		// event id.
		note.setNoteId(new Integer(_id + ""));
		
		if(note.getDeadline() != null || note.getGc_start_date() > 0 ){
			addCalendarEvent(note);
		}
		
		return _id;
	}
	
	/**
	 * Removes one queue entry by id, with an optional extra condition ANDed on; returns the number
	 * of rows removed.
	 */
	public int deleteGTaskSync(int id, String selection, String[] selectionArgs)
	{
		SQLiteDatabase db = mDatabaseOpenHelper.getWritableDatabase();
		int count = db.delete(
				"gtasksync",
				"id"
						+ " = "
						+ id
						+ (!TextUtils.isEmpty(selection) ? " AND (" + selection
								+ ')' : ""), selectionArgs);
		return count;
	}
	
	/**
	 * Deletes the note row in a transaction and then its calendar entry; no folder stamp, sync
	 * entry or broadcast follows.
	 */
	public int deleteNoteForSync(int id, String selection, String[] selectionArgs) {
		SQLiteDatabase db = mDatabaseOpenHelper.getWritableDatabase();
		db.beginTransaction();
		int count = db.delete("basicnote", "id"
						+ " = "
						+ id
						+ (!TextUtils.isEmpty(selection) ? " AND (" + selection
								+ ')' : ""), selectionArgs);
		
		db.setTransactionSuccessful();
		db.endTransaction();
		deleteCalendarEvent(id);
		return count;
	}
	
	public int deleteNote(int id, String selection, String[] selectionArgs,boolean isPool) {
		Note n = getNote(id);
		SQLiteDatabase db = mDatabaseOpenHelper.getWritableDatabase();
		db.beginTransaction();
		int count = db.delete("basicnote", "id"
						+ " = "
						+ id
						+ (!TextUtils.isEmpty(selection) ? " AND (" + selection
								+ ')' : ""), selectionArgs);
		
		db.setTransactionSuccessful();
		db.endTransaction();
		
		deleteCalendarEvent(id);

		updateNoteFolderLastUpdateTime(n.getNoteFolderId());
		CallaNorUtils.boardcastNoteUpdateAndAlarmMsg(context);
			
		NoteFolder f = getNoteFolder(n.getNoteFolderId());
		if(isPool){	
			if (f.getType().equals("todo")) {
				poolTodoToSyncDB("delTodo",f,n);
			} else if (f.getType().equals("gcalendar")) {
				poolTodoToSyncDB("delCalendar",f,n);
			}
		}
		return count;
	}
	
	/**
	 * Deletes by an arbitrary condition with no calendar cleanup, folder stamp, sync entry or
	 * broadcast; a null selection removes every note.
	 */
	public int deleteNote(String selection, String[] selectionArgs) {
		SQLiteDatabase db = mDatabaseOpenHelper.getWritableDatabase();
		int count = db.delete("basicnote",selection, selectionArgs);	
		return count;
	}
	
	
	/**
	 * Marks the note complete with the completion and update times set to now, then goes through
	 * updateNote with pooling on, which also drops its calendar entry.
	 */
	public void markTodoToComplete(int id) {
		Date d = new Date();
		ContentValues v = new ContentValues();
		v.put("completed", true);
		v.put("upddate", d.getTime());
		v.put("completedate", d.getTime());
		updateNote(id + "", v, null, null,true);
	}
	
	/**
	 * Also writes the current time into completedate while clearing completed; updateNote then
	 * rebuilds the calendar entry because the note is incomplete again.
	 */
	public void markTodoToIncomplete(int id) {
		Date d = new Date();
		ContentValues v = new ContentValues();
		v.put("completed", false);
		v.put("upddate", d.getTime());
		v.put("completedate", d.getTime());
		updateNote(id + "", v, null, null,true);
	}
	
	// Updates a note without pooling it for sync
	public int updateNoteForSync(String id, ContentValues v, String selection, String[] selectionArgs) {
		SQLiteDatabase db = mDatabaseOpenHelper.getWritableDatabase();
		int count = db.update("basicnote", v, "id = " + id
				+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
		Note n = getNote(Integer.parseInt(id));
		
		// Deleting before adding prevents a second entry with the same event_id.
		if(n.getType().equals("todo") || n.getType().equals("gcalendar") || n.getType().equals("mix")){	
			if(n.isCompleted()){
				deleteCalendarEvent(n.getNoteId());
			}else{ 
			  deleteCalendarEvent(n.getNoteId());
			  addCalendarEvent(n);
			}
		}
		return count;
	}
	
	
	/**
	 * Updates the note, rebuilds its calendar entry like updateNoteForSync, queues a sync entry
	 * when isPool is true, stamps the folder and broadcasts. The id must be numeric because it is
	 * parsed to read the note back.
	 */
	public int updateNote(String id, ContentValues v, String selection, String[] selectionArgs , boolean isPool) {
		SQLiteDatabase db = mDatabaseOpenHelper.getWritableDatabase();
		int count = db.update("basicnote", v, "id = " + id
				+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
		Note n = getNote(Integer.parseInt(id));
		if(n.getType().equals("todo") || n.getType().equals("gcalendar") || n.getType().equals("mix")){	
			if(n.isCompleted()){
				deleteCalendarEvent(n.getNoteId());
			}else{ 
			  deleteCalendarEvent(n.getNoteId());
			  addCalendarEvent(n);
			}
		}
		
		NoteFolder f = getNoteFolder(n.getNoteFolderId());
		if(isPool){	
			if (f.getType().equals("todo")) {
				poolTodoToSyncDB("updTodo",f,n);
			} else{
				poolTodoToSyncDB("updCalendar",f,n);
			}
		}
		
		updateNoteFolderLastUpdateTime(n.getNoteFolderId());
		CallaNorUtils.boardcastNoteUpdateAndAlarmMsg(context);

		return count;
	}
	
	/**
	 * Renumbers the listed notes from index start to end inclusive so sortseq equals the list
	 * position; with start 0 and end 1, the first row gets 0 and the second 1.
	 */
	public void updateNoteSeq(ArrayList<NoteRow> todoIds,int start,int end)
	{
		SQLiteDatabase db = mDatabaseOpenHelper.getWritableDatabase();
		
		for(int i= start;i<end+1;i++)
		{
			ContentValues v = new ContentValues();
			v.put("sortseq",i);
			db.update("basicnote", v, "id = "+todoIds.get(i).getNoteId(), null);
		}
	}
	
	/**
	 * Reads every template in table order; an empty list when there are none.
	 */
	public ArrayList<NoteTemplate> getAllTemplate(){
		
		ArrayList<NoteTemplate> arrayList = new ArrayList<NoteTemplate>();
		Cursor b = templatequery(null, null,TemplateData.getAllColumns(), null);
		
		if (b != null) {
			b.moveToFirst();
			while (!b.isAfterLast()) {
				int idPos = b.getColumnIndexOrThrow("id");
				int sortSeqPos = b.getColumnIndexOrThrow("sortseq");
				int folderIdPos = b.getColumnIndexOrThrow("folderid");
				int titlePos = b.getColumnIndexOrThrow("title");
				int detailPos = b.getColumnIndexOrThrow("notedtl");
				int importancePos = b.getColumnIndexOrThrow("importance");
				NoteTemplate template = new NoteTemplate();
				template.setId(b.getInt(idPos));
				template.setSortSeq(b.getInt(sortSeqPos));
				template.setTitle(b.getString(titlePos));
				template.setDetail(b.getString(detailPos));
				template.setNoteFolderId(b.getInt(folderIdPos));
				template.setImportance(b.getInt(importancePos));
				arrayList.add(template);
				b.moveToNext();
			}
			b.close();
		}else{ 
			return new ArrayList<NoteTemplate>();
		}
		return arrayList;
	}
	
	/**
	 * Same contract as notequery, over notetemplate: a cursor on its first row or null for no
	 * rows.
	 */
	public Cursor templatequery(String selection, String[] selectionArgs,String[] columns, String sortField) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("notetemplate");
        builder.setProjectionMap(mTemplateColumnMap);

        SQLiteDatabase db = mDatabaseOpenHelper.getReadableDatabase();
        Cursor cursor = builder.query(db, columns, selection, selectionArgs,null, null, sortField);
        
        if (cursor == null) {
            return null;
        } else if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        return cursor;
    }
	
	/**
	 * Returns null when the id is missing; otherwise one template filled from the matching row,
	 * and if several rows matched, the last one read.
	 */
	public NoteTemplate getNoteTemplate(String id) {
		NoteTemplate row = new NoteTemplate();
		Cursor b = templatequery("id = ?",new String[] { id }, TemplateData.getAllColumns(), null);
		if (b != null) {
			b.moveToFirst();
			while (!b.isAfterLast()) {
				int idPos = b.getColumnIndexOrThrow("id");
				int sortSeqPos = b.getColumnIndexOrThrow("sortseq");
				int folderIdPos = b.getColumnIndexOrThrow("folderid");
				int titlePos = b.getColumnIndexOrThrow("title");
				int detailPos = b.getColumnIndexOrThrow("notedtl");
				int importancePos = b.getColumnIndexOrThrow("importance");
				
				row.setId(b.getInt(idPos));
				row.setSortSeq(b.getInt(sortSeqPos));
				row.setTitle(b.getString(titlePos));
				row.setDetail(b.getString(detailPos));
				row.setNoteFolderId(b.getInt(folderIdPos));
				row.setImportance(b.getInt(importancePos));
				b.moveToNext();
			}		
			b.close();
		}else{ 
			return null;
		}
		return row;
	}
	
	/**
	 * Returns the templates matching the selection in sortField order, or an empty list.
	 */
	public ArrayList<NoteTemplate> getNoteTemplate(String selection , String[] selectionArgs , String sortField) {	
		ArrayList<NoteTemplate> arrayList = new ArrayList<NoteTemplate>();
		Cursor b = templatequery(selection,selectionArgs, TemplateData.getAllColumns(), sortField);
		if (b != null) {
			b.moveToFirst();
			while (!b.isAfterLast()) {
				int idPos = b.getColumnIndexOrThrow("id");
				int sortSeqPos = b.getColumnIndexOrThrow("sortseq");
				int folderIdPos = b.getColumnIndexOrThrow("folderid");
				int titlePos = b.getColumnIndexOrThrow("title");
				int detailPos = b.getColumnIndexOrThrow("notedtl");
				int importancePos = b.getColumnIndexOrThrow("importance");
				NoteTemplate row = new NoteTemplate();
				row.setId(b.getInt(idPos));
				row.setSortSeq(b.getInt(sortSeqPos));
				row.setTitle(b.getString(titlePos));
				row.setDetail(b.getString(detailPos));
				row.setNoteFolderId(b.getInt(folderIdPos));
				row.setImportance(b.getInt(importancePos));
				arrayList.add(row);
				b.moveToNext();
			}
			b.close();
		}else{ 
			return new ArrayList<NoteTemplate>();
		}
		return arrayList;
	}

	/**
	 * Updates one template by id with an optional extra condition; returns the number of rows
	 * changed.
	 */
	public int updateTemplate(String id, ContentValues v, String selection, String[] selectionArgs) {
		SQLiteDatabase db = mDatabaseOpenHelper.getWritableDatabase();
		int count = db.update("notetemplate", v, "id = " + id
				+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
		return count;
	}
	
	/**
	 * Deletes one template by id with an optional extra condition; returns the number of rows
	 * removed.
	 */
	public int deleteTemplate(int id, String selection, String[] selectionArgs) {
		SQLiteDatabase db = mDatabaseOpenHelper.getWritableDatabase();
		int count = db.delete("notetemplate", "id = " + id + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
		return count;
	}
	
	/**
	 * Saves the note's folder, title, detail and importance as a template only when the default
	 * preference template_todo_pref is true; it is false when unset.
	 */
	public void addTemplate(Note note){
		
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		boolean enableTemplate = sharedPreferences.getBoolean("template_todo_pref", false);
		
		if(enableTemplate){
			NoteTemplate template = new NoteTemplate();
			template.setNoteFolderId(note.getNoteFolderId());
			template.setTitle(note.getTitle());
			template.setDetail(note.getDesc());
			template.setImportance(note.getImportance());
			addTemplate(template);
		}
	}
	
	/**
	 * Returns the new template id, or -1 when a template with the same title, detail and folder
	 * already exists. The new sortseq is one more than the largest template id.
	 */
	public long addTemplate(NoteTemplate template) {
		SQLiteDatabase db = mDatabaseOpenHelper.getWritableDatabase();
		final SQLiteStatement statement = db.compileStatement("select ifnull(max(id), 0) as id from notetemplate");
		long maxSortSeq = statement.simpleQueryForLong();
		statement.close();
		long _id = -1;
		// The lookup cursor is closed at once; only whether it was null matters, since null means
		// no duplicate exists.
		Cursor existing = templatequery("title = ? and notedtl = ? and folderid = ?", new String[] {template.getTitle(), template.getDetail() , template.getNoteFolderId()+""}, TemplateData.getAllColumns(), null);
		if (existing != null)
			existing.close();
		if( existing == null){
		
			ContentValues values = new ContentValues();
			values.put("folderid", template.getNoteFolderId());
			values.put("sortseq", ++maxSortSeq);
			values.put("title", template.getTitle());
			values.put("notedtl", template.getDetail());
			values.put("importance", template.getImportance());
			_id = db.insert("notetemplate", null, values);
		}
		
		return _id;
	}
	
	
	public void updateTemplateSeq(ArrayList<NoteTemplate> todoIds,int start,int end)
	{
		SQLiteDatabase db = mDatabaseOpenHelper.getWritableDatabase();
		
		for(int i= start;i<end+1;i++)
		{
			ContentValues v = new ContentValues();
			v.put("sortseq",i);
			db.update("notetemplate", v, "id = "+todoIds.get(i).getId(), null);
		}
	}
	
	/**
	 * Same contract as the other query helpers, over the category table.
	 */
	public Cursor categoryquery(String selection, String[] selectionArgs,String[] columns, String sortField)
	{
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("category");
        builder.setProjectionMap(mCategoryColumnMap);

        SQLiteDatabase db = mDatabaseOpenHelper.getReadableDatabase();
        Cursor cursor = builder.query(db, columns, selection, selectionArgs,null, null, sortField);
        
        if (cursor == null) {
            return null;
        } else if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        return cursor;
	}
	
	/**
	 * Returns all categories, or an empty list when there are none.
	 */
	public ArrayList<Category> getAllCategory()
	{
		ArrayList<Category> arrayList = new ArrayList<Category>();
		Cursor b = categoryquery(null, null, CategoryData.getAllColumns(), null);
		if (b != null) {
			b.moveToFirst();
			while (!b.isAfterLast()) {
				int idPos = b.getColumnIndexOrThrow("id");
				int titlePos = b.getColumnIndexOrThrow("title");
			
				Category row = new Category();
				row.setId(b.getInt(idPos));
				row.setTitle(b.getString(titlePos));
				arrayList.add(row);
				b.moveToNext();
			}
			b.close();
		}else{ 
			return arrayList;
		}
		return arrayList;
	}
	
	/**
	 * Renames a category only when no category already has the new title; returns the number of
	 * rows changed, or -1 when the title is taken.
	 */
	public long updateCategory(String id, String title) {
		SQLiteDatabase db = mDatabaseOpenHelper.getWritableDatabase();
		long _id = -1 ;
		Cursor existing = categoryquery("title = ? ", new String[] {title}, CategoryData.getAllColumns(), null);
		if (existing != null)
			existing.close();
		if( existing == null){
			ContentValues v = new ContentValues();
			v.put("title", title);
			_id = db.update("category", v, "id = " + id , null);
		}
		return _id;
	}
	
	/**
	 * Removes the category row only; links in categoryfolder are removed separately by
	 * deleteCatFolderByCatId.
	 */
	public int deleteCategory(int id, String selection, String[] selectionArgs) {
		SQLiteDatabase db = mDatabaseOpenHelper.getWritableDatabase();
		int count = db.delete("category", "id = " + id
				+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
		
		return count;
	}
	
	/**
	 * Empties the category, folder, note, template and link tables. The gtasksync queue and the
	 * calendar provider entries are left as they are.
	 */
	public void deleteEverything()
	{
		SQLiteDatabase db = mDatabaseOpenHelper.getWritableDatabase();

		db.delete("category", null, null);
		db.delete("notefolder", null, null);
		db.delete("basicnote", null, null);
		db.delete("notetemplate", null, null);
		db.delete("categoryfolder", null, null);
	}
	
	/**
	 * Inserts a category only when its title is not taken; returns the new id, or -1 for a
	 * duplicate title.
	 */
	public long addCategory(Category cat) {
		SQLiteDatabase db = mDatabaseOpenHelper.getWritableDatabase();	
		long _id = -1 ;
		Cursor existing = categoryquery("title = ? ", new String[] {cat.getTitle()}, CategoryData.getAllColumns(), null);
		if (existing != null)
			existing.close();
		if( existing == null){
			ContentValues values = new ContentValues();
			values.put("title", cat.getTitle());
			_id = db.insert("category", null, values);
		}
		return _id;
	}
	/**
	 * Unlike addCategory, returns the existing id when the title is taken, so restored links can
	 * point at the category either way.
	 */
	public long addCategoryForBackup(Category cat) {
		SQLiteDatabase db = mDatabaseOpenHelper.getWritableDatabase();	
		long _id = -1 ;
		Cursor c = categoryquery("title = ? ", new String[] { cat.getTitle() }, CategoryData.getAllColumns(),null);
				
		if(c== null){
			ContentValues values = new ContentValues();
			values.put("title", cat.getTitle());
			_id = db.insert("category", null, values);
		} else {
			c.moveToFirst();
			
			int idPos = c.getColumnIndexOrThrow("id");
			_id = c.getInt(idPos);
			c.close();
		}
		return _id;
	}
	/**
	 * Same contract as the other query helpers, over the categoryfolder link table.
	 */
	public Cursor catFolderquery(String selection, String[] selectionArgs,String[] columns, String sortField)
	{
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables("categoryfolder");
		builder.setProjectionMap(mCatFolderColumnMap);

		SQLiteDatabase db = mDatabaseOpenHelper.getReadableDatabase();
		Cursor cursor = builder.query(db, columns, selection, selectionArgs,null, null, sortField);
		
		if (cursor == null) {
            return null;
        } else if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
		return cursor;
	}
	
	/**
	 * Returns null, not an empty list, when there are no links.
	 */
	public ArrayList<CatFolder> getAllCatFolder() {
	
		ArrayList<CatFolder> arrayList = null;
		arrayList = new ArrayList<CatFolder>();
		Cursor b = catFolderquery(null, null, CategoryFolderData.getAllColumns(), null);
		
		if (b != null) {
			b.moveToFirst();
			while (!b.isAfterLast()) {
				CatFolder row = new CatFolder();
				int idPos = b.getColumnIndexOrThrow("id");
				int folderIdPos = b.getColumnIndexOrThrow("folderid");
				int catIdPos = b.getColumnIndexOrThrow("catid");
			
				row.setId(b.getInt(idPos));
				row.setCatId(b.getInt(catIdPos));
				row.setFolderId(b.getInt(folderIdPos));
				arrayList.add(row);
				b.moveToNext();
			}
			b.close();
		} else {
			return null;
		}
		return arrayList ;
	}
	
	/**
	 * Returns null when no category has the id.
	 */
	public Category getCategory(int id) {
		String[] selectionsArgs = { id + "" };
		Category row = null;
		SQLiteDatabase db = mDatabaseOpenHelper.getReadableDatabase();
		Cursor b = categoryquery("id = ?", selectionsArgs,CategoryData.getAllColumns(), null);
		if (b != null) {
			b.moveToFirst();
			int idPos = b.getColumnIndexOrThrow("id");
			int titlePos = b.getColumnIndexOrThrow("title");
			row = new Category();
			row.setId(b.getInt(idPos));
			row.setTitle(b.getString(titlePos));
			b.close();
		}
		return row;
	}

	/**
	 * Returns the links of one folder, or an empty list.
	 */
	public ArrayList<CatFolder> getCatFolderByFolderId(String folderId) {
		ArrayList<CatFolder> arrayList = new ArrayList<CatFolder>();
		Cursor b = catFolderquery("folderid = ?",new String[] { folderId }, CategoryFolderData.getAllColumns(), null);
	
		if (b != null) {
			b.moveToFirst();
			while (!b.isAfterLast()) {
				CatFolder row = new CatFolder();
				int idPos = b.getColumnIndexOrThrow("id");
				int folderIdPos = b.getColumnIndexOrThrow("folderid");
				int catIdPos = b.getColumnIndexOrThrow("catid");
			
				row.setId(b.getInt(idPos));
				row.setCatId(b.getInt(catIdPos));
				row.setFolderId(b.getInt(folderIdPos));
				arrayList.add(row);
				b.moveToNext();
			}
			
			b.close();
		} else {
			return new ArrayList<CatFolder>();
		}
		return arrayList;
	}
	
	/**
	 * Finds the folder ids linked to the category, then loads those folders in sortseq order; an
	 * empty list when the category has no links or none of the linked folders exist. The readonly
	 * and secured flags are not copied here.
	 */
	public ArrayList<NoteFolder> getNoteFolderByCatId(String catId) {
		ArrayList<CatFolder> arrayList = new ArrayList<CatFolder>();
		Cursor b = catFolderquery("catid = ?",new String[] { catId }, CategoryFolderData.getAllColumns(), null);
		
		if (b != null) {
			b.moveToFirst();
			while (!b.isAfterLast()) {
				CatFolder row = new CatFolder();
				int idPos = b.getColumnIndexOrThrow("id");
				int folderIdPos = b.getColumnIndexOrThrow("folderid");
				int catIdPos = b.getColumnIndexOrThrow("catid");
			
				row.setId(b.getInt(idPos));
				row.setCatId(b.getInt(catIdPos));
				row.setFolderId(b.getInt(folderIdPos));
				arrayList.add(row);
				b.moveToNext();
			}
			
			b.close();
		} else {
			return new ArrayList<NoteFolder>();
		}
		
		String where = "" ;
		
		ArrayList<String> whereArgs = new ArrayList<String>();
		// Joins one id test per link with or; for linked folders 3 and 5 the clause is id = ? or
		// id = ? with arguments 3 and 5.
		for(int i=0 ;i < arrayList.size() ; i++ ){
			if(i==0)
				where = "id = ?";
			else
				where = where + " or id = ?" ;
			whereArgs.add(arrayList.get(i).getFolderId()+"");
		}
	
		String[] arr = whereArgs.toArray(new String[]{});
		
		ArrayList<NoteFolder> noteFolders = new ArrayList<NoteFolder>();
		Cursor folderCursor = notefolderquery(mDatabaseOpenHelper.getReadableDatabase(), where, arr,NoteFolderData.getAllColumns(), "sortseq ASC");
		
		if(folderCursor == null)
			return new ArrayList<NoteFolder>();
		
		folderCursor.moveToFirst();
		while (!folderCursor.isAfterLast()) {
			int idPos = folderCursor.getColumnIndexOrThrow("id");
			int namePos = folderCursor.getColumnIndexOrThrow("name");
			int imageNamePos = folderCursor.getColumnIndexOrThrow("imagename");
			int notetypePos = folderCursor.getColumnIndexOrThrow("notetype");
			int sortSeqPos = folderCursor.getColumnIndexOrThrow("sortseq");
			int crtDatePos = folderCursor.getColumnIndexOrThrow("crtdate");
			int updDatePos = folderCursor.getColumnIndexOrThrow("upddate");
			int gTaskPos = folderCursor.getColumnIndexOrThrow("gtaskid");
			int syncUidPos = folderCursor.getColumnIndexOrThrow("syncuid");
			int folderLastSyncPos = folderCursor.getColumnIndexOrThrow("lastsyncdate");
		
			NoteFolder folder = new NoteFolder();
			folder.setFolderId(folderCursor.getInt(idPos));
			folder.setFolderName(folderCursor.getString(namePos));
			folder.setImageName(folderCursor.getString(imageNamePos));
			folder.setType(folderCursor.getString(notetypePos));
			folder.setSortSeq(folderCursor.getInt(sortSeqPos));
			folder.setFmtCrtDate(DateTimeUtil.fromatDate(context, new Date(folderCursor.getLong(crtDatePos)), false));
			folder.setFmtLastUpdateDate(DateTimeUtil.fromatDate(context, new Date(folderCursor.getLong(updDatePos)), false));
			folder.setGtaskId(folderCursor.getString(gTaskPos));
			folder.setSyncUID(folderCursor.getString(syncUidPos));
			folder.setLastSyncDate(folderCursor.getLong(folderLastSyncPos));
			noteFolders.add(folder);
			folderCursor.moveToNext();
		}
		folderCursor.close();
		
		return noteFolders;
	}

	/**
	 * Removes every link of a category and returns how many were removed.
	 */
	public int deleteCatFolderByCatId(int catId) {
		SQLiteDatabase db = mDatabaseOpenHelper.getWritableDatabase();
		int count = db.delete("categoryfolder","catid = "+catId, null);
		return count;
	}
	
	/**
	 * Removes every link of a folder; deleteNoteFolder calls this after removing the folder.
	 */
	public int deleteCatFolderByFolderId(int folderId) {
		SQLiteDatabase db = mDatabaseOpenHelper.getWritableDatabase();
		int count = db.delete("categoryfolder", "folderid = "+folderId, null);
		return count;
	}
	/**
	 * Inserts a link without checking for an existing one, so calling it twice for the same pair
	 * stores two rows.
	 */
	public long addCatFolder(CatFolder folder) {
	
		SQLiteDatabase db = mDatabaseOpenHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("catid", folder.getCatId());
		values.put("folderid", folder.getFolderId());
		long _id = db.insert("categoryfolder", null, values);
				
		return _id;
	}
	
	/**
	 * Exposes the shared open helper so other code can use the same database connection.
	 */
	public CallaNorDB$CallaNorOpenHelper getDBHelper(){
		return this.mDatabaseOpenHelper ;
	}
	
	/**
	 * Mirrors a note into the calendar provider when it has a deadline or a calendar start date. A
	 * deadline marked notime spans from its day to the start of the next day, a timed deadline is
	 * a single instant, and a calendar note uses its stored start and end, widened to the next
	 * day's start when they are equal.
	 */
	public void addCalendarEvent(Note note){
		if(note.getDeadline() != null || note.getGc_start_date() > 0){
			DateTime start_date = null;
			DateTime end_date = null;
			
			// The deadline wins when both a deadline and calendar dates are set.
			if(note.getDeadline() != null){
				if(note.isNotime()){
					start_date = DateTimeUtil.convertToNoTime(note.getDeadline().getTime());
					end_date = DateTimeUtil.convertToNoTime(note.getDeadline().getTime());
					
					if(start_date.equals(end_date))
						end_date = end_date.plusDays(1).withTimeAtStartOfDay();
					}else {
						start_date = new DateTime(note.getDeadline());
						end_date = new DateTime(note.getDeadline());
					}
			} else {
				start_date = new DateTime(note.getGc_start_date());
			    end_date = new DateTime(note.getGc_end_date());
			    			    
			    if(start_date.equals(end_date))
				 	end_date = end_date.plusDays(1).withTimeAtStartOfDay();
			}
			
			ContentResolver cr = context.getContentResolver();
			
			int importanceColor = PreferenceUtils.getImportanceColor(context,note.getImportance());
			
			String colorText = "Add Calendar Color : "+importanceColor;
			ContentValues values = new ContentValues();
			// Start values are read in the default time zone, so start_time is the local clock
			// time of the start.
			Calendar localCal = Calendar.getInstance();
			//for the local time
			TimeZone localTimeZone = TimeZone.getDefault();
			localCal.setTimeZone(localTimeZone);
			localCal.setTimeInMillis(start_date.getMillis());
			// The zone offset at each instant is converted to seconds for Time.getJulianDay, so an
			// event at 23:30 local time falls on the local day even when UTC has already moved to
			// the next.
			long tzoffsetstart = TimeUnit.MILLISECONDS.toSeconds(localTimeZone.getOffset(start_date.getMillis()));
			
			int startday = Time.getJulianDay(start_date.getMillis(), tzoffsetstart);
			long tzoffsetend = TimeUnit.MILLISECONDS.toSeconds(localTimeZone.getOffset(end_date.getMillis()));
			int endday = Time.getJulianDay(end_date.getMillis(), tzoffsetend);
			
			// Times are stored as minutes after midnight; a start at 14:30 gives 14 * 60 + 30 =
			// 870.
			int starttime = localCal.get(Calendar.HOUR_OF_DAY)*60 + localCal.get(Calendar.MINUTE);
			Calendar localCal2 = Calendar.getInstance();
			localCal2.setTimeInMillis(end_date.getMillis());
			int endtime = localCal2.get(Calendar.HOUR_OF_DAY)*60 + localCal2.get(Calendar.MINUTE);
			
			// The importance color goes into description; calendar_id carries the folder id and
			// event_id the note id, which are the keys the two delete methods below match on.
			values.put("description",importanceColor);
			values.put("end", end_date.getMillis());
			values.put("start", start_date.getMillis());
			values.put("event", note.getNoteId()+"");
			values.put("event_id", note.getNoteId());
		
			values.put("location", "dummy");
			values.put("calendar_id", note.getNoteFolderId());
			values.put("start_day", startday);
			values.put("end_day", endday);
			values.put("start_time", starttime);
			values.put("end_time", endtime);
			
			// Each call inserts a new entry; callers that rebuild an entry delete the old one
			// first.
			cr.insert(CalendarProvider.a,values);
		}
		

	}
	
	/**
	 * Removes every calendar entry created for notes of the folder, matching calendar_id against
	 * the folder id written as a quoted value.
	 */
	public void deleteCalendarEventByFolderId(int folderId ){	
		ContentResolver cr = context.getContentResolver();
				
		String w =  "calendar_id = '"+folderId+"'";
		
		cr.delete(CalendarProvider.a, w, null);
	}
	
	/**
	 * Removes the calendar entries of one note by its event_id; used before every rebuild and
	 * after deletes.
	 */
	public void deleteCalendarEvent(int noteId ){	
		ContentResolver cr = context.getContentResolver();
				
		String w = "event_id = " + noteId;
		
		cr.delete(CalendarProvider.a, w, null);
	}
	
}

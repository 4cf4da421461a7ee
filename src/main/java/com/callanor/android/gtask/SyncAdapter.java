package com.callanor.android.gtask;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SyncResult;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;
import org.joda.time.DateTimeZone;

import com.callanor.android.CallaNor;
import com.callanor.android.models.GTaskSyncObj;
import com.callanor.android.models.Note;
import com.callanor.android.models.NoteFolder;
import com.callanor.android.models.NoteRow;
import com.callanor.android.models.TaskObj;
import com.callanor.android.util.CallaNorUtils;
import com.callanor.android.util.PreferenceUtils;
import com.callanor.android.util.WPHtml;
import com.google.api.client.extensions.android2.AndroidHttp;
import com.google.api.client.googleapis.GoogleHeaders;
import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.api.client.googleapis.extensions.android2.auth.GoogleAccountManager;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.json.JsonHttpRequest;
import com.google.api.client.http.json.JsonHttpRequestInitializer;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson.JacksonFactory;
import com.google.api.client.util.Data;
import com.google.api.client.util.DateTime;
import com.google.api.services.calendar.Calendar;
import com.google.api.services.calendar.CalendarRequest;
import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.EventDateTime;
import com.google.api.services.calendar.model.Events;
import com.google.api.services.tasks.Tasks;
import com.google.api.services.tasks.TasksRequest;
import com.google.api.services.tasks.model.Task;
import com.google.api.services.tasks.model.TaskList;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

public class SyncAdapter extends AbstractThreadedSyncAdapter {

	
	  /**
	   * Built once in the constructor and shared by the Tasks and Calendar clients, which
	   * onPerformSync rebuilds on every run.
	   */
	  final HttpTransport transport ;
	  final JsonFactory jsonFactory;
	  /**
	   * Reassigned whenever the task account changes; the token-renewal callback in
	   * handleTaskGoogleException reads it, so one of the task steps must have set it first.
	   */
	  SharedPreferences settings;
	  /**
	   * Recreated on each account switch; handleTaskGoogleException looks up the Account and
	   * starts the token request through it.
	   */
	  GoogleAccountManager accountManagerGtask;
	  Calendar gCalendarService;
	  Tasks gTaskService;
	  /**
	   * Shared with the Tasks client built in onPerformSync; token strings read from preferences
	   * are passed to its c method on account switches, and phone-made task pushes and folder
	   * pulls run only while its a() is non-null.
	   */
	  GoogleCredential credential = new GoogleCredential();
	  ArrayList<NoteFolder> taskNotfolderList;
	  ArrayList<NoteFolder> calendarNotfolderList;
	  /**
	   * Pending rows loaded by startTaskSync and again by updateCalendarToWeb, which reads the
	   * table after the task replay has removed the rows it handled.
	   */
	  ArrayList<GTaskSyncObj> syncTaskList;
	  /**
	   * -1 means all folders; any other value is passed to getAllGTaskSyncObj to limit the pending
	   * rows replayed.
	   */
	  int syncThisFolder;
	  /**
	   * Read by the calendar request initializer on each request, so assigning it changes the
	   * header of later requests without rebuilding the client.
	   */
	  String gcalendarAuthToken = "";
	  String curTaskId;
	  long curLastSyncDate;
	  /**
	   * Account of the folder or row in progress; it forms the preference key "_pref_auth_token:"
	   * + name and names the Account that handleTaskGoogleException renews.
	   */
	  String curAccountName = "";
	  /**
	   * Tasks fetched in the current pull; replaced by getSyncTaskRecFromWeb and turned into
	   * pending rows by poolWebTodoToSyncDB.
	   */
	  ArrayList<TaskObj> webTasks = new ArrayList<TaskObj>();
	  /**
	   * Lets only the first fetch failure of a pass start token renewal; onPerformSync resets it
	   * before the task pass and again before the calendar pass.
	   */
	  boolean isFirstAuthexception = true;
	    /**
	     * Platform AccountManager used for the blocking calendar token fetch in
	     * handleGoogleCalendarException.
	     */
	    private final AccountManager mAccountManagerGtask;

	/**
	 * Stores the context for database and preference access and makes the JSON factory and HTTP
	 * transport reused by every sync.
	 */
	public SyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        mContext = context;

    	jsonFactory = new JacksonFactory();
        transport = AndroidHttp.a();
        
        mAccountManagerGtask = AccountManager.get(context);
    }

    /**
     * Called by the sync framework for one account. The extra "_boardcast_sync_msg" brackets the
     * run with SYNC_STARTED and SYNC_COMPLETED broadcasts, and "_sync_folder_id" limits the run to
     * one folder.
     */
    @Override
    public void onPerformSync(Account account, Bundle extras, String authority,
                              ContentProviderClient provider, SyncResult syncResult) {
    	
    	boolean isFromUI = extras.getBoolean("_boardcast_sync_msg", false);
    	String str = "Start perform sync " + isFromUI;

    	if ( isFromUI) {
        	boardcastSyncStartMsg();
    	}

    	
    	// A new credential per run; the Tasks client below is built with this same instance, which
    	// later steps pass tokens to and test before web calls.
    	credential = new GoogleCredential();
        // Rebuilt on every run with the new credential and a request initializer that passes a key
        // string to each TasksRequest.
        gTaskService =  Tasks.a(transport, jsonFactory)
        .b("Google-TasksAndroidSample/1.0")
        .b(credential)
        .b(new JsonHttpRequestInitializer(){

			@Override
			public void initialize(JsonHttpRequest request)  {
				final TasksRequest tasksRequest = (TasksRequest) request;
				tasksRequest.b("YOUR_API_KEY");				
			}}
        
        ).g();
        
        // The Calendar client is not given the credential; its requests get their token from
        // gcalendarAuthToken through the initializer below.
        gCalendarService = Calendar.a(
                transport, jsonFactory)
            .b("Google-CalendarAndroidSample/1.0")
            .b(new HttpRequestInitializer() {
              @Override
              public void initialize(HttpRequest request) {
                // Reads gcalendarAuthToken when each request is built, not when the client is
                // built, so tokens assigned later by syncCalenderPerFolder or the renewal handler
                // apply to following requests.
                request.f().b(GoogleHeaders.a(gcalendarAuthToken));
              }
            }).b(new JsonHttpRequestInitializer(){

				@Override
				public void initialize(JsonHttpRequest request)  {
                      final CalendarRequest calRequest = (CalendarRequest) request;
                      calRequest.e("YOUR_API_KEY");
				}}
            
            ).g();
        

        
        // Reset so this run's task pass may start one token renewal.
        isFirstAuthexception = true;

        String accountName = account.name;
        boolean uploadOnly = extras.getBoolean(ContentResolver.SYNC_EXTRAS_UPLOAD, false);

        str = "Beginning " + (uploadOnly ? "upload-only" : "full") + " sync for account " + accountName;


        // Default -1 when the extra is absent means a full sync of all folders.
        syncThisFolder = extras.getInt("_sync_folder_id", -1);
        
        str = "Sync Folder ID " + syncThisFolder;

        // Full sync: tasks first, then calendars; the flag reset in between gives the calendar
        // pass its own renewal attempt.
        if ( syncThisFolder == -1) {
        	getSyncNoteFolders();
        	getSyncTaskRecFromWeb();
        	letsGOSyncTask();
        	
        	isFirstAuthexception = true;
        	
        	getSyncCalendarFolders();
        	letsGOSyncCalendar();
        }else {
        	// Single-folder sync: both lists are rebuilt so only this folder is visited, and
        	// syncThisFolder also limits the replayed rows to it. A folder of another type does
        	// nothing here, but the broadcasts below still go out.
        	NoteFolder nf = CallaNor.getDB(mContext).getNoteFolder(syncThisFolder);
        	taskNotfolderList = new ArrayList<NoteFolder>();
        	calendarNotfolderList = new ArrayList<NoteFolder>();
        	
        	if ( nf.getType().equals("todo")) {
        		boolean hasGID = ((nf.getGtaskId()!=null) && (nf.getGtaskId().length()>0));
	        	if ( hasGID) {
	        		taskNotfolderList.add(nf);
	        	}
	        	getSyncTaskRecFromWeb();
	        	letsGOSyncTask();
        	}else if (nf.getType().equals("gcalendar")) {
        		calendarNotfolderList.add(nf);	        	
	        	letsGOSyncCalendar();
        	}        		
        }

    	// Runs after either path, once all database writes of this run are done.
    	CallaNorUtils.boardcastNoteUpdateAndAlarmMsg(mContext);
    	
    	if ( isFromUI) {
            Intent intent = new Intent();
            intent.setAction("com.callanor.android.SYNC_COMPLETED");
            mContext.sendBroadcast(intent);
    	}
    	
    }
    
    /**
     * Pooling must precede startTaskSync so the tasks just pulled are replayed in the same run as
     * the pending phone changes. GetTasksAsyncTask also calls this after token renewal.
     */
    final void letsGOSyncTask() {
    	for( TaskObj tt: webTasks ) {
    		printTask(tt);
    	}
    	poolWebTodoToSyncDB();
    	startTaskSync();
    }
    
    
    /**
     * Pushing must come first because startCalendarSync deletes and re-inserts every note of each
     * folder, and the pending rows point at the old local note ids.
     */
    private void letsGOSyncCalendar() {
    	updateCalendarToWeb(); // push changes from the phone first
    	startCalendarSync();
    }
    
    private void getSyncNoteFolders() {
		taskNotfolderList = CallaNor.getDB(mContext).getNoteFolder("gtaskid <> '' AND notetype== 'todo'", null, "syncuid ASC");
    }
    
    /**
     * Every gcalendar folder, ordered by syncuid; startCalendarSync visits them in this order.
     */
    private void getSyncCalendarFolders() {
    	calendarNotfolderList = CallaNor.getDB(mContext).getNoteFolder( "notetype== 'gcalendar'",null, "syncuid ASC");    	
	}
    
    final void getSyncTaskRecFromWeb() {

        String prevSyncUid = "";
        webTasks = new ArrayList<TaskObj>();
    	
    	if ( taskNotfolderList!=null) {
    		for (NoteFolder nf: taskNotfolderList) {
    			
    			String str = "NoteFolder : " + nf.getFolderName();
    			str = "Prev       UID : " + prevSyncUid;
    			str = "NoteFolder UID : " + nf.getSyncUID();
    			str = "NoteFolder GID : " + nf.getGtaskId();
    			str = "NoteFolder Sync Date : " + new  org.joda.time.DateTime(nf.getLastSyncDate()).withZone(DateTimeZone.UTC);
    			

           	 // The token is re-read only when syncUID differs from the previous folder's. Example:
           	 // folders of accounts A, A, B read the token twice, once for A and once for B.
           	 if ( !prevSyncUid.equals(nf.getSyncUID())) {
           		 prevSyncUid = nf.getSyncUID();
           		 curAccountName = nf.getSyncUID();
            		settings = mContext.getSharedPreferences("_pref_callanor_setting", 0);
            		accountManagerGtask = new GoogleAccountManager(mContext);
            		String token = settings.getString("_pref_auth_token:" + curAccountName, null);
            		str = "Token : " + token;
            		credential.c(token);
           	 }
            		// A folder is skipped entirely while credential.a() is null.
            		if ( credential.a() != null) {
            			
                    curTaskId = nf.getGtaskId();
           	     curLastSyncDate = nf.getLastSyncDate();

           	     try {

            	        // Fetching the list first detects renames and deletions; other
            	        // IOExceptions are only printed and the task fetch below still runs.
            	        TaskList tfolder = gTaskService.d().a(nf.getGtaskId()).c();
            	        
            	        str = "After get TL : " + tfolder.a();
            	        str = "After get NF: " + nf.getFolderName();
            	        
            	        if ( tfolder!=null && tfolder.a()!=null && !tfolder.a().equals(nf.getFolderName())) {
            	        	str = "****** Updated : " + nf.getFolderName() + ":" + tfolder.a(); 
            	        	updatedGoogleTaskFolderFromWeb(nf, tfolder);
            	        }
           	     }catch (IOException e) {
           	    	 e.printStackTrace();
           	    	 // When the exception's b() is 404 the local folder is removed and no task
           	    	 // fetch is tried for it.
           	    	 if (e instanceof GoogleJsonResponseException && ((GoogleJsonResponseException) e).b() == 404) {
           	    		 str = "****** Deleted : " + nf.getFolderName();
           	    		 deleteFolder(nf);    			
           	    		 continue; // skip if deleted
           	    	 }
           	     }
            		// null when getTasks hit an IOException, in which case this folder adds no
            		// tasks.
            		List<Task> retl = getTasks(nf.getGtaskId(), nf.getLastSyncDate());
            		if ( retl != null) {
            			for (Task t: retl) {
            				
            				String title = t.e() ==null?"":t.e();
            				String desc = t.i() ==null?"":t.i();
            				
            				// Tasks whose title and notes are both blank after trimming are
            				// dropped, e.g. a title of three spaces and no notes.
            				if (title.trim().length()<=0 && desc.trim().length()<=0) {
            					continue;
            				}
            				
            		     	TaskObj tobj = new TaskObj();
            		     	
            		     	tobj.setAccountName(curAccountName);
            		     	tobj.setCompleted(t.g());
            		     	
            		     	// Null Boolean fields are stored as false and null notes as an empty
            		     	// string, so TaskObj consumers see no nulls in those fields.
            		     	if ( t.f() != null) {
            		     	  tobj.setDeleted(t.f());
            		     	}else {
            		     	  tobj.setDeleted(false);
            		     	}
            		     	if ( t.h() == null) {
                		     	tobj.setDue(null);            		     		
            		     	}else {
            		     	  tobj.setDue(t.h());
            		     	}
            		     	if ( t.j() == null) {
                		     	tobj.setHidden(false);            		     		
            		     	}else {
            		     	  tobj.setHidden(t.j());
            		     	}
            		     	tobj.setId(t.k());
            		     	if ( t.i() == null) {
                		     	tobj.setNote("");            		     		
            		     	}else {
            		     	  tobj.setNote(t.i());
            		     	}
            		     	tobj.setStatus(t.a());
            		     	tobj.setTitle(t.e());
            		     	tobj.setUpdated(t.c());
            		     	
            		     	str = "Set NoteFolder GID : " + nf.getGtaskId();
            		     	// The Google list id and the local folder id (as a string) travel with
            		     	// the task so poolWebTodoToSyncDB can point the pending row at the
            		     	// right local folder.
            		     	tobj.setNoteFolderGtaskId(nf.getGtaskId());
            		     	tobj.setNoteFolderId(nf.getFolderId() + "");
            		     	
            		     	webTasks.add(tobj);
            			}
            		}	        	 
            		}        		
            	}
    	}else {
    		return;
    	}
    }
    
    /**
     * Replays pending rows in stored order. Phone-made rows go to the web only while
     * credential.a() is non-null; otherwise they stay in the table for a later sync. Web-made rows
     * are applied locally without that check. Each handler deletes its row whether or not it
     * succeeds, and rows with other actions, such as calendar ones, are left for
     * updateCalendarToWeb.
     */
    private void startTaskSync() {

    	syncTaskList = CallaNor.getDB(mContext).getAllGTaskSyncObj(syncThisFolder);
        
     String prevAccount = "";
    	
    	if ( syncTaskList!=null) {
    		for (GTaskSyncObj sy: syncTaskList) {

	        	// prevAccount starts empty, so the first row with an account loads its token; rows
	        	// with a null account keep whatever token was loaded last.
	        	if ( prevAccount !=null && sy !=null && sy.getAccountName()!=null &&  !prevAccount.equals(sy.getAccountName())) {
	        		prevAccount = sy.getAccountName();
	        		curAccountName = sy.getAccountName();
		            settings = mContext.getSharedPreferences("_pref_callanor_setting", 0);
					accountManagerGtask = new GoogleAccountManager(mContext);
					String token = settings.getString("_pref_auth_token:" + curAccountName, null);
					String str = "Token : " + token;
					credential.c(token);
					accountManagerGtask.a(curAccountName);
	        	}
    			
    			String str = "Sync Title : " + sy.getTitle();
    			str = "Sync Action : " + sy.getAction();
    			str = "Sync AccName : " + sy.getAccountName();
    			str = "Sync Desc : " + sy.getDesc();
    			str = "Sync Task ID : " + sy.getgTaskId();
    			str = "Sync NotFolder Id : " + sy.getNoteFolderId();
    			str = "Sync Completed date : " + sy.getCompletedDate();
    			str = "Sync CRT date : " + new org.joda.time.DateTime(sy.getCrtDate()).withZone(DateTimeZone.UTC);
    			str = "Sync Deadline : " + sy.getDeadline();
    			
    			if ( sy.getAction().equals("addFolder")&& sy.isFromPhone() ) {
                    if ( credential.a() != null) {
    					addGoogleTaskFolder(sy);
                    }
    			}
    			if ( sy.getAction().equals("delFolder")&& sy.isFromPhone()) {
                    if ( credential.a() != null) {
    					delGoogleTaskFolder(sy);
                    }
    			}
    			if ( sy.getAction().equals("addTodo")&& sy.isFromPhone() ) {
                    if ( credential.a() != null) {
    					addGoogleTask(sy);
                    }
    			}
    			if ( sy.getAction().equals("updTodo")&& sy.isFromPhone() ) {
                    if ( credential.a() != null) {
    					updGoogleTask(sy);
                    }
    			}
    			// delTodo is split by origin: a phone-made row deletes the web task, while a
    			// web-made delTodo row deletes the local note instead.
    			if ( sy.getAction().equals("delTodo")&& sy.isFromPhone() ) {
                    if ( credential.a() != null) {
    					delGoogleTask(sy);
                    }
    			}
    			if ( sy.getAction().equals("addupdTodo")&& sy.isFromWeb() ) {
    				addupdGoogleTaskFromWeb(sy);
    			}
    			if ( sy.getAction().equals("delTodo")&& sy.isFromWeb() ) {
    				delGoogleTaskFromWeb(sy);
    			}
    		}
    	}else {
    		return;
    	}
    }
    
    /**
     * Creates a web list named after the row and writes its returned e() value to the folder's
     * gtaskid, which makes getSyncNoteFolders include the folder from then on. The row is deleted
     * on failure too, so a failed create is not retried.
     */
    private void addGoogleTaskFolder(GTaskSyncObj sy) {
        try {
    		
     		TaskList ntl = new TaskList();
     		ntl.a(sy.getTitle());
     		ntl = gTaskService.d().a(ntl).c();
     		
     		ContentValues values = new ContentValues();
     		values.put("gtaskid", ntl.e());
     		
     		CallaNor.getDB(mContext).updateNoteFolder(sy.getNoteFolderId() + "", values, null, null);
     		
     		String str = "******* After add folder id :" + ntl.e();
     		str = "******* After add gid :" + ntl.e();

     		CallaNor.getDB(mContext).deleteGTaskSync(sy.getId(), null, null);
     		
        }catch (Exception e) {
        	Log.e("SyncAdapter", e.getMessage(), e);
         	CallaNor.getDB(mContext).deleteGTaskSync(sy.getId(), null, null);
        }
    }

    /**
     * Uses the list id stored on the row rather than a local folder lookup.
     */
    private void delGoogleTaskFolder(GTaskSyncObj sy) {
        try {
        	
    			 gTaskService.d().b(sy.getNoteFolderGTaskId()).c();
         		 CallaNor.getDB(mContext).deleteGTaskSync(sy.getId(), null, null);
        }catch (Exception e) {
        	Log.e("SyncAdapter", e.getMessage(), e);
        	CallaNor.getDB(mContext).deleteGTaskSync(sy.getId(), null, null);
        }
    }
    /**
     * Copies the web name and sets lastsyncdate to obj.c().a() plus 1000 ms, e.g. 5000 becomes
     * 6000; getSyncTaskRecFromWeb later formats lastsyncdate into the timestamp passed to
     * getTasks.
     */
    private void updatedGoogleTaskFolderFromWeb(NoteFolder nf, TaskList obj) {

			 ContentValues values = new ContentValues();
	         values.put("name", obj.a());
	         values.put("lastsyncdate", obj.c().a()+ 1000L);
	         CallaNor.getDB(mContext).updateNoteFolder(nf.getFolderId() +"", values, null, null);
			
    }
    /**
     * Called when the web list answered 404; removes the local folder row by id.
     */
    private void deleteFolder(NoteFolder nf) {
		
			 CallaNor.getDB(mContext).deleteNoteFolder(nf.getFolderId() +"", null, null);
    }
    /**
     * Inserts the task into the folder's web list, stores the returned task's k() on the note as
     * gtaskid and bumps the folder's lastsyncdate. A missing local folder just drops the row.
     */
    private void addGoogleTask(GTaskSyncObj obj) {

    		NoteFolder nf = CallaNor.getDB(mContext).getNoteFolder(obj.getNoteFolderId());

    		if ( nf ==null) {
        		 CallaNor.getDB(mContext).deleteGTaskSync(obj.getId(), null, null);
    			return;
    		}
    		
             try {
            	 
            	String str = "Notefolder GID : " + nf.getGtaskId();

            	// withZoneRetainFields keeps the wall-clock fields and reads them as UTC: a 09:00
            	// deadline in a UTC+2 zone becomes 09:00 UTC, two hours later in millis. A null
            	// deadline makes Joda use the current time, but the value is then unused.
            	long deadline = new org.joda.time.DateTime(obj.getDeadline()).withZoneRetainFields(DateTimeZone.UTC).getMillis();

			        Task tobj = new Task();
					tobj.b(obj.getTitle());
					tobj.c(obj.getDesc());
					
					if ( obj.getDeadline() !=null) {
						// Wrapped as a google DateTime with zero time-zone shift.
						tobj.b( new DateTime(deadline, 0));
					}
					if (obj.isCompleted()) {
						tobj.a("completed");	
					}

					tobj = gTaskService.c().a(nf.getGtaskId(), tobj).c();
	        	  
	        	  str = "Return Due :" +  tobj.h();
	        	  str = "Return Updated :" +  tobj.c();
	        	  str = "Return ID :" + tobj.k();
	        	  
	        	  str = "Web Task update time : " + tobj.c();
	        	  	        	  
	        	  // update Note for gtask id
	          	 ContentValues values = new ContentValues();
	          	 values.put("gtaskid", tobj.k());
	          	 CallaNor.getDB(mContext).updateNoteForSync(obj.getNoteId() +"", values, null, null);
	          	 
	          	// UPD. The NoteFolder date
	      	     values = new ContentValues();
	      	     // Same +1000 ms rule as updatedGoogleTaskFolderFromWeb, using the returned task's
	      	     // c().a().
	      	     values.put("lastsyncdate", tobj.c().a()+ 1000L);
	      	     CallaNor.getDB(mContext).updateNoteFolder(obj.getNoteFolderId() +"", values, null, null);

	 			 CallaNor.getDB(mContext).deleteGTaskSync(obj.getId(), null, null);
	        }catch (Exception e) {
	        	Log.e("SyncAdapter", e.getMessage(), e);
	     		 CallaNor.getDB(mContext).deleteGTaskSync(obj.getId(), null, null);
	        }
    }

    /**
     * Fetches the web task, overwrites title, notes, status and due from the row, sends the
     * update, then reads the task again; that fresh copy supplies the note's gtaskid and the
     * folder's lastsyncdate.
     */
    private void updGoogleTask(GTaskSyncObj obj) {
    	
    	NoteFolder nf = CallaNor.getDB(mContext).getNoteFolder(obj.getNoteFolderId());

    	if ( nf ==null) {
   		 CallaNor.getDB(mContext).deleteGTaskSync(obj.getId(), null, null);
   			return;
    	}
    	
    	String str = "Notefolder : " + nf.getFolderName();
    	str = "Notefolder type : " + nf.getType();
    	
    	ArrayList<NoteRow> testnrs = CallaNor.getDB(mContext).getNotesByFolderId(nf.getFolderId(), false);
    	
    	for (NoteRow nr:testnrs ) {
    		str ="xx " + nr;
    	}
    	
     try {
    	 
    	str = "NoteFolder GID : " + nf.getGtaskId();
    	str = "Task GID : " + obj.getgTaskId();
    	org.joda.time.DateTime dl = new org.joda.time.DateTime(obj.getDeadline());
    	org.joda.time.DateTime jodadl = dl.withZoneRetainFields(DateTimeZone.UTC);
    	str = "Deadline : " +  dl ;
    	str = "JodaDateTime : " +  jodadl ;
    	str = "Joda long : " + dl.getMillis();
    	str = "UTC long : " + jodadl.getMillis();
    	long deadline = jodadl.getMillis();
  	  
    	  Task updTask = gTaskService.c().a(nf.getGtaskId(), obj.getgTaskId()).c();

    	  updTask.b(obj.getTitle());
    	  updTask.c(obj.getDesc());
		  
		  if (obj.isCompleted()) {
			  updTask.a("completed");	
			  
		  }else {
			  // An open row sets status needsAction and passes Data.l to a(), replacing what the
			  // fetched task held.
			  updTask.a("needsAction");
			  updTask.a(Data.l);
		  }
		  
			if ( obj.getDeadline() !=null) {
				updTask.b( new DateTime(deadline, 0));
			}else {
			    // The cast selects the DateTime overload of b rather than the String one used for
			    // the title.
			    updTask.b((DateTime) null);
			}
    	  
    	  gTaskService.c().a(nf.getGtaskId(), obj.getgTaskId(), updTask).c();

    	    // Read back after the update; if this read or the update throws, the row is dropped
    	    // without touching the note or folder.
    	    updTask = gTaskService.c().a(nf.getGtaskId(), obj.getgTaskId()).c();
    	    
    	    str = "Web Task update time : " + updTask.c();
       	    str  = "Return Due :" + updTask.h();
    	    str  = "Note ID :" + obj.getNoteId();
        	  
        	  // Update Note for gtask id
         	 ContentValues values = new ContentValues();
         	 values.put("gtaskid", updTask.k());
         	 CallaNor.getDB(mContext).updateNoteForSync(obj.getNoteId() +"", values, null, null);

         	 // UPD. The NoteFolder date
     	     values = new ContentValues();
     	     org.joda.time.DateTime curDate = new org.joda.time.DateTime();
     	     curDate = curDate.withZone(DateTimeZone.UTC);
     	     values.put("lastsyncdate", updTask.c().a()+ 1000L);
     	     CallaNor.getDB(mContext).updateNoteFolder(obj.getNoteFolderId() +"", values, null, null);
         	  
			 CallaNor.getDB(mContext).deleteGTaskSync(obj.getId(), null, null);
        }catch (Exception e) {
        	Log.e("SyncAdapter", e.getMessage(), e);
     		 CallaNor.getDB(mContext).deleteGTaskSync(obj.getId(), null, null);
        }
}
    /**
     * Deletes the web task, then fetches it again so its c().a() can set the folder's
     * lastsyncdate; if that fetch throws, only the row is removed.
     */
    private void delGoogleTask(GTaskSyncObj obj) {

        NoteFolder nf = CallaNor.getDB(mContext).getNoteFolder(obj.getNoteFolderId());

    	if ( nf ==null) {
   		 CallaNor.getDB(mContext).deleteGTaskSync(obj.getId(), null, null);
   			return;
    	}

    	try {
    		
        	String str = "NoteFolder GID : " + nf.getGtaskId();
        	str = "Task GID : " + obj.getgTaskId();
    		
    			 gTaskService.c().b(nf.getGtaskId(), obj.getgTaskId()).c();
    			 Task ntask  = gTaskService.c().a(nf.getGtaskId(), obj.getgTaskId()).c();
     			 
     	        // UPD. The NoteFolder date
     	     ContentValues values = new ContentValues();
     	     org.joda.time.DateTime curDate = new org.joda.time.DateTime();
     	     curDate = curDate.withZone(DateTimeZone.UTC);
     	     values.put("lastsyncdate", ntask.c().a()+ 1000L);
     	     CallaNor.getDB(mContext).updateNoteFolder(obj.getNoteFolderId() +"", values, null, null);
     			 
    			 CallaNor.getDB(mContext).deleteGTaskSync(obj.getId(), null, null);
    	}catch (Exception e) {
        	Log.e("SyncAdapter", e.getMessage(), e);
     		 CallaNor.getDB(mContext).deleteGTaskSync(obj.getId(), null, null);
    	}
    }
    private void addupdGoogleTaskFromWeb(GTaskSyncObj obj) {
		/*
		 * No local note with this task id: insert a new one,
		 * otherwise update the existing note.
		 */
    	  try {
 			 // A null folder makes the lines below throw, which the catch turns into a logged,
 			 // dropped row.
 			 NoteFolder nf = CallaNor.getDB(mContext).getNoteFolder(obj.getNoteFolderId());
 			 
 			String str = "NoteFolder gid " + obj.getNoteFolderGTaskId();
 			str = "NoteFolder id " + nf.getFolderId();
 			str =         "NoteFolder name " + nf.getFolderName();
 			
 			 Note n = CallaNor.getDB(mContext).getNoteByGTaskId(obj.getNoteFolderId() + "" , obj.getgTaskId());

    	     org.joda.time.DateTime dl = new org.joda.time.DateTime(obj.getDeadline());
    	     org.joda.time.DateTime jodadl = dl.withZoneRetainFields(DateTimeZone.UTC);

        		str = "Deadline : " +  dl ;
        		str = "JodaDateTime : " +  jodadl ;
        		str = "Joda long : " + dl.getMillis();
        		str = "UTC long : " + jodadl.getMillis();
    	     
    	     long deadline = jodadl.getMillis();

    	     Date now = new Date();
    	     

 			 if (n == null) {
		          SharedPreferences settingsPrf = PreferenceManager.getDefaultSharedPreferences(mContext);
				  SharedPreferences settings = mContext.getSharedPreferences("_pref_callanor_setting", 0);

		          // Time of day for deadlines of pulled tasks, from preferences, default 08:00.
		          int ahour = settings.getInt("_pref_auto_alarm", 8);
		          int amin = settings.getInt("_pref_auto_alarm_min", 0);

		          boolean isDefaultAlarm = settingsPrf.getBoolean("syncAutoAlarmpref", false);
		          

						Note note = new Note();
						
						// Keeps the due date's day in the device zone and replaces the time with
						// the preference time: a due day at 00:00 with prefs 9 and 30 becomes that
						// day at 09:30.
						if ( obj.getDeadline()!=null) {
							org.joda.time.DateTime deadlinec = new org.joda.time.DateTime(obj.getDeadline().getTime());
							org.joda.time.DateTime newcDeadline = new  org.joda.time.DateTime(deadlinec.getYear(), deadlinec.getMonthOfYear(), deadlinec.getDayOfMonth(), ahour, amin);
							note.setDeadline(newcDeadline.toDate());							
						}else {
							note.setDeadline(obj.getDeadline());							
							
						}
						if ( obj.getDesc() == null) {
							note.setDesc("");							
						} else {
							note.setDesc(obj.getDesc());
						}
								// Set the Default Alarm when new Task with Deadline is added.
								if ( obj.getDeadline() != null && isDefaultAlarm) {
									org.joda.time.DateTime deadlinec = new org.joda.time.DateTime(obj.getDeadline().getTime());
									// The alarm uses the preference hour with minute 0, so prefs 9
									// and 30 give a 09:30 deadline and a 09:00 alarm; it is added
									// only when syncAutoAlarmpref is on.
									org.joda.time.DateTime newcDeadline = new  org.joda.time.DateTime(deadlinec.getYear(), deadlinec.getMonthOfYear(), deadlinec.getDayOfMonth(), ahour, 0);
									
									 note.setAlarmMe(true);                   
									 note.setAlarmtype(0);
									 note.setAlarmInterval(0L);
									 note.setAlarmDate(newcDeadline.toDate());
								}
						note.setImportance(0);// Zero as default is Normal.
						note.setNoteFolderId(nf.getFolderId());
						note.setType("todo");
						// -1 id and sort placeholders; addNoteForSync returns the real id, which
						// is written back on the note.
						note.setNoteId(-1);
						note.setSortSeq(-1);
						note.setTitle(obj.getTitle());
						note.setCompleted(obj.isCompleted());
						note.setNotime(true);
						note.setGtaskId(obj.getgTaskId());
						note.setLastSyncDate(now.getTime());
 	    	    		long newNoteId = CallaNor.getDB(mContext).addNoteForSync(note);
 	    	  	 		note.setNoteId(new Integer( newNoteId + ""));
 	    	         
 		   	        ContentValues values = new ContentValues();
 		   	        values.put("upddate", new Date().getTime());
 		   	        // Web-made rows carry crtDate from the web task's updated time, so the
 		   	        // folder's lastsyncdate ends one second after the change just applied.
 		   	        values.put("lastsyncdate", obj.getCrtDate() + 1000L);

 		   	        CallaNor.getDB(mContext).updateNoteFolder(obj.getNoteFolderId() +"", values, null, null);
 		   	        
     				// Delete SYnc
     				CallaNor.getDB(mContext).deleteGTaskSync(obj.getId(), null, null);
 			}else {
 				// Update path: only the listed columns change, so alarm and repeat settings of the
 				// note are kept.
 				ContentValues values = null;
 	    	    		values = new ContentValues();

 	    	    		values.put("title", obj.getTitle());
 	    	    		values.put("notedtl", obj.getDesc());
 	  					String desc = obj.getDesc();
 	  					// shortdtl holds at most the first 500 characters, converted from HTML; an
 	  					// 800-character desc is cut to 500 first.
 	  					if ( obj.getDesc().length() == 0 ) {
 	  						desc = "";
 	  					}else if (obj.getDesc().length()>=500) {
 	  						desc = desc.substring(0, 500);
 	  					}
 	  					values.put("shortdtl", new String(WPHtml.fromHtml(desc, mContext).toString()));
 	  		            if ( obj.getDeadline() ==null) {
 	  		            	// 0 in the deadline column stands for no deadline, as with
 	  		            	// completedate below.
 	  		            	values.put("deadline", 0);
 	  		            }else {
 	  							org.joda.time.DateTime deadlinec = new org.joda.time.DateTime(obj.getDeadline().getTime());

 	  			    			SharedPreferences psettings = mContext.getSharedPreferences("_pref_callanor_setting", 0);
 	  			 	            int ahour = psettings.getInt("_pref_auto_alarm", 8);
 	  			 	            int amin = psettings.getInt("_pref_auto_alarm_min", 0);

 	  			 	           org.joda.time.DateTime newcDeadline = new  org.joda.time.DateTime(deadlinec.getYear(), deadlinec.getMonthOfYear(), deadlinec.getDayOfMonth(), ahour, amin);
 	  			 	           
 	  			 	           values.put("deadline", newcDeadline.getMillis());
 	  		            }
	     				values.put("notime", true);
 	  					values.put("completed", obj.isCompleted());
 	  			        if ( obj.getCompletedDate() !=null) {
 	  			        	values.put("completedate", obj.getCompletedDate().getTime());
 	  			        }else {
 	  			        	values.put("completedate", 0);
 	  			        }
 	  			        
 	  			// Alarms
 		    	      if (obj.getDeadline() !=null && n.isAlarmMe() ) {


 				         long deadLineDate = getAlarmDate(obj, n);
 				         n.setAlarmDate(new Date(deadLineDate));
 	    				 values.put("alarmdate", deadLineDate);
 	  			        }

 	   	    			CallaNor.getDB(mContext).updateNoteForSync(n.getNoteId() + "", values, null, null);

 		   	    		values = new ContentValues();
 		   	    		values.put("upddate", new Date().getTime());
 		   	    		values.put("lastsyncdate", obj.getCrtDate() + 1000L);

 		   	    		CallaNor.getDB(mContext).updateNoteFolder(n.getNoteFolderId()+"", values, null, null);
 		   	    		
 		   	    		// n was read before the update, so this fires only on the change to
 		   	    		// completed; a repeating note then gets its next occurrence from
 		   	    		// doRepeatAction.
 		   	    		if (obj.getCompletedDate() !=null && !n.isCompleted() ) {
          				 if ( n.isRepeat()) {
          					doRepeatAction(n, nf);
          				 }
 		   	    		}
         				// Delete SYnc
         				CallaNor.getDB(mContext).deleteGTaskSync(obj.getId(), null, null);
 	   		
 	    	    		
 	    	    }
        }catch (Exception e) {
        	Log.e("SyncAdapter", e.getMessage(), e);
     		 CallaNor.getDB(mContext).deleteGTaskSync(obj.getId(), null, null);
        }
	}

    /**
     * Deletes the local note matched by folder id and task id and bumps the folder's dates; with
     * no match only the row is removed.
     */
    private void delGoogleTaskFromWeb(GTaskSyncObj obj) {
    	
    	try {
    		
        	String str = "-------Del Note : " + obj.getTitle() + ":" +obj.getgTaskId();
      		
      		 Note n = CallaNor.getDB(mContext).getNoteByGTaskId(obj.getNoteFolderId() + "" , obj.getgTaskId());
      		 
      		org.joda.time.DateTime dl = new org.joda.time.DateTime(obj.getDeadline());
      		org.joda.time.DateTime jodadl = dl.withZoneRetainFields(DateTimeZone.UTC);
      		 
      		if ( n!=null) {
      		 CallaNor.getDB(mContext).deleteNoteForSync(n.getNoteId(), null, null);
      		
      	        // UPD. The NoteFolder date
      	     ContentValues values = new ContentValues();
      	     Date now = new Date();
      	     values.put("upddate",  now.getTime());
      	     values.put("lastsyncdate", obj.getCrtDate() + 1000L);
      	     

      	     CallaNor.getDB(mContext).updateNoteFolder(n.getNoteFolderId() +"", values, null, null);
      		}
 			 CallaNor.getDB(mContext).deleteGTaskSync(obj.getId(), null, null);
    	}catch (Exception e) {
        	Log.e("SyncAdapter", e.getMessage(), e);
     		 CallaNor.getDB(mContext).deleteGTaskSync(obj.getId(), null, null);
    	}
    }
    
    /**
     * Alarm time for a pulled task: the deadline is the due day at the preference time, then
     * alarmtype 0 uses it as is, 1 to 3 subtract the note's interval in minutes, hours or days,
     * and 4 uses the interval itself as epoch millis; other types give 0. Example: type 2,
     * interval 3, deadline 08:00 gives 05:00. With no due date the deadline stays 0, so types 0 to
     * 3 count from the epoch.
     */
    private long getAlarmDate(GTaskSyncObj obj, Note note) {
    	
    	  long alarmdate = 0;
    	  long deadLineDate = 0;
    	  int alarmtype = note.getAlarmtype();

	      SimpleDateFormat DTF = new SimpleDateFormat(PreferenceUtils.getDateTimeNoWeekDayFormat(mContext));

		  
	      if ( obj.getDeadline() !=null) {
		         org.joda.time.DateTime deadLine = new org.joda.time.DateTime(obj.getDeadline().getTime());
  			    SharedPreferences psettings = mContext.getSharedPreferences("_pref_callanor_setting", 0);
  			 	int ahour = psettings.getInt("_pref_auto_alarm", 8);
  			 	int amin = psettings.getInt("_pref_auto_alarm_min", 0);

  			 	  org.joda.time.DateTime newcDeadline = new  org.joda.time.DateTime(deadLine.getYear(), deadLine.getMonthOfYear(), deadLine.getDayOfMonth(), ahour, amin);
 		         deadLineDate = newcDeadline.getMillis();		    	    				 
	      }


		   	   	 if ( alarmtype == 0) {
		   	   		org.joda.time.DateTime alm = new org.joda.time.DateTime(deadLineDate);
		   	   		 alm = alm.toDateTime();
		   	   		 String sent_ts_msg = "alarm 0 " + DTF.format(alm.toDate()) + ":"+ alm.toDate().getTime();
		   	   		
		   	    	 alarmdate = alm.toDate().getTime();
		   	   	 }else if ( alarmtype == 1) {
		   	   		org.joda.time.DateTime alm = new org.joda.time.DateTime(deadLineDate);
		   	   		alm = alm.toDateTime();
		   	   		// The interval goes through a decimal string into an int; a long beyond int
		   	   		// range would throw NumberFormatException.
		   	   		alm = alm.minusMinutes( new Integer(note.getAlarmInterval() + "").intValue());
		   	  		 String sent_ts_msg = "alarm 1 " + DTF.format(alm.toDate()) + ":"+ alm.toDate().getTime();

		   	    	 alarmdate = alm.toDate().getTime();
		   	   	 }else if ( alarmtype == 2) {
		   	   		org.joda.time.DateTime alm = new org.joda.time.DateTime(deadLineDate);
		   	   		alm = alm.toDateTime();
		   	   		alm = alm.minusHours( new Integer(note.getAlarmInterval() + "").intValue());
		   	  		 String sent_ts_msg = "alarm 2 " + DTF.format(alm.toDate()) + ":"+ alm.toDate().getTime();
		   	    	 alarmdate = alm.toDate().getTime();
		   	   	 }else if ( alarmtype == 3) {
		   	   		org.joda.time.DateTime alm = new org.joda.time.DateTime(deadLineDate);
		   	   		alm = alm.toDateTime();
		   	   		alm = alm.minusDays( new Integer(note.getAlarmInterval() + "").intValue());
		   	  		 String sent_ts_msg = "alarm 3 " + DTF.format(alm.toDate()) + ":"+ alm.toDate().getTime();

		   	    	 alarmdate = alm.toDate().getTime();
		   	   	 }else if ( alarmtype == 4) {
		   	   		org.joda.time.DateTime alm = new org.joda.time.DateTime(note.getAlarmInterval());
		   	   		alm = alm.toDateTime();
		   	  		 String sent_ts_msg = "alarm 4 " + DTF.format(alm.toDate()) + ":"+ alm.toDate().getTime();
		   	    	 alarmdate = note.getAlarmInterval();
		   	   	 }

	   	    	 return alarmdate;
    }

    /**
     * Adds the next occurrence of a repeating note: types 0 to 5 add the interval in minutes,
     * hours, days, weeks, months or years to the deadline, and any other type steps to the next
     * weekday set in the interval mask. The passed note is reused as the new note: id -1, new
     * deadline, recomputed alarm, not completed. A null deadline makes Joda start from now.
     */
    private void doRepeatAction(Note note, NoteFolder nf ) {
	    	int rkeyint = new Integer(note.getRepeatInterval() + "").intValue();
	    	int repInterval = note.getRepeatType();

	    	boolean unaccept = false;
	    	
	    	org.joda.time.DateTime deadlinec = new org.joda.time.DateTime(note.getDeadline());
	    	
	    	if (repInterval == 0) {
	    		deadlinec = deadlinec.plusMinutes(note.getRepeatInterval());
	    	} else if (repInterval == 1) {
	    		deadlinec = deadlinec.plusHours(note.getRepeatInterval());

	    	} else if (repInterval == 2) {
	    		deadlinec = deadlinec.plusDays(note.getRepeatInterval());

	    	} else if (repInterval == 3) {
	    		deadlinec = deadlinec.plusWeeks(note.getRepeatInterval());

	    	} else if (repInterval == 4) {
	    		deadlinec = deadlinec.plusMonths(note.getRepeatInterval());

	    	} else if (repInterval == 5) {
	    		deadlinec = deadlinec.plusYears(note.getRepeatInterval());

	    	} else {// week check box
	    		
		    	// Joda numbers Monday 1 to Sunday 7, the same indexes getRepeatDays uses.
		    	int wk = deadlinec.getDayOfWeek(); // 1 for MO
		    	
		    	String str = "Pre day of week "+ wk;  
	    		deadlinec = getRepeatDays(deadlinec , wk, rkeyint);
	    	}
	    	// No weekday set in the mask gives null and no new note.
	    	if (deadlinec == null) {
	    		return;
	    	}
	        SimpleDateFormat DTF = new SimpleDateFormat(PreferenceUtils.getDateTimeFormat(mContext));

	        String sent_ts_msg = "New Deadline :" + DTF.format(deadlinec.toDate()) + ":" +deadlinec.toDate().getTime();

	    	note.setNoteId(-1);
	    	note.setDeadline(deadlinec.toDate());
	    	note.setAlarmDate(new Date(getAlarmDate(note.getAlarmtype(), note.getDeadline(), note.getAlarmInterval())));
            note.setCompleted(unaccept);
            
			CallaNor.getDB(mContext).addNoteForSync(note);

    }    
    	/**
    	 * Finds the next weekday after wk (1 = Monday ... 7 = Sunday) that is set in rkeyint, and
    	 * returns deadline.plusDays(seq), where seq is the number of weekdays stepped. rkeyint is a
    	 * decimal mask with one digit per day, from Monday (1000000) to Sunday (1). Each digit
    	 * must be 0 or 1, because a larger digit spills into the next day. Example: 1010100 sets
    	 * Monday, Wednesday and Friday. Returns null when no day is set.
    	 */
    	private org.joda.time.DateTime getRepeatDays(org.joda.time.DateTime deadline, int wk, int rkeyint) {
    		// Index 0 is unused, so days map to 1 to 7.
    		Boolean[] repeatDays = new Boolean[8];
    		
    		for ( int xx=0; xx < repeatDays.length; xx++) {
    			repeatDays[xx] = false;
    		}
    		
    		// Digits are peeled from the highest place down: 100011 sets TU and leaves 11, which
    		// then sets SA and SU.
    		if ( rkeyint >= 1000000) { // case MO
    			rkeyint = rkeyint - 1000000;
    			repeatDays[1] = true;   			
    		}
    		if ( rkeyint >= 100000) { // case TU
    			repeatDays[2] = true;   			
    			rkeyint = rkeyint - 100000;
    		}
    		if ( rkeyint >= 10000) { // case WE
    			repeatDays[3] = true;   			
    			rkeyint = rkeyint - 10000;
    		}
    		if ( rkeyint >= 1000) { // case TH
    			repeatDays[4] = true;   			
    			rkeyint = rkeyint - 1000;
    		}
    		if ( rkeyint >= 100) { // case FR
    			repeatDays[5] = true;   			
    			rkeyint = rkeyint - 100;
    		}
    		if ( rkeyint >= 10) { // case SA
    			repeatDays[6] = true;   			
    			rkeyint = rkeyint - 10;
    		}
    		if ( rkeyint > 0) { // case SU
    			repeatDays[7] = true;   			
    		}
    		
    		int seq = 0;
    		boolean gotnearestday = false;
    		org.joda.time.DateTime nextnearest = null;
    		// First looks later in the same week; seq counts days stepped. Example: wk 3 with
    		// Monday and Friday set finds Friday at seq 2.
    		for ( int xx=wk +1; xx <= 7; xx++) {
    			seq++;
    			if (repeatDays[xx]) {
    				gotnearestday = true;
    				
    				nextnearest = deadline.plusDays(seq);
    				
    				String str = "Elapse days : " + seq;
    				break;
    			}
    		}
    		
    		// Wraps to Monday, keeping seq: wk 5 with only Monday set steps 2 days to Sunday, then
    		// 1 more, giving 3. A mask with only wk's own day gives 7.
    		if ( !gotnearestday) {
        		for ( int xx=1; xx <= 7; xx++) {
        			seq++;
        			if (repeatDays[xx]) {
        				gotnearestday = true;
        				
        				nextnearest = deadline.plusDays(seq);
        				
        				
        				String str = "Next Elapse days : " + seq;
        				break;
        			}
        		}
    		}
    		return nextnearest;
    	}
    /**
     * Alarm time for the given deadline: type 0 returns it, 1 to 3 subtract datein minutes, hours
     * or days, 4 returns datein as absolute millis; a null deadline or another type gives 0.
     */
    private long getAlarmDate(int alarmtype, Date deadline, long datein) {
        long alarmdate = 0;

        if (deadline == null) {
            alarmdate = 0;

        } else {
            SimpleDateFormat DTF = new SimpleDateFormat(PreferenceUtils.getDateTimeFormat(mContext));

            if (alarmtype == 0) {
                alarmdate = deadline.getTime();
            } else if (alarmtype == 1) {
               org.joda.time.DateTime alm = new org.joda.time.DateTime(deadline).toDateTime();
            alm = alm.minusMinutes(new Integer(datein + "").intValue());

                String sent_ts_msg = "1 " + DTF.format(alm.toDate()) + ":" + alm.toDate().getTime();

                alarmdate = alm.toDate().getTime();
            } else if (alarmtype == 2) {
                org.joda.time.DateTime alm = new org.joda.time.DateTime(deadline).toDateTime();
            alm = alm.minusHours(new Integer(datein + "").intValue());

                String sent_ts_msg = "2 " + DTF.format(alm.toDate()) + ":" + alm.toDate().getTime();

                alarmdate = alm.toDate().getTime();
            } else if (alarmtype == 3) {
                org.joda.time.DateTime alm = new org.joda.time.DateTime(deadline).toDateTime();
            alm = alm.minusDays(new Integer(datein + "").intValue());

                String sent_ts_msg = "3 " + DTF.format(alm.toDate()) + ":" + alm.toDate().getTime();

                alarmdate = alm.toDate().getTime();
            } else if (alarmtype == 4) {
                org.joda.time.DateTime alm = new org.joda.time.DateTime(datein).toDateTime();
                String sent_ts_msg = "4 " + DTF.format(alm.toDate()) + ":" + alm.toDate().getTime();
                alarmdate = datein;
            }
        }
        return alarmdate;
    }
    
    
    /**
     * Formats lastsyncDate as an ISO-8601 string with the device zone offset and passes it to the
     * task list query; returns null on IOException. The first failure of the pass also starts
     * handleTaskGoogleException, whose renewed run happens later, not in this call.
     */
    private List<Task> getTasks(String taskListId, long lastsyncDate) {
        
        List<Task> tasks  = null;

          try {

			org.joda.time.DateTime lastSyncJodaDate = new org.joda.time.DateTime(lastsyncDate);

          String outRFC3339 = ISODateTimeFormat.dateTime().print(lastSyncJodaDate);
          
          String str = "Last Sync OUTRfc : " + outRFC3339;
          tasks = gTaskService.c().a(taskListId)
          .a(outRFC3339)
          .c(true)
          .b(true)
          .a(true)
          .c().a();
      } catch (IOException e) {
      	if (isFirstAuthexception) {
      		isFirstAuthexception = false;
      		handleTaskGoogleException(e);	
      	}else {
      		Log.e("SyncAdapter", e.getMessage(), e);
      	}
      	
        Log.e("SyncAdapter", e.getMessage(), e);
      }
      
      return tasks;
    }
    
    
    /**
     * Passes the current credential value to accountManagerGtask.b, calls credential.c(null) and
     * asks AccountManager for a token for curAccountName without a notification. With a null
     * handler the callback runs on the main thread; it acts only when a token came back and no
     * user intent is needed, then saves the token and starts GetTasksAsyncTask to rerun the task
     * pull and replay.
     */
    void handleTaskGoogleException(IOException e) {
        Log.e("SyncAdapter", e.getMessage(), e);
					accountManagerGtask.b(credential.a());
					Account a = accountManagerGtask.a(curAccountName);
               	    credential.c(null);   
					accountManagerGtask.a.getAuthToken(a, "Manage your tasks", false, new AccountManagerCallback<Bundle>() {

						@Override
						public void run(AccountManagerFuture<Bundle> future) {
							try {
								Bundle bnd = future.getResult();
								if (!bnd.containsKey(AccountManager.KEY_INTENT) && bnd.containsKey(AccountManager.KEY_AUTHTOKEN)) {
									
									// These keys are the values of AccountManager.KEY_ACCOUNT_NAME
									// and KEY_AUTHTOKEN.
									String account = bnd.getString("authAccount");
									String authToken  = bnd.getString("authtoken");
									
									
									String str = account + " renew authToken :" + authToken;
									setAuthToken(account,authToken);
				            		if (authToken != null) {
				            		
				            	          // Read back right after setAuthToken; commit() writes
				            	          // synchronously, so the new value is present.
				            	          String token = settings.getString("_pref_auth_token:" + account, null);
				 						credential.c(token);
                                        GetTasksAsyncTask gt = new GetTasksAsyncTask(SyncAdapter.this);
                                        gt.execute();
				            		} 
								}
                        } catch (Exception e) {
                        	Log.e("SyncAdapter", e.getMessage(), e);
                        }

						}
					}, null);
    }

    
    /**
     * Stores a task token under "_pref_auth_token:" + account, the key getSyncTaskRecFromWeb and
     * startTaskSync read.
     */
    final void setAuthToken(String account, String auth_token) {
		SharedPreferences settings = mContext.getSharedPreferences("_pref_callanor_setting", 0);
		SharedPreferences.Editor editor = settings.edit();
        editor.putString("_pref_auth_token:" + account, auth_token);
        editor.commit();
    }


  	/**
  	 * Turns each pulled task into a web-made pending row and inserts them in one batch. Completion
  	 * comes from whether a completed time exists, not from the status; crtDate takes the updated
  	 * time, later used for the folder's lastsyncdate. A task that throws while converting, e.g.
  	 * with a non-numeric folder id, is logged and left out.
  	 */
  	private void poolWebTodoToSyncDB() {
  		
try {
  		
		/*
		 * Used ArrayList for batch insert
		 */
		ArrayList<GTaskSyncObj> gTaskSyncList = new ArrayList<GTaskSyncObj>();
	    
  		for(TaskObj gt : webTasks) {
  			try {
  			 GTaskSyncObj sy = new GTaskSyncObj();
  			 sy.setNoteFolderId(0);

  			 String str = "nf pool : " + gt.getNoteFolderGtaskId();

  			 sy.setNoteFolderGTaskId(gt.getNoteFolderGtaskId());
  			 sy.setNoteFolderId(new Integer(gt.getNoteFolderId()));
  	   	 
  			 sy.setgTaskId(gt.getId());
  			 sy.setTitle(gt.getTitle());
  			 sy.setDesc(gt.getNote());
  			 sy.setCrtDate(gt.getUpdated().a());
  			 
  			 if ( gt.isDeleted()) {
  				 // A task flagged deleted becomes delTodo, anything else addupdTodo, which inserts
  				 // or updates the note.
  				 sy.setAction("delTodo");
  			 }else {
  				 sy.setAction("addupdTodo");
  			 }

  			 sy.setFromPhone(false);
  			 sy.setFromWeb(true);
  			 
  			 
  			 if ( gt.getCompleted() == null) {
  				 sy.setCompleted(false);
  			 }else {
  				 sy.setCompleted(true);
  			 }
  			 
  			 if ( gt.getCompleted() == null) {
  				 sy.setCompletedDate(null);
  			 }else {
  				 sy.setCompletedDate(new Date(gt.getCompleted().a()));
  			 }  			 

  			 if ( gt.getDue() == null) {
  				 sy.setDeadline(null);
  			 }else {
  				 sy.setDeadline(new Date(gt.getDue().a()));
  			 }  			 

  			 
  			 // 0 note id: the replay finds the note by folder id and task id instead.
  			 sy.setNoteId(0);
  			 sy.setAccountName(gt.getAccountName());
  			 gTaskSyncList.add(sy);
  		}catch (Exception e) {
              Log.e("SyncAdapter", e.getMessage(), e);
  		}
    }
  		 CallaNor.getDB(mContext).addGTaskSyncs(gTaskSyncList);
     }catch (Exception e) {
         Log.e("SyncAdapter", e.getMessage(), e);
	}
 }    
    /**
     * Reads the day window (default 7) and syncs each calendar folder in list order. Only a first
     * 401 escapes syncCalenderPerFolder; it is handled here with the failing folder, and the
     * renewal calls this method again from the first folder, so folders before the failing one are
     * fetched twice. The flag is false by then, so a second 401 is logged instead of recursing.
     */
    private void startCalendarSync() {

        NoteFolder nf = null;
    	try {
    		
    		SharedPreferences sbObj = mContext.getSharedPreferences("_pref_callanor_setting", 0);
    		int lastSyncNDays = sbObj.getInt("_pref_sync_cal_days", 7);

    	if ( calendarNotfolderList!=null) {
    		Iterator<NoteFolder> lit = calendarNotfolderList.iterator();
	
    		while (lit.hasNext()) {
    			
    			nf = lit.next();
    			syncCalenderPerFolder(nf, lastSyncNDays);
    			
    		}
    		
    	}else {
    		return;
    	}
       	}catch (IOException e) {
            	if (isFirstAuthexception) {
            		isFirstAuthexception = false;
            		handleGoogleCalendarException(e, nf);	
            	}else {
            		Log.e("SyncAdapter", e.getMessage(), e);
            	}
                Log.e("SyncAdapter", e.getMessage(), e);
       } 
       
    }
    
    /**
     * Replaces a calendar folder's notes with the events from today's midnight to midnight
     * lastSyncNDays later. Errors are caught and logged here, so one failing folder does not stop
     * the others. A first HTTP 401 of the half is passed up instead, so the token can be renewed.
     */
    private void syncCalenderPerFolder(NoteFolder nf, int lastSyncNDays) throws IOException {
    	
        try {
            SharedPreferences settings = mContext.getSharedPreferences("_pref_callanor_setting", 0);
            // Each folder's token comes from its own syncUID key and goes into the field the
            // request initializer reads.
            gcalendarAuthToken = settings.getString("_pref_gcalendar_auth_token:" + nf.getSyncUID(), null);   
            
            
            String str = "Calendar Token : " + nf.getSyncUID() + ":" + gcalendarAuthToken;
            
            List<Event> items = null;
            

            org.joda.time.DateTime todayDate = new org.joda.time.DateTime();

            // Window from today's midnight to midnight lastSyncNDays later: at 15:00 with 7 days,
            // the range runs from today 00:00 to seven days on at 00:00.
            org.joda.time.DateTime minDate = new  org.joda.time.DateTime(todayDate.getYear(), todayDate.getMonthOfYear(), todayDate.getDayOfMonth(),  0, 0);
            org.joda.time.DateTime maxDate = todayDate.plusDays(lastSyncNDays);
            
            maxDate = new org.joda.time.DateTime(maxDate.getYear(), maxDate.getMonthOfYear(), maxDate.getDayOfMonth(),0, 0);
            
            DateTimeFormatter outRfc = ISODateTimeFormat.dateTime();
            
            String min_rfc3339 = outRfc.print(minDate);
            String max_rfc3339 = outRfc.print(maxDate);
                        
            str = "min OUTRfc : " + min_rfc3339;
            str = "max OUTRfc : " + max_rfc3339;
                
        	Events events = gCalendarService.e().a(nf.getGtaskId())
                .a(true)
                .c(min_rfc3339)
                .d(max_rfc3339)
                .a("startTime")
                .a(500)
                 .c();
           
           // Listed before the inserts so only notes that existed before this fetch are deleted
           // afterwards.
           ArrayList<NoteRow> delnrs = CallaNor.getDB(mContext).getNotesByFolderId(nf.getFolderId(), false);

           if (events !=null) {
        		      
	           if ( events.c() !=null) {

		        	  Events newEvents =events;
		        	  
		        	  do {
		        		  items = newEvents.c();
		            		Iterator<Event> it =  items.iterator();
		            		
		            		while (it.hasNext() ) {
		            			Event ev = it.next();
		            			insertGCalendar(nf.getFolderId() + "" , ev);
		            		}
		            		
		        			// Pages repeat with newEvents.a() passed to b(...) until that value is
		        			// null or empty.
		        			String nextPageToken = newEvents.a();
		
		        			if ( nextPageToken == null || nextPageToken.isEmpty() ) {
		        				break;
		        			}else {
		                    	newEvents = gCalendarService.e().a(nf.getGtaskId())
		                                 .a(true)
		                                 .c(min_rfc3339)
		                                 .d(max_rfc3339)
		                                 .a("startTime")
		                                 .a(500)
		                                 .b(nextPageToken)
		                                 .c();		        					
		        			}
		        	  }while ( true);
	           }
           }

           // drop the notes that were in the folder before this sync
           if ( delnrs !=null) {
	        	  // Deleting after the inserts means a failed fetch leaves the old notes, since
	        	  // the catch skips this step.
	        	  Iterator<NoteRow> dit =  delnrs.iterator();
	        	  while (dit.hasNext() ) {
	        		  CallaNor.getDB(mContext).deleteNoteForSync(dit.next().getNoteId(), null, null);
	        	  }
        	
	          }
           
          ContentValues values = new ContentValues();
          org.joda.time.DateTime curDateD = new org.joda.time.DateTime();
          curDateD = curDateD.withZone(DateTimeZone.UTC);
          
          // withZone leaves the millis unchanged, so this is the current time.
          values.put("lastsyncdate", curDateD.getMillis());
          CallaNor.getDB(mContext).updateNoteFolder(nf.getFolderId() +"", values, null, null);
    	}catch (GoogleJsonResponseException e) {
    		// Rethrown only while isFirstAuthexception is set; startCalendarSync clears it before
    		// renewing, so a repeat 401 is logged here.
    		if (isFirstAuthexception && e.b() == 401) {
    			throw e;
    		}
    		Log.e("SyncAdapter", e.getMessage(), e);
    	}catch (Exception e) {
    		Log.e("SyncAdapter", e.getMessage(), e);
    	}
    }
    
    /**
     * Builds one gcalendar note from an event; events whose all-day end lies before today are not
     * stored. Any exception only skips this event.
     */
    private void insertGCalendar(String nfolderId, Event item) {
		
        try {

        	String str = "Color " + item.q();
        	
			Note n = new Note();

			if ( item.m() != null) {
				n.setDesc( item.m());
				
			}else {
				n.setDesc("");
			}
			// The folder id arrives as a string and is parsed back; a non-numeric id drops the
			// event through the catch.
			n.setNoteFolderId(new Integer(nfolderId));
			n.setType("gcalendar");
			n.setNoteId(-1);
			n.setSortSeq(-1);
			n.setTitle(item.r());
			n.setGtaskId(item.e());
	        org.joda.time.DateTime dateNow = new org.joda.time.DateTime();
	        n.setLastSyncDate(dateNow.getMillis());
	        n.setLocation(item.h());
	        
	        int ynum= -1;
	        int mnum= -1;
	        int dnum= -1;
	        boolean isPast = false;

	        if ( item.g() != null) {
	        	if (item.g().e() !=null ) {
	        		// When item.g().e() is set its a() millis are used and notime is false.
	        		n.setGc_start_date(item.g().e().a());
	        		n.setGc_start_notime(false);
	        	}else {// all-day event: date only
	        		// Otherwise item.g().a() is read as yyyy-MM-dd by position: chars 0-3 year,
	        		// 5-6 month, 8-9 day, placed at local midnight.
	        		ynum= new Integer(item.g().a().substring(0, 4));
	        		mnum= new Integer(item.g().a().substring(5, 7));
	        		dnum= new Integer(item.g().a().substring(8, 10));
	        		org.joda.time.DateTime csD =new org.joda.time.DateTime( ynum, mnum, dnum, 0, 0);
	        		n.setGc_start_date(csD.getMillis());
	        		n.setGc_start_notime(true);

	        		str = "Start : " + new SimpleDateFormat(CallaNor.dateTimeFormat).format(csD.toDate());
	        	}
	        }else {
	        	n.setGc_start_date((long) 0);
	        }

	        if ( item.o() != null) {
	        	if (item.o().e() !=null ) {

	        		n.setGc_end_date(item.o().e().a());
	        		n.setGc_end_notime(false);
	        		

	        	}else {
		        	org.joda.time.DateTime ceD ;
		        		ynum= new Integer(item.o().a().substring(0, 4));
		        		mnum= new Integer(item.o().a().substring(5, 7));
		        		dnum= new Integer(item.o().a().substring(8, 10));
		        		
		        		// An all-day end is stored one day earlier, e.g. an end value of the 10th
		        		// is stored as the 9th; addGoogleCalendar adds the day back when pushing.
		        		ceD = new org.joda.time.DateTime( ynum, mnum, dnum, 0, 0).minusDays(1);
		        		
		        		n.setGc_end_date(ceD.getMillis());
		        		n.setGc_end_notime(true);
		        		
		        		str = "End : " + new SimpleDateFormat(CallaNor.dateTimeFormat).format(ceD.toDate());

		        		// compare with today at midnight
		        		org.joda.time.DateTime toDate = new org.joda.time.DateTime();
		        		org.joda.time.DateTime shiftedDate = new  org.joda.time.DateTime(toDate.getYear(), toDate.getMonthOfYear(), toDate.getDayOfMonth(),  0, 0);
		        		// Only all-day events can be skipped as past; timed events are stored
		        		// whatever their end.
		        		isPast = ceD.getMillis() < shiftedDate.getMillis();
	        	}
	        }else {
	        	n.setGc_end_date((long) 0);
	        }

        if ( item.i() !=null ) {
           	 n.setGc_recurringEventId(item.i());
            }else {
           	 // Empty string when the event has no i() value.
           	 n.setGc_recurringEventId("");
            }

            if ( !isPast ) {
            	CallaNor.getDB(mContext).addNoteForSync(n);              	
            }
        }catch (Exception e) {
     		Log.e("SyncAdapter", e.getMessage(), e);
        }
	}
  	    
    /**
     * Loads pending rows again and sends only phone-made calendar actions to the web, switching
     * the calendar token when the account changes. An exception outside the handlers ends the
     * pass, leaving later rows for the next sync.
     */
    private void updateCalendarToWeb() {

    	try {
    	syncTaskList = CallaNor.getDB(mContext).getAllGTaskSyncObj(syncThisFolder);
    	
   	    String prevAccount = "";

    	if ( syncTaskList!=null) {
	
    		Iterator<GTaskSyncObj> lit = syncTaskList.iterator();
	
    		while (lit.hasNext()) {
    			
    			
    			GTaskSyncObj sy = lit.next();
    	        	if ( !prevAccount.equals(sy.getAccountName()) ) {
    	        		prevAccount = sy.getAccountName();
    	        		curAccountName = sy.getAccountName();
    	                settings = mContext.getSharedPreferences("_pref_callanor_setting", 0);
                        gcalendarAuthToken = settings.getString("_pref_gcalendar_auth_token:" + curAccountName, null);   
                        
                        String str = "Calendar Token : " + curAccountName + ":" + gcalendarAuthToken;

                    }
    			String str = "Sync Title : " + sy.getTitle();
    			str = "Sync NoteFolder Id : " + sy.getNoteFolderId();
    			 str = "Sync Note Id : " + sy.getNoteId();
    			str = "Sync Action : " + sy.getAction();
    			str = "Sync AccName : " + sy.getAccountName();
    			str = "Sync Desc : " + sy.getDesc();
    			str = "Sync Task ID : " + sy.getgTaskId();
    			str = "Sync NotFolder Id : " + sy.getNoteFolderId();
    			
                if ( sy.getAction().equals("addCalendar") && sy.isFromPhone() ) {
                		addGoogleCalendar(sy);
                }			
                if ( sy.getAction().equals("updCalendar") && sy.isFromPhone() ) {
                		updGoogleCalendar(sy);
                }			
                if ( sy.getAction().equals("delCalendar") && sy.isFromPhone() ) {
                		delGoogleCalendar(sy);
                }			
    		}
    	}else {
    		return;
    	}
       	}catch (Exception e) {
    		Log.e("SyncAdapter", e.getMessage(), e);
       } 
	}
    /**
     * Builds an event from the local note and inserts it into the folder's calendar; the returned
     * e() value is written to the note's gtaskid. Zero start or end dates leave that side unset.
     */
    private void addGoogleCalendar(GTaskSyncObj obj) {
    		    try {
    		    	NoteFolder nf = CallaNor.getDB(mContext).getNoteFolder(obj.getNoteFolderId());
    		    	Note n = CallaNor.getDB(mContext).getNote(obj.getNoteId());
    		    	
    		    	
    		 		String str = "Sync title" + n.getTitle();

    		 		
					Event event = new Event();
					event.c(n.getTitle());
					event.b(n.getDesc());
					event.a(n.getLocation());
					
				    SimpleDateFormat DTF = new SimpleDateFormat("yyyy-MM-dd");

		    		if ( n.getGc_start_date() != 0 ) {

		    			if ( !n.isGc_start_notime() ) {
		
		    				Date startDateEST = new Date(n.getGc_start_date());
		    				// Timed starts are sent as a google DateTime with a UTC zone; all-day
		    				// starts as a yyyy-MM-dd string in the device zone.
		    				DateTime startDate  = new DateTime(startDateEST, TimeZone.getTimeZone("UTC"));
		    				
		    				str = "Start :" + startDate;
		    				event.a(new EventDateTime().a(startDate));
		    			}else {

		    				// format receives the long millis boxed, which DateFormat accepts as a
		    				// Number.
		    				event.a(new EventDateTime().a(DTF.format(n.getGc_start_date()) )); // ONLY date
		    			}
		    		}

		    		if ( n.getGc_end_date() != 0 ) {
		    			
		    			if ( !n.isGc_end_notime() ) {
		    				Date endDateEST = new Date(n.getGc_end_date());
		    				

		    				str = "Calenda end : " + endDateEST;
		    				DateTime endDate  = new DateTime(endDateEST, TimeZone.getTimeZone("UTC"));
		    				str = "End :" + endDate;

		    				event.b(new EventDateTime().a(endDate));
		    			}else {

		    				// Adds back the day insertGCalendar removed from all-day ends.
		    				org.joda.time.DateTime d = new org.joda.time.DateTime(n.getGc_end_date()).plusDays(1);
		    				event.b(new EventDateTime().a(DTF.format(d.toDate()) )); // ONLY date
		    	        }
		    		}
			        		
					event = gCalendarService.e().a(nf.getGtaskId(), event).c();
					
		    	 ContentValues values = new ContentValues();
		    	 values.put("gtaskid", event.e());
		    	 CallaNor.getDB(mContext).updateNoteForSync(obj.getNoteId()+"", values, null, null);
		         CallaNor.getDB(mContext).deleteGTaskSync(obj.getId(), null, null);

		    	}catch (Exception e) {
		    		e.printStackTrace();
		         	CallaNor.getDB(mContext).deleteGTaskSync(obj.getId(), null, null);
		    	}
    }

    /**
     * Fetches the stored event by the row's id, overwrites title, description, location and dates
     * from the note, and sends it back; it writes nothing back to the note or folder.
     */
    private void updGoogleCalendar(GTaskSyncObj obj) {
	    try {

	    			NoteFolder nf = CallaNor.getDB(mContext).getNoteFolder(obj.getNoteFolderId());
	    			Note n = CallaNor.getDB(mContext).getNote(obj.getNoteId());
	    			
	    			String str = n.getNoteId() +"";
	    			str = n.getTitle();

	    			// Retrieve the event from the API
  			        Event eventU = gCalendarService.e().a(nf.getGtaskId(), obj.getgTaskId()).c();

				eventU.c(n.getTitle());
				eventU.b(n.getDesc());
				eventU.a(n.getLocation());
				
			    SimpleDateFormat DTF = new SimpleDateFormat("yyyy-MM-dd");

		    		if ( n.getGc_start_date() != 0 ) {
		    			if ( !n.isGc_start_notime() ){

		    			Date startDateEST = new Date(n.getGc_start_date());
		    			DateTime startDate  = new DateTime(startDateEST, TimeZone.getTimeZone("UTC"));
		    			
		    			str = "Start :" + startDate;
		                eventU.a(new EventDateTime().a(startDate));
		    			}else {

		                    eventU.a(new EventDateTime().a(DTF.format(n.getGc_start_date()) )); // ONLY date
		    				
		    			}
		    		}

		    		if ( n.getGc_end_date() != 0 ) {
		    			if ( !n.isGc_end_notime() ) {
		    				Date endDateEST = new Date(n.getGc_end_date());
		    				
		
		    				str = "Calenda end : " + endDateEST;
		    				DateTime endDate  = new DateTime(endDateEST, TimeZone.getTimeZone("UTC"));
		    				str = "End :" + endDate;
		
		                    eventU.b(new EventDateTime().a(endDate));
		    			}else {

				    				org.joda.time.DateTime d = new org.joda.time.DateTime(n.getGc_end_date()).plusDays(1);
				                    eventU.b(new EventDateTime().a(DTF.format(d.toDate()) )); // ONLY date
		    				
		    			}
		    		}

					Event updatedEvent = gCalendarService.e().a(nf.getGtaskId(), obj.getgTaskId(), eventU).c();
	
	    	 CallaNor.getDB(mContext).deleteGTaskSync(obj.getId(), null, null);
	}catch (Exception e) {
		e.printStackTrace();
     	CallaNor.getDB(mContext).deleteGTaskSync(obj.getId(), null, null);
	}
	}

    /**
     * Deletes the web event and sets the folder's lastsyncdate to the current time.
     */
    private void delGoogleCalendar(GTaskSyncObj obj) {
		NoteFolder nf = CallaNor.getDB(mContext).getNoteFolder(obj.getNoteFolderId());
        try {
        	
	    	String str = "NoteFolder GID : " + nf.getGtaskId();
	    	str = "Task GID : " + obj.getgTaskId();
        	
      			 gCalendarService.e().b(nf.getGtaskId(), obj.getgTaskId()).c();
          			 
          			 ContentValues values = new ContentValues();
          	          org.joda.time.DateTime curDateD = new org.joda.time.DateTime();
          	          curDateD.withZone(DateTimeZone.UTC);
          	          
          	          values.put("lastsyncdate", curDateD.getMillis());
          	          CallaNor.getDB(mContext).updateNoteFolder(obj.getNoteFolderId() +"", values, null, null);
          			 
   	     	 CallaNor.getDB(mContext).deleteGTaskSync(obj.getId(), null, null);
        }catch (Exception e) {
     		Log.e("SyncAdapter", e.getMessage(), e);
     	CallaNor.getDB(mContext).deleteGTaskSync(obj.getId(), null, null);
        }
    }
    /**
     * Renews the calendar token only for a GoogleJsonResponseException whose b() is 401: passes
     * the stored token to accountManagerGtask.b, fetches a new one blocking on the sync thread
     * with notifyAuthFailure true, stores it and reruns startCalendarSync. Other errors are only
     * printed. When the user must approve, AccountManager returns null and posts a notification
     * instead.
     */
    void handleGoogleCalendarException(IOException e, NoteFolder nf) {
     e.printStackTrace();

     if ( e instanceof GoogleJsonResponseException) {
       if (((GoogleJsonResponseException) e).b() == 401) {
     	  
	          SharedPreferences settings = mContext.getSharedPreferences("_pref_callanor_setting", 0);
	          gcalendarAuthToken = settings.getString("_pref_gcalendar_auth_token:" + nf.getSyncUID(), null);   
               
               String str = "Calendar Token : " + nf.getSyncUID() + ":" + gcalendarAuthToken;

               accountManagerGtask = new GoogleAccountManager(mContext);
               accountManagerGtask.b(gcalendarAuthToken);
               Account a = accountManagerGtask.a(nf.getSyncUID());
     		      try {
     				String token = mAccountManagerGtask.blockingGetAuthToken(a , "cl", true);
     				 str = "New token : " + token;
     				 gcalendarAuthToken = token;
     				 setGCalendarAuthToken(nf.getSyncUID(), token);
     				
     				 startCalendarSync();
     		      } catch (OperationCanceledException e1) {
     					e.printStackTrace();
     				
     					} catch (AuthenticatorException e1) {
     					e.printStackTrace();
     				
     				} catch (IOException e1) {
     				e.printStackTrace();
     				
     			}  
  		     Log.e("SyncAdapter", e.getMessage(), e);
       }
     }
    }
    
    /**
     * Stores a calendar token under "_pref_gcalendar_auth_token:" + account, the key
     * syncCalenderPerFolder and updateCalendarToWeb read.
     */
    private void setGCalendarAuthToken(String account, String auth_token) {
		SharedPreferences settings = mContext.getSharedPreferences("_pref_callanor_setting", 0);
		
		String str = "Account : " + account;
		str = "Token : " + auth_token;
		
    	SharedPreferences.Editor editor = settings.edit();
        editor.putString("_pref_gcalendar_auth_token:" + account, auth_token);
        editor.commit();
    }
    
  	private void printTask(TaskObj dTask) {
  		
  		String str = "ACC :" + dTask.getAccountName();
  		str = "NF GID :" + dTask.getNoteFolderGtaskId();
  		str = "ID :" + dTask.getId();
  		str = "Title :" + dTask.getTitle();
  		str = "Due :" + dTask.getDue();
  		str = "Note :" + dTask.getNote();
  		str = "Status :" + dTask.getStatus();
  		str = "Completed :" + dTask.getCompleted();
  		str = "Deleted :" + dTask.isDeleted();
  		str = "Hidden :" + dTask.isHidden();
  		str = "Updated :" + dTask.getUpdated();
  		
  	}
  	
    @Override
    public void onSyncCanceled() {
        super.onSyncCanceled();
    }

    
	/**
	 * Context for all CallaNor.getDB and SharedPreferences calls; set in the constructor.
	 */
	private final Context mContext;
    
    /**
     * Sent only when the start extra is set, matched by SYNC_COMPLETED at the end of
     * onPerformSync.
     */
    private void boardcastSyncStartMsg() {
        Intent intent = new Intent();
        intent.setAction("com.callanor.android.SYNC_STARTED");
        mContext.sendBroadcast(intent);
    }
  
  }

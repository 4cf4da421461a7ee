/*
 * Exports the app's folders, notes, categories, templates and category-folder mappings to an AES
 * password-protected zip on external storage, and can upload that zip through the Dropbox client.
 * goExport reads folder and note rows from cursors into model objects and fetches the other three
 * record types as ready-made lists. It serializes each object as one Gson JSON line, writes five
 * entries into a temporary zip, re-packs that zip under the password and deletes the temporary
 * file. When asked, goExport then calls goUploadToDropBox, which builds a session from a token
 * kept in shared preferences and stores failures in mErrorMsg. goExport reads mErrorMsg afterwards
 * to decide whether to keep the local zip.
 */
package com.callanor.android.backup;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.dropbox.client2.a.c;
import com.dropbox.client2.a.d;
import com.dropbox.client2.a.g;
import com.dropbox.client2.a.i;
import com.dropbox.client2.a_2;
import com.dropbox.client2.c.k;
import com.dropbox.client2.c.l;
import com.dropbox.client2.c.n;
import com.dropbox.client2.f;
import com.callanor.android.CallaNor;
import com.callanor.android.data.NoteData;
import com.callanor.android.data.NoteFolderData;
import com.callanor.android.models.CatFolder;
import com.callanor.android.models.Category;
import com.callanor.android.models.Note;
import com.callanor.android.models.NoteFolder;
import com.callanor.android.models.NoteTemplate;
import com.callanor.android.util.Utils;
import com.gobynotefree.android.R;
import com.google.gson.Gson;

import de.idyl.winzipaes.AesZipFileEncrypter;
import de.idyl.winzipaes.impl.AESEncrypterJCA;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * An instance holds a context and a backup password; filename and mErrorMsg are filled in during
 * goExport and read after it, so getFileName is meaningful only once an export has run.
 */
public class BackupHelper {
	Context cxt;
	/**
	 * Password given to the AES re-pack; every entry copied into the final zip is encrypted with
	 * it.
	 */
	String backupPWD;
	
	 /**
	  * Empty means no upload failure has been recorded; only the upload's catch blocks assign it,
	  * and goExport compares it with "" after uploading.
	  */
	 String mErrorMsg = "";
	 /**
	  * Set by goExport to the yyyy-MM-dd-HHmmss stamp that names both the zip and the stem of each
	  * entry inside it; it stays empty until an export reaches external storage.
	  */
	 String filename = "";
	 /**
	  * Replaced with a new instance on every upload, built from a freshly made session.
	  */
	 a_2<com.dropbox.client2.android.a_2> mDropboxApi;
	 
	 private static final n DROPBOX_ACCESS_TYPE = n.APP_FOLDER;
	 public BackupHelper(Context context, String pwd) {
		 cxt = context;
		 backupPWD = pwd;
	 }
	 
	 /**
	  * target "1" uploads and then deletes the local zip if the upload succeeded, "2" uploads and
	  * keeps it, and any other value only writes the local zip.
	  */
	 public void goExport(final String target) {
		 // Folders are read through an explicitly opened readable database, while the notes below
		 // come from a getAllNote overload that takes only the column list.
		 ArrayList<NoteFolder> nf = new ArrayList<NoteFolder>();
		 SQLiteDatabase db = CallaNor.getDB(cxt).getDBHelper().getReadableDatabase();
		Cursor cursor= CallaNor.getDB(cxt).getAllNoteFolder(db, NoteFolderData.getAllColumns());
		if (cursor != null) {
			// On an empty cursor moveToFirst leaves it after the last row, so isAfterLast ends the
			// loop at once and nf stays empty.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				int columnIndex = cursor.getColumnIndexOrThrow("id");
				int nameIndex = cursor.getColumnIndexOrThrow("name");
				int imageNameIndex = cursor.getColumnIndexOrThrow("imagename");
				int noteTypeIndex = cursor.getColumnIndexOrThrow("notetype");
				int sortIndex = cursor.getColumnIndexOrThrow("sortseq");
				int crtIndex = cursor.getColumnIndexOrThrow("crtdate");
				int updIndex = cursor.getColumnIndexOrThrow("upddate");
				int gtaskIndex = cursor.getColumnIndexOrThrow("gtaskid");
				int syncuidIndex = cursor.getColumnIndexOrThrow("syncuid");
				int lastSyncIndex = cursor.getColumnIndexOrThrow("lastsyncdate");
				int readOnlyIndex = cursor.getColumnIndexOrThrow("readonly");
				// The column named secured is read through seqnoIndex and becomes the folder's
				// secured flag.
				int seqnoIndex = cursor.getColumnIndexOrThrow("secured");
				
				
				NoteFolder folder = new NoteFolder();
				folder.setFolderId(cursor.getInt(columnIndex));
				folder.setFolderName(cursor.getString(nameIndex));
				folder.setImageName(cursor.getString(imageNameIndex));
				folder.setType(cursor.getString(noteTypeIndex));
				folder.setSortSeq(cursor.getInt(sortIndex));
				// Folder dates use the app-wide CallaNor.dateTimeFormat in the default locale,
				// unlike notes, which use a fixed pattern.
				SimpleDateFormat df = new SimpleDateFormat(CallaNor.dateTimeFormat);
				folder.setFmtCrtDate(df.format(new Date(cursor.getLong(crtIndex))));
				folder.setFmtLastUpdateDate( df.format( new Date( cursor.getLong(updIndex) )));
				folder.setGtaskId(cursor.getString(gtaskIndex));
				folder.setSyncUID(cursor.getString(syncuidIndex));
				folder.setLastSyncDate(cursor.getLong(lastSyncIndex));
				// Integer flags map to booleans: only values above zero are true, so 0 or a
				// negative value gives false.
				folder.setReadonly(cursor.getInt(readOnlyIndex) > 0);
				folder.setSecured(cursor.getInt(seqnoIndex) > 0);
				
				nf.add(folder);
				cursor.moveToNext();
			}
			cursor.close();
		}
	
		 Cursor cursor1 = CallaNor.getDB(cxt).getAllNote(NoteData.getAllColumns());
		 ArrayList<Note> notes = new ArrayList<Note>();
			if (cursor1 != null) {
				cursor1.moveToFirst();
				while (!cursor1.isAfterLast()) {
					Note note = new Note();
				 int columnIndex1 = cursor1.getColumnIndexOrThrow("id");
				 int sortSeqIndex = cursor1.getColumnIndexOrThrow("sortseq");
					int noteFolderIdIndexIndex = cursor1
							.getColumnIndexOrThrow("folderid");
					int typeIndex = cursor1.getColumnIndexOrThrow("notetype");
					int titleIndex = cursor1.getColumnIndexOrThrow("title");
					int descIndex = cursor1.getColumnIndexOrThrow("notedtl");
					int deadlineIndex = cursor1.getColumnIndexOrThrow("deadline");
					int pi = cursor1.getColumnIndexOrThrow("importance");
					int alarmMeIndex = cursor1.getColumnIndexOrThrow("alarmme");
					int completedIndex = cursor1.getColumnIndexOrThrow("completed");
					int notimeIndex = cursor1.getColumnIndexOrThrow("notime");
					int seqnoIndex = cursor1.getColumnIndexOrThrow("secnote");
					int checkedIndex = cursor1.getColumnIndexOrThrow("checked");
					int alarmDateIndex = cursor1.getColumnIndexOrThrow("alarmdate");
					int alarmTypeIndex = cursor1.getColumnIndexOrThrow("alarmtype");
					int alarmIntvlIndex = cursor1.getColumnIndexOrThrow("alarminterval");
					int repeatIndex = cursor1.getColumnIndexOrThrow("repeat");
					int reptypeIndex = cursor1.getColumnIndexOrThrow("repeattype");
					int reptypeintfIndex = cursor1.getColumnIndexOrThrow("repeatinterval");
					int completeDateIndex = cursor1.getColumnIndexOrThrow("completedate");
					int mycalIndex = cursor1.getColumnIndexOrThrow("diarydate");
					int myfrmtcalIndex = cursor1.getColumnIndexOrThrow("fmtdiarydate");

					int moodIndex = cursor1.getColumnIndexOrThrow("mood");
					int wetherIndex = cursor1.getColumnIndexOrThrow("weather");
					int locnIndex = cursor1.getColumnIndexOrThrow("location");
					int locIndex = cursor1.getColumnIndexOrThrow("loc");

					int latIndex = cursor1.getColumnIndexOrThrow("lat");
					int crtIndex = cursor1.getColumnIndexOrThrow("crtdate");
					int updIndex = cursor1.getColumnIndexOrThrow("upddate");
					int gtaskIndex = cursor1.getColumnIndexOrThrow("gtaskid");
					int lastSyncDateIndex = cursor1
							.getColumnIndexOrThrow("lastsyncdate");

					
					note = new Note();
					note.setNoteId(cursor1.getInt(columnIndex1));
					note.setSortSeq(cursor1.getInt(sortSeqIndex));

					note.setNoteFolderId(cursor1.getInt(noteFolderIdIndexIndex));
					note.setType(cursor1.getString(typeIndex));

					note.setTitle(cursor1.getString(titleIndex));
					note.setDesc(cursor1.getString(descIndex));
					
					// A stored 0 means no deadline, so it becomes null rather than a Date at the
					// epoch; the alarm date below follows the same rule.
					if (cursor1.getLong(deadlineIndex) == 0) {
						note.setDeadline(null);
					} else {
						note.setDeadline(new Date(cursor1.getLong(deadlineIndex)));
					}
					note.setImportance(cursor1.getInt(pi));
					note.setAlarmMe(cursor1.getInt(alarmMeIndex) > 0);
					note.setCompleted(cursor1.getInt(completedIndex) > 0);
					note.setNotime(cursor1.getInt(notimeIndex) > 0);
					note.setSecnote(cursor1.getString(seqnoIndex));
					note.setChecked(cursor1.getInt(checkedIndex) > 0);
					
					if (cursor1.getLong(alarmDateIndex) == 0) {
						note.setAlarmDate(null);
					} else {
						note.setAlarmDate(new Date(cursor1.getLong(alarmDateIndex)));
					}
					note.setAlarmtype(cursor1.getInt(alarmTypeIndex));
					note.setAlarmInterval(cursor1.getLong(alarmIntvlIndex));
					note.setRepeat(cursor1.getInt(repeatIndex) > 0);
					note.setRepeatType(cursor1.getInt(reptypeIndex));
					note.setRepeatInterval(cursor1.getInt(reptypeintfIndex));

					// Completion date has no zero check, so a stored 0 becomes a Date at the epoch
					// (1 Jan 1970 UTC) instead of null.
					note.setCompletedDate(new Date(cursor1.getLong(completeDateIndex)));
					note.setDiaryDate(cursor1.getLong(mycalIndex));
					note.setFmtDiaryDate(cursor1.getString(myfrmtcalIndex));
					note.setLocation(cursor1.getString(locnIndex));
					note.setMood(cursor1.getString(moodIndex));
					note.setWeather(cursor1.getString(wetherIndex));
					note.setLoc(cursor1.getDouble(locIndex));
					note.setLat(cursor1.getDouble(latIndex));
			
					// Fixed 12-hour pattern in the default locale: a time of 14:30 prints as 02:30
					// PM.
					SimpleDateFormat df = new SimpleDateFormat("MMM dd, yyyy hh:mm a");
					note.setFmtCrtDate(df.format(new Date(cursor1.getLong(crtIndex))));
					note.setFmtLastUpdateDate(df.format(new Date(cursor1.getLong(updIndex))));
					note.setGtaskId(cursor1.getString(gtaskIndex));
					note.setLastSyncDate(cursor1.getLong(lastSyncDateIndex));
				
					notes.add(note);
					cursor1.moveToNext();
				}
				cursor1.close();
			}
			
			// These three lists may come back null; the loops below check for that and produce an
			// empty entry.
			ArrayList<Category> categories = CallaNor.getDB(cxt).getAllCategory();
			ArrayList<NoteTemplate> templates = CallaNor.getDB(cxt).getAllTemplate();
			ArrayList<CatFolder> cfmappinglist = CallaNor.getDB(cxt).getAllCatFolder();
		try {
			 // Only MEDIA_REMOVED skips the export and shows the No SDCard message; every other
			 // storage state goes ahead.
			 if (!Environment.getExternalStorageState().equals(Environment.MEDIA_REMOVED)) {
				File sdCardPath = Environment.getExternalStorageDirectory();
		    	// Parent plus name rebuilds the storage directory's own path, so everything lands
		    	// in a gobytasks folder directly under it.
		    	String path =  sdCardPath.getParent() + "/" + sdCardPath.getName() + "/gobytasks/";
		    	
				File dir = new File(path);
				
				if (!dir.exists()) {
					dir.mkdirs();
				}
			
				// Locale.US keeps the digits ASCII; a run at 14:05:09 gives a stamp ending
				// -140509.
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd-HHmmss", Locale.US);
				filename = df.format(new Date());
				
				// Each object becomes one JSON line ending in CRLF, so three folders give three
				// lines; an empty list still yields an entry, just with no content.
				StringBuffer sb = new StringBuffer();
				for (NoteFolder n : nf) {
					String sv = new Gson().toJson(n);
					sb.append(sv + "\r\n");
				}
				
				StringBuffer nsb = new StringBuffer();
				for (Note n : notes) {
					String sv = new Gson().toJson(n);
					nsb.append(sv + "\r\n");
				}
				
				StringBuffer csb = new StringBuffer();
				if (categories != null) {
					for (Category n : categories) {
						String sv = new Gson().toJson(n);
						csb.append(sv + "\r\n");
					}
				}
				
				StringBuffer tsb = new StringBuffer();
				if (templates != null) {
					for (NoteTemplate n : templates) {
						String sv = new Gson().toJson(n);
						tsb.append(sv + "\r\n");
					}
				}
				
				StringBuffer cfsb = new StringBuffer();
				if (cfmappinglist != null) {
					for (CatFolder n : cfmappinglist) {
						String sv = new Gson().toJson(n);
						cfsb.append(sv + "\r\n");
					}
				}
				
				String zipfile =sdCardPath.getParent() + "/" + sdCardPath.getName() + "/gobytasks/" + filename + ".zip";
			
				// The plain zip is written first because the encrypter re-packs an existing zip
				// file; tempFile.zip is overwritten on every run.
				final ZipOutputStream zipfileout = new ZipOutputStream(new FileOutputStream(getOutFile(sdCardPath.getParent() + "/" + sdCardPath.getName() + "/gobytasks/tempFile.zip")));
				try {
					zipfileout.setLevel(Deflater.BEST_COMPRESSION);
					
					// Entry suffixes keep the record types apart: nf folders, nt notes, ca
					// categories, tm templates, cf category-folder mappings.
					addZipEntry( filename + ".nf", sb.toString(), zipfileout);
					addZipEntry( filename + ".nt", nsb.toString(), zipfileout);
					addZipEntry( filename + ".ca", csb.toString(), zipfileout);
					addZipEntry( filename + ".tm", tsb.toString(), zipfileout);
					addZipEntry( filename + ".cf", cfsb.toString(), zipfileout);
					  
				} finally {
					// Closing in finally finishes the zip, which the encrypter below needs as a
					// complete file.
					zipfileout.close();
				}
					
				// re-pack the temporary zip into a password protected one
				File file = getOutFile(zipfile);
				AESEncrypterJCA parameters = new AESEncrypterJCA();
				final AesZipFileEncrypter zipFile = new AesZipFileEncrypter(file, parameters);
				// addAll reads every entry of the plain zip and writes it into the target file
				// encrypted under backupPWD.
				zipFile.addAll(getOutFile(sdCardPath.getParent() + "/" + sdCardPath.getName() + "/gobytasks/tempFile.zip"), backupPWD);
				zipFile.close();
				
				// Removed only after the encrypted copy is closed, so just the timestamped zip
				// remains in the folder.
				getOutFile(sdCardPath.getParent() + "/" + sdCardPath.getName() + "/gobytasks/tempFile.zip").delete();
				// equals is called on target, so a null target throws here after the zip has
				// already been written.
				if (target.equals("1") || target.equals("2")) {
					goUploadToDropBox(file, filename + ".zip");
				}
				
				// Upload errors only set mErrorMsg and show warnings, and nothing is thrown here,
				// so the local zip is kept when mErrorMsg was set by the upload.
				if (target.equals("1") && "".equals(mErrorMsg)) {
					file.delete();
				}
				
				
	
			 } else {
				 // Nothing is written, and filename keeps whatever value it had before.
				 Utils.info(cxt, "No SDCard found");
		}
		
			} catch (IOException e) {
				// Write and re-pack failures are only printed; the caller gets no signal, and
				// getFileName may still return the stamp set before the failure.
				e.printStackTrace();
					
			}
		
	 }
	 
	/**
	 * Streams the file to /backups/savename and turns each failure type into an mErrorMsg text,
	 * throwing nothing to the caller; warnings are shown only in some branches, while the
	 * unauthorized, cancel and g branches set the message silently.
	 */
	private void goUploadToDropBox(File openInputStream,
			String savename) {
		FileInputStream inputStream = null;
		try {
			com.dropbox.client2.android.a_2 session = buildDropboxSession();
			mDropboxApi = new a_2<com.dropbox.client2.android.a_2>(session);
			
			inputStream = new FileInputStream(openInputStream); 
			// Every backup goes under the same /backups folder; savename is the timestamped zip
			// name, so names differ unless two exports fall in the same second.
			String path = "/backups/" + savename;
			com.dropbox.client2.e request = mDropboxApi.a(path, inputStream,
					openInputStream.length(), new f() {
						@Override
						public void onProgress(long progress, long total) {
							String strsg = "progress " + progress;
						}

						@Override
						public long progressInterval() {
							return 500;
						}
					});

			if (request != null) {
				request.a();
			}

		} catch (FileNotFoundException e) {

		} catch (i e) {
			// Unauthorized
			mErrorMsg = "This app wasn't authenticated properly.";

		} catch (com.dropbox.client2.a.b_2 e) {
			// This file is too big
			mErrorMsg = "This file is too big to upload";
			Utils.warning(cxt, cxt.getString(R.string.dropbox_err));
		} catch (com.dropbox.client2.a.e e) {
			// This gets thrown if the user cancels upload
			mErrorMsg = "Upload canceled";
		} catch (g e) {
			if (e.b == 401 || e.b == 403 || e.b == 404) {
				// 401, 403 and 404 need no special handling
			}

			// mErrorMsg takes e.a.b, falling back to e.a.a only when the first is null.
			mErrorMsg = e.a.b;
			if (mErrorMsg == null) {
				mErrorMsg = e.a.a;
			}

		} catch (c e) {
			// No network, or the request timed out
			mErrorMsg = "Network error.  Try again.";
			Utils.warning(cxt, cxt.getString(R.string.dropbox_err));
			
				Utils.warning(cxt, cxt.getString(R.string.dropbox_err));
		
		} catch (d e) {
			mErrorMsg = "Dropbox error.  Try again.";
			Utils.warning(cxt, cxt.getString(R.string.dropbox_err));
		} catch (com.dropbox.client2.a.a_2 e) {
			mErrorMsg = "Unknown error.  Try again.";
			Utils.warning(cxt, cxt.getString(R.string.dropbox_err));
		
		} finally {
			// Runs whether or not the upload failed; a failed close is ignored, since the outcome
			// has already been recorded in mErrorMsg.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
		}
	}
	  /**
	   * Writes one entry holding logs as UTF-8 bytes, stamped with the current time rather than
	   * the data's own dates; the stream must be open, and closeEntry leaves it ready for the next
	   * call.
	   */
	  protected static void addZipEntry(String filename, String logs, final ZipOutputStream zipfileout) throws IOException {
	    	ZipEntry entry = new ZipEntry(filename);
	    
			 Date date = new Date();
		        entry.setTime(date.getTime());
		        
	        zipfileout.putNextEntry(entry);
	        zipfileout.write(logs.getBytes("utf-8"));
	        zipfileout.closeEntry();
	    }

	    private static File getOutFile(final String filePath)
	    {
	        return new File(filePath);
	    }
	    
	    /**
	     * Attaches the stored token when getKeys finds both of its parts; otherwise the session is
	     * built from the app keys alone.
	     */
	    private com.dropbox.client2.android.a_2 buildDropboxSession() {
			l appKeys = new l("YOUR_APP_KEY",
					"YOUR_APP_SECRET");

				String[] stored = getKeys();
				com.dropbox.client2.android.a_2 session;
				if (stored != null) {
					k accessToken = new k(stored[0], stored[1]);
					session = new com.dropbox.client2.android.a_2(appKeys, DROPBOX_ACCESS_TYPE, accessToken);
				} else {
					session = new com.dropbox.client2.android.a_2(appKeys, DROPBOX_ACCESS_TYPE);
				}
				return session;
			}

			private String[] getKeys() {
				// Mode 0 is Context.MODE_PRIVATE; the token is read from the file named prefs.
				SharedPreferences prefs = cxt.getSharedPreferences("prefs", 0);
				String key = prefs.getString("ACCESS_KEY", null);
				String secret = prefs.getString("ACCESS_SECRET", null);
				// Both parts must be present; a key without a secret, or the reverse, counts as no
				// token and returns null.
				if (key != null && secret != null) {
					String[] ret = new String[2];
					ret[0] = key;
					ret[1] = secret;
					return ret;
				} else {
					return null;
				}
			}
			
			/**
			 * Returns the stamp without the .zip suffix, or empty if no export reached storage; a
			 * run at 09:00:00 gives a name ending -090000.
			 */
			public String getFileName() {
				return filename;
			}
			
		
}

/*
 * Creates the callanor SQLite database at schema version 4, brings older versions up to it by
 * adding a table and columns, and fills a new database with sample data chosen by the device
 * country. onCreate creates seven tables and then seeds in a fixed order: folders, the notes of
 * each folder, categories, then category-to-folder links. Each seeded note gets the row id SQLite
 * assigns. Every note that is not completed and has a deadline or a start date is also written as
 * an event to CalendarProvider, with Julian days and minutes of the day computed in the default
 * time zone.
 */
package com.callanor.android.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.format.Time;

import org.joda.time.DateTime;

import com.goby.calendarview.CalendarProvider;
import com.callanor.android.CallaNor;
import com.callanor.android.models.CatFolder;
import com.callanor.android.models.Category;
import com.callanor.android.models.Note;
import com.callanor.android.models.NoteFolder;
import com.callanor.android.util.DateTimeUtil;
import com.callanor.android.util.Mockup;
import com.callanor.android.util.MockupTW;
import com.callanor.android.util.PreferenceUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Creates, upgrades and seeds the "callanor" database. The add methods write through mDatabase,
 * which is only assigned in onCreate and onUpgrade, so they must be called after one of those.
 */
public class CallaNorDB$CallaNorOpenHelper extends SQLiteOpenHelper
{
    private SQLiteDatabase mDatabase;
    private final Context mHelperContext;
    private final CallaNorDB caller;

    /**
     * Version 4 matches the last step of onUpgrade. An existing file at a lower version is passed
     * to onUpgrade with that version as oldVersion.
     */
    CallaNorDB$CallaNorOpenHelper(Context context, CallaNorDB caller)
    {
        super(context, "callanor", null, 4);
        this.mHelperContext = context;
        this.caller = caller;
    }

    /**
     * Called for a database file that does not exist yet. The tables here already hold every
     * column the upgrade steps add, such as gtaskid, syncuid, the gc columns, readonly and
     * secured, so a new install needs no upgrade.
     */
    public void onCreate(SQLiteDatabase db)
    {
        this.mDatabase = db;
        this.mDatabase.execSQL("create table if not exists eula (id integer primary key autoincrement, read integer not null, interval text, statsdate integer);");

        this.mDatabase.execSQL("create table if not exists notefolder (id integer primary key autoincrement, sortseq integer, name text default '', imagename text default '', notetype text default '', crtdate integer, upddate integer, gtaskid text default '', syncuid text default '',  lastsyncdate integer,  readonly boolean, secured boolean);");

        // shortdtl, fmtdeadline and fmtdiarydate are derived copies that addNote fills from
        // notedtl, deadline and diarydate.
        this.mDatabase.execSQL("create table if not exists basicnote (id integer primary key autoincrement,  sortseq integer, folderid integer,  notetype text default '', title text default '', notedtl text default '',  shortdtl text default '', secnote text default '', deadline integer, fmtdeadline text default '',  importance integer, alarmme boolean, alarmtype integer, alarminterval integer, repeat boolean, repeattype integer, repeatinterval integer, alarmdate integer, checked boolean,  notime boolean, completed boolean, completedate integer, diarydate integer, fmtdiarydate text  default '',  mood text default '', weather text default '', location text default '', loc real, lat real, crtdate integer, upddate integer,  gtaskid text default '', gcstartdate integer, gcenddate integer,  gcstartnotime boolean, gcendnotime boolean, gcrecurid text default '', lastsyncdate integer);");

        this.mDatabase.execSQL("create table if not exists notetemplate (id integer primary key autoincrement, sortseq integer, folderid integer, title text default '', notedtl text default '', importance integer);");

        this.mDatabase.execSQL("create table if not exists category (id integer primary key autoincrement,  title text default '');");

        this.mDatabase.execSQL("create table if not exists categoryfolder (id integer primary key autoincrement,  catid integer, folderid integer);");

        this.mDatabase.execSQL("create table if not exists gtasksync (id integer primary key autoincrement,  folderid integer, foldergtaskid text default '', noteid integer, title text default '', notedtl text default '',  deadline integer, notime boolean, completed boolean, completedate integer,  crtdate integer, action text default '', gtaskid text default '', accountname text default '' );");

        // Sets the static flag on CallaNorDB before the seeding block below tests it.
        CallaNorDB.isDBNewlyCreate = true;

        if (CallaNorDB.isDBNewlyCreate)
        {
            // Sample data depends on the device country
            Locale locale = Locale.getDefault();

            // The country code picks the sample set. For example, a locale with country HK or TW
            // gets the MockupTW folders, and any other country, such as US, gets Mockup. CN is
            // matched in any case, TW and HK only in upper case.
            String nation = locale.getCountry();
            ArrayList<NoteFolder> noteFolderList = new ArrayList<NoteFolder>();
            if (nation.equals("TW"))
                noteFolderList = MockupTW.getNoteFolderList();
            else if (nation.equals("HK"))
                noteFolderList = MockupTW.getNoteFolderList();
            else if (nation.equalsIgnoreCase("CN"))
                noteFolderList = MockupTW.getNoteFolderList();
            else {
                noteFolderList = Mockup.getNoteFolderList();
            }

            // Folders are inserted first. addNoteFolders stores no id, so each folder's notes take
            // their folder id from the sample object, not from the inserted row.
            addNoteFolders(noteFolderList);
            Iterator<NoteFolder> it = noteFolderList.iterator();
            while (it.hasNext()) {
                NoteFolder folder = it.next();
                ArrayList<Note> noteList = new ArrayList<Note>();
                // Same split as the folders, except that TW, HK and CN are all matched in any case
                // here.
                if (nation.equals("TW"))
                    noteList = MockupTW.getNoteList(folder.getFolderId());
                else if (nation.equalsIgnoreCase("TW"))
                    noteList = MockupTW.getNoteList(folder.getFolderId());
                else if (nation.equalsIgnoreCase("HK"))
                    noteList = MockupTW.getNoteList(folder.getFolderId());
                else if (nation.equalsIgnoreCase("CN"))
                    noteList = MockupTW.getNoteList(folder.getFolderId());
                else {
                    noteList = Mockup.getNoteList(folder.getFolderId());
                }

                addNote(noteList);
            }

            ArrayList<Category> catList = new ArrayList<Category>();
            // Categories have more language lists: CZ, CN, IT, KR and RU each get their own Mockup
            // list, TW and HK get MockupTW, and every other country gets the default list.
            if (nation.equalsIgnoreCase("TW"))
                catList = MockupTW.getCategoryList();
            else if (nation.equalsIgnoreCase("HK"))
                catList = MockupTW.getCategoryList();
            else if (nation.equalsIgnoreCase("CZ"))
                catList = Mockup.getCategoryListCS();
            else if (nation.equalsIgnoreCase("CN"))
                catList = Mockup.getCategoryListCN();
            else if (nation.equalsIgnoreCase("IT"))
                catList = Mockup.getCategoryListIT();
            else if (nation.equalsIgnoreCase("KR"))
                catList = Mockup.getCategoryListKO();
            else if (nation.equalsIgnoreCase("RU")) {
                catList = Mockup.getCategoryListRu();
            }
            else {
                catList = Mockup.getCategoryList();
            }

            addCategory(catList);

            ArrayList<CatFolder> catfList = new ArrayList<CatFolder>();
            // All three branches call Mockup.getCatFolderList, so the category links are the same
            // for every country.
            if (nation.equalsIgnoreCase("TW"))
                catfList = Mockup.getCatFolderList();
            else if (nation.equalsIgnoreCase("HK"))
                catfList = Mockup.getCatFolderList();
            else {
                catfList = Mockup.getCatFolderList();
            }

            addCatFolder(catfList);
        }
    }

    /**
     * Steps run cumulatively from oldVersion: 1 runs all three blocks, 2 runs the last two, and 3
     * runs only the last. For example, oldVersion 2 adds the five gc columns and readonly, then
     * secured. newVersion is not read. Each block also sets mDatabase, so the add methods work
     * after an upgrade.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        if (oldVersion == 1) {
            this.mDatabase = db;
            // The sync table and sync columns are added only when oldVersion is 1; versions 2 and
            // 3 go straight to the blocks below.
            this.mDatabase.execSQL("create table if not exists gtasksync (id integer primary key autoincrement,  folderid integer, foldergtaskid text default '', noteid integer, title text default '', notedtl text default '',  deadline integer, notime boolean, completed boolean, completedate integer,  crtdate integer, action text default '', gtaskid text default '', accountname text default '' );");

            this.mDatabase.execSQL("alter table notefolder add gtaskid text default '';");
            this.mDatabase.execSQL("alter table basicnote add gtaskid text default '';");

            this.mDatabase.execSQL("alter table notefolder add lastsyncdate integer;");
            this.mDatabase.execSQL("alter table basicnote add lastsyncdate integer;");

            this.mDatabase.execSQL("alter table notefolder add syncuid text default '';");
        }

        if (oldVersion <= 2) {
            this.mDatabase = db;
            this.mDatabase.execSQL("alter table basicnote add gcstartdate integer;");
            this.mDatabase.execSQL("alter table basicnote add gcenddate integer;");
            this.mDatabase.execSQL("alter table basicnote add gcstartnotime boolean;");
            this.mDatabase.execSQL("alter table basicnote add gcendnotime boolean;");
            this.mDatabase.execSQL("alter table basicnote add gcrecurid text default '';");

            this.mDatabase.execSQL("alter table notefolder add readonly boolean;");
        }

        if (oldVersion <= 3) {
            this.mDatabase = db;
            this.mDatabase.execSQL("alter table notefolder add secured boolean;");
        }
    }

    /**
     * Inserts one notefolder row per list item and leaves id to autoincrement. crtdate and upddate
     * get the same current time in milliseconds. An empty list inserts nothing.
     */
    public void addNoteFolders(ArrayList<NoteFolder> list) {
        Iterator<NoteFolder> it = list.iterator();
        while (it.hasNext()) {
            NoteFolder noteFolder = it.next();

            Date currentTime = new Date();

            ContentValues values = new ContentValues();
            values.put("sortseq", Integer.valueOf(noteFolder.getSortSeq()));
            values.put("name", noteFolder.getFolderName());
            values.put("imagename", noteFolder.getImageName());
            values.put("notetype", noteFolder.getType());

            values.put("crtdate", Long.valueOf(currentTime.getTime()));
            values.put("upddate", Long.valueOf(currentTime.getTime()));
            this.mDatabase.insert("notefolder", null, values);
        }
    }

    /**
     * Inserts one basicnote row per note, writes the new row id back into the note, then adds a
     * calendar event for notes that are not completed. getDesc must not return null, since its
     * length is read below.
     */
    public void addNote(ArrayList<Note> list) {
        Iterator<Note> it = list.iterator();

        while (it.hasNext())
        {
            Note note = it.next();
            Date currentTime = new Date();

            ContentValues values = new ContentValues();
            values.put("sortseq", Integer.valueOf(note.getSortSeq()));
            values.put("folderid", Integer.valueOf(note.getNoteFolderId()));
            values.put("notetype", note.getType());

            values.put("title", note.getTitle());
            values.put("notedtl", note.getDesc());
            values.put("importance", Integer.valueOf(note.getImportance()));

            // Boolean fields go through ContentValues, and SQLite keeps them as 1 or 0.
            values.put("alarmme", Boolean.valueOf(note.isAlarmMe()));
            values.put("alarmtype", Integer.valueOf(note.getAlarmtype()));
            values.put("alarminterval", Long.valueOf(note.getAlarmInterval()));
            values.put("repeat", Boolean.valueOf(note.isRepeat()));
            values.put("repeattype", Integer.valueOf(note.getRepeatType()));
            values.put("repeatinterval", Integer.valueOf(note.getRepeatInterval()));
            values.put("completed", Boolean.valueOf(note.isCompleted()));
            values.put("notime", Boolean.valueOf(note.isNotime()));

            values.put("crtdate", Long.valueOf(currentTime.getTime()));
            values.put("upddate", Long.valueOf(currentTime.getTime()));

            values.put("secnote", note.getSecnote());
            values.put("mood", note.getMood());
            values.put("weather", note.getWeather());
            values.put("location", note.getLocation());
            values.put("loc", note.getLoc());
            values.put("lat", note.getLat());

            // Short detail is the description cut to 500 characters
            String shortDetail = note.getDesc();
            // Example: a 620-character description keeps its first 500 characters, one of exactly
            // 500 is kept whole by substring(0, 500), and an empty one stores an empty string.
            if (note.getDesc().length() == 0)
                shortDetail = "";
            else if (note.getDesc().length() >= 500)
                shortDetail = shortDetail.substring(0, 500);
            values.put("shortdtl", shortDetail);

            // A missing deadline is stored as 0 with an empty fmtdeadline, rather than as NULL.
            if (note.getDeadline() == null)
                values.put("deadline", Integer.valueOf(0));
            else {
                values.put("deadline", Long.valueOf(note.getDeadline().getTime()));
            }
            if (note.getDeadline() != null) {
                // notime notes format the deadline with CallaNor.dateFormat and others with
                // CallaNor.dateTimeFormat, both in SimpleDateFormat's default locale and time
                // zone.
                if (note.isNotime()) {
                    SimpleDateFormat dateFormat = new SimpleDateFormat(CallaNor.dateFormat);
                    values.put("fmtdeadline", dateFormat.format(note.getDeadline()));
                }
                else {
                    SimpleDateFormat dateTimeFormat = new SimpleDateFormat(CallaNor.dateTimeFormat);
                    values.put("fmtdeadline", dateTimeFormat.format(note.getDeadline()));
                }

            }
            else {
                values.put("fmtdeadline", "");
            }

            // diarydate uses 0 for none, and fmtdiarydate follows the same two-format rule as the
            // deadline.
            if (note.getDiaryDate() == 0L)
                values.put("diarydate", Integer.valueOf(0));
            else {
                values.put("diarydate", Long.valueOf(note.getDiaryDate()));
            }
            if (note.getDiaryDate() != 0L) {
                if (note.isNotime()) {
                    SimpleDateFormat dateFormat = new SimpleDateFormat(CallaNor.dateFormat);
                    values.put("fmtdiarydate", dateFormat.format(new Date(note.getDiaryDate())));
                }
                else {
                    SimpleDateFormat dateTimeFormat = new SimpleDateFormat(CallaNor.dateTimeFormat);
                    values.put("fmtdiarydate", dateTimeFormat.format(new Date(note.getDiaryDate())));
                }

            }
            else {
                values.put("fmtdiarydate", "");
            }

            // insert returns the new row id, or -1 if the row could not be inserted; in that case
            // the note carries -1 as its id into addCalendarEvent.
            long result = this.mDatabase.insert("basicnote", null, values);
            note.setNoteId(new Integer(new StringBuilder(String.valueOf(result)).toString()));

            if (!note.isCompleted())
                addCalendarEvent(note);
        }
    }

    /**
     * Only the title is written; ids come from autoincrement in list order.
     */
    public void addCategory(ArrayList<Category> list)
    {
        Iterator<Category> it = list.iterator();
        while (it.hasNext()) {
            Category category = it.next();
            ContentValues values = new ContentValues();
            values.put("title", category.getTitle());
            this.mDatabase.insert("category", null, values);
        }
    }

    /**
     * catid and folderid are copied from each CatFolder as given; nothing here checks that the
     * referenced rows exist.
     */
    public void addCatFolder(ArrayList<CatFolder> list) {
        Iterator<CatFolder> it = list.iterator();
        while (it.hasNext()) {
            CatFolder catFolder = it.next();

            ContentValues values = new ContentValues();
            values.put("catid", Integer.valueOf(catFolder.getCatId()));
            values.put("folderid", Integer.valueOf(catFolder.getFolderId()));
            this.mDatabase.insert("categoryfolder", null, values);
        }
    }

    /**
     * Writes nothing unless the note has a deadline or a gc start date above 0. The deadline wins
     * when both are set.
     */
    public void addCalendarEvent(Note note) {
        if ((note.getDeadline() != null) || (note.getGc_start_date() > 0L))
        {
            DateTime startDate = null;
            DateTime endDate = null;
            if (note.getDeadline() != null) {
                // Both values come from the same millis, so the end normally equals the start and
                // is moved to the start of the following day. For example, a deadline on day D
                // ends at 00:00 of day D+1, making a one-day event.
                if (note.isNotime()) {
                    startDate = DateTimeUtil.convertToNoTime(note.getDeadline().getTime());
                    endDate = DateTimeUtil.convertToNoTime(note.getDeadline().getTime());

                    // An all-day event ends on the following day
                    if (startDate.equals(endDate))
                    {
                        endDate = endDate.plusDays(1).withTimeAtStartOfDay();
                    }
                }
                else
                {
                    // A timed deadline gives equal start and end, which is a zero-length event at
                    // the deadline.
                    startDate = new DateTime(note.getDeadline());

                    endDate = new DateTime(note.getDeadline());
                }

            }
            else
            {
                // The gc start and end are used as stored. If they are equal, the end moves to the
                // start of the next day, as above.
                startDate = new DateTime(note.getGc_start_date());
                endDate = new DateTime(note.getGc_end_date());
                if (startDate.equals(endDate))
                {
                    endDate = endDate.plusDays(1).withTimeAtStartOfDay();
                }
            }

            // The importance color is stored in the event's description field.
            int noteColor = PreferenceUtils.getImportanceColor(this.mHelperContext, note.getImportance());

            ContentValues event = new ContentValues();

            Calendar cal = Calendar.getInstance();
            TimeZone tz = TimeZone.getDefault();
            cal.setTimeZone(tz);

            cal.setTimeInMillis(startDate.getMillis());
            long startMills = startDate.getMillis();
            long end = endDate.getMillis();

            // Offsets are taken at each instant, so start and end can differ across a daylight
            // saving change. getOffset gives milliseconds and Time.getJulianDay takes seconds, so
            // 28800000 ms becomes 28800 s for UTC+8.
            long timezoneOffsetInSecs = TimeUnit.MILLISECONDS.toSeconds(tz.getOffset(startMills));

            int startJulianDay = Time.getJulianDay(startDate.getMillis(), timezoneOffsetInSecs);

            timezoneOffsetInSecs = TimeUnit.MILLISECONDS.toSeconds(tz.getOffset(end));
            int endJulianDay = Time.getJulianDay(endDate.getMillis(), timezoneOffsetInSecs);

            // Minutes since midnight
            int startMinute = 0;
            // Fields 11 and 12 are Calendar.HOUR_OF_DAY and Calendar.MINUTE, so 14:25 gives 14 *
            // 60 + 25 = 865.
            startMinute = cal.get(11) * 60;
            startMinute += cal.get(12);

            // cal2 also gets the default time zone from getInstance, so both minute values are
            // local.
            Calendar cal2 = Calendar.getInstance();
            cal2.setTimeInMillis(endDate.getMillis());
            int endMinute = 0;
            endMinute = cal2.get(11) * 60;
            endMinute += cal2.get(12);

            event.put("description", Integer.valueOf(noteColor));
            event.put("end", Long.valueOf(endDate.getMillis()));
            event.put("start", Long.valueOf(startDate.getMillis()));

            // event and event_id both carry the note id, and calendar_id carries the folder id,
            // which ties the event to its note and folder.
            event.put("event", note.getNoteId() + "");
            event.put("event_id", Integer.valueOf(note.getNoteId()));
            event.put("location", "dummy");
            event.put("calendar_id", Integer.valueOf(note.getNoteFolderId()));

            event.put("start_day", Integer.valueOf(startJulianDay));
            event.put("end_day", Integer.valueOf(endJulianDay));
            event.put("start_time", Integer.valueOf(startMinute));
            event.put("end_time", Integer.valueOf(endMinute));

            // The insert goes through the helper context's content resolver on the calling thread.
            this.mHelperContext.getContentResolver().insert(CalendarProvider.a, event);
        }
    }
}

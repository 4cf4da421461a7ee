/*
 * A read-only content provider that returns the items of one folder as a 14-column MatrixCursor.
 * query takes the folder id from selectionArgs[0], looks the folder up, and picks a branch by the
 * folder's type string. Each branch loads that type's rows from the database and writes one cursor
 * row per item, putting 0 or "" in columns the type does not use. In "mix" folders each row's own
 * note type picks the column layout. Writes and MIME lookups do nothing.
 */
package com.callanor.android.widget;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.callanor.android.CallaNor;
import com.callanor.android.models.ChecklistRow;
import com.callanor.android.models.DiaryRow;
import com.callanor.android.models.GCalendarRow;
import com.callanor.android.models.MixRow;
import com.callanor.android.models.NoteFolder;
import com.callanor.android.models.NoteRow;
import com.callanor.android.models.TodoRow;
import com.callanor.android.models.WalletRow;

import java.util.List;

public class FolderDataProvider extends ContentProvider {

    /**
     * Clients query this URI. query expects it with no path segments.
     */
    public static final Uri CONTENT_URI = Uri.parse(
            "content://com.gobynotefree.android.data.FolderDataProvider");
    String TAG;

    public FolderDataProvider() {
        TAG = getClass().getSimpleName();
    }

    @Override
    public boolean onCreate() {
        // Nothing is set up here. Each query fetches the database through CallaNor.getDB with the
        // current context.
        return true;
    }

    /**
     * Synchronized, so queries on this provider instance run one at a time. Only selectionArgs[0]
     * is read; projection, selection and sortOrder are ignored. A missing folder or an unknown
     * folder type yields an empty cursor, not null.
     */
    public synchronized Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        // The assert is checked only when assertions are enabled; otherwise a URI with a path is
        // queried the same way.
        assert uri.getPathSegments().isEmpty();

        // The precondition is that selectionArgs holds at least one element that parses as an int.
        // For example {"12"} gives folder 12, while {"abc"} throws NumberFormatException.
        int folderId = Integer.parseInt(selectionArgs[0]);
        // Every addRow below must pass exactly 14 values in this column order: type at index 0,
        // _id at 1, the flags at 6 to 8, and the calendar dates at 12 and 13.
        MatrixCursor c = new MatrixCursor(
                new String[]{"type", "_id", "title", "deadline", "fmtdeadline", "importance",
                        "alarmme", "repeat", "completed", "mood", "weather", "location",
                        "gcstartdate", "gcenddate"});

        // Returns null when no folder has this id, which skips every branch and leaves the cursor
        // empty.
        NoteFolder nf = CallaNor.getDB(getContext()).getNoteFolder(folderId);
        if (nf != null) {
            if (nf.getType().equals("todo")) {
                List<TodoRow> todoList;
                todoList = CallaNor.getDB(getContext()).getTodoByFolderId(getContext(), folderId,
                        false, true);
                for (TodoRow t : todoList) {
                    c.addRow(new Object[]{"todo", new Integer(t.getNoteId()), t.getTitle(),
                            (t.getDeadline() == null) ? 0L : t.getDeadline().getTime(),
                            t.getFmtDeadline(), new Integer(t.getImportance()),
                            t.isAlarm() ? 1 : 0,
                            t.isRepeat() ? 1 : 0, t.isCompleted() ? 1 : 0, "", "", "", "", ""});
                }

            } else if (nf.getType().equals("note")) {
                List<NoteRow> rowList;
                rowList = CallaNor.getDB(getContext()).getNotesByFolderId(folderId, false);
                for (NoteRow t : rowList) {
                    // Notes carry only id, title and importance. The deadline is 0 and all three
                    // flags are 0.
                    c.addRow(
                            new Object[]{"note", new Integer(t.getNoteId()), t.getTitle(), 0, "",
                                    new Integer(t.getImportance()), 0, 0, 0, "", "",
                                    "", "", ""});
                }
            } else {
                // Folder types are matched by exact, case-sensitive string compare. A type that
                // matches none of these branches adds no rows.
                if (nf.getType().equals("wallet")) {
                    List<WalletRow> rowList;
                    rowList = CallaNor.getDB(getContext()).getWalletByFolderId(folderId, false);
                    for (WalletRow t : rowList) {
                        c.addRow(new Object[]{"wallet", new Integer(t.getNoteId()), t.getTitle(),
                                0, "", new Integer(t.getImportance()), 0, 0, 0, "",
                                "", "", "", ""});
                    }
                } else if (nf.getType().equals("checklist")) {
                    List<ChecklistRow> rowList;
                    rowList = CallaNor.getDB(getContext()).getChecklistByFolderId(folderId);
                    for (ChecklistRow t : rowList) {
                        // Checklists reuse the fmtdeadline column for their formatted completion
                        // date and the completed column for their checked state.
                        c.addRow(new Object[]{"checklist", new Integer(t.getNoteId()), t.getTitle(),
                                0, t.getFmtCompleteDate(), new Integer(t.getImportance()), 0, 0,
                                t.isChecked() ? 1 : 0, "", "", "", "", ""});
                    }
                } else if (nf.getType().equals("diary")) {
                    List<DiaryRow> rowList;
                    rowList = CallaNor.getDB(getContext()).getDiaryByFolderId(getContext(),
                            folderId, false);
                    for (DiaryRow t : rowList) {
                        // Diaries put their formatted diary date in fmtdeadline and fill the mood,
                        // weather and location columns.
                        c.addRow(new Object[]{"diary", new Integer(t.getNoteId()), t.getTitle(), 0,
                                t.getFmtdiaryDate(), new Integer(t.getImportance()), 0, 0, 0,
                                t.getMood(), t.getWeather(), t.getLocation(), "", ""});
                    }
                } else if (nf.getType().equals("gcalendar")) {
                    List<GCalendarRow> rowList;
                    rowList = CallaNor.getDB(getContext()).getCalendarByFolderId(getContext(),
                            folderId);
                    for (GCalendarRow t : rowList) {
                        // Calendar rows have importance fixed at 0. Their formatted start and end
                        // dates go in the last two columns.
                        c.addRow(new Object[]{"gcalendar", new Integer(t.getNoteId()), t.getTitle(),
                                0,
                                "", 0, 0, 0, 0, "", "", "", t.getFmt_start_date(),
                                t.getFmt_end_date()});
                    }
                } else if (nf.getType().equals("mix")) {
                    List<MixRow> mixList;
                    mixList = CallaNor.getDB(getContext()).getMixByFolderId(getContext(), folderId,
                            false);
                    for (MixRow mx : mixList) {
                        if (mx.getNotetype().equals("todo")) {
                            c.addRow(new Object[]{"todo", new Integer(mx.getNoteId()),
                                    mx.getTitle(), (mx.getDeadline() == null) ? 0L :
                                    mx.getDeadline().getTime(),
                                    mx.getFmtDeadline(), new Integer(mx.getImportance()),
                                    mx.isAlarm() ? 1 : 0, mx.isRepeat() ? 1 : 0,
                                    mx.isCompleted() ? 1 : 0, "", "", "", "", ""});
                        } else if (mx.getNotetype().equals("note")) {
                            c.addRow(new Object[]{"note", new Integer(mx.getNoteId()),
                                    mx.getTitle(), 0, "", new Integer(mx.getImportance()), 0, 0, 0,
                                    "", "", "", "", ""});
                        } else if (mx.getNotetype().equals("wallet")) {
                            c.addRow(new Object[]{"wallet", new Integer(mx.getNoteId()),
                                    mx.getTitle(),
                                    0, "", new Integer(mx.getImportance()), 0, 0, 0, "", "", "", "",
                                    ""});
                        } else if (mx.getNotetype().equals("checklist")) {
                            c.addRow(new Object[]{"checklist", new Integer(mx.getNoteId()),
                                    mx.getTitle(), 0,
                                    mx.getFmtCompleteDate(), new Integer(mx.getImportance()), 0, 0,
                                    mx.isChecked() ? 1 : 0, "", "", "", "", ""});
                        } else if (mx.getNotetype().equals("diary")) {
                            c.addRow(new Object[]{"diary", new Integer(mx.getNoteId()), mx.getTitle(),
                                    0,
                                    mx.getFmtdiaryDate(), new Integer(mx.getImportance()), 0, 0, 0,
                                    mx.getMood(), mx.getWeather(), mx.getLocation(), "", ""});
                        }
                    }

                }
            }
        }

        // The cursor is returned even when empty. The caller owns it and must close it.
        return c;
    }

    /**
     * No MIME type is reported for any URI.
     */
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Inserts are ignored and return no new URI.
     */
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    /**
     * Deletes touch nothing and report 0 rows.
     */
    public int delete(Uri uri, String s, String[] as) {
        return 0;
    }

    /**
     * Updates touch nothing and report 0 rows.
     */
    public synchronized int update(Uri uri, ContentValues contentvalues, String s, String as[]) {
        return 0;
    }
}

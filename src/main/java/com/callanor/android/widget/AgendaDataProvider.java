package com.callanor.android.widget;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.callanor.android.CallaNor;
import com.callanor.android.models.TodoRow;
import com.gobynotefree.android.R;

import java.util.ArrayList;

public class AgendaDataProvider extends ContentProvider {
    /**
     * Authority that the widget factory queries. The URI has no path segments, which is what query
     * expects.
     */
    public final static Uri CONTENT_URI = Uri.parse("content://com.gobynotefree.android.data.AgendaDataProvider");
    String TAG = getClass().getSimpleName();

    @Override
    public boolean onCreate() {
        // Reports a successful start. No setup is done here because the database is fetched
        // through the application on each query.
        return true;
    }

    /**
     * Synchronized, so concurrent queries on this provider run one at a time. projection,
     * selection and sortOrder are ignored and only selectionArgs[0] matters. A null or empty
     * array, or a non-numeric first value, makes the call throw. Example: selectionArgs {"7"}
     * gives catId 7 and the category branch, while {"999"} gives the unfiltered branch.
     */
    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        // Only checked when assertions are enabled at run time; otherwise any URI is accepted.
        assert (uri.getPathSegments().isEmpty());
        int catId = Integer.parseInt(selectionArgs[0]);
        MatrixCursor cursor;

        // 999 is the default the widget factory sends when no category is stored for a widget.
        // Here it selects the group calls without a category filter.
        if (catId == 999) {
            // The column order here must match the positions in every Object[] row below and the
            // names the widget factory reads with getColumnIndex.
            cursor = new MatrixCursor(new String[]{"type",
                    "_id", "title", "deadline", "fmtdeadline", "importance", "alarmme", "repeat", "completed",
                    "mood", "weather", "location", "gcstartdate", "gcenddate"});

            // Group 0 goes under the overdue header. Each group is fetched by its own call, so one
            // query makes five database calls.
            ArrayList<TodoRow> overdue_todos = CallaNor.getDB(getContext()).getOverdueTodoEvents(0);
            if (overdue_todos.size() > 0) {
                // Header row: type TITLE, _id 0, the localized heading as title, zeros in the
                // numeric columns and empty strings elsewhere, so a reader can handle it like any
                // other row.
                cursor.addRow(new Object[]{"TITLE",
                        0, getContext().getString(R.string.overdue), 0, "", 0, 0, 0, 0,
                        "", "", "", "", ""
                });
                for (TodoRow todo : overdue_todos) {
                    cursor.addRow(new Object[]{"todo",
                            new Integer(todo.getNoteId()), todo.getTitle(), ((todo.getDeadline() == null) ? 0 : todo.getDeadline().getTime()), todo.getFmtDeadline(),
                            new Integer(todo.getImportance()), ((todo.isAlarm()) ? 1 : 0), ((todo.isRepeat()) ? 1 : 0), ((todo.isCompleted()) ? 1 : 0),
                            "", "", "", "", ""
                    });
                }
            }

            // Group 1 is listed under the today header.
            ArrayList<TodoRow> todaytodos = CallaNor.getDB(getContext()).getOverdueTodoEvents(1);
            if (todaytodos.size() > 0) {
                cursor.addRow(new Object[]{"TITLE",
                        0, getContext().getString(R.string.today), 0, "", 0, 0, 0, 0,
                        "", "", "", "", ""
                });
                for (TodoRow todo : todaytodos) {
                    cursor.addRow(new Object[]{"todo",
                            new Integer(todo.getNoteId()), todo.getTitle(), ((todo.getDeadline() == null) ? 0 : todo.getDeadline().getTime()), todo.getFmtDeadline(),
                            new Integer(todo.getImportance()), ((todo.isAlarm()) ? 1 : 0), ((todo.isRepeat()) ? 1 : 0), ((todo.isCompleted()) ? 1 : 0),
                            "", "", "", "", ""
                    });
                }
            }

            // Group 2 is listed under the tomorrow header.
            ArrayList<TodoRow> tomorrowtodos = CallaNor.getDB(getContext()).getOverdueTodoEvents(2);
            if (tomorrowtodos.size() > 0) {
                cursor.addRow(new Object[]{"TITLE",
                        0, getContext().getString(R.string.tomorrow), 0, "", 0, 0, 0, 0,
                        "", "", "", "", ""
                });
                for (TodoRow todo : tomorrowtodos) {
                    cursor.addRow(new Object[]{"todo",
                            new Integer(todo.getNoteId()), todo.getTitle(), ((todo.getDeadline() == null) ? 0 : todo.getDeadline().getTime()), todo.getFmtDeadline(),
                            new Integer(todo.getImportance()), ((todo.isAlarm()) ? 1 : 0), ((todo.isRepeat()) ? 1 : 0), ((todo.isCompleted()) ? 1 : 0),
                            "", "", "", "", ""
                    });
                }
            }

            // Group 4 is added before group 3, so the no-due-date section comes before upcoming in
            // the cursor.
            ArrayList<TodoRow> nodudatetodos = CallaNor.getDB(getContext()).getOverdueTodoEvents(4);
            if (nodudatetodos.size() > 0) {
                cursor.addRow(new Object[]{"TITLE",
                        0, getContext().getString(R.string.no_due_date), 0, "", 0, 0, 0, 0,
                        "", "", "", "", ""
                });
                for (TodoRow todo : nodudatetodos) {
                    cursor.addRow(new Object[]{"todo",
                            new Integer(todo.getNoteId()), todo.getTitle(), ((todo.getDeadline() == null) ? 0 : todo.getDeadline().getTime()), todo.getFmtDeadline(),
                            new Integer(todo.getImportance()), ((todo.isAlarm()) ? 1 : 0), ((todo.isRepeat()) ? 1 : 0), ((todo.isCompleted()) ? 1 : 0),
                            "", "", "", "", ""
                    });
                }
            }

            // Group 3 ends the list under the upcoming header.
            ArrayList<TodoRow> upcomingtodos = CallaNor.getDB(getContext()).getOverdueTodoEvents(3);
            if (upcomingtodos.size() > 0) {
                cursor.addRow(new Object[]{"TITLE",
                        0, getContext().getString(R.string.upcoming), 0, "", 0, 0, 0, 0,
                        "", "", "", "", ""
                });
                for (TodoRow todo : upcomingtodos) {
                    cursor.addRow(new Object[]{"todo",
                            new Integer(todo.getNoteId()), todo.getTitle(), ((todo.getDeadline() == null) ? 0 : todo.getDeadline().getTime()), todo.getFmtDeadline(),
                            new Integer(todo.getImportance()), ((todo.isAlarm()) ? 1 : 0), ((todo.isRepeat()) ? 1 : 0), ((todo.isCompleted()) ? 1 : 0),
                            "", "", "", "", ""
                    });
                }
            }
        } else {
            // Same schema as the unfiltered branch, so readers need no branch-specific handling.
            cursor = new MatrixCursor(new String[]{"type",
                    "_id", "title", "deadline", "fmtdeadline", "importance", "alarmme", "repeat", "completed",
                    "mood", "weather", "location", "gcstartdate", "gcenddate"});

            // Category branch: the same five groups in the same order, each limited to catId by
            // the two-argument overload.
            ArrayList<TodoRow> overdue_todos = CallaNor.getDB(getContext()).getOverdueTodoEvents(0, catId);
            if (overdue_todos.size() > 0) {
                cursor.addRow(new Object[]{"TITLE",
                        0, getContext().getString(R.string.overdue), 0, "", 0, 0, 0, 0,
                        "", "", "", "", ""
                });
                // The rows are built exactly as in the unfiltered branch; any change to the row
                // layout must be made in all ten loops.
                for (TodoRow todo : overdue_todos) {
                    cursor.addRow(new Object[]{"todo",
                            new Integer(todo.getNoteId()), todo.getTitle(), ((todo.getDeadline() == null) ? 0 : todo.getDeadline().getTime()), todo.getFmtDeadline(),
                            new Integer(todo.getImportance()), ((todo.isAlarm()) ? 1 : 0), ((todo.isRepeat()) ? 1 : 0), ((todo.isCompleted()) ? 1 : 0),
                            "", "", "", "", ""
                    });
                }
            }

            ArrayList<TodoRow> todaytodos = CallaNor.getDB(getContext()).getOverdueTodoEvents(1, catId);
            if (todaytodos.size() > 0) {
                cursor.addRow(new Object[]{"TITLE",
                        0, getContext().getString(R.string.today), 0, "", 0, 0, 0, 0,
                        "", "", "", "", ""
                });
                for (TodoRow todo : todaytodos) {
                    cursor.addRow(new Object[]{"todo",
                            new Integer(todo.getNoteId()), todo.getTitle(), ((todo.getDeadline() == null) ? 0 : todo.getDeadline().getTime()), todo.getFmtDeadline(),
                            new Integer(todo.getImportance()), ((todo.isAlarm()) ? 1 : 0), ((todo.isRepeat()) ? 1 : 0), ((todo.isCompleted()) ? 1 : 0),
                            "", "", "", "", ""
                    });
                }
            }

            ArrayList<TodoRow> tomorrowtodos = CallaNor.getDB(getContext()).getOverdueTodoEvents(2, catId);
            if (tomorrowtodos.size() > 0) {
                cursor.addRow(new Object[]{"TITLE",
                        0, getContext().getString(R.string.tomorrow), 0, "", 0, 0, 0, 0,
                        "", "", "", "", ""
                });
                for (TodoRow todo : tomorrowtodos) {
                    cursor.addRow(new Object[]{"todo",
                            new Integer(todo.getNoteId()), todo.getTitle(), ((todo.getDeadline() == null) ? 0 : todo.getDeadline().getTime()), todo.getFmtDeadline(),
                            new Integer(todo.getImportance()), ((todo.isAlarm()) ? 1 : 0), ((todo.isRepeat()) ? 1 : 0), ((todo.isCompleted()) ? 1 : 0),
                            "", "", "", "", ""
                    });
                }
            }

            ArrayList<TodoRow> nodudatetodos = CallaNor.getDB(getContext()).getOverdueTodoEvents(4, catId);
            if (nodudatetodos.size() > 0) {
                cursor.addRow(new Object[]{"TITLE",
                        0, getContext().getString(R.string.no_due_date), 0, "", 0, 0, 0, 0,
                        "", "", "", "", ""
                });
                for (TodoRow todo : nodudatetodos) {
                    cursor.addRow(new Object[]{"todo",
                            new Integer(todo.getNoteId()), todo.getTitle(), ((todo.getDeadline() == null) ? 0 : todo.getDeadline().getTime()), todo.getFmtDeadline(),
                            new Integer(todo.getImportance()), ((todo.isAlarm()) ? 1 : 0), ((todo.isRepeat()) ? 1 : 0), ((todo.isCompleted()) ? 1 : 0),
                            "", "", "", "", ""
                    });
                }
            }

            ArrayList<TodoRow> upcomingtodos = CallaNor.getDB(getContext()).getOverdueTodoEvents(3, catId);
            if (upcomingtodos.size() > 0) {
                cursor.addRow(new Object[]{"TITLE",
                        0, getContext().getString(R.string.upcoming), 0, "", 0, 0, 0, 0,
                        "", "", "", "", ""
                });
                for (TodoRow todo : upcomingtodos) {
                    cursor.addRow(new Object[]{"todo",
                            new Integer(todo.getNoteId()), todo.getTitle(), ((todo.getDeadline() == null) ? 0 : todo.getDeadline().getTime()), todo.getFmtDeadline(),
                            new Integer(todo.getImportance()), ((todo.isAlarm()) ? 1 : 0), ((todo.isRepeat()) ? 1 : 0), ((todo.isCompleted()) ? 1 : 0),
                            "", "", "", "", ""
                    });
                }
            }

        }
        // When every group is empty, the cursor has its columns but no rows.
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Stores nothing and returns null for every call.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Deletes nothing and reports zero rows affected.
        return 0;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Updates nothing and reports zero rows; the agenda can only be read through query.
        return 0;
    }
}

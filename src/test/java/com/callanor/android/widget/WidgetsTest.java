/*
 * Robolectric tests of the home-screen widgets: the black and white overdue widgets, the folder
 * list, the mini folder widget and the agenda, each driven through its configure screen, its taps
 * and the app's note-update broadcast. The nested Host shadow stands in for the widget system: it
 * drops updates for unknown ids, records list-data notices in a static list, and offers helpers
 * that place a widget, build a list factory, tap rows, drain a provider's worker thread and start
 * the next activity. Tests compare the inflated widget views, the preferences stored per widget id
 * and the factories' rows with the database's own queries.
 */
package com.callanor.android.widget;

import static android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_ID;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.RemoteViewsService.RemoteViewsFactory;
import android.widget.TextView;

import com.callanor.android.CallaNor;
import com.callanor.android.TestApp;
import com.callanor.android.activity.AgendaListView;
import com.callanor.android.activity.FolderMiniSelectFolderView;
import com.callanor.android.activity.TodoEdit;
import com.callanor.android.activity.WidgetCategoryConfListView;
import com.callanor.android.activity.WidgetFolderConfView;
import com.callanor.android.activity.WidgetFolderView;
import com.callanor.android.activity.WidgetHandleView;
import com.callanor.android.data.CallaNorDB;
import com.callanor.android.models.TodoRow;
import com.callanor.android.util.CallaNorUtils;
import com.callanor.android.util.PreferenceUtils;
import com.gobynotefree.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Home-screen widgets, placed on Robolectric's AppWidgetManager as the host.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetsTest.Host.class)
public class WidgetsTest {

	/**
	 * The widget host: Robolectric's AppWidgetManager, made to act as the system where it does not.
	 */
	@Implements(AppWidgetManager.class)
	public static class Host extends ShadowAppWidgetManager {
		/** Widget ids whose list data the app declared changed. */
		public static final List<Integer> changed = new ArrayList<Integer>();

		/** The system ignores an id no widget holds (the providers send 0 on its own update broadcast). */
		@Implementation
		protected void updateAppWidget(int appWidgetId, RemoteViews views) {
			// widgetInfos is the superclass's private map of widgets made by createWidget, keyed
			// by id and read by reflection; updates for any other id never reach super.
			Map<Integer, ?> widgets = ReflectionHelpers.getField(this, "widgetInfos");
			if (widgets.containsKey(appWidgetId)) {
				super.updateAppWidget(appWidgetId, views);
			}
		}

		/**
		 * Nothing is redrawn; ids are only recorded, so tests see which widgets had their list
		 * data refreshed.
		 */
		@Implementation
		protected void notifyAppWidgetViewDataChanged(int[] appWidgetIds, int viewId) {
			// Ids are appended in order, so two notices for one widget leave it twice and a check
			// against a one-id list fails.
			for (int id : appWidgetIds) {
				changed.add(id);
			}
		}

		/**
		 * Places a widget of this provider. The system gives an explicit broadcast to the receiver it
		 * names only; Robolectric also to every receiver whose filter holds its action, so the other
		 * widget providers leave first.
		 */
		public static int place(Class<? extends AppWidgetProvider> provider, int layout) {
			Application app = RuntimeEnvironment.getApplication();
			// A receiver is unregistered only when it is an AppWidgetProvider of another class,
			// and it stays unregistered for the rest of the test.
			for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
				if (w.broadcastReceiver instanceof AppWidgetProvider && !provider.isInstance(w.broadcastReceiver)) {
					app.unregisterReceiver(w.broadcastReceiver);
				}
			}
			// Cleared before the widget is created, so changed afterwards holds only what this
			// placement and later steps cause.
			changed.clear();
			return shadowOf(AppWidgetManager.getInstance(app)).createWidget(provider, layout);
		}

		public static View view(int appWidgetId) {
			return shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).getViewFor(appWidgetId);
		}

		/** The list's rows as the system gets them: it binds the service, then asks data before count. */
		public static RemoteViewsFactory rows(Class<? extends RemoteViewsService> service, int appWidgetId) {
			// One intent carrying the widget id both creates the service and asks it for a
			// factory, which is how the factory knows which widget's stored folder or category it
			// serves.
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), service)
					.putExtra(EXTRA_APPWIDGET_ID, appWidgetId);
			RemoteViewsFactory f = Robolectric.buildService(service, intent).create().get().onGetViewFactory(intent);
			f.onCreate();
			f.onDataSetChanged();
			return f;
		}

		/** Shows the rows in the widget's list as the system's list host does, and taps row n. */
		public static void tapRow(int appWidgetId, final RemoteViewsFactory f, int n) {
			ListView list = (ListView) view(appWidgetId).findViewById(R.id.note_list);
			// This adapter forwards count, ids and row views to the factory, standing in for the
			// system's remote list adapter.
			list.setAdapter(new BaseAdapter() {
				public int getCount() {
					return f.getCount();
				}

				public Object getItem(int p) {
					return null;
				}

				public long getItemId(int p) {
					return f.getItemId(p);
				}

				public View getView(int p, View convert, ViewGroup parent) {
					RemoteViews row = f.getViewAt(p);
					// The flag marks the row as a collection child, which lets click fill-in
					// intents set on it act as list item clicks, as in a real widget list.
					row.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
					return row.apply(parent.getContext(), parent);
				}
			});
			// populateItems builds the row views so performItemClick can find row n, counted from
			// 0 in factory order.
			shadowOf(list).populateItems();
			shadowOf(list).performItemClick(n);
		}

		/** Runs what the provider posted to its worker thread. */
		public static void worker(Class<?> provider) {
			// The main looper runs first, so anything its handlers post to the worker is queued
			// before the worker drains; sWorkerThread is the provider's static HandlerThread.
			shadowOf(Looper.getMainLooper()).idle();
			HandlerThread t = ReflectionHelpers.getStaticField(provider, "sWorkerThread");
			shadowOf(t.getLooper()).idle();
		}

		public static Intent configure(int appWidgetId) {
			return new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(EXTRA_APPWIDGET_ID, appWidgetId);
		}

		/** The activity the last tapped PendingIntent (or finished screen) started, created. */
		public static Activity next(Class<? extends Activity> cls) {
			// getNextStartedActivity takes the oldest started intent off Robolectric's queue, so
			// each call consumes one start; the activity is built from that same intent, so its
			// getIntent is what was sent.
			Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(cls.getName(), i.getComponent().getClassName());
			return Robolectric.buildActivity(cls, i).setup().get();
		}
	}

	Application ctx;
	CallaNorDB db;

	@Before
	public void setUp() throws Exception {
		TestApp.reset();
		ctx = RuntimeEnvironment.getApplication();
		db = CallaNor.getDB(ctx);
	}

	SharedPreferences prefs() {
		// The app's settings file, where configure screens store each widget's folder or category
		// under a key ending in its id.
		return ctx.getSharedPreferences("_pref_callanor_setting", 0);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Inflates each row into a throwaway FrameLayout and returns the first whose widget_item text
	 * equals the title; with no match the AssertionError fails the test, naming the title.
	 */
	View row(RemoteViewsFactory f, String title) {
		for (int i = 0; i < f.getCount(); i++) {
			View row = f.getViewAt(i).apply(ctx, new FrameLayout(ctx));
			if (title.equals(text(row, R.id.widget_item))) {
				return row;
			}
		}
		throw new AssertionError("no row " + title);
	}

	@Test
	public void overdueWidgetsListTodosDueByTodayAndFollowNoteUpdates() {
		// Config installs Host, so its id filter and notice log apply here too; creating directly
		// rather than through place leaves both providers registered.
		ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(ctx));
		int black = host.createWidget(CallaNorBlackWidget.class, R.layout.callanor_black_widget);
		int white = host.createWidget(CallaNorWhiteWidget.class, R.layout.callanor_white_widget);
		ArrayList<TodoRow> due = db.getOverdueTodoEvents(5);
		assertEquals(3, due.size());

		View b = host.getViewFor(black);
		assertEquals(due.get(0).getTitle(), text(b, R.id.l_line_1));
		assertEquals(due.get(2).getTitle(), text(b, R.id.l_line_3));
		assertEquals("", text(b, R.id.l_line_4));
		assertTrue(text(b, R.id.l_section_widget).endsWith(" & Overdue (3)"));
		assertEquals(View.VISIBLE, b.findViewById(R.id.divider_2).getVisibility());
		assertEquals(View.INVISIBLE, b.findViewById(R.id.divider_3).getVisibility());
		TextView w1 = (TextView) host.getViewFor(white).findViewById(R.id.l_line_1);
		assertEquals(PreferenceUtils.getImportanceColor(ctx, due.get(0).getImportance()), w1.getCurrentTextColor());

		// Done from a list screen: the app broadcasts NOTE_UPDATED
		db.markTodoToComplete(due.get(0).getNoteId());
		CallaNorUtils.boardcastNoteUpdateAndAlarmMsg(ctx);
		shadowOf(Looper.getMainLooper()).idle();
		for (int id : new int[] {black, white}) {
			assertEquals(due.get(1).getTitle(), text(host.getViewFor(id), R.id.l_line_1));
			assertTrue(text(host.getViewFor(id), R.id.l_section_widget).endsWith("(2)"));
		}

		// Tapping the widget body opens the agenda list with CLEAR_TOP, so activities above an
		// existing agenda list are cleared.
		host.getViewFor(black).findViewById(R.id.widget).performClick();
		Intent agenda = shadowOf(ctx).getNextStartedActivity();
		assertEquals(AgendaListView.class.getName(), agenda.getComponent().getClassName());
		assertTrue((agenda.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void folderWidgetShowsThePickedFolderAndRefreshes() {
		int id = Host.place(FolderWidgetProvider.class, R.layout.widget_folderlist);
		// The configure screen starts as after placement; picking the third row of its first
		// folder page stores folder 3 for this id and returns RESULT_OK with the same id.
		WidgetFolderConfView conf = Robolectric.buildActivity(WidgetFolderConfView.class, Host.configure(id)).setup().get();
		ListView page = (ListView) conf.getListView(0).findViewById(R.id.notefolderList);
		shadowOf(page).populateItems();
		shadowOf(page).performItemClick(2);
		assertEquals(Activity.RESULT_OK, shadowOf(conf).getResultCode());
		assertEquals(id, shadowOf(conf).getResultIntent().getIntExtra(EXTRA_APPWIDGET_ID, 0));
		assertEquals(3, prefs().getInt("_widget_folder_" + id, 0));
		// The provider's update runs on its worker thread, so the notice and the folder name
		// appear only after draining it.
		Host.worker(FolderWidgetProvider.class);
		assertEquals(Arrays.asList(id), Host.changed);
		assertEquals("Shopping List", text(Host.view(id), R.id.widget_folder_name));

		Host.changed.clear();
		// The refresh button and the note-update broadcast each cause exactly one notice for this
		// widget, so changed is cleared before each.
		Host.view(id).findViewById(R.id.refresh).performClick();
		Host.worker(FolderWidgetProvider.class);
		assertEquals(Arrays.asList(id), Host.changed);
		Host.changed.clear();
		CallaNorUtils.boardcastNoteUpdateAndAlarmMsg(ctx);
		Host.worker(FolderWidgetProvider.class);
		assertEquals(Arrays.asList(id), Host.changed);

		RemoteViewsFactory rows = Host.rows(FolderWidgetService.class, id);
		// The factory's row count must match this folder query, and Coffee must be among the rows.
		assertEquals(db.getTodoByFolderId(ctx, 3, false, true).size(), rows.getCount());
		row(rows, "Coffee");
	}

	@Test
	public void folderRowsMarkOverdueFutureAndDoneTodos() {
		// Ids 7 and 8 are never placed; their stored keys alone make the factories show folders 3
		// and 1.
		prefs().edit().putInt("_widget_folder_7", 3).putInt("_widget_folder_8", 1).commit();
		db.markTodoToComplete(5);
		RemoteViewsFactory shopping = Host.rows(FolderWidgetService.class, 7);

		View late = row(shopping, "Sample shopping items");
		assertEquals(View.VISIBLE, late.findViewById(R.id.i_slot1).getVisibility());
		assertEquals(ctx.getColor(R.color.overdue_todo),
				((TextView) late.findViewById(R.id.widget_desc)).getCurrentTextColor());
		assertEquals(0, ((TextView) late.findViewById(R.id.widget_item)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
		View done = row(shopping, "Coffee");
		assertTrue((((TextView) done.findViewById(R.id.widget_item)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);

		View future = row(Host.rows(FolderWidgetService.class, 8), "Sample todo");
		assertEquals(View.GONE, future.findViewById(R.id.i_slot1).getVisibility());
		assertEquals(ctx.getColor(R.color.normal_text),
				((TextView) future.findViewById(R.id.widget_desc)).getCurrentTextColor());
	}

	@Test
	public void configureScreensRefuseAMissingWidgetId() {
		Class<?>[] screens = {WidgetFolderConfView.class, WidgetCategoryConfListView.class};
		// Started without EXTRA_APPWIDGET_ID, each screen shows the invalid-id toast, sets
		// RESULT_CANCELED and finishes during setup.
		for (Class<?> cls : screens) {
			Activity conf = Robolectric.buildActivity(cls.asSubclass(Activity.class),
					new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)).setup().get();
			assertEquals("invalid AppWidgetId", ShadowToast.getTextOfLatestToast());
			assertEquals(Activity.RESULT_CANCELED, shadowOf(conf).getResultCode());
			assertTrue(conf.isFinishing());
		}
	}

	@Test
	public void miniWidgetShowsTheOverdueCountOfThePickedFolder() {
		int id = Host.place(FolderMiniWidget.class, R.layout.widget_folderlist_mini);
		FolderMiniSelectFolderView conf = Robolectric.buildActivity(FolderMiniSelectFolderView.class,
				Host.configure(id)).setup().get();
		ListView page = (ListView) conf.getListView(0).findViewById(R.id.notefolderList);
		shadowOf(page).populateItems();
		// The second folder row stores folder 2; idling the main looper lets the update reach the
		// widget, whose badge shows that folder's outstanding count.
		shadowOf(page).performItemClick(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Activity.RESULT_OK, shadowOf(conf).getResultCode());
		assertEquals(2, prefs().getInt("_widget_folder_" + id, 0));
		View badge = Host.view(id).findViewById(R.id.overdue);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals(String.valueOf(db.getOutstandingNoteCount(2)), text(Host.view(id), R.id.overdue));

		Host.view(id).findViewById(R.id.minishowFolder).performClick();
		Activity show = Host.next(WidgetFolderView.class);
		// The action carries the widget id, keeping each mini widget's PendingIntent distinct,
		// since intents differing only in extras match; the folder screen passes folder 2 on as
		// id.
		assertEquals(FolderMiniWidget.SHOWFOLDER_ACTION + id, show.getIntent().getAction());
		assertEquals(2, shadowOf(show).getNextStartedActivity().getIntExtra("id", 0));
		Host.view(id).findViewById(R.id.miniaddnew).performClick();
		Activity add = Host.next(WidgetHandleView.class);
		Intent edit = shadowOf(add).getNextStartedActivity();
		assertEquals(TodoEdit.class.getName(), edit.getComponent().getClassName());
		assertEquals(2, edit.getIntExtra("fld_id", 0));

		db.markTodoToComplete(2);
		CallaNorUtils.boardcastNoteUpdateAndAlarmMsg(ctx);
		Host.worker(FolderMiniWidget.class);
		assertEquals(View.GONE, Host.view(id).findViewById(R.id.overdue).getVisibility());
	}

	@Test
	public void agendaWidgetShowsTheChosenCategoryInSections() {
		int all = Host.place(AgendaWidgetProvider.class, R.layout.widget_folderlist);
		Activity conf = Robolectric.buildActivity(WidgetCategoryConfListView.class, Host.configure(all)).setup().get();
		// Done without a pick saves 999, the value whose agenda lists every category, and one
		// notice follows once the main looper runs.
		conf.findViewById(R.id.doneBtn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(conf).getResultCode());
		assertEquals(999, prefs().getInt("_widget_category_" + all, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList(all), Host.changed);
		assertEquals(ctx.getString(R.string.agenda), text(Host.view(all), R.id.widget_folder_name));
		RemoteViewsFactory rows = Host.rows(AgendaWidgetService.class, all);
		assertEquals(R.layout.widget_title_item, rows.getViewAt(0).getLayoutId());
		assertEquals("Overdue", text(rows.getViewAt(0).apply(ctx, new FrameLayout(ctx)), R.id.widget_item));
		assertEquals(R.layout.widget_todolist_item, rows.getViewAt(1).getLayoutId());

		int business = shadowOf(AppWidgetManager.getInstance(ctx)).createWidget(AgendaWidgetProvider.class,
				R.layout.widget_folderlist);
		conf = Robolectric.buildActivity(WidgetCategoryConfListView.class, Host.configure(business)).setup().get();
		ListView cats = (ListView) conf.findViewById(R.id.noteList);
		shadowOf(cats).populateItems();
		shadowOf(cats).performItemClick(2);
		assertEquals(Activity.RESULT_OK, shadowOf(conf).getResultCode());
		assertEquals(2, prefs().getInt("_widget_category_" + business, 0));
		rows = Host.rows(AgendaWidgetService.class, business);
		assertEquals(2, rows.getCount());
		row(rows, "Meeting with Sam Taylor");

		conf = Robolectric.buildActivity(WidgetCategoryConfListView.class, Host.configure(business)).setup().get();
		// Cancel ends a reconfigure with RESULT_CANCELED even though a category is already stored.
		conf.findViewById(R.id.cancelBtn).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(conf).getResultCode());
		assertTrue(conf.isFinishing());
	}
}

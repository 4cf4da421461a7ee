/*
 * Shows and edits the app's settings, mostly through hand-built dialogs whose choices are
 * committed to the "_pref_callanor_setting" file under fixed string or int keys. onCreate reads
 * each stored value once, writes a matching summary onto its preference and attaches a click or
 * change listener. Each listener either edits the value inline or calls one of the show* methods.
 * That method commits the choice, rewrites the summary and, for some settings, refreshes the
 * static formats in CallaNor or calls CallaNorUtils.boardcastNoteUpdateAndAlarmMsg. The builder,
 * dialog, numberPicker and timePicker fields are reused by whichever dialog was opened last.
 */
package com.callanor.android.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callanor.android.CallaNor;
import com.callanor.android.backup.BackupScheduler;
import com.callanor.android.gtask.SyncHelper;
import com.callanor.android.util.CallaNorUtils;
import com.callanor.android.util.PreferenceUtils;
import com.callanor.android.util.Utils;
import com.callanor.android.widget.ColorPickerDialog;
import com.callanor.android.widget.ColorPickerSwatch.OnColorSelectedListener;
import com.callanor.android.widget.NumberPickerDialog;
import com.callanor.android.widget.TimePickerDialog;
import com.gobynotefree.android.R;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Settings screen that handles most entries through its own dialogs rather than the stock
 * preference widgets. Each value is written to the "_pref_callanor_setting" file, and the matching
 * summary is updated by hand so the list shows the saved value.
 */
public class CallaNorPreferences extends PreferenceActivity {

	String TAG = this.getClass().getSimpleName();
	/**
	 * Overwritten by every list dialog method (color and ring importance, date, time, first day,
	 * dashboard), so it only ever refers to the most recently built dialog.
	 */
	AlertDialog dialog;
	AlertDialog.Builder builder;
	/**
	 * Shared by showSnooze and showImpRingDialog. Each OK listener reads its number back through
	 * this field rather than through a local.
	 */
	NumberPickerDialog numberPicker;
	/**
	 * Set by showAlarmIntervalDialog and read later by timePicked when the picker's button is
	 * clicked.
	 */
	TimePickerDialog timePicker;
	boolean isDefSdcard = false;
	/**
	 * These cache values read from the settings file in onCreate. curActionbarColor is reread in
	 * showNewActionBarColorDialog, and curNotifyIcon is updated when the icon dialog's OK is
	 * pressed.
	 */
	String curDateFormat = "";
	String curTimeFormat = "";
	String curActionbarColor = "";
	String curActionbarTitle = "";
	String curNotifyIcon = "";
	String curDefaultDashboard = "";
	/**
	 * This is a field, not a local, reset to the saved icon each time the dialog opens.
	 * Pressing OK without tapping an icon stores that saved value, which starts as
	 * "default".
	 */
	String selectedIconTxt = "default";

	/**
	 * Every summary is computed here from the stored value. A later change only shows up because
	 * each dialog's own handler sets the summary again after committing.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.addPreferencesFromResource(R.xml.preferences);

		// Mode 0 is Context.MODE_PRIVATE. The reference is final so the anonymous listeners below
		// can read the same file.
		final SharedPreferences _myPref = this.getSharedPreferences(
				"_pref_callanor_setting", 0);

		// With no stored value this falls back to "FOLDERS". A stored string that matches none of
		// the four branches leaves whatever summary the XML gave.
		curDefaultDashboard = _myPref.getString("_pref_default_dashboard",
				"FOLDERS");

		final Preference dashboardPref = findPreference("dashboardPref");
		if (curDefaultDashboard.equals("DASHBOARD")) {
			dashboardPref.setSummary(getString(R.string.dashboard));
		} else if (curDefaultDashboard.equals("TODAY")) {
			dashboardPref.setSummary(getString(R.string.agenda));
		} else if (curDefaultDashboard.equals("FOLDERS")) {
			dashboardPref.setSummary(getString(R.string.note_folder));
		} else if (curDefaultDashboard.equals("CALENDAR")) {
			dashboardPref.setSummary(getString(R.string.calendar));
		}
		// Every click listener in this method returns true, marking the click as handled.
		dashboardPref
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						showDefaultDashboard();
						return true;
					}
				});

		// *** Action Bar Title ***//
		curActionbarTitle = _myPref.getString("_pref_actionbar_title",
				"GobyTasks");
		final Preference titlePref = findPreference("titlePref");
		titlePref.setSummary(curActionbarTitle);
		titlePref
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					public boolean onPreferenceClick(Preference preference) {
						LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						View v = li.inflate(R.layout.field_input,
								(LinearLayout) findViewById(R.id.layout_root));
						// The field is filled from the stored value rather than from
						// curActionbarTitle, so a title saved earlier in this visit appears when
						// the dialog is opened again.
						final EditText input = (EditText) v
								.findViewById(R.id.e_field);
						input.setText(_myPref.getString("_pref_actionbar_title",
								"GobyTasks"));

						AlertDialog.Builder builder = new AlertDialog.Builder(
								CallaNorPreferences.this);
						builder.setIcon(R.drawable.ic_question);
						builder.setTitle(getString(R.string.pls_ent_title));
						builder.setView(v);
						builder.setPositiveButton(R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// The text is committed exactly as typed. No trimming or
										// empty check is done, so an empty title is stored as an
										// empty string.
										Editable value = input.getText();
										SharedPreferences _myPref = CallaNorPreferences.this
												.getSharedPreferences(
														"_pref_callanor_setting", 0);
										Preference _titlePref = CallaNorPreferences.this
												.findPreference("titlePref");

										SharedPreferences.Editor editor = _myPref.edit();
										editor.putString("_pref_actionbar_title",
												value.toString());
										// commit writes synchronously before the summary changes
										// and before the broadcast below, so any receiver reading
										// the file sees the new title.
										editor.commit();
										_titlePref.setSummary(value.toString());
										
										// Broadcast update message
										CallaNorUtils.boardcastNoteUpdateAndAlarmMsg(CallaNorPreferences.this);
									}
								});
						builder.setNegativeButton(R.string.cancel,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
									}
								});
						builder.show();
						return true;
					}
				});

		// *** Action Bar Color ***//
		curActionbarColor = _myPref.getString("_pref_actionbar_color", "Blue");
		final Preference actionbarPref = findPreference("actionbarPref");
		String[] actionbarColors = getResources().getStringArray(
				R.array.select_actionbar_color);
		// Stored keys map to array positions Blue 0, Purple 1, Green 2, Orange 3, Red 4 and Grey
		// 5. The same mapping is used when a color is picked. An unknown key leaves the summary
		// unchanged.
		if (curActionbarColor.equals("Blue")) {
			actionbarPref.setSummary(actionbarColors[0]);
		} else if (curActionbarColor.equals("Purple")) {
			actionbarPref.setSummary(actionbarColors[1]);
		} else if (curActionbarColor.equals("Green")) {
			actionbarPref.setSummary(actionbarColors[2]);
		} else if (curActionbarColor.equals("Orange")) {
			actionbarPref.setSummary(actionbarColors[3]);
		} else if (curActionbarColor.equals("Red")) {
			actionbarPref.setSummary(actionbarColors[4]);
		} else if (curActionbarColor.equals("Grey")) {
			actionbarPref.setSummary(actionbarColors[5]);
		}
		actionbarPref
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						showNewActionBarColorDialog();
						return true;
					}
				});

		// *** Notify icon ***/
		curNotifyIcon = _myPref.getString("_pref_notify_icon_key", "default");
		final Preference notifyIconPref = findPreference("notifyIconPref");
		// The array order must match the ten keys tested below, "default" at 0 through "sniffer"
		// at 9.
		String[] noteType = getResources().getStringArray(R.array.select_notify_icon);
		if (curNotifyIcon.equals("default")) {
			notifyIconPref.setSummary(noteType[0]);
		} else if (curNotifyIcon.equals("bear")) {
			notifyIconPref.setSummary(noteType[1]);
		} else if (curNotifyIcon.equals("alien")) {
			notifyIconPref.setSummary(noteType[2]);
		} else if (curNotifyIcon.equals("calendar")) {
			notifyIconPref.setSummary(noteType[3]);
		} else if (curNotifyIcon.equals("clock")) {
			notifyIconPref.setSummary(noteType[4]);
		} else if (curNotifyIcon.equals("dog")) {
			notifyIconPref.setSummary(noteType[5]);
		} else if (curNotifyIcon.equals("emoticon")) {
			notifyIconPref.setSummary(noteType[6]);
		} else if (curNotifyIcon.equals("eye")) {
			notifyIconPref.setSummary(noteType[7]);
		} else if (curNotifyIcon.equals("smiley")) {
			notifyIconPref.setSummary(noteType[8]);
		} else if (curNotifyIcon.equals("sniffer")) {
			notifyIconPref.setSummary(noteType[9]);
		}
		notifyIconPref
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					// Loaded once, when the listener is created, and used both to preset the
					// dialog label and to set the summary after OK.
					private String[] icons = getResources().getStringArray(R.array.select_notify_icon);
					@Override
					public boolean onPreferenceClick(Preference preference) {
						LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						View v = li.inflate(R.layout.notify_icon_input,
								(LinearLayout) findViewById(R.id.layout_root));

						AlertDialog.Builder builder = new AlertDialog.Builder(
								CallaNorPreferences.this);
						builder.setIcon(R.drawable.ic_question);
						builder.setTitle(getString(R.string.notify_icon));
						builder.setView(v);
						
						// The label shows the icon currently chosen in the dialog. Tapping a
						// button sets it from a single string resource, while the preset on
						// opening uses an entry of the icons array.
						final TextView selectedIcon = (TextView) v
								.findViewById(R.id.l_selected_icon);

						ImageButton defaultBtn = (ImageButton) v
								.findViewById(R.id.defaultBtn);
						// Each of the ten buttons does the same two things: it records its key in
						// the selectedIconTxt field and shows its name. Nothing is saved until OK
						// is pressed.
						defaultBtn.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								selectedIconTxt = "default";
								selectedIcon.setText(getString(R.string.defaultx));
							}
						});

						ImageButton bearBtn = (ImageButton) v
								.findViewById(R.id.bearBtn);
						bearBtn.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								selectedIconTxt = "bear";
								selectedIcon.setText(getString(R.string.bear));
							}

						});

						ImageButton alienBtn = (ImageButton) v
								.findViewById(R.id.alienBtn);
						alienBtn.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								selectedIconTxt = "alien";
								selectedIcon.setText(getString(R.string.alien));
							}

						});

						ImageButton calendarBtn = (ImageButton) v
								.findViewById(R.id.calendarBtn);
						calendarBtn.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								selectedIconTxt = "calendar";
								selectedIcon.setText(getString(R.string.calendar));
							}

						});

						ImageButton clockBtn = (ImageButton) v
								.findViewById(R.id.clockBtn);
						clockBtn.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								selectedIconTxt = "clock";
								selectedIcon.setText(getString(R.string.clock));
							}

						});

						ImageButton dogBtn = (ImageButton) v
								.findViewById(R.id.dogBtn);
						dogBtn.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								selectedIconTxt = "dog";
								selectedIcon.setText(getString(R.string.dog));
							}

						});

						ImageButton emoticonBtn = (ImageButton) v
								.findViewById(R.id.emoticonBtn);
						emoticonBtn.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								selectedIconTxt = "emoticon";
								selectedIcon.setText(getString(R.string.emoticon));
							}

						});

						ImageButton eyeBtn = (ImageButton) v
								.findViewById(R.id.eyeBtn);
						eyeBtn.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								selectedIconTxt = "eye";
								selectedIcon.setText(getString(R.string.eye));
							}

						});

						ImageButton smileyBtn = (ImageButton) v
								.findViewById(R.id.smileyBtn);
						smileyBtn.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								selectedIconTxt = "smiley";
								selectedIcon.setText(getString(R.string.smiley));
							}

						});

						ImageButton snifferBtn = (ImageButton) v
								.findViewById(R.id.snifferBtn);
						snifferBtn.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								selectedIconTxt = "sniffer";
								selectedIcon.setText(getString(R.string.sniffer));
							}

						});

						builder.setPositiveButton(R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										SharedPreferences _myPref = CallaNorPreferences.this
												.getSharedPreferences(
														"_pref_callanor_setting", 0);
										SharedPreferences.Editor editor = _myPref
												.edit();
										// This stores whatever selectedIconTxt holds at the time
										// of the click: the last tapped key, or the saved key it
										// was reset to when the dialog opened.
										editor.putString(
												"_pref_notify_icon_key",
												selectedIconTxt);
										editor.commit();
										// Updating the cached key makes the next opening of this
										// dialog start from the new icon. The summary chain below
										// then picks the matching array entry.
										curNotifyIcon = selectedIconTxt;

										if (curNotifyIcon.equals("default")) {
											notifyIconPref.setSummary(icons[0]);
										} else if (curNotifyIcon.equals("bear")) {
											notifyIconPref.setSummary(icons[1]);
										} else if (curNotifyIcon.equals("alien")) {
											notifyIconPref.setSummary(icons[2]);
										} else if (curNotifyIcon.equals("calendar")) {
											notifyIconPref.setSummary(icons[3]);
										} else if (curNotifyIcon.equals("clock")) {
											notifyIconPref.setSummary(icons[4]);
										} else if (curNotifyIcon.equals("dog")) {
											notifyIconPref.setSummary(icons[5]);
										} else if (curNotifyIcon
												.equals("emoticon")) {
											notifyIconPref.setSummary(icons[6]);
										} else if (curNotifyIcon.equals("eye")) {
											notifyIconPref.setSummary(icons[7]);
										} else if (curNotifyIcon
												.equals("smiley")) {
											notifyIconPref.setSummary(icons[8]);
										} else if (curNotifyIcon
												.equals("sniffer")) {
											notifyIconPref.setSummary(icons[9]);
										}

									}
								});
						// Cancel writes nothing. A key tapped before cancelling stays in
						// selectedIconTxt, but it is replaced by the saved key the next time the
						// dialog opens.
						builder.setNegativeButton(R.string.cancel,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
									}
								});
						builder.show();
						// This runs after show() but still inside this click handler. No button in
						// the dialog can be handled before the method returns, so the reset always
						// comes before any tap.
						selectedIconTxt = curNotifyIcon;

						if (curNotifyIcon.equals("default")) {
							selectedIcon.setText(icons[0]);
						} else if (curNotifyIcon.equals("bear")) {
							selectedIcon.setText(icons[1]);
						} else if (curNotifyIcon.equals("alien")) {
							selectedIcon.setText(icons[2]);
						} else if (curNotifyIcon.equals("calendar")) {
							selectedIcon.setText(icons[3]);
						} else if (curNotifyIcon.equals("clock")) {
							selectedIcon.setText(icons[4]);
						} else if (curNotifyIcon.equals("dog")) {
							selectedIcon.setText(icons[5]);
						} else if (curNotifyIcon.equals("emoticon")) {
							selectedIcon.setText(icons[6]);
						} else if (curNotifyIcon.equals("eye")) {
							selectedIcon.setText(icons[7]);
						} else if (curNotifyIcon.equals("smiley")) {
							selectedIcon.setText(icons[8]);
						} else if (curNotifyIcon.equals("sniffer")) {
							selectedIcon.setText(icons[9]);
						}
						return true;
					}
				});

		// *** Date Format ***//
		curDateFormat = _myPref.getString("_pref_date_format", "dd/MM/yyyy");
		// Read here and not used again in onCreate until the time format section below. The
		// default pattern is a 12-hour clock with an AM/PM marker.
		curTimeFormat = _myPref.getString("_pref_time_format", "hh:mm a");

		final Preference dateFormatPref = findPreference("dateFormatPref");
		String[] dateformat = getResources().getStringArray(
				R.array.select_dateformat);
		// The order is not alphabetical: "MM/dd/yyyy" is entry 0 and "dd/MM/yyyy" is entry 1,
		// which matches the which values in showDateFormatDialog. The else branch covers "MMM
		// dd,yyyy" and also any unknown string.
		if (curDateFormat.equals("dd/MM/yyyy")) {
			dateFormatPref.setSummary(dateformat[1]);
		} else if (curDateFormat.equals("MM/dd/yyyy")) {
			dateFormatPref.setSummary(dateformat[0]);
		} else if (curDateFormat.equals("yyyy-MM-dd")) {
			dateFormatPref.setSummary(dateformat[2]);
		} else {
			dateFormatPref.setSummary(dateformat[3]);
		}
		dateFormatPref
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					public boolean onPreferenceClick(Preference preference) {
						showDateFormatDialog();
						return true;
					}
				});

		// *** Time Format ***//
		final Preference timeFormatPref = findPreference("timeFormatPref");
		String[] timeFormat = getResources().getStringArray(
				R.array.select_timeformat);
		// Only the exact "hh:mm a" pattern shows entry 0. "HH:mm" or any other stored string shows
		// entry 1.
		if (curTimeFormat.equals("hh:mm a")) {
			timeFormatPref.setSummary(timeFormat[0]);
		} else {
			timeFormatPref.setSummary(timeFormat[1]);
		}
		timeFormatPref
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					public boolean onPreferenceClick(Preference preference) {
						showTimeFormatDialog();
						return true;
					}
				});

		// *** First Day Week ***//
		String curFirstDayWeek = _myPref
				.getString("_pref_first_day_week", "sun");
		final Preference firstDayWeekPref = findPreference("firstDayWeekPref");
		String[] firstDayWeek = getResources().getStringArray(
				R.array.select_firat_day_week);
		// Only "mon" gives entry 0. The default "sun" and any other value give entry 1.
		if (curFirstDayWeek.equals("mon")) {
			firstDayWeekPref.setSummary(firstDayWeek[0]);
		} else {
			firstDayWeekPref.setSummary(firstDayWeek[1]);
		}
		firstDayWeekPref
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					public boolean onPreferenceClick(Preference preference) {
						showFirstDayWeekDialog();
						return true;
					}
				});

		// *** Show Day of Week ***//
		findPreference("show_weekday_pref")
				.setOnPreferenceChangeListener(
						new Preference.OnPreferenceChangeListener() {
							@Override
							public boolean onPreferenceChange(
									Preference preference, Object newValue) {
								// The change is applied at once by rebuilding
								// CallaNor.dateTimeFormat from the saved patterns. With the
								// defaults and the switch turned on, the result is "dd/MM/yyyy
								// hh:mm a (EEE)". Turning it off leaves "dd/MM/yyyy hh:mm a".
								SharedPreferences _myPref = CallaNorPreferences.this
										.getSharedPreferences(
												"_pref_callanor_setting", 0);
								String dateFormat = _myPref.getString(
										"_pref_date_format", "dd/MM/yyyy");
								String timeFormat = _myPref.getString(
										"_pref_time_format", "hh:mm a");
								String dateAndTime = dateFormat + " "
										+ timeFormat;

								CallaNor.dateTimeFormat = ((Boolean) newValue)
										.booleanValue() ? dateAndTime + " (EEE)"
										: dateAndTime;
								// Returning true lets the preference store its own boolean.
								// Because this activity never changes the preference manager's
								// file name, that value goes to the default preferences file, not
								// to "_pref_callanor_setting".
								return true;
							}
						});

		// *** Periodic sync and automatic backup ***//
		findPreference("periodicPref").setOnPreferenceChangeListener(
				new Preference.OnPreferenceChangeListener() {
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						// A sync is scheduled only when the switch is turned on. Turning it off
						// does nothing in this listener.
						if (((Boolean) newValue).booleanValue())
							SyncHelper.scheduleSyncNow(CallaNorPreferences.this);
						return true;
					}
				});
		findPreference("autobackupPref").setOnPreferenceChangeListener(
				new Preference.OnPreferenceChangeListener() {
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						// The new state is passed on in both directions, so BackupScheduler
						// receives false when backup is switched off.
						BackupScheduler.scheduleNextBackup(CallaNorPreferences.this, ((Boolean) newValue).booleanValue());
						return true;
					}
				});

		// *** Color & Importance ***//
		findPreference("impColorPref")
				.setOnPreferenceClickListener(
						new Preference.OnPreferenceClickListener() {
							public boolean onPreferenceClick(
									Preference preference) {
								showColorImportanceDialog();
								return true;
							}
						});
		findPreference("impRingPref").setOnPreferenceClickListener(
				new Preference.OnPreferenceClickListener() {
					public boolean onPreferenceClick(Preference preference) {
						showRingImportanceDialog();
						return true;
					}
				});

		// *** Snooze ***//
		Preference snoozePref = findPreference("snoozePref");
		// Read here for the summary. The listener reads the saved value again so the picker
		// opens at the latest value saved in this session.
		final int snoozeTime = _myPref.getInt("_pref_snooze", 10);
		snoozePref.setSummary(snoozeTime + " " + getString(R.string.minutes));
		snoozePref
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					public boolean onPreferenceClick(Preference preference) {
						// The saved value is read at click time, so the picker opens at the last
						// value saved.
						showSnooze(_myPref.getInt("_pref_snooze", 10));
						return true;
					}
				});

		// *** Auto Alarm Setting ***//
		Preference autoAlarmPref = findPreference("alarmTimePref");
		autoAlarmPref
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					public boolean onPreferenceClick(Preference preference) {
						showAlarmIntervalDialog();
						return true;
					}
				});
		// The defaults give 8 and 0, so the summary starts with "8:00". Minutes below 10 get a
		// leading zero (5 becomes "05"), while hours are shown unpadded.
		int hr = _myPref.getInt("_pref_auto_alarm", 8);
		int min = _myPref.getInt("_pref_auto_alarm_min", 0);
		String minStr = String.valueOf(min);
		if (min < 10) {
			minStr = "0" + String.valueOf(min);
		}
		autoAlarmPref.setSummary(hr + ":" + minStr + " "
				+ getResources().getString(R.string.auto_alarm_time_summary));

	}

	/* COLOR IMPORTANCE CONFIGURE */
	final void showImpColorDialog(final int importance) {
		// Importance 3 to 0 selects the h, m, l and n keys, each falling back to its own color
		// resource. Any other importance leaves initColor at 0, and the OK handler then writes
		// nothing.
		int initColor = 0;
		final SharedPreferences _myPref = getSharedPreferences(
				"_pref_callanor_setting", 0);

		if (importance == 3) {
			initColor = _myPref.getInt("_pref_h_color",
					getResources().getColor(R.color.note_important_3));
		} else if (importance == 2) {
			initColor = _myPref.getInt("_pref_m_color",
					getResources().getColor(R.color.note_important_2));
		} else if (importance == 1) {
			initColor = _myPref.getInt("_pref_l_color",
					getResources().getColor(R.color.note_important_1));
		} else if (importance == 0) {
			initColor = _myPref.getInt("_pref_n_color",
					getResources().getColor(R.color.note_important_0));
		}

		AmbilWarnaDialog msv = new AmbilWarnaDialog(this, initColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {

			@Override
			public void onOk(AmbilWarnaDialog dialog, int color) {
				// The chosen color is stored as a single int under the same key that the initial
				// color was read from. No summary or broadcast follows.
				SharedPreferences.Editor editor = _myPref.edit();
				if (importance == 3) {
					editor.putInt("_pref_h_color", color);
					editor.commit();
				} else if (importance == 2) {
					editor.putInt("_pref_m_color", color);
					editor.commit();
				} else if (importance == 1) {
					editor.putInt("_pref_l_color", color);
					editor.commit();
				} else if (importance == 0) {
					editor.putInt("_pref_n_color", color);
					editor.commit();
				}
			}

			@Override
			public void onCancel(AmbilWarnaDialog dialog) {
				// cancel was selected by the user
			}
		});
		msv.show();
	}

	/* SNOOZE CONFIGURE */
	final void showSnooze(int snoozeTime) {
		// The title joins the snooze and minutes strings with a hyphen. The picker starts at the
		// value passed in by the caller.
		numberPicker = new NumberPickerDialog(this, getString(R.string.snooze)
				+ "-" + getString(R.string.minutes), snoozeTime);
		numberPicker.setOnOKClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				SharedPreferences _myPref = CallaNorPreferences.this
						.getSharedPreferences("_pref_callanor_setting", 0);
				SharedPreferences.Editor editor = _myPref.edit();
				// The value is read through the shared field, which still holds this picker
				// because nothing else reassigns it while this dialog is shown.
				int num = numberPicker.getNumber();
				editor.putInt("_pref_snooze", num);
				editor.commit();
				// Only the summary is refreshed. The snoozeTime local in onCreate keeps its old
				// value, which is why the click listener reads the file again.
				findPreference("snoozePref").setSummary(
						num + " " + getString(R.string.minutes));
			}
		});
		numberPicker.show();
	}

	/* RING IMPORTANCE CONFIGURE */
	final void showImpRingDialog(final int importance) {
		// The default ring counts are 4, 3, 2 and 1 for importance 3 down to 0. Any other
		// importance opens the picker at 0 and then saves nothing on OK.
		int initRing = 0;
		SharedPreferences _myPref = getSharedPreferences("_pref_callanor_setting", 0);

		if (importance == 3) {
			initRing = _myPref.getInt("_pref_h_ring", 4);
		} else if (importance == 2) {
			initRing = _myPref.getInt("_pref_m_ring", 3);
		} else if (importance == 1) {
			initRing = _myPref.getInt("_pref_l_ring", 2);
		} else if (importance == 0) {
			initRing = _myPref.getInt("_pref_n_ring", 1);
		}

		numberPicker = new NumberPickerDialog(this,
				getString(R.string.num_ring), initRing);
		numberPicker.setOnOKClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				SharedPreferences _myPref = CallaNorPreferences.this
						.getSharedPreferences("_pref_callanor_setting", 0);
				SharedPreferences.Editor editor = _myPref.edit();
				int num = numberPicker.getNumber();
				// Each branch commits separately, so exactly one key is written per OK. No summary
				// is updated.
				if (importance == 3) {
					editor.putInt("_pref_h_ring", num);
					editor.commit();
				} else if (importance == 2) {
					editor.putInt("_pref_m_ring", num);
					editor.commit();
				} else if (importance == 1) {
					editor.putInt("_pref_l_ring", num);
					editor.commit();
				} else if (importance == 0) {
					editor.putInt("_pref_n_ring", num);
					editor.commit();
				}
			}
		});
		numberPicker.show();
	}

	/* SHOW COLOR IMPORTANCE SELECT DIALOG */
	final void showColorImportanceDialog() {

		// The list has four rows ordered from highest to lowest importance. Row 0 opens importance
		// 3 and row 3 opens importance 0.
		builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.importance).setItems(R.array.select_importance,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							// The list dialog is cancelled before the color dialog opens, so only
							// one dialog stays on screen.
							dialog.cancel();
							showImpColorDialog(3);
						} else if (which == 1) {
							dialog.cancel();
							showImpColorDialog(2);
						} else if (which == 2) {
							dialog.cancel();
							showImpColorDialog(1);
						} else if (which == 3) {
							dialog.cancel();
							showImpColorDialog(0);
						}
					}
				});
		dialog = builder.create();
		dialog.show();
	}

	/* SHOW RING IMPORTANCE SELECT DIALOG */
	final void showRingImportanceDialog() {

		// This uses the same row to importance mapping as showColorImportanceDialog: rows 0 to 3
		// map to importance 3 to 0.
		builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.importance).setItems(R.array.select_importance,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							dialog.cancel();
							showImpRingDialog(3);
						} else if (which == 1) {
							dialog.cancel();
							showImpRingDialog(2);
						} else if (which == 2) {
							dialog.cancel();
							showImpRingDialog(1);
						} else if (which == 3) {
							dialog.cancel();
							showImpRingDialog(0);
						}
					}
				});
		dialog = builder.create();
		dialog.show();
	}

	/* SHOW DATE FORMAT SELECT DIALOG */
	final void showDateFormatDialog() {
		// The same array supplies both the list rows and the summary, so the summary always shows
		// the text of the row that was tapped.
		final String[] dateFormat = getResources().getStringArray(
				R.array.select_dateformat);
		builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.dateFormat).setItems(R.array.select_dateformat,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						SharedPreferences _myPref = CallaNorPreferences.this
								.getSharedPreferences("_pref_callanor_setting", 0);
						SharedPreferences.Editor editor = _myPref.edit();
						Preference dateFormatPref = findPreference("dateFormatPref");
						// Rows map to patterns as 0 "MM/dd/yyyy", 1 "dd/MM/yyyy", 2 "yyyy-MM-dd"
						// and 3 "MMM dd,yyyy". The last has no space after the comma, and
						// onCreate's fallback branch relies on that exact string.
						if (which == 0) {
							editor.putString("_pref_date_format", "MM/dd/yyyy");
							editor.commit();
							dateFormatPref.setSummary(dateFormat[0]);
						} else if (which == 1) {
							editor.putString("_pref_date_format", "dd/MM/yyyy");
							editor.commit();
							dateFormatPref.setSummary(dateFormat[1]);
						} else if (which == 2) {
							editor.putString("_pref_date_format", "yyyy-MM-dd");
							editor.commit();
							dateFormatPref.setSummary(dateFormat[2]);
						} else if (which == 3) {
							editor.putString("_pref_date_format", "MMM dd,yyyy");
							editor.commit();
							dateFormatPref.setSummary(dateFormat[3]);
						}
						// The cached formats in CallaNor are recomputed after the commit so other
						// screens use the new pattern without reloading.
						CallaNor.dateFormat = PreferenceUtils.getDateFormat(CallaNorPreferences.this);
						CallaNor.dateTimeFormat = PreferenceUtils.getDateTimeFormat(CallaNorPreferences.this);
					}
				});
		dialog = builder.create();
		dialog.show();
	}

	/* SHOW Time FORMAT SELECT DIALOG */
	final void showTimeFormatDialog() {
		final String[] timeFormat = getResources().getStringArray(
				R.array.select_timeformat);
		builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.timeFormat).setItems(
				R.array.select_timeformat,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						SharedPreferences _myPref = CallaNorPreferences.this
								.getSharedPreferences("_pref_callanor_setting", 0);
						SharedPreferences.Editor editor = _myPref.edit();
						Preference timeFormatPref = findPreference("timeFormatPref");
						// Row 0 stores the 12-hour pattern with a marker and row 1 stores the
						// 24-hour "HH:mm".
						if (which == 0) {
							editor.putString("_pref_time_format", "hh:mm a");
							editor.commit();
							timeFormatPref.setSummary(timeFormat[0]);
						} else if (which == 1) {
							editor.putString("_pref_time_format", "HH:mm");
							editor.commit();
							timeFormatPref.setSummary(timeFormat[1]);
						}
						// All three static formats are recomputed after the commit, including the
						// date-only one, so the combined date and time pattern picks up the new
						// time part.
						CallaNor.dateFormat = PreferenceUtils.getDateFormat(CallaNorPreferences.this);
						CallaNor.TimeFormat = PreferenceUtils.getTimeFormat(CallaNorPreferences.this);
						CallaNor.dateTimeFormat = PreferenceUtils.getDateTimeFormat(CallaNorPreferences.this);
					}
				});
		dialog = builder.create();
		dialog.show();
	}

	/* First Day Week FORMAT SELECT DIALOG */
	final void showFirstDayWeekDialog() {
		final String[] firstDayWeek = getResources().getStringArray(
				R.array.select_firat_day_week);
		builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.first_day_of_week).setItems(
				R.array.select_firat_day_week,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						SharedPreferences _myPref = CallaNorPreferences.this
								.getSharedPreferences("_pref_callanor_setting", 0);
						SharedPreferences.Editor editor = _myPref.edit();
						Preference firstDayWeekPref = findPreference("firstDayWeekPref");
						// Row 0 stores "mon" and row 1 stores "sun", matching the two-way test in
						// onCreate.
						if (which == 0) {
							editor.putString("_pref_first_day_week", "mon");
							editor.commit();
							firstDayWeekPref.setSummary(firstDayWeek[0]);
						} else if (which == 1) {
							editor.putString("_pref_first_day_week", "sun");
							editor.commit();
							firstDayWeekPref.setSummary(firstDayWeek[1]);
						}
					}
				});
		dialog = builder.create();
		dialog.show();
	}

	/* Default Dashboard SELECT DIALOG */
	final void showDefaultDashboard() {
		
		// Devices below Ice Cream Sandwich get a different array. Whichever array is used, rows 0
		// to 3 are saved as DASHBOARD, TODAY, FOLDERS and CALENDAR, and the summary takes its text
		// from the same array.
		final String[] defaultDashboard = Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH ? 
				getResources().getStringArray(R.array.select_default_dashboard_nonics) :
				getResources().getStringArray(R.array.select_default_dashboard);
		builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.default_dashboard).setItems(
				defaultDashboard,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						SharedPreferences _myPref = CallaNorPreferences.this
								.getSharedPreferences("_pref_callanor_setting", 0);
						SharedPreferences.Editor editor = _myPref.edit();
						Preference dashboardPref = findPreference("dashboardPref");
						if (which == 0) {
							// The dialog is cancelled before the commit. A row beyond 3 would
							// neither close it here nor save anything.
							dialog.cancel();
							editor.putString("_pref_default_dashboard", "DASHBOARD");
							editor.commit();
							dashboardPref.setSummary(defaultDashboard[0]);
						} else if (which == 1) {
							dialog.cancel();
							editor.putString("_pref_default_dashboard", "TODAY");
							editor.commit();
							dashboardPref.setSummary(defaultDashboard[1]);
						} else if (which == 2) {
							dialog.cancel();
							editor.putString("_pref_default_dashboard", "FOLDERS");
							editor.commit();
							dashboardPref.setSummary(defaultDashboard[2]);
						} else if (which == 3) {
							dialog.cancel();
							editor.putString("_pref_default_dashboard", "CALENDAR");
							editor.commit();
							dashboardPref.setSummary(defaultDashboard[3]);
						}
					}
				});
		dialog = builder.create();
		dialog.show();
	}

	final void showNewActionBarColorDialog() {
		SharedPreferences _myPref = getSharedPreferences("_pref_callanor_setting", 0);
		// The stored color is reread instead of trusting the field, because the picker below may
		// have changed it since onCreate.
		curActionbarColor = _myPref.getString("_pref_actionbar_color", "Blue");

		// Blue is the starting color for the picker when the key is unknown. Each known key
		// selects the start shade of its action bar color.
		int initColor = getResources().getColor(
				R.color.actionbar_background_start_blue);
		if (curActionbarColor.equals("Blue")) {
			initColor = getResources().getColor(
					R.color.actionbar_background_start_blue);
		} else if (curActionbarColor.equals("Purple")) {
			initColor = getResources().getColor(
					R.color.actionbar_background_start_purple);
		} else if (curActionbarColor.equals("Green")) {
			initColor = getResources().getColor(
					R.color.actionbar_background_start_green);
		} else if (curActionbarColor.equals("Orange")) {
			initColor = getResources().getColor(
					R.color.actionbar_background_start_orange);
		} else if (curActionbarColor.equals("Red")) {
			initColor = getResources().getColor(
					R.color.actionbar_background_start_red);
		} else if (curActionbarColor.equals("Grey")) {
			initColor = getResources().getColor(
					R.color.actionbar_background_start_grey);
		}

		// swatch size: 1 on tablets, 2 otherwise
		ColorPickerDialog newDialog = ColorPickerDialog.newInstance(
				R.string.color_picker_default_title,
				Utils.ColorUtils.colorChoice(this), initColor, 3,
				Utils.isTablet(this) ? 1 : 2);
		// The picked color is compared with each color's end shade, not the start shade used to
		// preselect it. A color that matches none of the six saves nothing, keeps the summary and
		// sends no broadcast.
		newDialog.setOnColorSelectedListener(new OnColorSelectedListener() {

			@Override
			public void onColorSelected(int color) {
				String[] actionbarColors = getResources().getStringArray(
						R.array.select_actionbar_color);
				SharedPreferences _myPref = getSharedPreferences(
						"_pref_callanor_setting", 0);
				SharedPreferences.Editor editor = _myPref.edit();
				Preference actionbarPref = findPreference("actionbarPref");

				// The branches are in a different order from the array, so each one names its
				// index directly: Green is 2, Grey 5, Orange 3, Purple 1 and Red 4.
				if (color == getResources().getColor(
						R.color.actionbar_background_end_blue)) {
					editor.putString("_pref_actionbar_color", "Blue");
					editor.commit();
					actionbarPref.setSummary(actionbarColors[0]);
					CallaNorUtils.boardcastNoteUpdateAndAlarmMsg(CallaNorPreferences.this);
				} else if (color == getResources().getColor(
						R.color.actionbar_background_end_green)) {
					editor.putString("_pref_actionbar_color", "Green");
					editor.commit();
					actionbarPref.setSummary(actionbarColors[2]);
					CallaNorUtils.boardcastNoteUpdateAndAlarmMsg(CallaNorPreferences.this);
				} else if (color == getResources().getColor(
						R.color.actionbar_background_end_grey)) {
					editor.putString("_pref_actionbar_color", "Grey");
					editor.commit();
					actionbarPref.setSummary(actionbarColors[5]);
					CallaNorUtils.boardcastNoteUpdateAndAlarmMsg(CallaNorPreferences.this);
				} else if (color == getResources().getColor(
						R.color.actionbar_background_end_orange)) {
					editor.putString("_pref_actionbar_color", "Orange");
					editor.commit();
					actionbarPref.setSummary(actionbarColors[3]);
					CallaNorUtils.boardcastNoteUpdateAndAlarmMsg(CallaNorPreferences.this);
				} else if (color == getResources().getColor(
						R.color.actionbar_background_end_purple)) {
					editor.putString("_pref_actionbar_color", "Purple");
					editor.commit();
					actionbarPref.setSummary(actionbarColors[1]);
					CallaNorUtils.boardcastNoteUpdateAndAlarmMsg(CallaNorPreferences.this);
				} else if (color == getResources().getColor(
						R.color.actionbar_background_end_red)) {
					editor.putString("_pref_actionbar_color", "Red");
					editor.commit();
					actionbarPref.setSummary(actionbarColors[4]);
					CallaNorUtils.boardcastNoteUpdateAndAlarmMsg(CallaNorPreferences.this);
				}

			}

		});
		// The picker is shown as a fragment with the tag "cal" through the activity's fragment
		// manager.
		newDialog.show(getFragmentManager(), "cal");

	}

	/* SHOW AUTO ALARM TIME DIALOG */
	final void showAlarmIntervalDialog() {
		// A new picker is made on every click, and its button runs timePicked, which reads the
		// time back through this field.
		timePicker = new TimePickerDialog(this);
		timePicker.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				timePicked();
			}
		});
		timePicker.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		SharedPreferences _myPref = getSharedPreferences("_pref_callanor_setting", 0);
		SharedPreferences.Editor editor = _myPref.edit();
		// Both codes need RESULT_OK. Code 9009 stores the "_result" extra as "_pref_folder_icon",
		// code 9010 stores it as "_pref_today_icon", and either one is followed by a broadcast.
		// Any other result writes nothing.
		if (requestCode == 9009 && resultCode == RESULT_OK) {
			String _result = data.getStringExtra("_result");
			editor.putString("_pref_folder_icon", _result);
			editor.commit();
			// Broadcast update message
			CallaNorUtils.boardcastNoteUpdateAndAlarmMsg(CallaNorPreferences.this);
		}else if (requestCode == 9010 && resultCode == RESULT_OK) {
			String _result = data.getStringExtra("_result");
			editor.putString("_pref_today_icon", _result);
			editor.commit();
			// Broadcast update message
			CallaNorUtils.boardcastNoteUpdateAndAlarmMsg(CallaNorPreferences.this);
		}
		// The superclass is called last, after any value has been committed.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// The superclass finishes this screen first. The package's launch intent is then started
		// with FLAG_ACTIVITY_CLEAR_TOP, so if that activity is already in the task it is brought
		// forward and anything above it is closed.
		super.onBackPressed();
		Intent mainIntent = getBaseContext()
				.getPackageManager()
				.getLaunchIntentForPackage(
						getBaseContext().getPackageName());
		mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(mainIntent);
	}

	final void timePicked() {
		SharedPreferences _myPref = getSharedPreferences("_pref_callanor_setting", 0);
		SharedPreferences.Editor editor = _myPref.edit();
		// The picker gives a 12-hour reading. When pm is set, 12 is added, so 7 with pm and 5
		// minutes becomes 19 and the summary reads "19:05".
		int hr = timePicker.getHr();
		int min = timePicker.getMin();
		@SuppressWarnings("unused")
		boolean am = timePicker.getAm();
		boolean pm = timePicker.getPm();
		if (pm)
			hr = 12 + hr;
		Preference autoAlarmPref = findPreference("alarmTimePref");
		String minStr = String.valueOf(min);
		if (min < 10) {
			minStr = "0" + String.valueOf(min);
		}
		// The summary uses the same padding rule as onCreate, so both places show the time in the
		// same way.
		autoAlarmPref.setSummary(hr + ":" + minStr + " "
				+ getString(R.string.auto_alarm_time_summary));
		// The hour and minute are stored as two ints, the same keys onCreate reads with defaults 8
		// and 0.
		editor.putInt("_pref_auto_alarm", hr);
		editor.putInt("_pref_auto_alarm_min", min);
		editor.commit();

	}

}

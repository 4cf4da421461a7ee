/*
 * Read-only screen for one diary note, using the note, noteId and notefolder inherited from
 * BaseDetailActivity. onCreate binds the widgets, registers listeners, fills them from the note
 * and then calls initView. editAction opens DiaryEdit in edit mode for this note, and deleteAction
 * removes it and finishes with the folder id.
 */
package com.callanor.android.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.callanor.android.CallaNor;
import com.callanor.android.models.MoodIcons;
import com.callanor.android.models.WeatherIcons;
import com.callanor.android.util.PreferenceUtils;
import com.callanor.android.util.WPHtml;
import com.gobynotefree.android.R;

public class DiaryDetailView extends BaseDetailActivity {
	final String TAG = getClass().getSimpleName();
	TextView l_diarydate;
	TextView l_title;
	TextView l_location;
	ImageView i_mood_icon;
	ImageView i_weather_icon;
	TextView t_note_detl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diary_detail_view);
		l_title = (TextView) findViewById(R.id.l_title);
		l_location = (TextView) findViewById(R.id.l_location);
		l_diarydate = (TextView) findViewById(R.id.l_diarydate);
		t_note_detl = (TextView) findViewById(R.id.t_note_detl);
		i_mood_icon = (ImageView) findViewById(R.id.i_mood_icon);
		i_weather_icon = (ImageView) findViewById(R.id.i_weather_icon);
		createListenser();
		loadData();
		initView();
	}

	private void loadData() {
		l_title.setText(note.getTitle());
		// Importance 3, 2 and 1 each get their own color; any other value, for example 5, falls
		// back to the level-0 color.
		if (note.getImportance() == 3)
			l_title.setTextColor(PreferenceUtils.getImportanceColor(this, 3));
		else if (note.getImportance() == 2)
			l_title.setTextColor(PreferenceUtils.getImportanceColor(this, 2));
		else if (note.getImportance() == 1)
			l_title.setTextColor(PreferenceUtils.getImportanceColor(this, 1));
		else
			l_title.setTextColor(PreferenceUtils.getImportanceColor(this, 0));

		// setPaintFlags replaces every flag, so anti-aliasing is set again along with
		// strike-through for completed notes.
		if (note.isCompleted()) {
			l_title.setPaintFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
		} else {
			l_title.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
		}

		l_diarydate.setText(getString(R.string.date) + " : " + note.getFmtDiaryDate());
		
		// A blank or whitespace-only location hides the row; getLocation must not return null.
		if(note.getLocation().trim().length() > 0){
			l_location.setText(note.getLocation());
		}else{
			l_location.setVisibility(View.GONE);
		}
		// The description is stored as HTML and rendered back into styled text.
		t_note_detl.setText(WPHtml.fromHtml(note.getDesc(), this));
		i_mood_icon.setImageDrawable(MoodIcons.getIconFromName(getResources(), note.getMood()));
		i_weather_icon.setImageDrawable(WeatherIcons.getIconFromName(getResources(), note.getWeather()));
	}

	@Override
	void createListenser() {
		super.createListenser();
	}

	@Override
	void editAction() {
		// Passing action "edit" makes DiaryEdit prefill its fields from the stored note.
		Intent i = new Intent(this, DiaryEdit.class);
		i.putExtra("id", note.getNoteId());
		i.putExtra("fld_id", note.getNoteFolderId());
		i.putExtra("action", "edit");
		startActivityForResult(i, 9003);
	}

	@Override
	void deleteAction() {
		CallaNor.getDB(this).deleteNote(noteId, null, null, false);
		// The "_deleted" result carries the note's folder id.
		finishWithResult("_deleted", notefolder.getFolderId());
	}

}

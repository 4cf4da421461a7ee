/*
 * Supplies a ListView with rows for a mixed list of notes, to-dos, diary entries and checklists,
 * all held in one ArrayList of MixRow. getView reads each row's notetype string and hands off to
 * one of four builders. Each builder inflates its own layout, fills the fields that layout has in
 * a shared ViewHolder, and sets a selected or transparent background. To-do and checklist rows
 * carry a checkbox tagged with the note id. A click records that id in completedItems, finds the
 * matching row and passes it to the hosting Context, which must implement both listener
 * interfaces.
 */
package com.callanor.android.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callanor.android.models.MixRow;
import com.callanor.android.models.MoodIcons;
import com.callanor.android.models.WeatherIcons;
import com.callanor.android.util.PreferenceUtils;
import com.callanor.android.util.WPHtml;
import com.gobynotefree.android.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class MixListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	OnCompletedSelectedListener onCompletedSelectedListener;
	OnTodoCompletedSelectedListener onTodoCompletedSelectedListener;
	
	/**
	 * Backing rows: null until setData is called. Every builder and both checkbox handlers read
	 * this field directly, so replacing the list changes what a later click can find.
	 */
	ArrayList<MixRow> data;
	Context ctx;
	/**
	 * Note ids, as strings, of boxes ticked through this adapter. Key and value are the same id,
	 * and unticking removes the entry.
	 */
	HashMap<String, String> completedItems = new HashMap<String, String>();

	/**
	 * Keeps the list by reference, without copying it or notifying observers.
	 */
	public void setData(ArrayList<MixRow> data) {
		this.data = data;
	}

	/**
	 * Both casts need the context to implement the listener interfaces; an Activity that lacks
	 * either one throws ClassCastException here.
	 */
	public MixListAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		onCompletedSelectedListener = (OnCompletedSelectedListener) context;
		onTodoCompletedSelectedListener = (OnTodoCompletedSelectedListener) context;
		ctx = context;
	}

	/**
	 * Throws NullPointerException if setData has not been called yet.
	 */
	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	/**
	 * Ids are positions, so they shift when rows are inserted or removed.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		String notetype = data.get(position).getNotetype();
		if (notetype.equals("note")) {
			return getViewNote(position, convertView, parent);
		} else if (notetype.equals("todo")) {
			return getViewTodo(position, convertView, parent);
		} else if (notetype.equals("diary")) {
			return getViewDiary(position, convertView, parent);
		} else if (notetype.equals("checklist")) {
			return getViewChecklist(position, convertView, parent);
		} else {
			return null;
		}
	}

	public View getViewTodo(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows use different layouts per note type, so a fresh view is inflated every time
		convertView = mInflater.inflate(R.layout.todolist_detail, null);

		holder = new ViewHolder();

		holder.mItemName = (TextView) convertView
				.findViewById(R.id.itemName);
		holder.mItemDesc = (TextView) convertView
				.findViewById(R.id.itemDesc);
		holder.mItemDeadline = (TextView) convertView
				.findViewById(R.id.itemDeadline);

		holder.mCompletedCheckBox = (CheckBox) convertView
				.findViewById(R.id.completeCheckBox);
		holder.mSlot1 = (ImageView) convertView.findViewById(R.id.i_slot1);
		holder.mSlot2 = (ImageView) convertView.findViewById(R.id.i_slot2);
		holder.mSlot3 = (ImageView) convertView.findViewById(R.id.i_slot3);

		convertView.setTag(holder);

		holder.mItemName.setText(data.get(position).getTitle());
		holder.mItemName.setTextColor(PreferenceUtils.getImportanceColor(convertView.getContext(),data.get(position)
				.getImportance()));
		
		
		// Completed to-dos get a strike-through. The flags are set as a whole rather than added,
		// so anti-aliasing is included in both branches.
		if (data.get(position).isCompleted()) {
			holder.mItemName.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		} else {
			holder.mItemName.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
		}
		
		String shortDesc = data.get(position).getShortDesc();
		// An empty short description hides the line; otherwise it is parsed as HTML before
		// display. The description must not be null, since its length is read.
		if (data.get(position).getShortDesc().length() == 0) {
			holder.mItemDesc.setVisibility(View.GONE);
		} else {
			holder.mItemDesc.setText(WPHtml.fromHtml(shortDesc, ctx));
			holder.mItemDesc.setVisibility(View.VISIBLE);
		}

		// An empty formatted deadline means there is no deadline, so both the date and the first
		// slot icon are hidden.
		if (data.get(position).getFmtDeadline().length() > 0) {
			holder.mItemDeadline.setVisibility(View.VISIBLE);
			holder.mItemDeadline.setText(data.get(position).getFmtDeadline());

			Date now = new Date();
			Date due = data.get(position).getDeadline();
			// A deadline strictly later than now is pending. One equal to or before now, say due a
			// minute ago, turns the date the overdue color and shows the first slot icon. The view
			// is freshly inflated, so the pending case keeps the layout's default color.
			if (due.getTime() > now.getTime()) {
				holder.mSlot1.setVisibility(View.GONE);
			} else {
				holder.mItemDeadline.setTextColor(ctx.getResources().getColor(R.color.overdue_todo));
				holder.mSlot1.setVisibility(View.VISIBLE);
			}

		} else {
			holder.mItemDeadline.setVisibility(View.GONE);
			holder.mSlot1.setVisibility(View.GONE);
		}
		
		
		
		// The second slot marks an alarm and the third a repeat.
		if (data.get(position).isAlarm()) {
			holder.mSlot2.setVisibility(View.VISIBLE);
		} else {
			holder.mSlot2.setVisibility(View.GONE);
		}
		
		
		if (data.get(position).isRepeat()) {
			holder.mSlot3.setVisibility(View.VISIBLE);
		} else {
			holder.mSlot3.setVisibility(View.GONE);
		}

		// The id string goes into the checkbox tag so the click handler can find the row again
		// without relying on position.
		String itemId = Integer.toString(data.get(position).getNoteId());
		
		holder.mCompletedCheckBox.setTag(itemId);
		
		if (completedItems.containsKey(itemId) ) {
			holder.mCompletedCheckBox.setChecked(true);
		} else {
			holder.mCompletedCheckBox.setChecked(false);
			
		}
		
		
		// This runs after the completedItems check, so the box shows the row's completed flag.
		if (data.get(position).isCompleted()) {
			holder.mCompletedCheckBox.setChecked(true);
		} else {
			holder.mCompletedCheckBox.setChecked(false);
		}
		
		// When the click arrives the box has already toggled, so isChecked gives the new state.
		// The handler updates completedItems, then searches data for the first row with the tagged
		// id. It passes that row to the to-do listener, or null if no row matches.
		holder.mCompletedCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckBox cb = (CheckBox) v;
				String itemId = cb.getTag().toString();
				
				if (cb.isChecked()){
					completedItems.put(itemId, itemId);
				} else {
					completedItems.remove(itemId);
				}
				
				MixRow obj = null;
				for (MixRow item : data) {
					if (Integer.toString(item.getNoteId()).equals(itemId)){
						obj = item;
						break;
					}
				}
				
				onTodoCompletedSelectedListener.onTodoCompletedSelected(obj);
			}
		});
		
		
		// The cast needs the layout's root to be a RelativeLayout; the same holds in every builder
		// here.
		if (data.get(position).isSelected()) {
			((RelativeLayout) convertView)
					.setBackgroundResource(R.drawable.list_selected_background);
		} else {
			((RelativeLayout) convertView)
					.setBackgroundResource(R.drawable.transparent_background);
		}
		return convertView;
	}
	
	/**
	 * Builds a checklist row like a to-do row. It shows a completion date instead of the deadline,
	 * alarm and repeat icons, and reports clicks to onCompletedSelectedListener.
	 */
	public View getViewChecklist(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		convertView = mInflater.inflate(R.layout.checklistlist_detail, null);

		holder = new ViewHolder();

		holder.mItemName = (TextView) convertView
				.findViewById(R.id.itemName);
		holder.mItemDesc = (TextView) convertView
				.findViewById(R.id.itemDesc);
		
		holder.mItemCompleteDate = (TextView) convertView
				.findViewById(R.id.itemCompleteDate);

		holder.mCompletedCheckBox = (CheckBox) convertView
				.findViewById(R.id.completeCheckBox);
		
		convertView.setTag(holder);

		holder.mItemName.setText(data.get(position).getTitle());
		holder.mItemName.setTextColor(PreferenceUtils.getImportanceColor(convertView.getContext(),data.get(position)
				.getImportance()));
		
		String shortDesc = data.get(position).getShortDesc();
		if (data.get(position).getShortDesc().length() == 0) {
			holder.mItemDesc.setVisibility(View.GONE);
		} else {
			holder.mItemDesc.setText(WPHtml.fromHtml(shortDesc, ctx));
			holder.mItemDesc.setVisibility(View.VISIBLE);
		}
		
		// An empty formatted completion date hides the date line.
		if (data.get(position).getFmtCompleteDate().length() == 0) {
			holder.mItemCompleteDate.setVisibility(View.GONE);
		} else {
			holder.mItemCompleteDate.setText(data.get(position).getFmtCompleteDate());
			holder.mItemCompleteDate.setVisibility(View.VISIBLE);
		}

		String itemId = Integer.toString(data.get(position).getNoteId());
		
		holder.mCompletedCheckBox.setTag(itemId);
		
		if (completedItems.containsKey(itemId) ) {
			holder.mCompletedCheckBox.setChecked(true);
		} else {
			holder.mCompletedCheckBox.setChecked(false);
			
		}
		
		
		// As in to-do rows, this comes last, so the row's checked flag decides the box.
		if (data.get(position).isChecked()) {
			holder.mCompletedCheckBox.setChecked(true);
		} else {
			holder.mCompletedCheckBox.setChecked(false);
		}
		
		holder.mCompletedCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckBox cb = (CheckBox) v;
				String itemId = cb.getTag().toString();
				
				String label = "itemId : " + itemId;
				
				if (cb.isChecked()){
					completedItems.put(itemId, itemId);
				} else {
					completedItems.remove(itemId);
				}
				
				MixRow obj = null;
				for (MixRow item : data) {
					if (Integer.toString(item.getNoteId()).equals(itemId)){
						obj = item;
						break;
					}
				}
				
				onCompletedSelectedListener.onCompletedSelected(obj);
			}
		});
		
		
		if (data.get(position).isSelected()) {
			((RelativeLayout) convertView)
					.setBackgroundResource(R.drawable.list_selected_background);
		} else {
			((RelativeLayout) convertView)
					.setBackgroundResource(R.drawable.transparent_background);
		}
		return convertView;
	}
	
	/**
	 * Builds a diary row with location, date, and mood and weather icons; it has no checkbox.
	 */
	public View getViewDiary(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		convertView = mInflater.inflate(R.layout.diarylist_detail, null);

		holder = new ViewHolder();

		holder.mItemName = (TextView) convertView
				.findViewById(R.id.itemName);
		holder.mItemDesc = (TextView) convertView
				.findViewById(R.id.itemDesc);
		
		holder.mItemLocation = (TextView) convertView
				.findViewById(R.id.itemLocation);
		
		
		holder.mItemDiarydate = (TextView) convertView
				.findViewById(R.id.itemDiarydate);

		holder.mItemMood  = (ImageView) convertView
				.findViewById(R.id.i_mood_icon);
		holder.mItemWeather  = (ImageView) convertView
				.findViewById(R.id.i_weather_icon);
		

		convertView.setTag(holder);

		holder.mItemName.setText(data.get(position).getTitle());
		holder.mItemName.setTextColor(PreferenceUtils.getImportanceColor(convertView.getContext(),data.get(position)
				.getImportance()));
		
		
		
		String shortDesc = data.get(position).getShortDesc();
		if (data.get(position).getShortDesc().length() == 0) {
			holder.mItemDesc.setVisibility(View.GONE);
		} else {
			holder.mItemDesc.setText(WPHtml.fromHtml(shortDesc, ctx));
			holder.mItemDesc.setVisibility(View.VISIBLE);
		}
		
		// Location must not be null; an empty one hides the line.
		if (data.get(position).getLocation().length() == 0) {
			holder.mItemLocation.setVisibility(View.GONE);
		} else {
			holder.mItemLocation.setText(data.get(position).getLocation());
			holder.mItemLocation.setVisibility(View.VISIBLE);
		}
		
		// Mood and weather names are turned into drawables using this view's resources.
		holder.mItemMood.setImageDrawable(MoodIcons.getIconFromName(convertView.getResources(),data.get(position).getMood()));		
		holder.mItemWeather.setImageDrawable(WeatherIcons.getIconFromName(convertView.getResources(),data.get(position).getWeather()));	
		

		holder.mItemDiarydate.setText(data.get(position).getFmtdiaryDate());
		Date now = new Date();

		String itemId = Integer.toString(data.get(position).getNoteId());
		
		if (data.get(position).isSelected()) {
			((RelativeLayout) convertView)
					.setBackgroundResource(R.drawable.list_selected_background);
		} else {
			((RelativeLayout) convertView)
					.setBackgroundResource(R.drawable.transparent_background);
		}
		return convertView;
	}
	
	/**
	 * Builds the plainest row: the title in its importance color and an optional HTML description.
	 */
	public View getViewNote(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		convertView = mInflater.inflate(R.layout.notelist_detail, null);

		holder = new ViewHolder();

		holder.mItemName = (TextView) convertView
				.findViewById(R.id.itemName);
		holder.mItemDesc = (TextView) convertView
				.findViewById(R.id.itemDesc);

		convertView.setTag(holder);

		holder.mItemName.setText(data.get(position).getTitle());
		holder.mItemName.setTextColor(PreferenceUtils.getImportanceColor(convertView.getContext(),data.get(position)
				.getImportance()));
		
		
		String shortDesc = data.get(position).getShortDesc();
		if (data.get(position).getShortDesc().length() == 0) {
			holder.mItemDesc.setVisibility(View.GONE);
		} else {
			holder.mItemDesc.setText(WPHtml.fromHtml(shortDesc, ctx));
			holder.mItemDesc.setVisibility(View.VISIBLE);
		}


		String itemId = Integer.toString(data.get(position).getNoteId());
		
		
		if (data.get(position).isSelected()) {
			((RelativeLayout) convertView)
					.setBackgroundResource(R.drawable.list_selected_background);
		} else {
			((RelativeLayout) convertView)
					.setBackgroundResource(R.drawable.transparent_background);
		}
		return convertView;
	}
	
	/**
	 * Implemented by the hosting Context. It receives the to-do row whose box was clicked, which
	 * is null if that id is no longer in data.
	 */
	public interface OnTodoCompletedSelectedListener {

		public void onTodoCompletedSelected(MixRow item);
	}
	
	/**
	 * Same contract, for checklist rows.
	 */
	public interface OnCompletedSelectedListener {

		public void onCompletedSelected(MixRow item);
	}
	
	/**
	 * Holds the union of views across all four layouts. Each builder fills only the ones its
	 * layout contains, so the rest stay null.
	 */
	static class ViewHolder {
		TextView mItemName;
		TextView mItemDesc;
		TextView mItemDeadline;
		
		TextView mItemCompleteDate;
		
		TextView mItemDiarydate;
		TextView mItemLocation;
		ImageView mItemMood;
		ImageView mItemWeather;
		
		
		
		/**
		 * Status icons on to-do rows: overdue, alarm and repeat, in that order.
		 */
		ImageView mSlot1;
		ImageView mSlot2;
		ImageView mSlot3;
		CheckBox mCompletedCheckBox;
	}
}

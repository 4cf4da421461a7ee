package com.callanor.android.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callanor.android.models.TodoRow;
import com.callanor.android.util.PreferenceUtils;
import com.callanor.android.util.WPHtml;
import com.gobynotefree.android.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class TodoListAdapter extends BaseAdapter {
	ArrayList<TodoRow> data;
	private LayoutInflater mInflater;
	Context ctx;
	/**
	 * Note ids, as strings used as both key and value, whose checkbox was ticked through this
	 * adapter; clicks add and remove entries.
	 */
	HashMap<String,String> completedItems = new HashMap<String,String>();
	OnTodoCompletedSelectedListener onCompletedSelectedListener;
	/**
	 * The deadline view's text colours as inflated, used to restore the normal colour on a
	 * recycled row that was painted in the overdue colour.
	 */
	private ColorStateList mDefaultDeadlineColors;
	
	public interface OnTodoCompletedSelectedListener {
		public void onCompletedSelected(TodoRow todo);
	}
	
	public TodoListAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		// The context must implement OnTodoCompletedSelectedListener, otherwise this cast throws
		// ClassCastException.
		onCompletedSelectedListener = (OnTodoCompletedSelectedListener)context;
		ctx = context;
	}

	public void setData(ArrayList<TodoRow> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TodoListAdapterViewHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.todolist_detail, null);
			holder = new TodoListAdapterViewHolder();
			holder.mItemName = (TextView) convertView.findViewById(R.id.itemName);
			holder.mItemDesc = (TextView) convertView.findViewById(R.id.itemDesc);
			holder.mItemDeadline = (TextView) convertView.findViewById(R.id.itemDeadline);
			// Taken from each newly inflated row; every row comes from the same layout.
			mDefaultDeadlineColors = holder.mItemDeadline.getTextColors();
			holder.mCompletedCheckBox = (CheckBox) convertView.findViewById(R.id.completeCheckBox);
			holder.mSlot1 = (ImageView) convertView.findViewById(R.id.i_slot1);
			holder.mSlot2 = (ImageView) convertView.findViewById(R.id.i_slot2);
			holder.mSlot3 = (ImageView) convertView.findViewById(R.id.i_slot3);
			
			convertView.setTag(holder);
		} else {
			holder = (TodoListAdapterViewHolder) convertView.getTag();
		}

		holder.mItemName.setText(data.get(position).getTitle());
		holder.mItemName.setTextColor(PreferenceUtils.getImportanceColor(convertView.getContext(), data.get(position).getImportance()));
		if (data.get(position).isCompleted()) {
			// setPaintFlags replaces all flags, so anti-aliasing is passed in both branches to
			// keep it on.
			holder.mItemName.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		} else {
			holder.mItemName.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
		}
		
		
		if (data.get(position).getShortDesc().length() == 0) {
			holder.mItemDesc.setVisibility(View.GONE);
		} else {
			holder.mItemDesc.setText(WPHtml.fromHtml(data.get(position).getShortDesc(), ctx));
			holder.mItemDesc.setVisibility(View.VISIBLE);
		}
		// The deadline shows only when the formatted deadline is non-empty; with no deadline, both
		// the text and the overdue icon are hidden.
		if (data.get(position).getFmtDeadline().length() > 0) {
			holder.mItemDeadline.setVisibility(View.VISIBLE);
			holder.mItemDeadline.setText(data.get(position).getFmtDeadline());
			Date curDate = new Date();
			Date deadlineDate  = data.get(position).getDeadline();
			// A deadline later than now keeps the default colour; one at or before now, such as a
			// minute ago, gets the overdue colour and shows the first icon.
			if (deadlineDate.getTime() > curDate.getTime()) {
				holder.mItemDeadline.setTextColor(mDefaultDeadlineColors);
				holder.mSlot1.setVisibility(View.GONE);
			} else {
				holder.mItemDeadline.setTextColor(ctx.getResources().getColor(R.color.overdue_todo));				
				holder.mSlot1.setVisibility(View.VISIBLE);
			}
		} else {
			holder.mItemDeadline.setVisibility(View.GONE);
			holder.mSlot1.setVisibility(View.GONE);
		}
		// The second icon follows the alarm flag and the third the repeat flag, each set both ways
		// because the row may be recycled.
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
		
		// The note id rides on the checkbox tag so the click handler can tell which note was
		// clicked, even after the row is reused.
		String checkTag = Integer.toString(data.get(position).getNoteId());
		holder.mCompletedCheckBox.setTag(checkTag);
		if (completedItems.containsKey(checkTag)) {
			holder.mCompletedCheckBox.setChecked(true);
		} else {
			holder.mCompletedCheckBox.setChecked(false);
		}
		if (data.get(position).isCompleted()) {
			holder.mCompletedCheckBox.setChecked(true);
		} else {
			holder.mCompletedCheckBox.setChecked(false);			
		}
		// A new listener is set on each bind, replacing the one left from the item the row showed
		// before.
		holder.mCompletedCheckBox.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				CheckBox cb = (CheckBox)view;
				String noteId = cb.getTag().toString();
				// By the time onClick runs, the checkbox has already toggled, so isChecked is the
				// new state.
				if (cb.isChecked()) {
					completedItems.put(noteId, noteId);
				} else {
					completedItems.remove(noteId);
				}
				// Linear search of data for the row whose id matches the tag; if none matches,
				// selNote stays null and the listener receives null.
				TodoRow selNote = null;
				for (TodoRow row:data) {
					if (Integer.toString(row.getNoteId()).equals(noteId)) {
						selNote = row;
						break;
					}
				}
				onCompletedSelectedListener.onCompletedSelected(selNote);
			}
		});
		
		
		// Both branches set a background so recycled rows lose a previous highlight; the root must
		// be a RelativeLayout.
		if (data.get(position).isSelected()) {
			((RelativeLayout)convertView).setBackgroundResource(R.drawable.list_selected_background);
		} else {
			((RelativeLayout)convertView).setBackgroundResource(R.drawable.transparent_background);
		}
		return convertView;
	}
	

}

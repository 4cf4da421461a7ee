/*
 * Shows agenda entries in a list: entries whose noteId is -999 get a title layout, and all others
 * get a task layout with importance colour, description, deadline, alarm and repeat icons and a
 * completion checkbox. Checkbox clicks are recorded in a map keyed by noteId and passed to the
 * hosting context, which must implement OnTodoCompletedSelectedListener. setData must be called
 * before the list asks for rows, because every lookup reads the data field.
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

import com.callanor.android.models.TodoRow;
import com.callanor.android.util.PreferenceUtils;
import com.callanor.android.util.WPHtml;
import com.gobynotefree.android.R;

import java.util.ArrayList;
import java.util.HashMap;

public class AgendaListAdapter extends BaseAdapter {
	

	private LayoutInflater mInflater;
	Context ctx;
	OnTodoCompletedSelectedListener onCompletedSelectedListener;
	
	// public interface for callback methods
	public interface OnTodoCompletedSelectedListener
	{	
		/**
		 * Receives the row whose noteId matches the clicked checkbox, or null if no row in the
		 * current data matches.
		 */
		public void onCompletedSelected(TodoRow listItem);
	}

	ArrayList<TodoRow> data;
	/**
	 * Keyed and valued by the noteId as a string; only checkbox clicks change it.
	 */
	HashMap<String, String> completedItems = new HashMap<String, String>();
	
	public AgendaListAdapter(Context context){
		super();
		
		// Cache the LayoutInflate to avoid asking for a new one each time.
		mInflater = LayoutInflater.from(context);
		// The cast throws ClassCastException if the context does not implement the callback
		// interface.
		onCompletedSelectedListener = (OnTodoCompletedSelectedListener) context;
		ctx  = context;
	}


	public void setData(ArrayList<TodoRow> dat){
		// Keeps the given list reference and does not call notifyDataSetChanged, so the caller
		// triggers the refresh.
		data = dat;
	}
	


	public int getCount() {
		// Throws NullPointerException if setData has not been called.
		return data.size();
	} // end getCount


	public Object getItem(int arg0) {
		return data.get(arg0);
	} // end getItem


	public long getItemId(int position) {
		return position;
	} // end getItemId


	/**
	 * Each call inflates a new row view instead of reusing convertView, so the ViewHolder tag is
	 * set but never read back.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi;
		ViewHolder holder;
		
		
		// Read once per row so that every deadline comparison for this row uses the same instant.
		Long now = System.currentTimeMillis();
		
		// rows with noteId -999 are section titles
		if (data.get(position).getNoteId() == -999) {
			vi = mInflater.inflate(R.layout.agenda_title_item, null);

			holder = new ViewHolder();
			
			holder.mItemName = (TextView) vi.findViewById(R.id.itemName);
			vi.setTag(holder);			
			holder.mItemName.setText((CharSequence) data.get(position).getTitle());
			
			return vi;
		} else {
			vi = mInflater.inflate(R.layout.todolist_detail, null);

			holder = new ViewHolder();
			holder.mItemName = (TextView) vi.findViewById(R.id.itemName);
			holder.mItemDesc = (TextView) vi.findViewById(R.id.itemDesc);
			holder.mItemDeadline = (TextView) vi.findViewById(R.id.itemDeadline);
			holder.mCompletedCheckBox = (CheckBox) vi.findViewById(R.id.completeCheckBox);
			holder.mSlot1 = (ImageView) vi.findViewById(R.id.i_slot1);
			holder.mSlot2 = (ImageView) vi.findViewById(R.id.i_slot2);
			holder.mSlot3 = (ImageView) vi.findViewById(R.id.i_slot3);
			
			vi.setTag(holder);

			holder.mItemName.setText(data.get(position).getTitle());
			
			// The colour depends on the row's importance together with the user's preferences.
			holder.mItemName.setTextColor(PreferenceUtils.getImportanceColor(vi.getContext(), data.get(position).getImportance()));
			if (data.get(position).isCompleted()) {
				holder.mItemName.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			} else {
				holder.mItemName.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
			}
			// Rows with an empty description hide the field entirely, so the row takes no space
			// for it.
			if (data.get(position).getShortDesc().length() == 0) {
				holder.mItemDesc.setVisibility(View.GONE);
			} else {
				holder.mItemDesc.setText(WPHtml.fromHtml(data.get(position).getShortDesc(), ctx));					
				holder.mItemDesc.setVisibility(View.VISIBLE);
			}

			if (data.get(position).getFmtDeadline().length() > 0 ) { 

				holder.mItemDeadline.setVisibility(View.VISIBLE);
				holder.mItemDeadline.setText(data.get(position).getFmtDeadline());
				// Only a deadline strictly in the future counts as not overdue. A deadline equal
				// to now gets the overdue colour and shows slot 1.
				if (data.get(position).getDeadline().getTime() > now) {
					holder.mSlot1.setVisibility(View.GONE);
				} else {
					holder.mItemDeadline.setTextColor(ctx.getResources().getColor(R.color.overdue_todo));
					holder.mSlot1.setVisibility(View.VISIBLE);
				}

			} else {
				holder.mItemDeadline.setVisibility(View.GONE);
				holder.mSlot1.setVisibility(View.GONE);
			}
			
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
			// The noteId string serves as the checkbox tag and the completedItems key, and the
			// click handler matches on it.
			String itemID = new StringBuilder(String.valueOf(data.get(position).getNoteId())).toString();
			holder.mCompletedCheckBox.setTag(itemID);
			if ( completedItems.containsKey(itemID)) {
				holder.mCompletedCheckBox.setChecked(true);
			} else { 
				holder.mCompletedCheckBox.setChecked(false);
			}

			// This check runs after the completedItems lookup, so the checkbox finally shows the
			// row's own completed flag.
			if (data.get(position).isCompleted()) {
				holder.mCompletedCheckBox.setChecked(true); 
			} else {
				holder.mCompletedCheckBox.setChecked(false);
			}
			
			holder.mCompletedCheckBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CheckBox checkBox = (CheckBox) v;
					String itemId = checkBox.getTag().toString();
					// The checkbox has already toggled by the time onClick runs, so isChecked
					// gives the new state.
					if (checkBox.isChecked()) {  
						completedItems.put(itemId, itemId);
					} else {
						completedItems.remove(itemId);  
					}
					// locate the todo with this noteId
					TodoRow todo = null;
					for (TodoRow t : data) {            
						String tId = new StringBuilder(String.valueOf(t.getNoteId())).toString();
						if (tId.equals(itemId)) {
							todo = t;
							break;
						}
					}
					onCompletedSelectedListener.onCompletedSelected(todo);
				} // end onClick
			});

			// Highlights selected rows. Both branches set a background so the row always gets one
			// explicitly.
			if (data.get(position).isSelected()) {
				((RelativeLayout) vi).setBackgroundResource(R.drawable.list_selected_background);
			} else {		
				((RelativeLayout) vi).setBackgroundResource(R.drawable.transparent_background);
			}

			return vi;
		}
	} // end getView

	// class for caching the views in a row
	private static class ViewHolder
	{
		TextView mItemName;
		TextView mItemDesc;
		TextView mItemDeadline;

		ImageView mSlot1, mSlot2, mSlot3;
		CheckBox mCompletedCheckBox;
	} // end ViewHolder

} // end class AgendaListAdapter

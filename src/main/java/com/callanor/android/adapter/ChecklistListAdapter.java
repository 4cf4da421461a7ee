package com.callanor.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callanor.android.models.ChecklistRow;
import com.callanor.android.util.PreferenceUtils;
import com.callanor.android.util.WPHtml;
import com.gobynotefree.android.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists checklist rows with a completion checkbox. The context must implement
 * OnCompletedSelectedListener.
 */
public class ChecklistListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	Context ctx;
	OnCompletedSelectedListener onCompletedSelectedListener;
	
	// public interface for callback methods
	public interface OnCompletedSelectedListener
	{	
		public void onCompletedSelected(ChecklistRow listItem);
	}

	ArrayList<ChecklistRow> data;
	/**
	 * Note IDs as strings, added and removed as the user taps the checkboxes.
	 */
	HashMap<String, String> completedItems = new HashMap<String, String>();
	
	public ChecklistListAdapter(Context context){
		super();
		
		// Cache the LayoutInflate to avoid asking for a new one each time.
		mInflater = LayoutInflater.from(context);
		onCompletedSelectedListener = (OnCompletedSelectedListener) context;
		ctx  = context;
	}


	public void setData(ArrayList<ChecklistRow> dat){
		data = dat;
	}
	


	public int getCount() {
		return data.size();
	} // end getCount


	public Object getItem(int arg0) {
		return data.get(arg0);
	} // end getItem


	public long getItemId(int position) {
		return position;
	} // end getItemId


	public View getView(int position, View convertView, ViewGroup parent) {
		// A ViewHolder keeps references to children views to avoid unneccessary calls
		// to findViewById() on each row.
		ViewHolder holder;
		
		// When convertView is not null, we can reuse it directly, there is no need
		// to re-inflate it. We only inflate a new View when the convertView supplied
		// by ListView is null.
		View vi = convertView;
		// Inflates only when there is no row to reuse. Every field below is set on each call so a
		// reused row shows nothing of its previous item.
		if (convertView == null) {
			vi = mInflater.inflate(R.layout.checklistlist_detail, null);

			holder = new ViewHolder();
			holder.mItemName = (TextView) vi.findViewById(R.id.itemName);
			holder.mItemDesc = (TextView) vi.findViewById(R.id.itemDesc);
			holder.mItemCompleteDate = (TextView) vi.findViewById(R.id.itemCompleteDate);
			holder.mCompletedCheckBox = (CheckBox) vi.findViewById(R.id.completeCheckBox);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}
		
		holder.mItemName.setText((CharSequence) data.get(position).getTitle());
		
		holder.mItemName.setTextColor(PreferenceUtils.getImportanceColor(vi.getContext(), data.get(position).getImportance()));

		String desc = data.get(position).getShortDesc();
		// An empty description hides the view; otherwise the text is parsed by WPHtml before
		// display.
		if (data.get(position).getShortDesc().length() == 0) {
			holder.mItemDesc.setVisibility(View.GONE);
		} else {
			holder.mItemDesc.setText(WPHtml.fromHtml(desc, ctx));					
			holder.mItemDesc.setVisibility(View.VISIBLE);
		}
		
		// The completion date is shown only when the formatted string is not empty.
		if (data.get(position).getFmtCompleteDate().length() == 0) {
			holder.mItemCompleteDate.setVisibility(View.GONE);
		} else {
			holder.mItemCompleteDate.setText((CharSequence) data.get(position).getFmtCompleteDate());					
			holder.mItemCompleteDate.setVisibility(View.VISIBLE);
		}
		String itemId = Integer.toString(data.get(position).getNoteId());
		// Rebinds a reused checkbox to this row's ID so the click handler finds the right row.
		holder.mCompletedCheckBox.setTag(itemId);
		if ( completedItems.containsKey(itemId)) {
			holder.mCompletedCheckBox.setChecked(true);
		} else { 
			holder.mCompletedCheckBox.setChecked(false);
		}

		// The row's isChecked flag sets the final checked state, overriding completedItems.
		if (data.get(position).isChecked()) {
			holder.mCompletedCheckBox.setChecked(true); 
		} else {
			holder.mCompletedCheckBox.setChecked(false);
		}
		
		// A new listener on each bind replaces the one left on a reused checkbox.
		holder.mCompletedCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckBox checkBox = (CheckBox) v;
				String itemId = checkBox.getTag().toString();
				if (checkBox.isChecked()) {  
					completedItems.put(itemId, itemId);
				} else {
					completedItems.remove(itemId);  
				}
				// locate the checklist row with this noteId
				ChecklistRow checklistRow = null;
				for (ChecklistRow t : data) {            
					String tId = Integer.toString(t.getNoteId());
					if (tId.equals(itemId)) {
						checklistRow = t;
						break;
					}
				}
				// checklistRow is null if no row in data has this ID.
				onCompletedSelectedListener.onCompletedSelected(checklistRow);
			} // end onClick
		});

		// The background is set in both branches so a reused row does not keep an earlier
		// highlight; the root must be a RelativeLayout.
		if (data.get(position).isSelected()) {
			((RelativeLayout) vi).setBackgroundResource(R.drawable.list_selected_background);
		} else {		
			((RelativeLayout) vi).setBackgroundResource(R.drawable.transparent_background);
		}

		return vi;
	} // end getView

	// class for caching the views in a row
	private static class ViewHolder
	{
		TextView mItemName;
		TextView mItemDesc;
		TextView mItemCompleteDate;
		CheckBox mCompletedCheckBox;
	} // end ViewHolder

} // end class ChecklistListAdapter
